// Stand-in for blaze3d's RenderPass.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.class_12137;

import org.jetbrains.annotations.Nullable;

/**
 * Lacks the real pass's vertex and index buffer setters.
 */
public interface RenderPass extends AutoCloseable {
	void setPipeline(RenderPipeline pipeline);

	void bindTexture(String name, @Nullable GpuTextureView texture, @Nullable class_12137 sampler);

	void setUniform(String name, GpuBuffer buffer);

	void draw(int offset, int count);

	@Override
	void close();
}
