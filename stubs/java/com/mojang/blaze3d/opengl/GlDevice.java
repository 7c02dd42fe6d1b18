// Stand-in for blaze3d's OpenGL device. It records what the game asks of it (textures, buffer bytes,
// render passes with their pipeline, target, bound textures and uniform bytes, copies, presents)
// instead of drawing; with a GL context it compiles and links each pipeline's shaders on first use.
// A pass fails when a sampler or uniform block its pipeline declares is not bound, as the game's does.
package com.mojang.blaze3d.opengl;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.function.Supplier;

import net.minecraft.class_12137;
import net.minecraft.class_276;
import net.minecraft.class_2960;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

public class GlDevice implements GpuDevice {
	public record Copy(GpuTexture source, GpuTexture destination, int width, int height) {
	}

	public final boolean hasContext;
	/** Renderer string to report instead of GL_RENDERER (system property stubs.gpuRenderer). */
	public String renderer = System.getProperty("stubs.gpuRenderer");
	public final List<Pass> passes = new ArrayList<>();
	public final List<Copy> copies = new ArrayList<>();
	public final List<class_276> presented = new ArrayList<>();
	public final List<GpuTexture> textures = new ArrayList<>();
	private final Map<RenderPipeline, Integer> programs = new HashMap<>();

	public GlDevice(boolean hasContext) {
		this.hasContext = hasContext;
	}

	@Override
	public String getRenderer() {
		if (renderer != null && !renderer.isEmpty()) return renderer;
		return hasContext ? GL11.glGetString(GL11.GL_RENDERER) : "";
	}

	@Override
	public CommandEncoder createCommandEncoder() {
		return new Encoder();
	}

	@Override
	public GpuTexture createTexture(Supplier<String> label, int usage, TextureFormat format, int width, int height, int depthOrLayers, int mipLevels) {
		GpuTexture texture = new GpuTexture(usage, label == null ? null : label.get(), format, width, height, depthOrLayers, mipLevels) {
			private boolean closed;

			@Override
			public void close() {
				closed = true;
			}

			@Override
			public boolean isClosed() {
				return closed;
			}
		};
		textures.add(texture);
		return texture;
	}

	@Override
	public GpuTextureView createTextureView(GpuTexture texture) {
		return new GpuTextureView(texture) {
			private boolean closed;

			@Override
			public void close() {
				closed = true;
			}

			@Override
			public boolean isClosed() {
				return closed || texture.isClosed();
			}
		};
	}

	@Override
	public GpuBuffer createBuffer(Supplier<String> label, int usage, long size) {
		return new Buffer(usage, size);
	}

	/** The linked GL program of a pipeline, compiled on first use; 0 without a GL context. */
	public int program(RenderPipeline pipeline) {
		if (!hasContext) return 0;
		return programs.computeIfAbsent(pipeline, p -> {
			int program = GL20.glCreateProgram();
			GL20.glAttachShader(program, compile(GL20.GL_VERTEX_SHADER, p.getVertexShader(), ".vsh"));
			GL20.glAttachShader(program, compile(GL20.GL_FRAGMENT_SHADER, p.getFragmentShader(), ".fsh"));
			GL20.glLinkProgram(program);
			if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == 0) {
				throw new IllegalStateException("Pipeline " + p + " failed to link: " + GL20.glGetProgramInfoLog(program));
			}
			return program;
		});
	}

	private static int compile(int type, class_2960 id, String extension) {
		String path = "assets/" + id.method_12836() + "/shaders/" + id.method_12832() + extension;
		String source;
		try (InputStream in = ClassLoader.getSystemResourceAsStream(path)) {
			if (in == null) throw new IllegalStateException("Missing shader " + path);
			source = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		int shader = GL20.glCreateShader(type);
		GL20.glShaderSource(shader, source);
		GL20.glCompileShader(shader);
		if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
			throw new IllegalStateException("Shader " + path + " failed to compile: " + GL20.glGetShaderInfoLog(shader));
		}
		return shader;
	}

	public static final class Buffer extends GpuBuffer {
		public final ByteBuffer data;
		/** Bytes written through the last mapping. */
		public int written;
		private boolean closed;

		Buffer(int usage, long size) {
			super(usage, size);
			data = ByteBuffer.allocateDirect((int) size).order(ByteOrder.nativeOrder());
		}

		@Override
		public boolean isClosed() {
			return closed;
		}

		@Override
		public void close() {
			closed = true;
		}
	}

	public final class Pass implements RenderPass {
		public final String label;
		public final GpuTextureView target;
		public final GpuTextureView depth;
		public RenderPipeline pipeline;
		public final Map<String, GpuTextureView> textures = new LinkedHashMap<>();
		public final Map<String, class_12137> samplers = new HashMap<>();
		private final Map<String, GpuBuffer> uniformBuffers = new HashMap<>();
		/** Bytes of each uniform block at draw time. */
		public final Map<String, ByteBuffer> uniforms = new HashMap<>();

		Pass(String label, GpuTextureView target, GpuTextureView depth) {
			if (target.isClosed()) throw new IllegalStateException("Pass " + label + " renders to a closed texture");
			if ((target.texture().usage() & GpuTexture.USAGE_RENDER_ATTACHMENT) == 0) {
				throw new IllegalStateException("Pass " + label + " renders to a texture without RENDER_ATTACHMENT");
			}
			this.label = label;
			this.target = target;
			this.depth = depth;
			passes.add(this);
		}

		@Override
		public void setPipeline(RenderPipeline pipeline) {
			this.pipeline = pipeline;
			program(pipeline);
		}

		@Override
		public void bindTexture(String name, GpuTextureView texture, class_12137 sampler) {
			textures.put(name, texture);
			samplers.put(name, sampler);
		}

		@Override
		public void setUniform(String name, GpuBuffer buffer) {
			uniformBuffers.put(name, buffer);
		}

		@Override
		public void draw(int offset, int count) {
			for (String name : pipeline.getSamplers()) {
				GpuTextureView view = textures.get(name);
				if (view == null || samplers.get(name) == null) throw new IllegalStateException("Missing sampler " + name + " in " + label);
				if (view.isClosed()) throw new IllegalStateException("Sampler " + name + " of " + label + " is closed");
				if ((view.texture().usage() & GpuTexture.USAGE_TEXTURE_BINDING) == 0) {
					throw new IllegalStateException("Sampler " + name + " of " + label + " lacks TEXTURE_BINDING");
				}
			}
			for (String name : pipeline.getUniforms().keySet()) {
				GpuBuffer buffer = uniformBuffers.get(name);
				if (buffer == null) throw new IllegalStateException("Missing uniform " + name + " in " + label);
				Buffer source = (Buffer) buffer;
				// Keeps a copy of bytes 0 to written of each bound uniform buffer, the count set
				// when the last mapping closed, so tests read exactly what the Java wrote; the
				// real pass sends these to the GPU instead.
				ByteBuffer copy = ByteBuffer.allocate(source.written).order(ByteOrder.nativeOrder());
				copy.put(source.data.duplicate().clear().limit(source.written)).flip();
				uniforms.put(name, copy);
			}
		}

		@Override
		public void close() {
		}
	}

	private final class Encoder implements CommandEncoder {
		@Override
		public RenderPass createRenderPass(Supplier<String> label, GpuTextureView colorTexture, OptionalInt clearColor) {
			// clearColor is ignored, so unlike the real encoder the target is never cleared; the
			// pass is only recorded.
			return new Pass(label.get(), colorTexture, null);
		}

		@Override
		public RenderPass createRenderPass(Supplier<String> label, GpuTextureView colorTexture, OptionalInt clearColor,
				GpuTextureView depthTexture, OptionalDouble clearDepth) {
			return new Pass(label.get(), colorTexture, depthTexture);
		}

		@Override
		public GpuBuffer.MappedView mapBuffer(GpuBuffer buffer, boolean read, boolean write) {
			// Only MAP_WRITE is checked; a read mapping without MAP_READ passes here, whereas the
			// real encoder throws.
			if (write && (buffer.usage() & GpuBuffer.USAGE_MAP_WRITE) == 0) throw new IllegalStateException("Buffer is not MAP_WRITE");
			ByteBuffer data = ((Buffer) buffer).data.duplicate().clear().order(ByteOrder.nativeOrder());
			return new GpuBuffer.MappedView() {
				@Override
				public ByteBuffer data() {
					return data;
				}

				@Override
				public void close() {
					((Buffer) buffer).written = data.position();
				}
			};
		}

		@Override
		public void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mipLevel, int destX, int destY, int srcX, int srcY, int width, int height) {
			if ((source.usage() & GpuTexture.USAGE_COPY_SRC) == 0 || (destination.usage() & GpuTexture.USAGE_COPY_DST) == 0) {
				throw new IllegalStateException("Copy from " + source.getLabel() + " to " + destination.getLabel() + " lacks COPY_SRC/COPY_DST");
			}
			if (source.isClosed() || destination.isClosed()
					|| srcX + width > source.getWidth(mipLevel) || srcY + height > source.getHeight(mipLevel)
					|| destX + width > destination.getWidth(mipLevel) || destY + height > destination.getHeight(mipLevel)) {
				throw new IllegalStateException("Copy from " + source.getLabel() + " to " + destination.getLabel() + " is out of bounds");
			}
			// Only records the copy; no pixels move, unlike the real encoder.
			copies.add(new Copy(source, destination, width, height));
		}
	}
}
