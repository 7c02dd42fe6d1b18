// Stand-in for Minecraft's SamplerCache: one sampler for each address mode, filter and mipmap
// choice, GL sampler objects (class_12134) when a GL context exists.
package net.minecraft;

import com.mojang.blaze3d.opengl.GlDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;

public class class_12136 {
	private final class_12137[] field_63453 = new class_12137[32];

	public class_12136() {
		boolean gl = ((GlDevice) RenderSystem.getDevice()).hasContext;
		for (AddressMode address : AddressMode.values()) {
			for (FilterMode filter : FilterMode.values()) {
				for (boolean mipmaps : new boolean[] {false, true}) {
					field_63453[index(address, filter, mipmaps)] = gl ? new class_12134(address, filter, mipmaps)
							: new class_12137() {
								@Override
								public void close() {
								}
							};
				}
			}
		}
	}

	private static int index(AddressMode address, FilterMode filter, boolean mipmaps) {
		return address.ordinal() * 4 + filter.ordinal() * 2 + (mipmaps ? 1 : 0);
	}

	public class_12137 method_75294(FilterMode filter) {
		return field_63453[index(AddressMode.CLAMP_TO_EDGE, filter, false)];
	}
}
