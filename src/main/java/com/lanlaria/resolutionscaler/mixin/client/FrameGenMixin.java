package com.lanlaria.resolutionscaler.mixin.client;

import com.lanlaria.resolutionscaler.ResolutionScalerConfig;
import com.lanlaria.resolutionscaler.render.FrameGenStats;
import com.lanlaria.resolutionscaler.render.FrameGenerator;
import com.lanlaria.resolutionscaler.render.FramePacer;

import net.minecraft.class_276;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Presents a generated frame inside {@code method_1523}, immediately before vanilla
 * presents the real frame.
 */
@Mixin(class_310.class)
public abstract class FrameGenMixin {

    /**
     * This runs on every call, just before the target's method_1237. The synthetic frame therefore
     * goes out ahead of the real one.
     */
    @Inject(
            method = "method_1523",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_276;method_1237()V",
                    shift = At.Shift.BEFORE))
    private void resolutionScaler$presentGeneratedFrame(boolean tick, CallbackInfo ci) {
        ResolutionScalerConfig config = ResolutionScalerConfig.get();
        class_310 mc = class_310.method_1551();

        // Frame-gen disabled: release any buffers left from when it was previously on
        // and reset the pacer.
        if (!config.isFrameGenerationEnabled()) {
            FrameGenerator.releaseBuffers();
            FramePacer.reset();
            FrameGenStats.recordRealOnly();
            return;
        }

        // No frame is generated and no statistic is recorded while method_65966 returns true.
        if (mc.method_22683().method_65966()) return;

        class_276 realMain = mc.method_1522();
        if (realMain == null) return;

        class_276 synthetic = FrameGenerator.generate(realMain);
        if (synthetic == null) {
            // No synthetic frame this tick; only the real frame is counted.
            FrameGenStats.recordRealOnly();
            return;
        }

        // Pace the synthetic present ahead of the real present. Pacing only runs when
        // vsync is off.
        boolean paceOurselves = !mc.field_1690.method_42433().method_41753();
        if (paceOurselves) {
            FramePacer.awaitSyntheticSlot();
        }

        // Present the synthetic frame before vanilla presents the real one.
        synthetic.method_1237();
        mc.method_22683().method_15998(null);

        // Wait for the real frame's slot.
        if (paceOurselves) {
            FramePacer.awaitRealSlot();
        }

        // A pair is recorded only after both the synthetic present and the optional waits have
        // finished.
        FrameGenStats.recordPair();
    }
}
