// Stand-in for Minecraft's SimpleFramebuffer.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_6367 extends class_276 {
	public class_6367(@Nullable String name, int width, int height, boolean useDepth) {
		super(name, useDepth);
		method_1234(width, height);
	}
}
