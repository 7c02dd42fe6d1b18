/*
 * Each test first writes or deletes the config file in the shared test game directory, then calls
 * ResolutionScalerConfig.reload and parses the saved file with Gson to see what was written back.
 * wasFreshlyCreated is checked after the reload. A missing file and an unparsable one both count
 * as fresh, while a parsed file does not. The last test reloads whatever file an earlier test left
 * behind, then runs detection against it.
 */
package com.lanlaria.resolutionscaler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlaria.resolutionscaler.hardware.HardwareDetector;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The file config/resolutionscaler.json is created, read, validated and rewritten. */
class ConfigFileTest {
	/**
	 * Resolving the path also creates the temporary game directory and sets fabric.gameDir, so
	 * both exist before any test reloads the config.
	 */
	private static final Path FILE = TestClient.configFile();

	private static JsonObject fileJson() {
		return JsonParser.parseString(TestClient.read(FILE)).getAsJsonObject();
	}

	@Test
	void firstLaunchCreatesTheFileWithDefaults() throws Exception {
		Files.deleteIfExists(FILE);
		ResolutionScalerConfig config = ResolutionScalerConfig.reload();
		assertTrue(ResolutionScalerConfig.wasFreshlyCreated());
		assertEquals(ResolutionScalerConfig.Preset.BALANCED, config.getPreset());
		JsonObject json = fileJson();
		assertFalse(json.get("upscalingEnabled").getAsBoolean());
		assertEquals("BALANCED", json.get("preset").getAsString());
		assertEquals(100, json.get("sharpnessPercent").getAsInt());
		assertEquals("MEDIUM", json.get("customShaderProfile").getAsString());
	}

	@Test
	void laterLaunchValidatesAndRewrites() {
		// The input mixes a null preset, an unknown color grading name and an out-of-range
		// sharpness. The checks below show how each is repaired: null falls back to BALANCED,
		// SEPIA to OFF, and 350 is clamped to 200. The null profile comes back as MEDIUM, and keys
		// absent from the input, such as customFxaaSubpixelQuality, are filled in when the file is
		// rewritten.
		TestClient.write(FILE, "{\"upscalingEnabled\": true, \"preset\": null, \"colorGrading\": \"SEPIA\","
				+ " \"sharpnessPercent\": 350, \"customShaderProfile\": null}");
		ResolutionScalerConfig config = ResolutionScalerConfig.reload();
		assertFalse(ResolutionScalerConfig.wasFreshlyCreated());
		assertTrue(config.isUpscalingEnabled());
		assertEquals(ResolutionScalerConfig.Preset.BALANCED, config.getPreset());
		assertEquals(ResolutionScalerConfig.ColorGradingPreset.OFF, config.getColorGrading());
		assertEquals(200, config.getSharpnessPercent());
		JsonObject json = fileJson();
		assertEquals(200, json.get("sharpnessPercent").getAsInt());
		assertEquals("OFF", json.get("colorGrading").getAsString());
		assertEquals("MEDIUM", json.get("customShaderProfile").getAsString());
		assertTrue(json.has("customFxaaSubpixelQuality"));
	}

	@Test
	void unreadableFileGivesDefaultsAndCountsAsFresh() {
		// The JSON is truncated and cannot be parsed, so it is handled like a missing file and
		// replaced by defaults.
		TestClient.write(FILE, "{\"preset\": ");
		ResolutionScalerConfig config = ResolutionScalerConfig.reload();
		assertTrue(ResolutionScalerConfig.wasFreshlyCreated());
		assertEquals(ResolutionScalerConfig.Preset.BALANCED, config.getPreset());
		assertEquals("BALANCED", fileJson().get("preset").getAsString());
	}

	@Test
	void detectionWithoutADeviceLeavesTheConfigAlone() {
		ResolutionScalerConfig.reload();
		String before = TestClient.read(FILE);
		// This class never calls TestClient.launch, so detection runs without a device and must
		// neither change the file text nor set a GPU label.
		HardwareDetector.applyNow();
		assertEquals(before, TestClient.read(FILE));
		assertNull(ResolutionScalerConfig.get().getCustomGpuLabel());
	}
}
