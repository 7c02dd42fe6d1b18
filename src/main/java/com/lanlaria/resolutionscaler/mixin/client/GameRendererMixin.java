/*
 * Renders the world into a smaller off-screen target and rebuilds the full-size image from it.
 * Inside method_3188, the ModifyArg hooks record the projection and model-view matrices given to
 * the level render, and hand class_11286 a jittered copy of the projection. The before hook swaps
 * field_1689 to the scaled class_6367. The after hook swaps it back, upscales and temporally
 * accumulates into the real target, then feeds frame generation. Matrices and camera position are
 * copied into the previous-frame fields at the end of each upscaled frame, so the next frame can
 * reproject against them.
 */
package com.lanlaria.resolutionscaler.mixin.client;

import com.lanlaria.resolutionscaler.ResolutionScaler;
import com.lanlaria.resolutionscaler.ResolutionScalerConfig;
import com.lanlaria.resolutionscaler.compat.IrisDepthVersionFix;
import com.lanlaria.resolutionscaler.render.ColorGrader;
import com.lanlaria.resolutionscaler.render.FrameGenerator;
import com.lanlaria.resolutionscaler.render.FsrUpscaler;
import com.lanlaria.resolutionscaler.render.MipBias;
import com.lanlaria.resolutionscaler.render.TemporalAccumulator;
import com.lanlaria.resolutionscaler.render.TemporalJitter;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_6367;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
public abstract class GameRendererMixin {

    /**
     * Camera whose position, read on each upscaled frame, gives the per-frame camera motion.
     */
    @Shadow @Final private class_4184 field_18765;

    /**
     * Scaled world target; it is replaced when the computed size changes, with method_1238 called
     * on the old one first.
     */
    @Unique private class_6367 resolutionScaler$worldTarget;
    /**
     * Size the current world target was built for, compared on each frame to decide whether to
     * rebuild it.
     */
    @Unique private int resolutionScaler$scaledWidth;
    @Unique private int resolutionScaler$scaledHeight;
    /**
     * Real main target saved by the before hook. It is non-null only between the before and after
     * hooks of one level render, which is how the after hook knows the swap happened.
     */
    @Unique private class_276 resolutionScaler$realMainTarget;
    // Last world-target dimensions TemporalJitter was reset for.
    @Unique private int resolutionScaler$lastJitterWidth;
    /**
     * Both start at 0 and the scaled size is at least 1, so the first upscaled frame always resets
     * the jitter sequence.
     */
    @Unique private int resolutionScaler$lastJitterHeight;

    /**
     * These matrices are reused on every frame rather than allocated per call. The capture hooks
     * fill the Curr pair, which is copied into the Prev pair once the frame is done.
     */
    @Unique private final Matrix4f resolutionScaler$projCurr = new Matrix4f();
    @Unique private final Matrix4f resolutionScaler$viewCurr = new Matrix4f();
    @Unique private final Matrix4f resolutionScaler$projPrev = new Matrix4f();
    @Unique private final Matrix4f resolutionScaler$viewPrev = new Matrix4f();
    /**
     * Built in resolutionScaler$doAccumulate and read afterwards by frame generation, so
     * accumulation has to run first.
     */
    @Unique private final Matrix4f resolutionScaler$invViewProjCurr = new Matrix4f();
    @Unique private final Matrix4f resolutionScaler$viewProjPrev = new Matrix4f();
    @Unique private final Matrix4f resolutionScaler$jitteredProj = new Matrix4f();
    /**
     * TemporalJitter.next fills this with the pixel offset: index 0 is x and index 1 is y.
     */
    @Unique private final float[] resolutionScaler$jitterOut = new float[2];

    @Unique private double resolutionScaler$camXCurr, resolutionScaler$camYCurr, resolutionScaler$camZCurr;
    @Unique private double resolutionScaler$camXPrev, resolutionScaler$camYPrev, resolutionScaler$camZPrev;

    /**
     * Jitter of the current frame in NDC, zero when upscaling is off; it is handed to accumulation
     * and frame generation along with the matrices.
     */
    @Unique private float resolutionScaler$jitterNdcX, resolutionScaler$jitterNdcY;
    /**
     * hasPrevFrame stays false until a frame has finished since the target was last created or
     * upscaling was last turned on.
     * hasAccumFrame is true only after a completed accumulation.
     */
    @Unique private boolean resolutionScaler$hasPrevFrame;
    @Unique private boolean resolutionScaler$hasAccumFrame;

    // ---- Capture the current frame's projection and model-view matrices passed to the
    //      level renderer. ----

    @ModifyArg(
            method = "method_3188",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_761;method_22710(Lnet/minecraft/class_9922;Lnet/minecraft/class_9779;ZLnet/minecraft/class_4184;Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;Lcom/mojang/blaze3d/buffers/GpuBufferSlice;Lorg/joml/Vector4f;Z)V"),
            index = 5
    )
    private Matrix4f resolutionScaler$captureProjection(Matrix4f projectionMatrix) {
        // set copies the values, so the stored matrix is unaffected if the caller later changes
        // its own, and the argument is returned untouched.
        resolutionScaler$projCurr.set(projectionMatrix);
        return projectionMatrix;
    }

    // ---- Add a sub-pixel jitter to the projection handed to class_11286:
    //      the offset is jitterX*2/W and jitterY*2/H in NDC. ----

    @ModifyArg(
            method = "method_3188",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_11286;method_71123(Lorg/joml/Matrix4f;)Lcom/mojang/blaze3d/buffers/GpuBufferSlice;"),
            index = 0
    )
    private Matrix4f resolutionScaler$jitterGpuProjection(Matrix4f projection) {
        // Zeroed first so that the early return below leaves no stale jitter for the after hook.
        resolutionScaler$jitterNdcX = 0.0f;
        resolutionScaler$jitterNdcY = 0.0f;

        ResolutionScalerConfig config = ResolutionScalerConfig.get();
        if (!config.isUpscalingEnabled()) {
            // Resetting while upscaling is off means the sequence starts from its beginning when
            // upscaling is turned back on.
            TemporalJitter.reset();
            return projection;
        }

        class_310 mc = class_310.method_1551();
        var realMain = mc.method_1522();
        // Same size formula as the before hook: 1920x1080 at scale 0.5 gives 960x540. Math.max
        // keeps each side at least 1, so the NDC divisions below never divide by zero.
        int scaledWidth = Math.max(1, Math.round(realMain.field_1482 * config.getRenderScale()));
        int scaledHeight = Math.max(1, Math.round(realMain.field_1481 * config.getRenderScale()));

        // Restart the jitter sequence whenever the world-target dimensions change.
        if (scaledWidth != resolutionScaler$lastJitterWidth || scaledHeight != resolutionScaler$lastJitterHeight) {
            TemporalJitter.reset();
            resolutionScaler$lastJitterWidth = scaledWidth;
            resolutionScaler$lastJitterHeight = scaledHeight;
        }

        // Advance the jitter sequence every frame.
        TemporalJitter.next(config.getJitterPoints(), resolutionScaler$jitterOut);

        // Convert the pixel offset to NDC units.
        float offsetNdcX = resolutionScaler$jitterOut[0] * 2.0f / scaledWidth;
        float offsetNdcY = resolutionScaler$jitterOut[1] * 2.0f / scaledHeight;

        resolutionScaler$jitterNdcX = offsetNdcX;
        resolutionScaler$jitterNdcY = offsetNdcY;

        // The jitter goes into a private copy, so the projection captured for the level render
        // stays unjittered.
        resolutionScaler$jitteredProj.set(projection);
        // m20 and m21 multiply view-space z, which in a perspective projection also drives w, so
        // the added amount survives the divide as a constant screen shift. For example, a 0.25 px
        // offset at width 960 adds 0.25*2/960 ≈ 0.00052.
        resolutionScaler$jitteredProj.m20(resolutionScaler$jitteredProj.m20() + offsetNdcX);
        resolutionScaler$jitteredProj.m21(resolutionScaler$jitteredProj.m21() + offsetNdcY);
        return resolutionScaler$jitteredProj;
    }

    /**
     * Index 4 of the level-render call is the model-view matrix; together with the projection at
     * index 5 it forms the current view-projection.
     */
    @ModifyArg(
            method = "method_3188",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_761;method_22710(Lnet/minecraft/class_9922;Lnet/minecraft/class_9779;ZLnet/minecraft/class_4184;Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;Lcom/mojang/blaze3d/buffers/GpuBufferSlice;Lorg/joml/Vector4f;Z)V"),
            index = 4
    )
    private Matrix4f resolutionScaler$captureModelView(Matrix4f modelViewMatrix) {
        resolutionScaler$viewCurr.set(modelViewMatrix);
        return modelViewMatrix;
    }

    // ---- Redirect the main render target to the scaled world target during world render ----

    @Inject(
            method = "method_3188",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_761;method_22710(Lnet/minecraft/class_9922;Lnet/minecraft/class_9779;ZLnet/minecraft/class_4184;Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;Lcom/mojang/blaze3d/buffers/GpuBufferSlice;Lorg/joml/Vector4f;Z)V",
                     shift = At.Shift.BEFORE)
    )
    private void resolutionScaler$beforeLevelRender(CallbackInfo ci) {
        ResolutionScalerConfig config = ResolutionScalerConfig.get();
        if (!config.isUpscalingEnabled()) {
            // MipBias is given the off state and a neutral scale of 1.0 while upscaling is
            // disabled.
            MipBias.apply(false, 1.0f);
            // Frames rendered while off are not in the history, so it restarts when turned on.
            resolutionScaler$hasPrevFrame = false;
            resolutionScaler$hasAccumFrame = false;
            return;
        }

        class_310 mc = class_310.method_1551();
        var realMain = mc.method_1522();
        int scaledWidth = Math.max(1, Math.round(realMain.field_1482 * config.getRenderScale()));
        int scaledHeight = Math.max(1, Math.round(realMain.field_1481 * config.getRenderScale()));

        // The target is rebuilt on first use and whenever a window resize or a render-scale change
        // alters the computed size. Both history flags drop because the old history no longer
        // matches the new target.
        if (resolutionScaler$worldTarget == null
                || resolutionScaler$scaledWidth != scaledWidth
                || resolutionScaler$scaledHeight != scaledHeight) {
            if (resolutionScaler$worldTarget != null) resolutionScaler$worldTarget.method_1238();
            resolutionScaler$worldTarget = new class_6367("resolutionscaler_world", scaledWidth, scaledHeight, true);
            resolutionScaler$scaledWidth = scaledWidth;
            resolutionScaler$scaledHeight = scaledHeight;
            resolutionScaler$hasPrevFrame = false;
            resolutionScaler$hasAccumFrame = false;
            // Logged only when the target is rebuilt, not on every frame.
            ResolutionScaler.LOGGER.info(
                    "ResolutionScaler: world target {}x{} -> {}x{} (scale={})",
                    realMain.field_1482, realMain.field_1481, scaledWidth, scaledHeight, config.getRenderScale());
        }

        MipBias.apply(true, config.getRenderScale());

        // The position is read before the level render so it belongs to the same frame as the
        // captured matrices.
        class_243 pos = this.field_18765.method_71156();
        resolutionScaler$camXCurr = pos.field_1352;
        resolutionScaler$camYCurr = pos.field_1351;
        resolutionScaler$camZCurr = pos.field_1350;

        // The real target must be saved before the swap, because the after hook restores it and
        // upscales into it.
        resolutionScaler$realMainTarget = realMain;
        ((MinecraftAccessor) mc).resolutionScaler$setMainRenderTarget(resolutionScaler$worldTarget);

        IrisDepthVersionFix.bump(resolutionScaler$worldTarget);
    }

    // ---- Restore the real main target after the level render and upscale into it ----

    @Inject(
            method = "method_3188",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_761;method_22710(Lnet/minecraft/class_9922;Lnet/minecraft/class_9779;ZLnet/minecraft/class_4184;Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;Lcom/mojang/blaze3d/buffers/GpuBufferSlice;Lorg/joml/Vector4f;Z)V",
                     shift = At.Shift.AFTER)
    )
    private void resolutionScaler$afterLevelRender(CallbackInfo ci) {
        // Null when the before hook returned early because upscaling is off; in that case there is
        // nothing to restore or upscale.
        if (resolutionScaler$realMainTarget == null) return;

        // The real target is restored first so that the rest of method_3188 draws into it at full
        // size.
        class_310 mc = class_310.method_1551();
        ((MinecraftAccessor) mc).resolutionScaler$setMainRenderTarget(resolutionScaler$realMainTarget);

        ResolutionScalerConfig config = ResolutionScalerConfig.get();
        int outWidth = resolutionScaler$realMainTarget.field_1482;
        int outHeight = resolutionScaler$realMainTarget.field_1481;

        // Runs before frame generation because it fills invViewProjCurr and viewProjPrev, which
        // captureWorld reads.
        resolutionScaler$doAccumulate(config, outWidth, outHeight);

        // Capture the world for frame generation only when it is enabled.
        if (config.isFrameGenerationEnabled()) {
            GpuTextureView rawDepth = resolutionScaler$worldTarget.method_71640();
            // Same depth check as accumulation; without depth the matrices above were not
            // refreshed on this frame.
            if (rawDepth != null) {
                FrameGenerator.captureWorld(resolutionScaler$realMainTarget,
                        rawDepth, resolutionScaler$invViewProjCurr, resolutionScaler$viewProjPrev,
                        (float) (resolutionScaler$camXCurr - resolutionScaler$camXPrev),
                        (float) (resolutionScaler$camYCurr - resolutionScaler$camYPrev),
                        (float) (resolutionScaler$camZCurr - resolutionScaler$camZPrev),
                        resolutionScaler$jitterNdcX, resolutionScaler$jitterNdcY,
                        resolutionScaler$hasPrevFrame);
            }
        }

        // Current values become the previous ones only after both consumers have used them, so
        // next frame's camera delta spans exactly one frame. The delta is taken in double: X
        // moving from 1000000.0 to 1000000.1 gives 0.1, which float absolutes spaced 0.0625 apart
        // would lose.
        resolutionScaler$projPrev.set(resolutionScaler$projCurr);
        resolutionScaler$viewPrev.set(resolutionScaler$viewCurr);
        resolutionScaler$camXPrev = resolutionScaler$camXCurr;
        resolutionScaler$camYPrev = resolutionScaler$camYCurr;
        resolutionScaler$camZPrev = resolutionScaler$camZCurr;
        // Set here, so the first frame after a rebuild or a re-enable runs without history.
        resolutionScaler$hasPrevFrame = true;

        // Cleared so the after hook does nothing on a frame where the before hook returned early.
        resolutionScaler$realMainTarget = null;
    }

    /**
     * Runs at the end of method_3188, when the full-size target is the main target again and
     * everything in the method has drawn into it.
     */
    @Inject(method = "method_3188", at = @At("TAIL"))
    private void resolutionScaler$captureHandMask(CallbackInfo ci) {
        if (!ResolutionScalerConfig.get().isFrameGenerationEnabled()) return;
        FrameGenerator.captureHandMask(class_310.method_1551().method_1522());
    }

    /**
     * Without depth, it falls back to FsrUpscaler.upscale straight into the real target and clears
     * hasAccumFrame. With depth, it upscales to an intermediate view, blends that with history in
     * TemporalAccumulator, then sharpens into the real target with the colour-grading parameters
     * and marks the history valid.
     */
    @Unique
    private void resolutionScaler$doAccumulate(ResolutionScalerConfig config, int outWidth, int outHeight) {
        GpuTextureView rawDepth = resolutionScaler$worldTarget.method_71640();
        if (rawDepth == null) {
            FsrUpscaler.upscale(resolutionScaler$worldTarget, outWidth, outHeight,
                    resolutionScaler$realMainTarget.method_71639(),
                    config.getSharpness(), config.getMcasTuning(), config.getFxaaTuning(),
                    ColorGrader.paramsFor(config.getColorGrading()));
            // Cleared so that the next frame with depth does not blend with history older than
            // this plain upscale.
            resolutionScaler$hasAccumFrame = false;
            return;
        }

        // Inverse of the current frame's view-projection.
        resolutionScaler$invViewProjCurr.set(resolutionScaler$projCurr).mul(resolutionScaler$viewCurr).invert();
        // Previous frame's view-projection, for reprojection.
        resolutionScaler$viewProjPrev.set(resolutionScaler$projPrev).mul(resolutionScaler$viewPrev);

        // Accumulation starts from the upscaled image rather than the raw world target, so the
        // history is kept at output size.
        GpuTextureView upscaled = FsrUpscaler.upscaleOnly(resolutionScaler$worldTarget, outWidth, outHeight);
        // hasPrevFrame says whether the previous matrices and camera belong to a real frame;
        // hasAccumFrame says whether the accumulator's own history is usable.
        GpuTextureView view = TemporalAccumulator.accumulate(
                upscaled, rawDepth,
                resolutionScaler$invViewProjCurr, resolutionScaler$viewProjPrev,
                (float) (resolutionScaler$camXCurr - resolutionScaler$camXPrev),
                (float) (resolutionScaler$camYCurr - resolutionScaler$camYPrev),
                (float) (resolutionScaler$camZCurr - resolutionScaler$camZPrev),
                resolutionScaler$jitterNdcX, resolutionScaler$jitterNdcY,
                resolutionScaler$hasPrevFrame,
                outWidth, outHeight,
                config.getFxaaTuning(), config.getTemporalFreshWeight(),
                resolutionScaler$hasAccumFrame);
        FsrUpscaler.sharpen(view, outWidth, outHeight, resolutionScaler$realMainTarget.method_71639(),
                config.getSharpness(), config.getMcasTuning(),
                ColorGrader.paramsFor(config.getColorGrading()));
        resolutionScaler$hasAccumFrame = true;
    }
}
