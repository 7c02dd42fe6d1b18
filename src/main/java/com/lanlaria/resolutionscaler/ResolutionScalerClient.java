/*
 * Client-side startup loads the config singleton, logs its main settings and whether Iris is
 * loaded, and registers the frame-generation HUD element under the mod's id.
 */
package com.lanlaria.resolutionscaler;

import com.lanlaria.resolutionscaler.compat.IrisCompat;
import com.lanlaria.resolutionscaler.hardware.HardwareDetector;
import com.lanlaria.resolutionscaler.render.FrameGenHud;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_2960;

public class ResolutionScalerClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		ResolutionScaler.LOGGER.info("ResolutionScaler: client init");

		ResolutionScalerConfig config = ResolutionScalerConfig.get();
		// Read after get() because load() sets this flag; asked first, it would still hold its
		// default false.
		boolean firstLaunch = ResolutionScalerConfig.wasFreshlyCreated();

		ResolutionScaler.LOGGER.info(
				"ResolutionScaler: preset={}, upscalingEnabled={}, colorGrading={}, irisLoaded={}",
				config.getPreset(),
				config.isUpscalingEnabled(),
				config.getColorGrading(),
				IrisCompat.isIrisLoaded()
		);

		if (firstLaunch) {
			// Detection waits until the client has started and is scheduled only when the config
			// file was missing or unreadable.
			ClientLifecycleEvents.CLIENT_STARTED.register(client -> HardwareDetector.runOnFirstLaunch());
		}

		HudElementRegistry.addLast(class_2960.method_60655(ResolutionScaler.MOD_ID, "framegen_hud"),
				new FrameGenHud());
	}
}
