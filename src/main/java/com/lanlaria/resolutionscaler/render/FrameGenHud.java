/*
 * Draws a one-line frame counter on the HUD each frame. It reads the once-per-second rates
 * published by FrameGenStats, formats total, real and generated counts through a translation key,
 * and right-aligns the text 4 pixels from the right edge of the screen.
 */
package com.lanlaria.resolutionscaler.render;

import com.lanlaria.resolutionscaler.ResolutionScalerConfig;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * HUD-счётчик кадров в правом верхнем углу: всего, настоящих и сгенерированных кадров в секунду.
 * Не рисуется, когда HUD скрыт.
 */
public final class FrameGenHud implements HudElement {

    @Override
    public void render(class_332 context, class_9779 tickCounter) {
        ResolutionScalerConfig config = ResolutionScalerConfig.get();
        // The config is read on every render call, so switching the counter off takes effect on
        // the next frame.
        if (!config.isFrameGenHudEnabled()) {
            return;
        }
        class_310 mc = class_310.method_1551();
        if (mc.field_1690.field_1842) {
            return;
        }
        int real = FrameGenStats.getDisplayRealFps();
        int generated = FrameGenStats.getDisplayGeneratedFps();
        // The total is computed here as real + generated, so it is the sum of two separately
        // rounded rates: 59 real and 58 generated show 117.
        String text = class_2561.method_43469("text.resolutionscaler.frameCounter", real + generated, real, generated).getString();
        // The text's right edge sits 4 pixels from the screen edge: a context width of 854 and a
        // text width of 120 give x = 854 - 120 - 4 = 730.
        int x = context.method_51421() - mc.field_1772.method_1727(text) - 4;
        context.method_25303(mc.field_1772, text, x, 4, 0xFFFFFFFF);
    }
}
