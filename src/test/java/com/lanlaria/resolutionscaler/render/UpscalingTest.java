/*
 * Drives whole frames of TestClient's client and inspects what GlDevice recorded. Before each test
 * the main target is reset to 1920x1080 with upscaling on, the QUALITY preset and grading off,
 * because the config is one shared object that the tests change. frame() clears the device's pass
 * list, runs one client frame and returns a copy of that frame's passes. The tests check the world
 * target's size (preset scale times BONUS, capped at full size), the projection jitter, the pass
 * order and the uniform bytes written for each pass, the restart of history on resize and on
 * re-enabling, and the samplers' LOD bias.
 */
package com.lanlaria.resolutionscaler.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlaria.resolutionscaler.ResolutionScalerConfig;
import com.lanlaria.resolutionscaler.ResolutionScalerConfig.ColorGradingPreset;
import com.lanlaria.resolutionscaler.ResolutionScalerConfig.Preset;
import com.lanlaria.resolutionscaler.TestClient;
import com.lanlaria.resolutionscaler.mixin.client.SamplerCacheAccessor;
import com.mojang.blaze3d.opengl.GlDevice;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_12134;
import net.minecraft.class_12137;
import net.minecraft.class_276;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL33;

/** Upscaling through the frame loop with the GameRendererMixin applied. */
class UpscalingTest {
	/**
	 * Factor applied on top of the preset scale: sqrt(1.2) ≈ 1.0954, so QUALITY's 0.75 becomes
	 * 0.8216, which gives a 1577x887 world target at 1920x1080.
	 */
	private static final float BONUS = (float) Math.sqrt(1.2f);
	private static class_310 client;
	private static class_276 main;
	private static ResolutionScalerConfig config;

	@BeforeAll
	static void start() {
		client = TestClient.launch();
		main = client.method_1522();
		config = ResolutionScalerConfig.get();
	}

	@BeforeEach
	void upscalingOn() {
		// Tests resize main and change the shared config, so each one starts again from 1920x1080
		// QUALITY.
		main.method_1234(1920, 1080);
		config.setUpscalingEnabled(true);
		config.setPreset(Preset.QUALITY);
		config.setColorGrading(ColorGradingPreset.OFF);
	}

	/**
	 * Clearing first keeps only this frame's passes; the copy stays fixed while later frames
	 * refill the device's list.
	 */
	private static List<GlDevice.Pass> frame() {
		TestClient.device.passes.clear();
		client.frame();
		return new ArrayList<>(TestClient.device.passes);
	}

	private static class_276 worldTarget() {
		return client.field_1773.worldRenderer.lastTarget;
	}

	private static void assertWorldSize(float scale) {
		frame();
		assertEquals(Math.round(1920 * scale), worldTarget().field_1482);
		assertEquals(Math.round(1080 * scale), worldTarget().field_1481);
	}

	/**
	 * Reads GL_TEXTURE_LOD_BIAS of each class_12134 in the sampler cache through the mixin
	 * accessor; other class_12137 kinds are skipped.
	 */
	private static List<Float> bias() {
		List<Float> values = new ArrayList<>();
		for (class_12137 sampler : ((SamplerCacheAccessor) RenderSystem.getSamplerCache()).resolutionScaler$getSamplers()) {
			if (sampler instanceof class_12134 gl) values.add(GL33.glGetSamplerParameterf(gl.method_75285(), GL14.GL_TEXTURE_LOD_BIAS));
		}
		return values;
	}

	@Test
	void worldTargetFollowsPresetCustomLowResBonusAndCap() {
		assertWorldSize(0.75f * BONUS);
		config.setPreset(Preset.CUSTOM);
		config.setCustomRenderScale(0.5f);
		// 0.5*BONUS ≈ 0.5477 gives a 1052x592 world target.
		assertWorldSize(0.5f * BONUS);
		// 0.95*BONUS ≈ 1.04 exceeds 1, so the size is capped at the full 1920x1080.
		config.setCustomRenderScale(0.95f);
		assertWorldSize(1.0f);
	}

	@Test
	void onlyTheGpuProjectionIsJitteredAndTheSequenceRestartsOnResize() {
		config.setPreset(Preset.CUSTOM);
		config.setCustomRenderScale(0.3f);
		// The second round runs after the scale changed to 0.4, which resizes the world target;
		// the same two samples must appear again, so the sequence restarted.
		for (int round = 0; round < 2; round++) {
			frame();
			int w = worldTarget().field_1482;
			int h = worldTarget().field_1481;
			// Halton bases 2 and 3 minus 0.5: sample 1 is (0.5-0.5, 1/3-0.5) and sample 2 is
			// (0.25-0.5, 2/3-0.5).
			float[][] halton = {{0f, 1f / 3f - 0.5f}, {-0.25f, 2f / 3f - 0.5f}};
			for (int i = 0; i < 2; i++) {
				if (i > 0) frame();
				// The world renderer's own projection stays unjittered; only the matrix in
				// projectionMatrixBuffer carries the offset.
				assertEquals(0f, client.field_1773.worldRenderer.lastProjection.m20());
				// A pixel offset becomes 2*offset/size in clip space: at 0.3*BONUS the target is
				// 631x355, so sample 2 gives 2*-0.25/631 ≈ -0.00079.
				assertEquals(2f * halton[i][0] / w, client.field_1773.projectionMatrixBuffer.last.m20(), 1e-6f);
				assertEquals(2f * halton[i][1] / h, client.field_1773.projectionMatrixBuffer.last.m21(), 1e-6f);
			}
			config.setCustomRenderScale(0.4f);
		}
	}

	@Test
	void passesRunMeasuAccumulateMcasIntoTheRealTarget() {
		config.setColorGrading(ColorGradingPreset.NEON);
		config.setSharpnessPercent(100);
		main.method_1234(1600, 900);
		List<GlDevice.Pass> passes = frame();
		class_276 world = worldTarget();
		assertNotSame(main, world);
		assertSame(main, client.method_1522());
		List<String> labels = passes.stream().map(p -> p.label).toList();
		// The level draws into the world target, the three mod passes carry it into main, and the
		// hand then draws onto main.
		assertEquals(List.of("level", "ResolutionScaler upscale", "ResolutionScaler accumulate", "ResolutionScaler MCAS", "hand"), labels);
		assertSame(world.method_71639(), passes.get(0).target);
		ByteBuffer upscale = passes.get(1).uniforms.get("UpscaleInfo");
		// UpscaleInfo begins with input width and height at bytes 0 and 4 and output width and
		// height at 8 and 12.
		assertEquals(world.field_1482, upscale.getFloat(0));
		assertEquals(world.field_1481, upscale.getFloat(4));
		assertEquals(1600f, upscale.getFloat(8));
		assertEquals(900f, upscale.getFloat(12));
		// This is 0 on the first frame after the resize to 1600x900 and 1 on the next frame, as
		// checked further down.
		assertEquals(0f, passes.get(2).uniforms.get("AccumInfo").getFloat(12));
		GlDevice.Pass mcas = passes.get(3);
		assertSame(main.method_71639(), mcas.target);
		// MCAS samples the accumulate pass's target, so accumulation feeds sharpening.
		assertSame(passes.get(2).target, mcas.textures.get("InSampler"));
		ByteBuffer info = mcas.uniforms.get("McasInfo");
		// 2^(-(1-0.72)*2) = 2^-0.56 ≈ 0.678.
		assertEquals((float) Math.pow(2.0, -(1f - 0.72f) * 2f), info.getFloat(0), 1e-6f);
		// These checks pin fixed McasInfo byte offsets (16, 40, 12, 48, 108), so moving a field in
		// the writer fails here.
		assertEquals(Preset.QUALITY.mcasTuning().edgeLow(), info.getFloat(16));
		assertEquals(Preset.QUALITY.mcasTuning().noiseSuppression(), info.getFloat(40));
		ColorGradeParams neon = ColorGrader.paramsFor(ColorGradingPreset.NEON);
		assertEquals(neon.glowStrength(), info.getFloat(12));
		assertEquals(neon.saturation(), info.getFloat(48));
		assertEquals(neon.filmic(), info.getFloat(108));
		assertSame(main.method_71639(), passes.get(4).target);

		assertEquals(1f, frame().get(2).uniforms.get("AccumInfo").getFloat(12));
		config.setColorGrading(ColorGradingPreset.OFF);
		ByteBuffer identity = frame().get(3).uniforms.get("McasInfo");
		// With grading OFF, the 16 floats from byte 48 hold the identity grade, starting with 1 in
		// the saturation slot.
		float[] expected = {1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
		for (int i = 0; i < expected.length; i++) assertEquals(expected[i], identity.getFloat(48 + 4 * i));
	}

	@Test
	void resizeRebuildsTheWorldTargetAndRestartsHistory() {
		// Two frames first so history exists before the resize; the restart then shows as 0 at
		// AccumInfo byte 12.
		frame();
		frame();
		class_276 before = worldTarget();
		main.method_1234(1280, 720);
		List<GlDevice.Pass> passes = frame();
		assertNotSame(before, worldTarget());
		// The replaced target's method_71639 gives null after the rebuild.
		assertTrue(before.method_71639() == null);
		// 1280*0.8216 rounds to 1052.
		assertEquals(Math.round(1280 * 0.75f * BONUS), worldTarget().field_1482);
		assertEquals(0f, passes.get(2).uniforms.get("AccumInfo").getFloat(12));
	}

	@Test
	void upscalingOffSwapsNothingResetsTheBiasAndRestartsHistory() {
		frame();
		float scale = 0.75f * BONUS;
		// Each cached sampler's bias is log2 of the scale: log2(0.8216) ≈ -0.284.
		for (float bias : bias()) assertEquals((float) (Math.log(scale) / Math.log(2.0)), bias, 1e-5f);
		config.setPreset(Preset.CUSTOM);
		config.setCustomRenderScale(0.1f);
		frame();
		// 0.1*BONUS ≈ 0.1095 would give log2 ≈ -3.19, but the bias stops at -2.5.
		for (float bias : bias()) assertEquals(-2.5f, bias);

		config.setUpscalingEnabled(false);
		List<GlDevice.Pass> passes = frame();
		assertSame(main, worldTarget());
		assertEquals(List.of("level", "hand"), passes.stream().map(p -> p.label).toList());
		// All eight cached samplers return to bias 0 when upscaling is off.
		assertEquals(8, bias().size());
		for (float bias : bias()) assertEquals(0f, bias);

		config.setUpscalingEnabled(true);
		// Re-enabling restarts history: bytes 12 and 156 of AccumInfo are both 0 on the first
		// frame back.
		ByteBuffer accum = frame().get(2).uniforms.get("AccumInfo");
		assertEquals(0f, accum.getFloat(12));
		assertEquals(0f, accum.getFloat(156));
	}
}
