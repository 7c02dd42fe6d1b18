package com.lanlaria.resolutionscaler.mixin.client;

import com.lanlaria.resolutionscaler.client.ResolutionScalerConfigScreen;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_446;
import net.minecraft.class_4667;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds a button opening the mod's settings to Video Settings. */
@Mixin(class_446.class)
public abstract class VideoSettingsScreenMixin extends class_4667 {

    protected VideoSettingsScreenMixin(class_437 parent, class_315 options, class_2561 title) {
        super(parent, options, title);
    }

    /**
     * HEAD runs before vanilla fills field_51824, so the header and button come first in the list.
     */
    @Inject(method = "method_60325", at = @At("HEAD"))
    private void resolutionScaler$addSettingsButton(CallbackInfo ci) {
        // Add a header and the settings button at the top of the options list.
        this.field_51824.method_75365(class_2561.method_43471("text.resolutionscaler.videoSettingsHeader"));
        var button = class_4185.method_46430(
                        class_2561.method_43471("text.resolutionscaler.openSettings"),
                        b -> class_310.method_1551().method_1507(
                                ResolutionScalerConfigScreen.create(this)))
                .method_46431();
        // The null second widget leaves the button alone in its row.
        this.field_51824.method_20407(button, null); // no second widget in this row
    }
}
