package com.lanlaria.resolutionscaler.mixin.client;

import com.lanlaria.resolutionscaler.client.ResolutionScalerConfigScreen;

import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_5244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds a button opening the mod's settings to the options screen. The Done button is
 * located by its {@link class_5244} message and the new button is placed directly above it.
 */
@Mixin(class_429.class)
public abstract class OptionsScreenMixin extends class_437 {

    protected OptionsScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void resolutionScaler$addButton(CallbackInfo ci) {
        // If we've located Done we slot our button directly above it so the two align;
        // otherwise fall back to the top-right.
        class_339 doneRef = null;
        for (class_364 child : this.method_25396()) {
            // Done is found by message equality with class_5244.field_24334. The first match wins.
            if (child instanceof class_339 widget && widget.method_25369().equals(class_5244.field_24334)) {
                doneRef = widget;
                break;
            }
        }

        int buttonW = 200;
        int buttonH = 20;
        // Fallback when there is no match: 10 px from the field_22789 edge, at y = 6.
        int x = this.field_22789 - buttonW - 10;
        int y = 6;
        if (doneRef != null) {
            x = doneRef.method_46426();
            // Example: Done at y = 160 with height 20 gives y = 136, a 4-px gap. The x, width and
            // height of Done are copied too.
            y = doneRef.method_46427() - doneRef.method_25364() - 4;
            buttonW = doneRef.method_25368();
            buttonH = doneRef.method_25364();
        }

        class_4185 button = class_4185.method_46430(
                        class_2561.method_43471("text.resolutionscaler.openSettings"),
                        b -> this.field_22787.method_1507(ResolutionScalerConfigScreen.create(this)))
                .method_46434(x, y, buttonW, buttonH)
                .method_46431();
        // The button is added after vanilla's widgets, so it comes last in the children.
        this.method_37063(button);
    }
}
