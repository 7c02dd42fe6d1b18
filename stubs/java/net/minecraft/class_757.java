// Stand-in for Minecraft's GameRenderer: renderWorld moves the camera, builds the perspective
// projection and the view rotation, hands the projection to class_11286 and renders the level,
// then draws the hand into the main target.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.OptionalDouble;
import java.util.OptionalInt;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class class_757 implements AutoCloseable {
	private final class_310 client;
	private final class_4184 field_18765 = new class_4184();
	public final class_11286 projectionMatrixBuffer = new class_11286("projection matrix UBO");
	public final class_761 worldRenderer = new class_761();
	private final class_9922 allocator = new class_9922() {
	};

	public class_757(class_310 client) {
		this.client = client;
	}

	public class_4184 method_19418() {
		return field_18765;
	}

	public void method_3188(class_9779 tickCounter) {
		field_18765.update();
		class_276 main = client.method_1522();
		// The field of view is fixed at 70° and the far plane at 512; Minecraft's GameRenderer
		// takes the FOV from the options and the far plane from the view distance.
		Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0), (float) main.field_1482 / main.field_1481, 0.05f, 512.0f);
		Matrix4f view = new Matrix4f().rotationX((float) Math.toRadians(field_18765.method_19329()))
				.rotateY((float) Math.toRadians(field_18765.method_19330() + 180.0f));
		GpuBufferSlice fog = projectionMatrixBuffer.method_71123(projection);
		worldRenderer.method_22710(allocator, tickCounter, true, field_18765, view, projection, projection, fog, new Vector4f(), true);
		class_276 target = client.method_1522();
		RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> "hand", target.method_71639(),
				OptionalInt.empty(), target.method_71640(), OptionalDouble.empty()).close();
	}

	@Override
	public void close() {
		projectionMatrixBuffer.close();
	}
}
