/*
 * Reads and replaces field_1689 on class_310; @Mutable lets the setter write it even if final.
 * GameRendererMixin swaps it around the level render.
 */
package com.lanlaria.resolutionscaler.mixin.client;

import net.minecraft.class_276;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_310.class)
public interface MinecraftAccessor {

    @Accessor("field_1689")
    class_276 resolutionScaler$getMainRenderTargetRaw();

    @Accessor("field_1689")
    @Mutable
    void resolutionScaler$setMainRenderTarget(class_276 target);
}
