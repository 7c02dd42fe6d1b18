// Stand-in for blaze3d's TextureFormat.
package com.mojang.blaze3d.textures;

public enum TextureFormat {
	RGBA8(4),
	RED8(1),
	DEPTH32(4);

	private final int pixelSize;

	TextureFormat(int pixelSize) {
		this.pixelSize = pixelSize;
	}

	public int pixelSize() {
		return pixelSize;
	}
}
