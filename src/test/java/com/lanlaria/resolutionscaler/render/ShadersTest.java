/*
 * Runs against TestClient's device with a GL context and takes every RenderPipeline from the
 * public static fields of ResolutionScalerPipelines. Each test first calls the mod's Java
 * (FsrUpscaler, TemporalAccumulator, or client frames) so that GlDevice records a pass holding the
 * uniform bytes the Java wrote, and then finds that pass with lastPass. One test compares those
 * byte counts with the block sizes GL reports for each linked program. The other tests replay the
 * recorded bytes with GlDraw on the pipeline's program, using synthetic images, and compare the
 * pixels read back. The device's pass list is not cleared here, so it grows across tests and
 * lastPass takes the newest match.
 */
package com.lanlaria.resolutionscaler.render;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlaria.resolutionscaler.ResolutionScalerConfig;
import com.lanlaria.resolutionscaler.TestClient;
import com.mojang.blaze3d.opengl.GlDevice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_6367;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL31;

/** The nine pipelines' shaders on Mesa: they link, their blocks match the Java, and they draw. */
class ShadersTest {
	/**
	 * Filled once in start; field.get(null) and the cast require each public field to be a static
	 * RenderPipeline.
	 */
	private static final List<RenderPipeline> PIPELINES = new ArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		// Launching first gives TestClient.device, which every pass below is recorded on.
		TestClient.launch();
		for (Field field : ResolutionScalerPipelines.class.getFields()) {
			PIPELINES.add((RenderPipeline) field.get(null));
		}
	}

	/**
	 * Scans from the end because the list keeps every pass since launch, so the pass made by the
	 * call just before is the one found.
	 */
	private static GlDevice.Pass lastPass(RenderPipeline pipeline) {
		List<GlDevice.Pass> passes = TestClient.device.passes;
		for (int i = passes.size() - 1; i >= 0; i--) {
			if (passes.get(i).pipeline == pipeline) return passes.get(i);
		}
		throw new AssertionError("no pass of " + pipeline);
	}

	/**
	 * Each call builds a new class_6367 of the given size, so two calls give two distinct views.
	 */
	private static GpuTextureView target(int width, int height) {
		return new class_6367(null, width, height, false).method_71639();
	}

	@Test
	void everyPipelineLinksAndItsBlocksMatchTheBytesTheJavaWrites() {
		ResolutionScalerConfig config = ResolutionScalerConfig.get();
		config.setUpscalingEnabled(true);
		config.setFrameGenerationEnabled(true);
		// Three frames with upscaling and frame generation on make the frame loop record passes
		// for the pipelines it uses; a pipeline that never ran would make lastPass throw below.
		TestClient.frames(3);
		// Without depth the world goes through the FXAA path.
		FsrUpscaler.upscale(new class_6367(null, 32, 18, false), 64, 36, target(64, 36), 0.8f,
				McasTuning.DEFAULT, FxaaTuning.DEFAULT, ColorGradeParams.IDENTITY);
		// The count is fixed at nine, so adding or removing a public pipeline field means changing
		// this number.
		assertEquals(9, PIPELINES.size());
		for (RenderPipeline pipeline : PIPELINES) {
			// program() links on first use and throws if linking fails; it returns 0 only without
			// a GL context.
			int program = TestClient.device.program(pipeline);
			assertTrue(program != 0, pipeline.toString());
			GlDevice.Pass pass = lastPass(pipeline);
			for (String block : pipeline.getUniforms().keySet()) {
				// For each declared block, GL's std140 data size must equal the bytes the Java
				// wrote through its last mapping, which GlDevice copies at draw time; a block
				// packed shorter or longer fails here.
				int index = GL31.glGetUniformBlockIndex(program, block);
				assertEquals(pass.uniforms.get(block).remaining(),
						GL31.glGetActiveUniformBlocki(program, index, GL31.GL_UNIFORM_BLOCK_DATA_SIZE), pipeline + " " + block);
			}
		}
	}

	@Test
	void measuGivesAFlatImageBackFlatAtTheOutputSize() {
		// Runs the Java side only to get UpscaleInfo bytes for a 4x4 to 8x8 upscale; the draw
		// below reuses them with a flat 4x4 input.
		FsrUpscaler.upscaleOnly(new class_6367(null, 4, 4, false), 8, 8);
		GlDraw draw = new GlDraw();
		draw.samplers.put("InSampler", GlDraw.Image.flat(4, 4, 0.2f, 0.4f, 0.6f));
		draw.uniforms.put("UpscaleInfo", lastPass(ResolutionScalerPipelines.MEASU).uniforms.get("UpscaleInfo"));
		GlDraw.Image out = draw.draw(TestClient.device.program(ResolutionScalerPipelines.MEASU), 8, 8);
		// A flat colour must come back flat at 8x8; 1.5/255 allows one 8-bit rounding step per
		// channel.
		assertArrayEquals(GlDraw.Image.flat(8, 8, 0.2f, 0.4f, 0.6f).rgba(), out.rgba(), 1.5f / 255f);
	}

	private static GlDraw.Image sharpen(ColorGradeParams grade, GlDraw.Image in) {
		// Both views are fresh 4x4 ones; the call only records McasInfo for the given grade, which
		// the draw then uses on the caller's image.
		FsrUpscaler.sharpen(target(4, 4), 4, 4, target(4, 4), 0.9f, McasTuning.DEFAULT, grade);
		GlDraw draw = new GlDraw();
		draw.samplers.put("InSampler", in);
		draw.uniforms.put("McasInfo", lastPass(ResolutionScalerPipelines.MCAS).uniforms.get("McasInfo"));
		return draw.draw(TestClient.device.program(ResolutionScalerPipelines.MCAS), 4, 4);
	}

	@Test
	void mcasLeavesAFlatImageWithIdentityAndNeonChangesIt() {
		GlDraw.Image flat = GlDraw.Image.flat(4, 4, 0.2f, 0.4f, 0.6f);
		// With the identity grade a flat image, which has no contrast to sharpen, must pass
		// through unchanged.
		assertArrayEquals(flat.rgba(), sharpen(ColorGradeParams.IDENTITY, flat).rgba(), 1.5f / 255f);
		float[] neon = sharpen(ColorGrader.paramsFor(ResolutionScalerConfig.ColorGradingPreset.NEON), flat).rgba();
		// NEON must move the first pixel's red by more than 4/255.
		assertNotEquals(flat.rgba()[0], neon[0], 4f / 255f);
	}

	@Test
	void accumulateWithoutHistoryGivesTheCurrentFrame() {
		TemporalAccumulator.accumulate(target(4, 4), target(4, 4), new Matrix4f(), new Matrix4f(),
				0.1f, 0f, 0.2f, 0.1f, -0.1f, true, 4, 4, FxaaTuning.DEFAULT, 0.75f, false);
		ByteBuffer info = lastPass(ResolutionScalerPipelines.ACCUMULATE).uniforms.get("AccumInfo");
		// AccumInfo's float at byte 12 is 0 here; UpscalingTest sees it at 0 on the first frame
		// after a restart and at 1 on the next.
		assertEquals(0f, info.getFloat(12));
		GlDraw.Image current = GlDraw.Image.flat(4, 4, 0.1f, 0.2f, 0.3f);
		// Red becomes a ramp i/15 over the 16 pixels (pixel 0 is 0, pixel 1 about 0.067, pixel 15
		// is 1) while history is pure red, so any mixing with history or between neighbours would
		// show.
		for (int i = 0; i < 16; i++) current.rgba()[i * 4] = i / 15f;
		GlDraw draw = new GlDraw();
		draw.samplers.put("MeasuSampler", current);
		draw.samplers.put("HistorySampler", GlDraw.Image.flat(4, 4, 1f, 0f, 0f));
		draw.samplers.put("DepthSampler", GlDraw.Image.flat(4, 4, 0.5f, 0.5f, 0.5f));
		draw.uniforms.put("AccumInfo", info);
		GlDraw.Image out = draw.draw(TestClient.device.program(ResolutionScalerPipelines.ACCUMULATE), 4, 4);
		assertArrayEquals(current.rgba(), out.rgba(), 1.5f / 255f);
		// Pixel 0's red (0) and pixel 1's red (1/15) must still differ in the output.
		assertFalse(out.rgba()[0] == out.rgba()[4]);
	}
}
