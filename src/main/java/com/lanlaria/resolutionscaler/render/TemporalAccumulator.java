/*
 * Blends each new frame into one of two output-sized history textures and returns the view it
 * wrote, alternating which texture is read and which is written on every call. accumulate first
 * calls ensure, which recreates both textures when the output size changes, and ensureBuffer,
 * which creates the uniform buffer once. It then fills that buffer and runs a single accumulate
 * draw. All of this state lives in static fields that persist between calls.
 */
package com.lanlaria.resolutionscaler.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import java.util.OptionalInt;

import net.minecraft.class_12137;

import org.joml.Matrix4f;

/**
 * Accumulates jittered frames into ping-pong history textures at the output resolution,
 * blending each new frame with the depth-reprojected history of the previous ones.
 */
public final class TemporalAccumulator {
    // 11 vec4-sized slots (each mat4 counts as four) × 16 bytes = 176 bytes.
    private static final int ACCUM_INFO_BYTES = 11 * 16;

    // Two ping-pong history textures at the output resolution; the accumulate pass reads the
    // previous frame while writing the current one.
    private static GpuTexture historyA;
    private static GpuTextureView historyAView;
    private static GpuTexture historyB;
    private static GpuTextureView historyBView;
    /**
     * Start at -1 as placeholders; ensure tests historyA for null before comparing sizes, so they
     * are never read before first set.
     */
    private static int width = -1;
    private static int height = -1;

    /**
     * True means historyA is read and historyB is written on the next call.
     */
    private static boolean readingA = true;

    private static GpuBuffer accumInfoBuffer;

    private TemporalAccumulator() {
    }

    /**
     * The returned view is also what the following call reads as history, so it holds this frame's
     * result only until the call after next overwrites it.
     */
    public static GpuTextureView accumulate(GpuTextureView measuView, GpuTextureView depthView,
            Matrix4f invViewProjCurr, Matrix4f viewProjPrev,
            float deltaX, float deltaY, float deltaZ, float jitterX, float jitterY,
            boolean hasPrev, int outWidth, int outHeight, FxaaTuning fxaa, float freshWeight, boolean hasHistory) {
        // Must run before the views are picked below, since a resize replaces all four texture
        // fields.
        boolean resized = ensure(outWidth, outHeight);
        ensureBuffer();

        // The history textures were just recreated and hold no data yet, so skip reading
        // history this frame.
        boolean useHistory = hasHistory && !resized;

        GpuTextureView historyRead = readingA ? historyAView : historyBView;
        GpuTextureView historyWrite = readingA ? historyBView : historyAView;

        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // Colour inputs are sampled with linear filtering, while depth uses nearest so
        // neighbouring depths are not averaged.
        class_12137 sampler = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
        class_12137 pointSampler = RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);

        // One vec4, two mat4 (eight slots) and two vec4 give 11 slots, matching ACCUM_INFO_BYTES;
        // booleans travel as 1.0 or 0.0 floats.
        try (GpuBuffer.MappedView mapped = encoder.mapBuffer(accumInfoBuffer, false, true)) {
            Std140Builder.intoBuffer(mapped.data())
                    .putVec4(outWidth, outHeight, freshWeight, useHistory ? 1.0f : 0.0f)
                    .putMat4f(invViewProjCurr)
                    .putMat4f(viewProjPrev)
                    .putVec4(deltaX, deltaY, deltaZ, hasPrev ? 1.0f : 0.0f)
                    .putVec4(jitterX, jitterY, fxaa.edgeThreshold(), fxaa.subpixelQuality());
        }

        // Only a colour target is attached (no depth), and three vertices are drawn with the
        // accumulate pipeline.
        try (RenderPass pass = encoder.createRenderPass(() -> "ResolutionScaler accumulate", historyWrite, OptionalInt.empty())) {
            pass.setPipeline(ResolutionScalerPipelines.ACCUMULATE);
            pass.bindTexture("MeasuSampler", measuView, sampler);
            pass.bindTexture("HistorySampler", historyRead, sampler);
            pass.bindTexture("DepthSampler", depthView, pointSampler);
            pass.setUniform("AccumInfo", accumInfoBuffer);
            pass.draw(0, 3);
        }

        // Flipping after the draw makes this frame's output the next read: the first call reads A
        // and writes B, and the second reads B and writes A.
        readingA = !readingA;
        return historyWrite;
    }

    private static boolean ensure(int w, int h) {
        if (historyA != null && width == w && height == h) {
            return false;
        }
        // Views are closed before the textures they were created from.
        if (historyA != null) {
            historyAView.close();
            historyA.close();
            historyBView.close();
            historyB.close();
        }
        int usage = GpuTexture.USAGE_RENDER_ATTACHMENT | GpuTexture.USAGE_TEXTURE_BINDING;
        historyA = RenderSystem.getDevice().createTexture(() -> "resolutionscaler_accum_history_a", usage, TextureFormat.RGBA8, w, h, 1, 1);
        historyAView = RenderSystem.getDevice().createTextureView(historyA);
        historyB = RenderSystem.getDevice().createTexture(() -> "resolutionscaler_accum_history_b", usage, TextureFormat.RGBA8, w, h, 1, 1);
        historyBView = RenderSystem.getDevice().createTextureView(historyB);
        width = w;
        height = h;
        // After recreation both textures are empty, which is why accumulate also ignores history
        // whenever ensure returns true.
        readingA = true;
        return true;
    }

    private static void ensureBuffer() {
        // Created once at its fixed size and reused for every later call.
        if (accumInfoBuffer == null) {
            accumInfoBuffer = RenderSystem.getDevice().createBuffer(
                    () -> "resolutionscaler_accum_info",
                    GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_MAP_WRITE,
                    ACCUM_INFO_BYTES);
        }
    }
}
