// Stand-in for blaze3d's GpuTexture.
package com.mojang.blaze3d.textures;

public abstract class GpuTexture implements AutoCloseable {
	public static final int USAGE_COPY_DST = 1;
	public static final int USAGE_COPY_SRC = 2;
	public static final int USAGE_TEXTURE_BINDING = 4;
	public static final int USAGE_RENDER_ATTACHMENT = 8;
	public static final int USAGE_CUBEMAP_COMPATIBLE = 16;

	private final int usage;
	private final String label;
	private final int width;
	private final int height;

	/**
	 * Drops format, depthOrLayers and mipLevels, which the real texture keeps and returns from
	 * getters.
	 */
	public GpuTexture(int usage, String label, TextureFormat format, int width, int height, int depthOrLayers, int mipLevels) {
		this.usage = usage;
		this.label = label;
		this.width = width;
		this.height = height;
	}

	public int getWidth(int mipLevel) {
		return width >> mipLevel;
	}

	public int getHeight(int mipLevel) {
		return height >> mipLevel;
	}

	public String getLabel() {
		return label;
	}

	public int usage() {
		return usage;
	}

	@Override
	public abstract void close();

	public abstract boolean isClosed();
}
