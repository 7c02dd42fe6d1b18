/*
 * Writes a config that names only the QUALITY preset, then launches and runs one frame. It checks
 * that the saved preset was kept, that upscaling stayed at its default of off and that no GPU
 * label was set, which together show detection did not run.
 */
package com.lanlaria.resolutionscaler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** With a saved config the start registers no detection and leaves the config alone. */
class LaterStartTest {
	@Test
	void laterStartRunsNoDetection() {
		TestClient.write(TestClient.configFile(), "{\"preset\": \"QUALITY\"}");
		TestClient.launch();
		TestClient.frames(1);
		ResolutionScalerConfig config = ResolutionScalerConfig.get();
		assertFalse(ResolutionScalerConfig.wasFreshlyCreated());
		assertEquals(ResolutionScalerConfig.Preset.QUALITY, config.getPreset());
		assertFalse(config.isUpscalingEnabled());
		assertNull(config.getCustomGpuLabel());
	}
}
