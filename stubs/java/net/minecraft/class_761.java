// Stand-in for Minecraft's WorldRenderer: the level pass goes into whatever the client's main target
// is at that moment, with its depth.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.OptionalDouble;
import java.util.OptionalInt;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class class_761 {
	/** What the last level render was given. */
	public final Matrix4f lastPositionMatrix = new Matrix4f();
	public final Matrix4f lastProjection = new Matrix4f();
	public class_276 lastTarget;

	public void method_22710(class_9922 allocator, class_9779 tickCounter, boolean renderBlockOutline, class_4184 camera,
			Matrix4f positionMatrix, Matrix4f basicProjectionMatrix, Matrix4f projectionMatrix, GpuBufferSlice fogBuffer,
			Vector4f fogColor, boolean renderSky) {
		lastPositionMatrix.set(positionMatrix);
		lastProjection.set(basicProjectionMatrix);
		lastTarget = class_310.method_1551().method_1522();
		RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> "level", lastTarget.method_71639(),
				OptionalInt.of(0xFF78A7FF), lastTarget.method_71640(), OptionalDouble.of(1.0)).close();
	}
}
