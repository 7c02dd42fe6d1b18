package com.lanlaria.resolutionscaler.mixin.client;

import com.lanlaria.resolutionscaler.ResolutionScalerConfig;
import com.lanlaria.resolutionscaler.client.ResolutionScalerConfigScreen;
import com.lanlaria.resolutionscaler.hardware.HardwareDetector;

import java.util.List;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7842;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Appends hardware info + a "Re-detect" button to the config screen.
 *
 * Keeps both the config list and the footer from overlapping:
 * <ul>
 *   <li>Shrinks the {@code ListWidget} bottom so the entries stop above the Re-detect button.</li>
 *   <li>Places the GPU label just above the button with a small gap.</li>
 *   <li>Adds the GPU label and the button via {@code method_37060} and moves them to
 *       {@code children[0]} so they receive input before the list.</li>
 * </ul>
 */
@Mixin(ClothConfigScreen.class)
public abstract class ClothConfigScreenMixin extends class_437 {

    @Shadow
    public ClothConfigScreen.ListWidget listWidget;

    protected ClothConfigScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void resolutionScaler$addFooterWidgets(CallbackInfo ci) {
        // ClothConfigScreen serves every screen built with Cloth Config, so the footer is added
        // only when the title equals the mod's own translated title.
        String title = this.method_25440().getString();
        String ourTitle = class_2561.method_43471("text.resolutionscaler.title").getString();
        if (!title.equals(ourTitle)) return;
        resolutionScaler$addHardwareWidgets();
    }

    private void resolutionScaler$addHardwareWidgets() {
        final int buttonW = 200;
        // Example with field_22789 = 854 and field_22790 = 480: buttonX = 427 - 100 = 327, buttonY
        // = 422, gpuLabelY = 408, listBottom = 402.
        final int buttonX = this.field_22789 / 2 - buttonW / 2;
        final int buttonY = this.field_22790 - 58; // leave room for the screen's bottom button row
        final int gpuLabelY = buttonY - 14;        // 12-px label + 2-px gap above button
        // Leaves a 6-px margin between the last list row and the GPU label.
        final int listBottom = gpuLabelY - 6;

        // 1. Clamp the list widget so its entries scroll clear of the footer area.
        if (listWidget != null && listWidget.bottom > listBottom) {
            // This only ever lowers the bottom. A list that already ends above the footer is left
            // as it is.
            listWidget.bottom = listBottom;
        }

        // 2. Promote both widgets to children[0] so they receive input before the list.
        //    The mutable children list is reached through the field accessor.
        List<class_364> children = ((ScreenChildrenAccessor) this).resolutionScaler$getChildren();

        // Detected-GPU label (static text).
        String gpuLabel = ResolutionScalerConfig.get().getCustomGpuLabel();
        // When no custom GPU label is set, only the button is added and promoted.
        if (gpuLabel != null) {
            class_7842 label = new class_7842(
                    buttonX, gpuLabelY, buttonW, 12,
                    class_2561.method_43469("text.resolutionscaler.detectedGpu", gpuLabel),
                    this.field_22787.field_1772);
            this.method_37060(label);
            resolutionScaler$forceFirstInChildren(children, label);
        }

        // Re-detect button.
        class_437 parentScreen = ((AbstractConfigScreenAccessor) this).resolutionScaler$getParent();
        class_4185 redetect = class_4185.method_46430(
                        class_2561.method_43471("text.resolutionscaler.redetectHardware"),
                        b -> {
                            // Detection runs before the screen is rebuilt, so the new screen's
                            // init runs this mixin again and shows the updated label. The rebuilt
                            // screen gets the same parent as this one.
                            HardwareDetector.applyNow();
                            class_310.method_1551().method_1507(
                                    ResolutionScalerConfigScreen.create(parentScreen));
                        })
                .method_46434(buttonX, buttonY, buttonW, 20)
                .method_46431();
        this.method_37060(redetect);
        resolutionScaler$forceFirstInChildren(children, redetect);
    }

    /**
     * method_25429 registers the widget, then any existing entry is removed and the widget is put
     * at index 0, so it appears once, at the front. The button is promoted last, so it ends at
     * index 0 and the label at index 1.
     */
    private void resolutionScaler$forceFirstInChildren(List<class_364> children, class_339 widget) {
        this.method_25429(widget);
        children.remove(widget);
        children.add(0, widget);
    }
}
