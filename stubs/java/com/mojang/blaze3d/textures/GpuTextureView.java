// Stand-in for blaze3d's GpuTextureView.
package com.mojang.blaze3d.textures;

public abstract class GpuTextureView implements AutoCloseable {
	private final GpuTexture texture;

	/**
	 * Takes no mip range, unlike the real view.
	 */
	protected GpuTextureView(GpuTexture texture) {
		this.texture = texture;
	}

	public GpuTexture texture() {
		return texture;
	}

	@Override
	public abstract void close();

	public abstract boolean isClosed();
}
