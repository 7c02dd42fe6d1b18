/*
 * Picks a GpuTier from the GPU renderer string and writes that tier's values into the config as
 * the CUSTOM preset. classify lowercases the renderer and scans SORTED_KEYWORDS, which is built
 * once from the six keyword arrays and ordered longest first; the first keyword found as a
 * substring wins. applyNow then sets and saves the config and, when mod integration is on, syncs
 * the shader profile and hands the tier's DhSettings to DhCompat. runOnFirstLaunch limits this to
 * a freshly created config, while applyNow does it whenever it is called.
 */
package com.lanlaria.resolutionscaler.hardware;

import com.lanlaria.resolutionscaler.ResolutionScaler;
import com.lanlaria.resolutionscaler.ResolutionScalerConfig;
import com.lanlaria.resolutionscaler.compat.DhCompat;
import com.lanlaria.resolutionscaler.compat.DhSettings;
import com.lanlaria.resolutionscaler.compat.ShaderProfileSync;
import com.lanlaria.resolutionscaler.render.FxaaTuning;
import com.lanlaria.resolutionscaler.render.McasTuning;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class HardwareDetector {

    /**
     * Tiers run from weakest to strongest: renderScale rises from 0.42 to 0.80 while sharpness
     * falls from 1.00 to 0.60. shaderProfile is a name that ShaderProfileSync looks up as
     * profile.<NAME> in the pack.
     */
    public enum GpuTier {
        INTEGRATED(0.42f, 1.00f, "LOW",
                new McasTuning(0.05f, 0.25f, 0.95f, 0.006f, 0.04f, 0.92f),
                new FxaaTuning(0.083f, 0.55f),
                new DhSettings(24, "HALF_CHUNK", "LOW", "LOW", 1.0f, true)),
        VERY_WEAK(0.48f, 0.97f, "LOW",
                new McasTuning(0.06f, 0.28f, 0.93f, 0.007f, 0.045f, 0.90f),
                new FxaaTuning(0.083f, 0.50f),
                new DhSettings(32, "HALF_CHUNK", "LOW", "LOW", 1.0f, true)),
        WEAK(0.56f, 0.92f, "LOW",
                new McasTuning(0.07f, 0.30f, 0.92f, 0.008f, 0.05f, 0.88f),
                new FxaaTuning(0.10f, 0.45f),
                new DhSettings(48, "FOUR_BLOCKS", "LOW", "MEDIUM", 0.8f, true)),
        MID(0.64f, 0.82f, "MEDIUM",
                McasTuning.DEFAULT,
                FxaaTuning.DEFAULT,
                new DhSettings(64, "FOUR_BLOCKS", "MEDIUM", "MEDIUM", 0.6f, true)),
        POWERFUL(0.72f, 0.70f, "MEDIUM",
                new McasTuning(0.10f, 0.40f, 0.85f, 0.012f, 0.07f, 0.80f),
                new FxaaTuning(0.15f, 0.30f),
                new DhSettings(96, "TWO_BLOCKS", "MEDIUM", "MEDIUM", 0.5f, true)),
        TOP(0.80f, 0.60f, "HIGH",
                new McasTuning(0.12f, 0.45f, 0.75f, 0.015f, 0.08f, 0.70f),
                new FxaaTuning(0.166f, 0.25f),
                new DhSettings(128, "TWO_BLOCKS", "MEDIUM", "MEDIUM", 0.5f, true));

        private final float renderScale;
        private final float sharpness;
        private final String shaderProfile;
        private final McasTuning mcasTuning;
        private final FxaaTuning fxaaTuning;
        private final DhSettings dhSettings;

        GpuTier(float renderScale, float sharpness, String shaderProfile, McasTuning mcasTuning, FxaaTuning fxaaTuning, DhSettings dhSettings) {
            this.renderScale = renderScale;
            this.sharpness = sharpness;
            this.shaderProfile = shaderProfile;
            this.mcasTuning = mcasTuning;
            this.fxaaTuning = fxaaTuning;
            this.dhSettings = dhSettings;
        }
    }

    private HardwareDetector() {
    }

    public static void runOnFirstLaunch() {
        // Only a config created on this launch is overwritten, so later launches keep the user's
        // settings.
        if (!ResolutionScalerConfig.wasFreshlyCreated()) return;
        applyNow();
    }

    public static void applyNow() {
        GpuDevice device = RenderSystem.tryGetDevice();
        // Without a device there is no renderer string, so the config is left untouched.
        if (device == null) {
            ResolutionScaler.LOGGER.warn("ResolutionScaler: GpuDevice ещё не готов — авто-детект железа пропущен");
            return;
        }

        String rawRenderer = device.getRenderer();
        String label = cleanLabel(rawRenderer);
        GpuTier tier = classify(rawRenderer);

        ResolutionScalerConfig config = ResolutionScalerConfig.get();
        config.setUpscalingEnabled(true);
        // CUSTOM and the shader profile must be stored before syncPreset runs, because
        // syncPreset(CUSTOM) reads its profile name back from the config.
        config.setPreset(ResolutionScalerConfig.Preset.CUSTOM);
        config.setCustomRenderScale(tier.renderScale);
        config.setCustomSharpness(tier.sharpness);
        config.setCustomGpuLabel(label);
        config.setCustomShaderProfile(tier.shaderProfile);
        config.setCustomMcasTuning(tier.mcasTuning);
        config.setCustomFxaaTuning(tier.fxaaTuning);
        config.save();

        // ShaderProfileSync and DhCompat run only when mod integration is enabled; the config has
        // already been saved either way.
        if (config.isModIntegrationEnabled()) {
            ShaderProfileSync.syncPreset(ResolutionScalerConfig.Preset.CUSTOM);
            DhCompat.apply(tier.dhSettings);
        }

        ResolutionScaler.LOGGER.info(
                "ResolutionScaler: авто-детект железа (GPU=\"{}\", категория={}) -> renderScale={}, sharpness={}",
                label, tier, tier.renderScale, tier.sharpness);
    }

    private static GpuTier classify(String renderer) {
        // A missing renderer and a renderer matching no keyword both fall back to POWERFUL.
        if (renderer == null || renderer.isBlank()) return GpuTier.POWERFUL;

        String lower = renderer.toLowerCase(Locale.ROOT);
        // The first hit in longest-first order wins. A renderer containing "gtx 1050 ti" also
        // contains "gtx 1050", but the 11-character keyword is checked before the 8-character one,
        // giving WEAK rather than VERY_WEAK; likewise "apple m1 pro" beats "apple m" and gives
        // MID.
        for (KeywordEntry entry : SORTED_KEYWORDS) {
            if (lower.contains(entry.keyword())) {
                return entry.tier();
            }
        }
        return GpuTier.POWERFUL;
    }

    private static String cleanLabel(String renderer) {
        // Keeps the text before the first '/', trimmed, so "Foo GPU/PCIe/SSE2" gives "Foo GPU"; a
        // null or blank renderer gives a null label.
        if (renderer == null || renderer.isBlank()) return null;
        int slash = renderer.indexOf('/');
        String head = slash >= 0 ? renderer.substring(0, slash) : renderer;
        return head.trim();
    }

    private record KeywordEntry(String keyword, GpuTier tier) {
    }

    /**
     * Keywords are lowercase because they are matched against the lowercased renderer. A keyword
     * may be contained in a longer one from another tier, and the longer one decides.
     */
    private static final String[] INTEGRATED_KEYWORDS = {
            "uhd graphics", "hd graphics", "iris pro", "iris plus",
            "radeon(tm) graphics", "radeon graphics",
            "vega 3", "vega 6", "vega 7", "vega 8", "vega 10", "vega 11",
            "radeon 610m", "radeon 660m", "radeon 680m", "radeon 780m",
            "arc graphics", "xe graphics",
            "llvmpipe", "softpipe", "swiftshader", "microsoft basic render driver",
            "apple m"
    };

    private static final String[] VERY_WEAK_KEYWORDS = {
            "gt 1030", "gtx 1050", "gtx 960", "gtx 950", "gtx 750", "geforce 210",
            "mx570", "mx450", "mx350", "mx330", "mx250", "mx230", "mx150", "mx130", "mx110",
            "radeon 520", "radeon 530", "radeon 540", "rx 550",
            "r7 240", "r7 250", "arc a310"
    };

    private static final String[] WEAK_KEYWORDS = {
            "gtx 1050 ti", "gtx 1650 super", "gtx 1650", "gtx 1660 ti", "gtx 1660",
            "gtx 1060", "gtx 970", "rtx 3050", "rtx 5050",
            "rx 6500 xt", "rx 6400", "rx 5600 xt", "rx 5500 xt",
            "rx 580", "rx 570", "rx 560", "rx 470", "rx 460",
            "r9 380", "arc a380", "arc a350"
    };

    private static final String[] MID_KEYWORDS = {
            "rtx 5060", "rtx 4060 ti", "rtx 4060", "rtx 3060 ti", "rtx 3060",
            "rtx 2070 super", "rtx 2070", "rtx 2060 super", "rtx 2060",
            "gtx 1080 ti", "gtx 1080", "gtx 1070 ti", "gtx 1070",
            "gtx 980 ti", "gtx 980",
            "rx 7600 xt", "rx 7600", "rx 6700", "rx 6650 xt", "rx 6600 xt", "rx 6600",
            "rx 5700 xt", "rx 5700", "rx 590", "rx 480", "rx 9060", "r9 390",
            "arc a580", "arc a750", "iris xe",
            "apple m1 pro", "apple m2 pro", "apple m3 pro", "apple m4 pro"
    };

    private static final String[] POWERFUL_KEYWORDS = {
            "rtx 5070", "rtx 4070", "rtx 3080 ti", "rtx 3080", "rtx 3070 ti", "rtx 3070",
            "rtx 2080 ti", "rtx 2080",
            "rx 9070", "rx 7900 gre", "rx 7800 xt", "rx 7700 xt",
            "rx 6900 xt", "rx 6800 xt", "rx 6800", "rx 6700 xt",
            "arc b580", "arc a770",
            "apple m1 max", "apple m2 max", "apple m3 max", "apple m4 max"
    };

    private static final String[] TOP_KEYWORDS = {
            "rtx 5090", "rtx 5080", "rtx 4090", "rtx 4080",
            "rtx 3090 ti", "rtx 3090", "titan", "rtx pro 6000",
            "rx 9070 xt", "rx 7900 xtx", "rx 7900 xt", "rx 6950 xt", "radeon vii",
            "apple m1 ultra", "apple m2 ultra", "apple m3 ultra"
    };

    /**
     * Static fields initialize in source order, so this must stay below the keyword arrays; placed
     * above them, buildSortedKeywords would read null arrays and fail while the class loads.
     */
    private static final List<KeywordEntry> SORTED_KEYWORDS = buildSortedKeywords();

    private static List<KeywordEntry> buildSortedKeywords() {
        List<KeywordEntry> entries = new ArrayList<>();
        addAll(entries, INTEGRATED_KEYWORDS, GpuTier.INTEGRATED);
        addAll(entries, VERY_WEAK_KEYWORDS, GpuTier.VERY_WEAK);
        addAll(entries, WEAK_KEYWORDS, GpuTier.WEAK);
        addAll(entries, MID_KEYWORDS, GpuTier.MID);
        addAll(entries, POWERFUL_KEYWORDS, GpuTier.POWERFUL);
        addAll(entries, TOP_KEYWORDS, GpuTier.TOP);
        // Longest keywords first, so more specific names win over their prefixes
        entries.sort(Comparator.comparingInt((KeywordEntry e) -> e.keyword().length()).reversed());
        // List.copyOf returns an unmodifiable list, so the shared ordering can't change after
        // class loading.
        return List.copyOf(entries);
    }

    private static void addAll(List<KeywordEntry> out, String[] keywords, GpuTier tier) {
        for (String keyword : keywords) {
            out.add(new KeywordEntry(keyword, tier));
        }
    }
}
