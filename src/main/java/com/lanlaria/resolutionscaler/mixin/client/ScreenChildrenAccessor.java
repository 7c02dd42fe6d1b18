/*
 * Exposes the field_22786 list of class_437, so ClothConfigScreenMixin can move its added widgets
 * to index 0.
 */
package com.lanlaria.resolutionscaler.mixin.client;

import java.util.List;

import net.minecraft.class_364;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_437.class)
public interface ScreenChildrenAccessor {
    @Accessor("field_22786")
    List<class_364> resolutionScaler$getChildren();
}
