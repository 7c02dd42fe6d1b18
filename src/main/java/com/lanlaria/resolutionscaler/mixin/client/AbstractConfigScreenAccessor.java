/*
 * Exposes the private parent field of AbstractConfigScreen as a class_437, so
 * ClothConfigScreenMixin can reopen the config screen over the same parent.
 */
package com.lanlaria.resolutionscaler.mixin.client;

import me.shedaniel.clothconfig2.gui.AbstractConfigScreen;

import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractConfigScreen.class)
public interface AbstractConfigScreenAccessor {

    @Accessor("parent")
    class_437 resolutionScaler$getParent();
}
