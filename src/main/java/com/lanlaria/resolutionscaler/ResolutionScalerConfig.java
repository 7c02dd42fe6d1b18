/*
 * Holds the mod's settings as a lazily created singleton backed by a JSON file. It derives the
 * effective render scale, sharpness and MCAS/FXAA tuning from the chosen quality preset, or from
 * the custom fields when CUSTOM is selected. get() builds the instance on first call through
 * load(), which parses the file with Gson, repairs fields in validate() and writes the file back.
 * reload() replaces the instance with a fresh read. Setters change memory only, so callers must
 * call save() to keep a change.
 */
package com.lanlaria.resolutionscaler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanlaria.resolutionscaler.hardware.DisplayResolutionDetector;
import com.lanlaria.resolutionscaler.render.FxaaTuning;
import com.lanlaria.resolutionscaler.render.McasTuning;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Пользовательская конфигурация Resolution Scaler.
 *
 * Хранится в JSON-файле {@code config/resolutionscaler.json}.
 * Поле {@link #upscalingEnabled} по умолчанию {@code false}.
 */
public class ResolutionScalerConfig {

  private static final Logger LOGGER = LoggerFactory.getLogger("resolutionscaler/config");
  /**
   * Pretty printing keeps the rewritten file readable; Gson writes every non-static, non-transient
   * field of this class.
   */
  private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
  private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir()
      .resolve("resolutionscaler.json");

  /**
   * Null until get() or reload() runs load().
   */
  private static ResolutionScalerConfig INSTANCE;
  /**
   * Set by each load(): true when defaults were created because the file was absent or failed to
   * read, false after a successful read.
   */
  private static boolean freshlyCreated;

  /**
   * Static, so Gson never writes it to the file; getJitterPoints() returns it unchanged.
   */
  private static final int JITTER_POINTS = 16;
  // Бонус к числу пикселей на экранах низкого разрешения
  private static final float LOW_RES_PIXEL_BONUS = 1.2f;

  /**
   * Пресеты уровней качества: каждый сочетает скейл рендера, силу резкости и настройки MCAS/FXAA.
   */
  public enum Preset {
    /**
     * Arguments are render scale per side, base sharpness, MCAS tuning and FXAA tuning; scale
     * falls from QUALITY to PERFORMANCE (0.75, 0.65, 0.55) while sharpness rises (0.72, 0.85,
     * 0.92).
     */
    QUALITY(0.75f, 0.72f, new McasTuning(0.100f, 0.400f, 0.85f, 0.012f, 0.070f, 0.80f), new FxaaTuning(0.166f, 0.30f)),
    BALANCED(0.65f, 0.85f, McasTuning.DEFAULT, FxaaTuning.DEFAULT),
    PERFORMANCE(0.55f, 0.92f, new McasTuning(0.070f, 0.300f, 0.92f, 0.008f, 0.050f, 0.88f), new FxaaTuning(0.083f, 0.50f)),
    /**
     * CUSTOM's scale and sharpness only seed customRenderScale and customSharpness; once CUSTOM is
     * chosen, the getters read the custom fields and not these values or these tunings.
     */
    CUSTOM(0.70f, 0.75f, McasTuning.DEFAULT, FxaaTuning.DEFAULT);

    private final float renderScale;
    private final float sharpness;
    private final McasTuning mcasTuning;
    private final FxaaTuning fxaaTuning;

    Preset(float renderScale, float sharpness, McasTuning mcasTuning, FxaaTuning fxaaTuning) {
      this.renderScale = renderScale;
      this.sharpness = sharpness;
      this.mcasTuning = mcasTuning;
      this.fxaaTuning = fxaaTuning;
    }

    public float renderScale() {
      return renderScale;
    }

    public float sharpness() {
      return sharpness;
    }

    public McasTuning mcasTuning() {
      return mcasTuning;
    }

    public FxaaTuning fxaaTuning() {
      return fxaaTuning;
    }
  }

  /**
   * Пресеты цветокоррекции.
   */
  public enum ColorGradingPreset {
    OFF,         // без эффекта
    FANTASY,
    REALISTIC,
    CINEMATIC,
    NEON
  }

  /**
   * These initializers stay in effect for keys absent from the JSON, since Gson builds the object
   * through the no-arg constructor before filling the fields it finds.
   */
  private boolean upscalingEnabled = false;
  /**
   * Gson yields null for a JSON null or an unknown enum name; validate() then restores BALANCED.
   */
  private Preset preset = Preset.BALANCED;
  private ColorGradingPreset colorGrading = ColorGradingPreset.OFF;
  /**
   * Множитель силы резкости в процентах (0–200, 100 = базовая сила пресета).
   */
  private int sharpnessPercent = 100;
  // Интеграция с другими модами: по умолчанию включена.
  private boolean modIntegrationEnabled = true;
  // Генерация кадров (Frame Generation): по умолчанию выключена.
  private boolean frameGenerationEnabled = false;
  // Окно со статистикой генератора кадров на HUD: по умолчанию выключено.
  private boolean frameGenHudEnabled = false;
  // Отладочный вид генерации кадров: по умолчанию выключен.
  private boolean frameGenDebugView = false;

  // Произвольные параметры (используются только пресетом CUSTOM)
  private float customRenderScale = Preset.CUSTOM.renderScale();
  private float customSharpness = Preset.CUSTOM.sharpness();
  // Метка видеокарты; null = не задана
  private String customGpuLabel = null;

  /** Название профиля шейдеров, по умолчанию MEDIUM. */
  private String customShaderProfile = "MEDIUM";
  // Настройки MCAS/FXAA – применяются только в пресете CUSTOM
  private float customMcasEdgeLow = McasTuning.DEFAULT.edgeLow();
  private float customMcasEdgeHigh = McasTuning.DEFAULT.edgeHigh();
  private float customMcasEdgeSuppression = McasTuning.DEFAULT.edgeSuppression();
  private float customMcasNoiseLow = McasTuning.DEFAULT.noiseLow();
  private float customMcasNoiseHigh = McasTuning.DEFAULT.noiseHigh();
  private float customMcasNoiseSuppression = McasTuning.DEFAULT.noiseSuppression();
  private float customFxaaEdgeThreshold = FxaaTuning.DEFAULT.edgeThreshold();
  private float customFxaaSubpixelQuality = FxaaTuning.DEFAULT.subpixelQuality();
  /**
   * Transient, so Gson neither writes nor reads it; getMcasTuning() builds it from the six custom
   * MCAS fields and setCustomMcasTuning() clears it.
   */
  private transient McasTuning customMcasCache;
  /**
   * Transient cache of the two custom FXAA fields, built by getFxaaTuning() and cleared by
   * setCustomFxaaTuning().
   */
  private transient FxaaTuning customFxaaCache;

  /**
   * Later calls return the same object until reload() replaces it, so references callers kept from
   * before a reload no longer match the shared instance.
   */
  public static ResolutionScalerConfig get() {
    if (INSTANCE == null) {
      INSTANCE = load();
    }
    return INSTANCE;
  }

  /**
   * Rereads the file every time, dropping unsaved in-memory changes and resetting freshlyCreated.
   */
  public static ResolutionScalerConfig reload() {
    INSTANCE = load();
    return INSTANCE;
  }

  /**
   * A file that exists but fails to read or parse falls through to the default branch, which
   * overwrites it with defaults. An empty file makes Gson return null, which is replaced by
   * defaults yet still counts as not freshly created.
   */
  private static ResolutionScalerConfig load() {
    if (Files.exists(CONFIG_PATH)) {
      try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
        ResolutionScalerConfig cfg = GSON.fromJson(reader, ResolutionScalerConfig.class);
        if (cfg == null) {
          cfg = new ResolutionScalerConfig();
        }
        cfg.validate();
        // Writing back after validate() stores the repaired values and adds any keys the file
        // lacked.
        cfg.save();
        freshlyCreated = false;
        return cfg;
      } catch (Exception e) {
        LOGGER.error("Не удалось прочитать конфиг, использую значения по умолчанию", e);
      }
    }
    ResolutionScalerConfig cfg = new ResolutionScalerConfig();
    cfg.save();
    // Only this path sets true, which makes the client schedule the one-time hardware detection.
    freshlyCreated = true;
    return cfg;
  }

  /**
   * Возвращает true, если конфиг создан заново (файла не было или его не удалось прочитать).
   * Одноразовое авто-определение видеокарты срабатывает только в этом случае.
   */
  public static boolean wasFreshlyCreated() {
    return freshlyCreated;
  }

  /**
   * Creates the config directory if needed and overwrites the whole file; an IO failure is only
   * logged, and the in-memory settings stay in effect.
   */
  public void save() {
    try {
      Files.createDirectories(CONFIG_PATH.getParent());
      try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
        GSON.toJson(this, writer);
      }
    } catch (IOException e) {
      LOGGER.error("Не удалось сохранить конфиг", e);
    }
  }

  /**
   * Восстановление корректности после парсинга Gson: замена null-полей и ограничение sharpnessPercent.
   */
  private void validate() {
    if (preset == null) {
      preset = Preset.BALANCED;
    }
    if (colorGrading == null) {
      colorGrading = ColorGradingPreset.OFF;
    }
    if (customShaderProfile == null) {
      customShaderProfile = "MEDIUM";
    }
    // Clamps to 0–200: 250 becomes 200 and -5 becomes 0; the custom float fields get no range
    // check here.
    sharpnessPercent = Math.max(0, Math.min(200, sharpnessPercent));
  }

  public boolean isUpscalingEnabled() {
    return upscalingEnabled;
  }

  public void setUpscalingEnabled(boolean upscalingEnabled) {
    this.upscalingEnabled = upscalingEnabled;
  }

  public Preset getPreset() {
    return preset;
  }

  public void setPreset(Preset preset) {
    // Null maps to BALANCED, the same fallback validate() uses.
    this.preset = preset == null ? Preset.BALANCED : preset;
  }

  public float getRenderScale() {
    float base = preset == Preset.CUSTOM ? customRenderScale : preset.renderScale();
    // Бонус задан для числа пикселей, поэтому масштаб по стороне растёт на его квадратный корень
    float mult = DisplayResolutionDetector.isLowResolution() ? (float) Math.sqrt(LOW_RES_PIXEL_BONUS) : 1.0f;
    // Example: BALANCED on a low-resolution display gives 0.65 × sqrt(1.2) ≈ 0.65 × 1.095 ≈ 0.712;
    // a custom 0.95 gives about 1.04, which the min caps at 1.0.
    return Math.min(1.0f, base * mult);
  }

  public float getSharpness() {
    float base = preset == Preset.CUSTOM ? customSharpness : preset.sharpness();
    // Base times sharpnessPercent/100, clamped to 0–1.5: PERFORMANCE 0.92 at 200% gives 1.84,
    // capped to 1.5, and at 50% gives 0.46.
    return Math.max(0f, Math.min(1.5f, base * (sharpnessPercent / 100f)));
  }

  public int getJitterPoints() {
    return JITTER_POINTS;
  }

  /**
   * Fixed value; it has no field, so it is never stored in the file.
   */
  public float getTemporalFreshWeight() {
    return 0.75f;
  }

  public float getCustomRenderScale() {
    return customRenderScale;
  }

  public void setCustomRenderScale(float customRenderScale) {
    // Stored as given; getRenderScale later caps the effective scale at 1.0.
    this.customRenderScale = customRenderScale;
  }

  public float getCustomSharpness() {
    return customSharpness;
  }

  public void setCustomSharpness(float customSharpness) {
    this.customSharpness = customSharpness;
  }

  /**
   * Fixed presets return their own shared tuning; CUSTOM builds one object from the six stored
   * floats and reuses it until setCustomMcasTuning clears the cache.
   */
  public McasTuning getMcasTuning() {
    if (preset != Preset.CUSTOM) {
      return preset.mcasTuning();
    }
    McasTuning cached = customMcasCache;
    if (cached == null) {
      cached = new McasTuning(
          customMcasEdgeLow, customMcasEdgeHigh, customMcasEdgeSuppression,
          customMcasNoiseLow, customMcasNoiseHigh, customMcasNoiseSuppression);
      customMcasCache = cached;
    }
    return cached;
  }

  /**
   * Copies the six values into the serialized fields, then drops the cache so the next
   * getMcasTuning() rebuilds from them.
   */
  public void setCustomMcasTuning(McasTuning tuning) {
    customMcasEdgeLow = tuning.edgeLow();
    customMcasEdgeHigh = tuning.edgeHigh();
    customMcasEdgeSuppression = tuning.edgeSuppression();
    customMcasNoiseLow = tuning.noiseLow();
    customMcasNoiseHigh = tuning.noiseHigh();
    customMcasNoiseSuppression = tuning.noiseSuppression();
    customMcasCache = null;
  }

  public int getSharpnessPercent() {
    return sharpnessPercent;
  }

  public void setSharpnessPercent(int sharpnessPercent) {
    // Same 0–200 clamp as validate(), so stored values stay in range whichever path sets them.
    this.sharpnessPercent = Math.max(0, Math.min(200, sharpnessPercent));
  }

  public boolean isModIntegrationEnabled() {
    return modIntegrationEnabled;
  }

  public void setModIntegrationEnabled(boolean modIntegrationEnabled) {
    this.modIntegrationEnabled = modIntegrationEnabled;
  }

  public boolean isFrameGenerationEnabled() {
    return frameGenerationEnabled;
  }

  public void setFrameGenerationEnabled(boolean frameGenerationEnabled) {
    this.frameGenerationEnabled = frameGenerationEnabled;
  }

  public boolean isFrameGenHudEnabled() {
    return frameGenHudEnabled;
  }

  public void setFrameGenHudEnabled(boolean frameGenHudEnabled) {
    this.frameGenHudEnabled = frameGenHudEnabled;
  }

  public boolean isFrameGenDebugView() {
    return frameGenDebugView;
  }

  public void setFrameGenDebugView(boolean frameGenDebugView) {
    this.frameGenDebugView = frameGenDebugView;
  }

  /**
   * Follows the same pattern as getMcasTuning, with two fields and its own cache.
   */
  public FxaaTuning getFxaaTuning() {
    if (preset != Preset.CUSTOM) {
      return preset.fxaaTuning();
    }
    FxaaTuning cached = customFxaaCache;
    if (cached == null) {
      cached = new FxaaTuning(customFxaaEdgeThreshold, customFxaaSubpixelQuality);
      customFxaaCache = cached;
    }
    return cached;
  }

  public void setCustomFxaaTuning(FxaaTuning tuning) {
    customFxaaEdgeThreshold = tuning.edgeThreshold();
    customFxaaSubpixelQuality = tuning.subpixelQuality();
    // Clearing the cache makes the next getFxaaTuning() pick up the new values.
    customFxaaCache = null;
  }

  public String getCustomGpuLabel() {
    return customGpuLabel;
  }

  /**
   * Null means no label; because the builder never enables serializeNulls, Gson leaves the key out
   * of the file.
   */
  public void setCustomGpuLabel(String customGpuLabel) {
    this.customGpuLabel = customGpuLabel;
  }

  public String getCustomShaderProfile() {
    return customShaderProfile;
  }

  public void setCustomShaderProfile(String customShaderProfile) {
    // No null check here; only validate() on load replaces a null with MEDIUM.
    this.customShaderProfile = customShaderProfile;
  }

  public ColorGradingPreset getColorGrading() {
    return colorGrading;
  }

  public void setColorGrading(ColorGradingPreset colorGrading) {
    // Null maps to OFF, matching validate().
    this.colorGrading = colorGrading == null ? ColorGradingPreset.OFF : colorGrading;
  }
}
