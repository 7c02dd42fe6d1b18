// Stand-in for Minecraft's GpuSampler.
package net.minecraft;

public abstract class class_12137 implements AutoCloseable {
	@Override
	public abstract void close();
}
