// Stand-in for Minecraft's VertexFormats (only EMPTY).
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

public class class_290 {
	public static final VertexFormat field_60033 = new VertexFormat();
}
