// Stand-in for Minecraft's GlSampler: a real GL sampler object.
package net.minecraft;

import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL33;

public class class_12134 extends class_12137 {
	private final int id;

	public class_12134(AddressMode addressMode, FilterMode filter, boolean mipmaps) {
		id = GL33.glGenSamplers();
		int wrap = addressMode == AddressMode.REPEAT ? GL11.GL_REPEAT : GL12.GL_CLAMP_TO_EDGE;
		GL33.glSamplerParameteri(id, GL11.GL_TEXTURE_WRAP_S, wrap);
		GL33.glSamplerParameteri(id, GL11.GL_TEXTURE_WRAP_T, wrap);
		boolean linear = filter == FilterMode.LINEAR;
		GL33.glSamplerParameteri(id, GL11.GL_TEXTURE_MAG_FILTER, linear ? GL11.GL_LINEAR : GL11.GL_NEAREST);
		GL33.glSamplerParameteri(id, GL11.GL_TEXTURE_MIN_FILTER, mipmaps
				? (linear ? GL11.GL_LINEAR_MIPMAP_LINEAR : GL11.GL_NEAREST_MIPMAP_LINEAR)
				: (linear ? GL11.GL_LINEAR : GL11.GL_NEAREST));
	}

	public int method_75285() {
		return id;
	}

	@Override
	public void close() {
		GL33.glDeleteSamplers(id);
	}
}
