// Stand-in for blaze3d's CommandEncoder.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

/**
 * Has only these four methods; the real encoder also clears and writes buffers and textures.
 */
public interface CommandEncoder {
	RenderPass createRenderPass(Supplier<String> label, GpuTextureView colorTexture, OptionalInt clearColor);

	RenderPass createRenderPass(Supplier<String> label, GpuTextureView colorTexture, OptionalInt clearColor,
			@Nullable GpuTextureView depthTexture, OptionalDouble clearDepth);

	GpuBuffer.MappedView mapBuffer(GpuBuffer buffer, boolean read, boolean write);

	void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mipLevel, int destX, int destY, int srcX, int srcY, int width, int height);
}
