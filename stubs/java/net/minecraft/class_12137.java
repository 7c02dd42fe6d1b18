// Stand-in for Minecraft's GpuSampler.
package net.minecraft;

import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;

public abstract class class_12137 implements AutoCloseable {
	private final AddressMode addressMode;
	private final FilterMode filter;
	private final boolean mipmaps;

	protected class_12137(AddressMode addressMode, FilterMode filter, boolean mipmaps) {
		this.addressMode = addressMode;
		this.filter = filter;
		this.mipmaps = mipmaps;
	}

	public AddressMode getAddressMode() {
		return addressMode;
	}

	public FilterMode getFilter() {
		return filter;
	}

	public boolean getMipmaps() {
		return mipmaps;
	}

	@Override
	public abstract void close();
}
