// Stand-in for blaze3d's TextureFormat.
package com.mojang.blaze3d.textures;

public enum TextureFormat {
	RGBA8,
	RED8,
	DEPTH32
}
