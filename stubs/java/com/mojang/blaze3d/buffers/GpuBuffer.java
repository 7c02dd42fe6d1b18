// Stand-in for blaze3d's GpuBuffer.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

public abstract class GpuBuffer implements AutoCloseable {
	public static final int USAGE_MAP_READ = 1;
	public static final int USAGE_MAP_WRITE = 2;
	public static final int USAGE_HINT_CLIENT_STORAGE = 4;
	public static final int USAGE_COPY_DST = 8;
	public static final int USAGE_COPY_SRC = 16;
	public static final int USAGE_VERTEX = 32;
	public static final int USAGE_INDEX = 64;
	public static final int USAGE_UNIFORM = 128;
	public static final int USAGE_UNIFORM_TEXEL_BUFFER = 256;

	private final int usage;
	private final long size;

	public GpuBuffer(int usage, long size) {
		this.usage = usage;
		this.size = size;
	}

	public long size() {
		return size;
	}

	public int usage() {
		return usage;
	}

	public abstract boolean isClosed();

	@Override
	public abstract void close();

	public GpuBufferSlice slice() {
		return new GpuBufferSlice(this, 0, size);
	}

	public interface MappedView extends AutoCloseable {
		ByteBuffer data();

		@Override
		void close();
	}
}
