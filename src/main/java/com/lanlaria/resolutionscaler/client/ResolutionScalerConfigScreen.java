/*
 * Builds the mod's settings screen with Cloth Config. create reads the shared config once, adds
 * seven option entries to a single general category with a grey italic description after each one,
 * and returns the built screen. Each entry's save consumer writes its value back into that same
 * config object. The saving runnable then persists the object and, when integration is enabled,
 * passes the chosen preset to the shader profile sync.
 */
package com.lanlaria.resolutionscaler.client;

import com.lanlaria.resolutionscaler.ResolutionScalerConfig;
import com.lanlaria.resolutionscaler.compat.ShaderProfileSync;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_437;
import net.minecraft.class_5250;

/**
 * Экран настроек мода на Cloth Config — открывается через Mod Menu.
 */
public final class ResolutionScalerConfigScreen {

    private ResolutionScalerConfigScreen() {
    }

    public static class_437 create(class_437 parent) {
        // Every entry takes its starting value from this instance and writes its edited value back
        // to it, so save() below persists exactly what the user chose.
        final ResolutionScalerConfig config = ResolutionScalerConfig.get();

        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(class_2561.method_43471("text.resolutionscaler.title"))
                // Любое изменение сохраняем и, если включена интеграция,
                // синхронизируем выбранный пресет с профилем шейдеров.
                .setSavingRunnable(() -> {
                    config.save();
                    // The sync reads the preset that the preset entry's consumer has already
                    // stored. With integration off, the shader profile is left alone even if the
                    // preset changed.
                    if (config.isModIntegrationEnabled()) {
                        ShaderProfileSync.syncPreset(config.getPreset());
                    }
                });

        ConfigCategory general = builder.getOrCreateCategory(
                class_2561.method_43471("text.resolutionscaler.category.general"));
        ConfigEntryBuilder entry = builder.entryBuilder();

        // --- Масштабирование ---
        general.addEntry(entry.startBooleanToggle(label("option.resolutionscaler.upscalingEnabled"),
                config.isUpscalingEnabled())
                .setDefaultValue(false)
                .setSaveConsumer(config::setUpscalingEnabled)
                .build());
        // Each description is its own text entry added right after its option, so the order of
        // these calls decides the on-screen order.
        addDescription(general, entry, "tooltip.resolutionscaler.upscalingEnabled");

        // Each constant's display name comes from a key built from its lowercased name; for
        // example, BALANCED becomes option.resolutionscaler.preset.balanced. Renaming a constant
        // therefore needs a matching translation key.
        general.addEntry(entry.startEnumSelector(label("option.resolutionscaler.preset"),
                ResolutionScalerConfig.Preset.class, config.getPreset())
                .setDefaultValue(ResolutionScalerConfig.Preset.BALANCED)
                .setEnumNameProvider(value ->
                        class_2561.method_43471("option.resolutionscaler.preset." + value.name().toLowerCase()))
                .setSaveConsumer(config::setPreset)
                .build());
        addDescription(general, entry, "tooltip.resolutionscaler.preset");

        // The slider keeps values between 0 and 200 and shows them with a percent sign, so 150 is
        // displayed as 150%. Resetting returns it to 100.
        general.addEntry(entry.startIntSlider(label("option.resolutionscaler.sharpnessPercent"),
                config.getSharpnessPercent(), 0, 200)
                .setDefaultValue(100)
                .setTextGetter(value -> class_2561.method_43470(value + "%"))
                .setSaveConsumer(config::setSharpnessPercent)
                .build());
        addDescription(general, entry, "tooltip.resolutionscaler.sharpnessPercent");

        // --- Визуал ---
        general.addEntry(entry.startEnumSelector(label("option.resolutionscaler.colorGrading"),
                ResolutionScalerConfig.ColorGradingPreset.class, config.getColorGrading())
                .setDefaultValue(ResolutionScalerConfig.ColorGradingPreset.OFF)
                .setEnumNameProvider(value ->
                        class_2561.method_43471("option.resolutionscaler.colorGrading." + value.name().toLowerCase()))
                .setSaveConsumer(config::setColorGrading)
                .build());
        addDescription(general, entry, "tooltip.resolutionscaler.colorGrading");

        // --- Сторонние моды ---
        general.addEntry(entry.startBooleanToggle(label("option.resolutionscaler.modIntegrationEnabled"),
                config.isModIntegrationEnabled())
                .setDefaultValue(true)
                .setSaveConsumer(config::setModIntegrationEnabled)
                .build());
        addDescription(general, entry, "tooltip.resolutionscaler.modIntegrationEnabled");

        // --- Генерация кадров ---
        general.addEntry(entry.startBooleanToggle(label("option.resolutionscaler.frameGenerationEnabled"),
                config.isFrameGenerationEnabled())
                .setDefaultValue(false)
                .setSaveConsumer(config::setFrameGenerationEnabled)
                .build());
        addDescription(general, entry, "tooltip.resolutionscaler.frameGenerationEnabled");

        // The HUD toggle defaults to on while frame generation itself defaults to off, so each can
        // be set without the other.
        general.addEntry(entry.startBooleanToggle(label("option.resolutionscaler.frameGenHudEnabled"),
                config.isFrameGenHudEnabled())
                .setDefaultValue(true)
                .setSaveConsumer(config::setFrameGenHudEnabled)
                .build());
        addDescription(general, entry, "tooltip.resolutionscaler.frameGenHudEnabled");

        // The built screen is handed back to Mod Menu, and leaving it returns to the parent screen
        // set above.
        return builder.build();
    }

    /** Жирная цветная метка параметра. */
    private static class_5250 label(String translationKey) {
        return class_2561.method_43471(translationKey)
                .method_10862(class_2583.field_24360.method_10982(true).method_10977(class_124.field_1068));
    }

    /** Пояснение курсивом под параметром. */
    private static void addDescription(ConfigCategory category, ConfigEntryBuilder entry, String tooltipKey) {
        // The color is opaque ARGB grey, which sets descriptions apart from the labels.
        category.addEntry(entry.startTextDescription(class_2561.method_43471(tooltipKey)
                        .method_10862(class_2583.field_24360.method_10978(true)))
                .setColor(0xFFA0A0A0)
                .build());
    }
}
