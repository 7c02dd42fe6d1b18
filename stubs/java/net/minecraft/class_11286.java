// Stand-in for Minecraft's RawProjectionMatrix: writes the projection into a uniform buffer.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.systems.RenderSystem;

import org.joml.Matrix4f;

public class class_11286 implements AutoCloseable {
	private final GpuBuffer buffer;
	/** The projection last handed to method_71123. */
	public final Matrix4f last = new Matrix4f();

	public class_11286(String name) {
		buffer = RenderSystem.getDevice().createBuffer(() -> name, GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_MAP_WRITE, 64L);
	}

	public GpuBufferSlice method_71123(Matrix4f projection) {
		last.set(projection);
		try (GpuBuffer.MappedView view = RenderSystem.getDevice().createCommandEncoder().mapBuffer(buffer, false, true)) {
			Std140Builder.intoBuffer(view.data()).putMat4f(projection);
		}
		return buffer.slice();
	}

	@Override
	public void close() {
		buffer.close();
	}
}
