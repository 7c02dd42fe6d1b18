// Stand-in for blaze3d's AddressMode.
package com.mojang.blaze3d.textures;

public enum AddressMode {
	REPEAT,
	CLAMP_TO_EDGE
}
