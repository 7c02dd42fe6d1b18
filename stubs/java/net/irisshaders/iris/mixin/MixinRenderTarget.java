// Stand-in for Iris's render-target mixin: adds the depth buffer version field to class_276.
package net.irisshaders.iris.mixin;

import net.minecraft.class_276;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_276.class)
public class MixinRenderTarget {
	private int iris$depthBufferVersion;
}
