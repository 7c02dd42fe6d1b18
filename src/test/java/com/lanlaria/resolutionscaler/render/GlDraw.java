/*
 * Draws one triangle from an empty vertex array over a viewport of the requested size into a new
 * RGBA8 texture, then reads the pixels back as floats. Samplers are bound to texture units 0, 1, …
 * and uniform blocks to binding points 0, 1, … in insertion order, which LinkedHashMap keeps. With
 * no vertex data, the program's vertex shader has to produce screen-covering positions from the
 * vertex index alone.
 */
package com.lanlaria.resolutionscaler.render;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;

/** Test helper: draws one full-screen pass of a linked program with GL and reads the result back. */
final class GlDraw {
	record Image(int width, int height, float[] rgba) {
		/**
		 * Builds an opaque image of one colour; alpha is always 1.
		 */
		static Image flat(int width, int height, float r, float g, float b) {
			float[] rgba = new float[width * height * 4];
			for (int i = 0; i < rgba.length; i += 4) {
				rgba[i] = r;
				rgba[i + 1] = g;
				rgba[i + 2] = b;
				rgba[i + 3] = 1f;
			}
			return new Image(width, height, rgba);
		}
	}

	final Map<String, Image> samplers = new LinkedHashMap<>();
	final Map<String, ByteBuffer> uniforms = new LinkedHashMap<>();

	Image draw(int program, int width, int height) {
		GL30.glUseProgram(program);
		// A null rgba uploads no pixel data, so the texture's contents start undefined until the
		// draw writes them.
		int output = texture(new Image(width, height, null));
		int framebuffer = GL30.glGenFramebuffers();
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
		GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, output, 0);
		int unit = 0;
		for (Map.Entry<String, Image> sampler : samplers.entrySet()) {
			GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture(sampler.getValue()));
			// The sampler uniform takes the unit index; this works because glUseProgram made the
			// program current above.
			GL30.glUniform1i(GL30.glGetUniformLocation(program, sampler.getKey()), unit++);
		}
		int binding = 0;
		for (Map.Entry<String, ByteBuffer> uniform : uniforms.entrySet()) {
			int buffer = GL15.glGenBuffers();
			GL15.glBindBuffer(GL31.GL_UNIFORM_BUFFER, buffer);
			// Copies the bytes into a direct buffer for LWJGL. duplicate leaves the caller's
			// buffer position unchanged, so the same map can be drawn again.
			ByteBuffer data = BufferUtils.createByteBuffer(uniform.getValue().remaining()).put(uniform.getValue().duplicate()).flip();
			GL15.glBufferData(GL31.GL_UNIFORM_BUFFER, data, GL15.GL_STATIC_DRAW);
			// The block index is looked up by the map key, so the key has to match the uniform
			// block name in the shader.
			GL31.glUniformBlockBinding(program, GL31.glGetUniformBlockIndex(program, uniform.getKey()), binding);
			GL30.glBindBufferBase(GL31.GL_UNIFORM_BUFFER, binding++, buffer);
		}
		// A core profile needs a bound vertex array to draw, even with no attributes.
		GL30.glBindVertexArray(GL30.glGenVertexArrays());
		GL11.glViewport(0, 0, width, height);
		GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
		FloatBuffer pixels = BufferUtils.createFloatBuffer(width * height * 4);
		// Reads the bound framebuffer; rows come bottom first, since OpenGL's origin is the lower
		// left.
		GL11.glReadPixels(0, 0, width, height, GL11.GL_RGBA, GL11.GL_FLOAT, pixels);
		float[] rgba = new float[width * height * 4];
		pixels.get(rgba);
		return new Image(width, height, rgba);
	}

	private static int texture(Image image) {
		int texture = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		// Nearest filtering makes each texel read exactly, without blending with its neighbours.
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
		// Stored as RGBA8, so float input is clamped to 0..1 and rounded to 8 bits, and read-back
		// values come in steps of 1/255.
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, image.width(), image.height(), 0, GL11.GL_RGBA, GL11.GL_FLOAT,
				image.rgba() == null ? null : BufferUtils.createFloatBuffer(image.rgba().length).put(image.rgba()).flip());
		return texture;
	}
}
