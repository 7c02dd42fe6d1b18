// Stand-in for blaze3d's RenderSystem: the device and its sampler cache.
package com.mojang.blaze3d.systems;

import net.minecraft.class_12136;

import org.jetbrains.annotations.Nullable;

public class RenderSystem {
	private static GpuDevice device;
	private static class_12136 samplerCache;

	public static void initRenderer(GpuDevice newDevice) {
		device = newDevice;
		samplerCache = new class_12136();
	}

	public static GpuDevice getDevice() {
		if (device == null) throw new IllegalStateException("Can't getDevice() before it was initialized");
		return device;
	}

	@Nullable
	public static GpuDevice tryGetDevice() {
		return device;
	}

	public static class_12136 getSamplerCache() {
		return samplerCache;
	}
}
