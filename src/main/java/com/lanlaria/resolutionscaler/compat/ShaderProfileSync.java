/*
 * Pushes a resolution preset into the active shader pack's option overrides. It first checks that
 * a pack is active and that its file name contains a known keyword, then reads the pack's
 * shaders.properties from a folder or a zip. It expands the matching profile.<NAME> entry into
 * option assignments, merges them into the side file <pack>.txt and asks IrisCompat to reload the
 * pack. resolveProfile and findProfileKey do the expansion, sharing one output map and one visited
 * set per sync. An IOException anywhere is logged, and the pack is then not reloaded.
 */
package com.lanlaria.resolutionscaler.compat;

import com.lanlaria.resolutionscaler.ResolutionScaler;
import com.lanlaria.resolutionscaler.ResolutionScalerConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ShaderProfileSync {
    /**
     * Matched as lowercase substrings of the pack file name, so the name only has to contain one
     * of them somewhere, in any case.
     */
    private static final String[] SUPPORTED_PACK_KEYWORDS = {
            "complementary", "bsl", "photon", "solas", "insanity"
    };

    private ShaderProfileSync() {
    }

    public static void syncPreset(ResolutionScalerConfig.Preset preset) {
        if (!IrisCompat.isIrisLoaded()) return;
        String packFileName = IrisCompat.getCurrentShaderPackName();
        if (packFileName == null) return;

        String lowerName = packFileName.toLowerCase(Locale.ROOT);
        boolean supported = false;
        for (String keyword : SUPPORTED_PACK_KEYWORDS) {
            if (lowerName.contains(keyword)) {
                supported = true;
                break;
            }
        }
        if (!supported) return;

        Path shaderpacksDir = IrisCompat.getShaderpacksDirectory();
        if (shaderpacksDir == null) return;

        Path packRoot = shaderpacksDir.resolve(packFileName);
        // The override file sits next to the pack and is named after its full file name plus .txt,
        // so pack.zip gives pack.zip.txt.
        Path overrideFile = shaderpacksDir.resolve(packFileName + ".txt");

        // Fixed presets map to LOW, MEDIUM or HIGH profile names, while CUSTOM takes whatever
        // profile name the config holds.
        String targetProfile = switch (preset) {
            case QUALITY -> "HIGH";
            case BALANCED -> "MEDIUM";
            case PERFORMANCE -> "LOW";
            case CUSTOM -> ResolutionScalerConfig.get().getCustomShaderProfile();
        };

        try {
            String propertiesText = readShadersProperties(packRoot);
            if (propertiesText == null) {
                ResolutionScaler.LOGGER.warn("ResolutionScaler: не удалось найти shaders.properties в паке {}", packFileName);
                return;
            }

            Properties packProperties = new Properties();
            packProperties.load(new StringReader(propertiesText));

            Map<String, String> resolved = new HashMap<>();
            if (!resolveProfile(targetProfile, packProperties, resolved, new HashSet<>())) {
                ResolutionScaler.LOGGER.info("ResolutionScaler: у пака {} нет профиля {} — синхронизация с пресетом {} пропущена",
                        packFileName, targetProfile, preset);
                return;
            }

            Properties overrides = new Properties();
            // Existing overrides are loaded first so that options the profile doesn't mention
            // survive the rewrite; a read failure is only logged, and the file is still written
            // afterwards.
            if (Files.exists(overrideFile)) {
                try (Reader reader = Files.newBufferedReader(overrideFile, StandardCharsets.UTF_8)) {
                    overrides.load(reader);
                } catch (IOException e) {
                    ResolutionScaler.LOGGER.warn("Не удалось прочитать текущий оверрайд пака " + overrideFile, e);
                }
            }
            overrides.putAll(resolved);

            try (Writer writer = Files.newBufferedWriter(overrideFile, StandardCharsets.UTF_8)) {
                overrides.store(writer, "ResolutionScaler: синхронизировано с пресетом " + preset);
            }

            ResolutionScaler.LOGGER.info("ResolutionScaler: применён профиль {} шейдерпака {} для пресета {}",
                    targetProfile, packFileName, preset);
            IrisCompat.reloadShaderpack();
        } catch (IOException e) {
            ResolutionScaler.LOGGER.warn("Не удалось синхронизировать пресет с шейдерпаком " + packFileName, e);
        }
    }

    private static boolean resolveProfile(String name, Properties packProperties, Map<String, String> out, Set<String> visited) {
        String key = findProfileKey(packProperties, name);
        // A missing key returns false. A key already in visited returns true without being
        // expanded again, which stops profiles that reference each other from recursing forever.
        if (key == null || !visited.add(key)) return key != null;
        String value = packProperties.getProperty(key);
        if (value == null || value.isBlank()) return true;
        for (String token : value.trim().split("\\s+")) {
            // Token order matters: !program. entries are dropped before the general ! branch could
            // turn them into options; profile.X expands into the same map, so later tokens
            // override it; !opt gives false; opt=v or opt:v split at the first separator; a bare
            // opt gives true. For example, "profile.LOW SHADOW=2048 !BLOOM" expands LOW, then sets
            // SHADOW to 2048 and BLOOM to false.
            if (token.isEmpty() || token.startsWith("!program.")) continue;
            if (token.startsWith("profile.")) {
                // The nested result is ignored, so a reference to a missing profile adds nothing
                // and is not reported.
                resolveProfile(token.substring("profile.".length()), packProperties, out, visited);
            } else if (token.startsWith("!")) {
                out.put(token.substring(1), "false");
            } else if (token.contains("=")) {
                int i = token.indexOf('=');
                out.put(token.substring(0, i), token.substring(i + 1));
            } else if (token.contains(":")) {
                int i = token.indexOf(':');
                out.put(token.substring(0, i), token.substring(i + 1));
            } else {
                out.put(token, "true");
            }
        }
        return true;
    }

    private static String findProfileKey(Properties packProperties, String name) {
        // The match ignores case, so profile.high in the pack matches the name HIGH, and the
        // pack's own spelling is returned so that getProperty finds it.
        String wanted = "profile." + name;
        for (String key : packProperties.stringPropertyNames()) {
            if (key.equalsIgnoreCase(wanted)) return key;
        }
        return null;
    }

    /**
     * Folder packs use shaders/shaders.properties on disk, and regular files are opened as zips
     * with the same entry path. Anything else, or a missing entry, gives null. A file that isn't a
     * zip throws a ZipException, which syncPreset catches as an IOException.
     */
    private static String readShadersProperties(Path packRoot) throws IOException {
        if (Files.isDirectory(packRoot)) {
            Path file = packRoot.resolve("shaders").resolve("shaders.properties");
            return Files.exists(file) ? Files.readString(file, StandardCharsets.UTF_8) : null;
        }
        if (Files.isRegularFile(packRoot)) {
            try (ZipFile zip = new ZipFile(packRoot.toFile())) {
                ZipEntry entry = zip.getEntry("shaders/shaders.properties");
                if (entry == null) return null;
                try (InputStream in = zip.getInputStream(entry)) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}
