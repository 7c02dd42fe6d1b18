package com.lanlaria.resolutionscaler.mixin.client;

import net.minecraft.class_12136;
import net.minecraft.class_12137;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the sampler array held by {@code class_12136}.
 */
@Mixin(class_12136.class)
public interface SamplerCacheAccessor {

    /**
     * Returns the field's array itself, so writes to its elements reach class_12136.
     */
    @Accessor("field_63453")
    class_12137[] resolutionScaler$getSamplers();
}
