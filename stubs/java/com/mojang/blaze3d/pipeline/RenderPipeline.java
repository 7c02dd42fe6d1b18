// Stand-in for blaze3d's RenderPipeline: shaders, sampler names and uniform blocks of a pipeline.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_10789;
import net.minecraft.class_2960;

public class RenderPipeline {
	private final class_2960 location;
	private final class_2960 vertexShader;
	private final class_2960 fragmentShader;
	private final List<String> samplers;
	private final Map<String, class_10789> uniforms;

	private RenderPipeline(Builder builder) {
		this.location = builder.location;
		this.vertexShader = builder.vertexShader;
		this.fragmentShader = builder.fragmentShader;
		this.samplers = List.copyOf(builder.samplers);
		this.uniforms = Map.copyOf(builder.uniforms);
	}

	public static Builder builder(Snippet... snippets) {
		// The snippets are ignored, so nothing they set reaches the pipeline, unlike the real
		// builder, which starts from them.
		return new Builder();
	}

	public class_2960 getLocation() {
		return location;
	}

	public class_2960 getVertexShader() {
		return vertexShader;
	}

	public class_2960 getFragmentShader() {
		return fragmentShader;
	}

	public List<String> getSamplers() {
		return samplers;
	}

	public Map<String, class_10789> getUniforms() {
		return uniforms;
	}

	@Override
	public String toString() {
		return location.toString();
	}

	public record Snippet() {
	}

	public static class Builder {
		private class_2960 location;
		private class_2960 vertexShader;
		private class_2960 fragmentShader;
		private final List<String> samplers = new ArrayList<>();
		private final Map<String, class_10789> uniforms = new LinkedHashMap<>();

		public Builder withLocation(class_2960 location) {
			this.location = location;
			return this;
		}

		public Builder withVertexShader(class_2960 shader) {
			this.vertexShader = shader;
			return this;
		}

		public Builder withFragmentShader(class_2960 shader) {
			this.fragmentShader = shader;
			return this;
		}

		public Builder withSampler(String name) {
			samplers.add(name);
			return this;
		}

		public Builder withUniform(String name, class_10789 type) {
			uniforms.put(name, type);
			return this;
		}

		/**
		 * This setter and the next two drop their argument, whereas the real builder stores the
		 * depth test, depth write and vertex format.
		 */
		public Builder withDepthTestFunction(DepthTestFunction function) {
			return this;
		}

		public Builder withDepthWrite(boolean depthWrite) {
			return this;
		}

		public Builder withVertexFormat(VertexFormat format, VertexFormat.class_5596 mode) {
			return this;
		}

		public RenderPipeline build() {
			return new RenderPipeline(this);
		}
	}
}
