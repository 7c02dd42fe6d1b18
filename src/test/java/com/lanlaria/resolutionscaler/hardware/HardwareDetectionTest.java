/*
 * Runs one first launch in which detection reads the GL renderer string, then swaps that string on
 * the device and reruns HardwareDetector.applyNow to check the render scale and GPU label for each
 * tier. Distant Horizons settings are checked before and after one frame, because the first tuning
 * waits for its API to be ready and happens on a frame, not during launch.
 */
package com.lanlaria.resolutionscaler.hardware;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlaria.resolutionscaler.ResolutionScalerConfig;
import com.lanlaria.resolutionscaler.TestClient;
import com.lanlaria.resolutionscaler.render.FxaaTuning;
import com.lanlaria.resolutionscaler.render.McasTuning;
import com.seibel.distanthorizons.api.enums.config.EDhApiHorizontalQuality;
import com.seibel.distanthorizons.api.enums.config.EDhApiMaxHorizontalResolution;
import com.seibel.distanthorizons.api.enums.config.EDhApiVerticalQuality;
import com.seibel.distanthorizons.fabric.FabricClientMain;

import org.junit.jupiter.api.Test;

/** Detection from the GL renderer, and Distant Horizons tuned once its API is ready. */
class HardwareDetectionTest {
	@Test
	void firstLaunchDetectsLlvmpipeAsIntegratedAndTunesDhWhenItsApiIsReady() {
		// Cave culling refuses API overrides in this run, yet it must still end up false after
		// tuning.
		FabricClientMain.CAVE_CULLING.canBeOverrodeByApi = false;
		TestClient.launch();
		ResolutionScalerConfig config = ResolutionScalerConfig.get();
		assertEquals(ResolutionScalerConfig.Preset.CUSTOM, config.getPreset());
		assertTrue(config.isUpscalingEnabled());
		assertTrue(config.getCustomGpuLabel().startsWith("llvmpipe"));
		assertEquals("LOW", config.getCustomShaderProfile());
		assertEquals(new McasTuning(0.05f, 0.25f, 0.95f, 0.006f, 0.04f, 0.92f), config.getMcasTuning());
		assertEquals(new FxaaTuning(0.083f, 0.55f), config.getFxaaTuning());
		JsonObject json = JsonParser.parseString(TestClient.read(TestClient.configFile())).getAsJsonObject();
		assertEquals(0.42f, json.get("customRenderScale").getAsFloat());
		assertEquals(1.0f, json.get("customSharpness").getAsFloat());
		assertEquals("CUSTOM", json.get("preset").getAsString());

		// Still 256 right after launch; after one frame the integrated tier has set 24.
		assertEquals(256, FabricClientMain.CHUNK_RENDER_DISTANCE.getValue());
		TestClient.frames(1);
		assertEquals(24, FabricClientMain.CHUNK_RENDER_DISTANCE.getValue());
		assertEquals(EDhApiMaxHorizontalResolution.HALF_CHUNK, FabricClientMain.MAX_HORIZONTAL_RESOLUTION.getValue());
		assertEquals(EDhApiVerticalQuality.LOW, FabricClientMain.VERTICAL_QUALITY.getValue());
		assertEquals(EDhApiHorizontalQuality.LOW, FabricClientMain.HORIZONTAL_QUALITY.getValue());
		assertEquals(1.0f, FabricClientMain.OVERDRAW_PREVENTION_RADIUS.getValue());
		assertFalse(FabricClientMain.CAVE_CULLING.getValue());

		// Each call replaces the renderer and reruns detection. The label drops the /PCIe/SSE2
		// suffix, and an unknown renderer still gets a scale of 0.72.
		assertTier("NVIDIA GeForce RTX 3060/PCIe/SSE2", 0.64f, "NVIDIA GeForce RTX 3060");
		// With the API already ready, a rerun tunes Distant Horizons at once, to 64 for the RTX
		// 3060 tier, without waiting for a frame.
		assertEquals(64, FabricClientMain.CHUNK_RENDER_DISTANCE.getValue());
		assertTier("NVIDIA GeForce GTX 1050 Ti/PCIe/SSE2", 0.56f, "NVIDIA GeForce GTX 1050 Ti");
		assertTier("Mystery Graphics 9000", 0.72f, "Mystery Graphics 9000");
	}

	private static void assertTier(String renderer, float renderScale, String label) {
		// Detection reads this public renderer field of the test device.
		TestClient.device.renderer = renderer;
		HardwareDetector.applyNow();
		ResolutionScalerConfig config = ResolutionScalerConfig.get();
		assertEquals(renderScale, config.getCustomRenderScale());
		assertEquals(label, config.getCustomGpuLabel());
	}
}
