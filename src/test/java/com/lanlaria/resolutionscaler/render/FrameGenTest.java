/*
 * Launches the client with upscaling on. Before each test it turns frame generation on, sets the
 * camera walking and the window width to 1920, resizes the main target to 1920 by 1080 and runs
 * one frame. frame clears the device's recorded presented targets and passes, runs one client
 * frame and returns what was presented, so each result covers that frame alone. Tests then read
 * pass labels, FrameGenStats counts and FramePacer fields to check when a synthetic frame is made
 * and how the counter is drawn.
 */
package com.lanlaria.resolutionscaler.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlaria.resolutionscaler.ResolutionScalerConfig;
import com.lanlaria.resolutionscaler.TestClient;
import com.lanlaria.resolutionscaler.hardware.DisplayResolutionDetector;
import com.mojang.blaze3d.opengl.GlDevice;
import com.mojang.blaze3d.textures.GpuTexture;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Frame generation, pacing and the frame counter through the frame loop. */
class FrameGenTest {
	private static class_310 client;
	private static class_276 main;
	private static ResolutionScalerConfig config;

	@BeforeAll
	static void start() {
		client = TestClient.launch();
		main = client.method_1522();
		config = ResolutionScalerConfig.get();
		config.setUpscalingEnabled(true);
	}

	@BeforeEach
	void frameGenOn() {
		config.setFrameGenerationEnabled(true);
		client.field_1773.method_19418().walking = true;
		client.method_22683().width = 1920;
		main.method_1234(1920, 1080);
		// One warm-up frame gives the generator a previous frame to work from.
		frame();
	}

	private static List<class_276> frame() {
		TestClient.device.presented.clear();
		TestClient.device.passes.clear();
		client.frame();
		// Copied, because the device list is cleared at the start of the next frame.
		return List.copyOf(TestClient.device.presented);
	}

	private static List<String> labels() {
		return TestClient.device.passes.stream().map(p -> p.label).toList();
	}

	private static void framesFor(long millis) {
		// Runs frames back to back until the given wall time has passed.
		long end = System.nanoTime() + millis * 1_000_000L;
		while (System.nanoTime() < end) frame();
	}

	private static Object field(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		// get(null) reads a static field.
		return field.get(null);
	}

	@Test
	void syntheticFrameIsPresentedBeforeTheRealOneAndPairsAreCounted() {
		List<class_276> presented = frame();
		// Two targets are presented: the synthetic one first, then main.
		assertEquals(2, presented.size());
		assertSame(main, presented.get(1));
		List<String> labels = labels();
		// The frame's last five passes must come in this order.
		assertEquals(List.of("ResolutionScaler handmask", "ResolutionScaler uimask", "ResolutionScaler uidilate",
				"ResolutionScaler framegen reject", "ResolutionScaler framegen"), labels.subList(labels.size() - 5, labels.size()));
		GlDevice.Pass uiMask = TestClient.device.passes.get(labels.indexOf("ResolutionScaler uimask"));
		// The current and previous hand mask samplers must be bound to different textures.
		assertNotSame(uiMask.textures.get("HandMaskSampler"), uiMask.textures.get("HandMaskPrevSampler"));
		GlDevice.Pass generated = TestClient.device.passes.get(TestClient.device.passes.size() - 1);
		// The last pass must render into the texture given by the first presented target's
		// method_71639.
		assertSame(presented.get(0).method_71639(), generated.target);
		assertEquals(0f, TestClient.device.passes.get(labels.indexOf("ResolutionScaler handmask")).uniforms.get("HandMaskInfo").getFloat(0));
		FrameGenStats.reset();
		framesFor(1100);
		assertTrue(FrameGenStats.getDisplayGeneratedFps() > 0);
		// With one synthetic frame per real frame, the two shown rates must match within 1.
		assertEquals(FrameGenStats.getDisplayRealFps(), FrameGenStats.getDisplayGeneratedFps(), 1);
	}

	@Test
	void staticCameraGivesRealFramesOnly() {
		// With the camera not walking, one frame settles the state; after that, only main is
		// presented.
		client.field_1773.method_19418().walking = false;
		frame();
		assertEquals(List.of(main), frame());
		FrameGenStats.reset();
		framesFor(1100);
		assertTrue(FrameGenStats.getDisplayRealFps() > 0);
		assertEquals(0, FrameGenStats.getDisplayGeneratedFps());
	}

	@Test
	void minimizedWindowMissingHistoryOrHandMaskGiveNoSyntheticFrame() {
		// A zero width skips generation for that frame.
		client.method_22683().width = 0;
		assertEquals(List.of(main), frame());
		client.method_22683().width = 1920;
		// After invalidate there is no history, so only main is presented; the frame after that
		// has two targets again.
		FrameGenerator.invalidate();
		assertEquals(List.of(main), frame());
		assertEquals(2, frame().size());
		// A world capture made outside the frame loop, with no hand mask pass behind it, must not
		// yield a generated frame.
		FrameGenerator.captureWorld(main, main.method_71640(), new Matrix4f(), new Matrix4f().translate(1, 0, 0),
				0.5f, 0f, 0f, 0f, 0f, true);
		assertNull(FrameGenerator.generate(main));
	}

	@Test
	void resizeRebuildsTheBuffersAndDropsTheHistory() {
		// A resize drops the history, so only main is presented first; the next frame presents a
		// synthetic target of 1280 by 720.
		main.method_1234(1280, 720);
		assertEquals(List.of(main), frame());
		List<class_276> presented = frame();
		assertEquals(1280, presented.get(0).field_1482);
		assertEquals(720, presented.get(0).field_1481);
	}

	@Test
	void turningItOffReleasesEveryTextureAndResetsThePacer() throws Exception {
		// With this option false, the pacer uses a 60 Hz refresh, so the interval is 1_000_000_000
		// / 60 = 16,666,666 ns and a next slot is set.
		client.field_1690.method_42433().method_41748(false);
		frame();
		assertEquals(1_000_000_000L / 60, field(FramePacer.class, "refreshIntervalNanos"));
		assertEquals(60, DisplayResolutionDetector.getRefreshRateHz());
		assertTrue((long) field(FramePacer.class, "nextSlotNanos") != 0L);
		client.field_1690.method_42433().method_41748(true);
		// Turning generation off must reset nextSlotNanos to 0 and close every texture labelled
		// resolutionscaler_framegen..., of which there are at least eight.
		config.setFrameGenerationEnabled(false);
		assertEquals(List.of(main), frame());
		assertEquals(0L, field(FramePacer.class, "nextSlotNanos"));
		List<GpuTexture> textures = TestClient.device.textures.stream()
				.filter(t -> t.getLabel() != null && t.getLabel().startsWith("resolutionscaler_framegen")).toList();
		assertTrue(textures.size() >= 8);
		for (GpuTexture texture : textures) assertTrue(texture.isClosed(), texture.getLabel());
	}

	@Test
	void counterDrawsTotalRealAndGeneratedTopRight() {
		config.setFrameGenHudEnabled(true);
		FrameGenStats.reset();
		framesFor(1100);
		int real = FrameGenStats.getDisplayRealFps();
		int generated = FrameGenStats.getDisplayGeneratedFps();
		// The text is the total, then real plus generated in parentheses, for example 120 (60 +
		// 60).
		String text = (real + generated) + " (" + real + " + " + generated + ")";
		class_332 hud = client.lastHud;
		// x is right-aligned from a HUD width of 960, at 6 per character with a margin of 4. For
		// the 13-character 120 (60 + 60), that gives 960 - 78 - 4 = 878.
		assertEquals(List.of(new class_332.DrawnText(text, 960 - 6 * text.length() - 4, 4, 0xFFFFFFFF)), hud.drawn);

		// With field_1842 true the HUD draws nothing, even when called directly.
		client.field_1690.field_1842 = true;
		class_332 hidden = new class_332(960);
		new FrameGenHud().render(hidden, null);
		assertTrue(hidden.drawn.isEmpty());
		client.field_1690.field_1842 = false;
		// With the counter turned off, the next frame's HUD also draws nothing.
		config.setFrameGenHudEnabled(false);
		frame();
		assertTrue(client.lastHud.drawn.isEmpty());
	}
}
