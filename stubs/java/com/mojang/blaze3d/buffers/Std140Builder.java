// Stand-in for blaze3d's Std140Builder: writes values with std140 alignment (vec2 8, vec4 and mat4 16).
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

import org.joml.Matrix4fc;

public class Std140Builder {
	private final ByteBuffer buffer;
	private final int start;

	private Std140Builder(ByteBuffer buffer) {
		this.buffer = buffer;
		this.start = buffer.position();
	}

	public static Std140Builder intoBuffer(ByteBuffer buffer) {
		return new Std140Builder(buffer);
	}

	public Std140Builder align(int alignment) {
		int offset = buffer.position() - start;
		buffer.position(start + (offset + alignment - 1) / alignment * alignment);
		return this;
	}

	public Std140Builder putVec2(float x, float y) {
		align(8);
		buffer.putFloat(x).putFloat(y);
		return this;
	}

	public Std140Builder putVec4(float x, float y, float z, float w) {
		align(16);
		buffer.putFloat(x).putFloat(y).putFloat(z).putFloat(w);
		return this;
	}

	public Std140Builder putMat4f(Matrix4fc matrix) {
		align(16);
		matrix.get(buffer.position(), buffer);
		buffer.position(buffer.position() + 64);
		return this;
	}
}
