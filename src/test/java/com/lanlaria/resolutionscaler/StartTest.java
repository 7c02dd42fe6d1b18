/*
 * Launches the client once with System.err captured, then checks the startup from outside. It
 * checks that the common init log line comes before the client one and that a FrameGenHud is
 * registered under resolutionscaler:framegen_hud. It also checks that the launched client
 * implements the accessor mixin and that detection on the fresh config switched to CUSTOM with
 * upscaling on.
 */
package com.lanlaria.resolutionscaler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlaria.resolutionscaler.mixin.client.MinecraftAccessor;
import com.lanlaria.resolutionscaler.render.FrameGenHud;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

/** The loader starts the mod through fabric.mod.json, with the mixins applied. */
class StartTest {
	@Test
	void firstStartCallsBothEntrypointsRegistersHudAndRunsDetection() {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Autoflush pushes each log line into the buffer as it is printed. The finally block
		// restores the real stream even if launch throws.
		System.setErr(new PrintStream(log, true));
		class_310 client;
		try {
			client = TestClient.launch();
		} finally {
			System.setErr(err);
		}
		String text = log.toString();
		// The captured log is passed as the failure message, so a failing run shows everything
		// that was printed.
		assertTrue(text.indexOf("ResolutionScaler: common init") < text.indexOf("ResolutionScaler: client init"), text);
		assertTrue(text.contains("ResolutionScaler: client init"), text);
		assertInstanceOf(FrameGenHud.class, HudElementRegistry.ELEMENTS.get(class_2960.method_60655("resolutionscaler", "framegen_hud")));
		assertTrue(client instanceof MinecraftAccessor);
		// The config was fresh, so detection ran on CLIENT_STARTED.
		assertEquals(ResolutionScalerConfig.Preset.CUSTOM, ResolutionScalerConfig.get().getPreset());
		assertTrue(ResolutionScalerConfig.get().isUpscalingEnabled());
		TestClient.frames(2);
	}
}
