// Stand-in for Minecraft's Framebuffer: colour (and with useDepth a depth) texture of the device.
package net.minecraft;

import com.mojang.blaze3d.opengl.GlDevice;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import org.jetbrains.annotations.Nullable;

public abstract class class_276 {
	private static final int USAGE = GpuTexture.USAGE_COPY_DST | GpuTexture.USAGE_COPY_SRC
			| GpuTexture.USAGE_TEXTURE_BINDING | GpuTexture.USAGE_RENDER_ATTACHMENT;

	public int field_1482;
	public int field_1481;
	protected final String name;
	public final boolean useDepth;
	@Nullable
	protected GpuTexture colorAttachment;
	@Nullable
	protected GpuTextureView colorAttachmentView;
	@Nullable
	protected GpuTexture depthAttachment;
	@Nullable
	protected GpuTextureView depthAttachmentView;

	public class_276(@Nullable String name, boolean useDepth) {
		this.name = name;
		this.useDepth = useDepth;
	}

	/** Resize: the old textures are released and new ones created. */
	public void method_1234(int width, int height) {
		// This stub accepts any width and height, while Minecraft's Framebuffer throws
		// IllegalArgumentException when a size is not positive or exceeds the device's maximum
		// texture size.
		method_1238();
		GpuDevice device = RenderSystem.getDevice();
		field_1482 = width;
		field_1481 = height;
		colorAttachment = device.createTexture(() -> name + " / Color", USAGE, TextureFormat.RGBA8, width, height, 1, 1);
		colorAttachmentView = device.createTextureView(colorAttachment);
		if (useDepth) {
			depthAttachment = device.createTexture(() -> name + " / Depth", USAGE, TextureFormat.DEPTH32, width, height, 1, 1);
			depthAttachmentView = device.createTextureView(depthAttachment);
		}
	}

	public void method_1238() {
		if (colorAttachment != null) {
			colorAttachmentView.close();
			colorAttachment.close();
			colorAttachment = null;
			colorAttachmentView = null;
		}
		if (depthAttachment != null) {
			depthAttachmentView.close();
			depthAttachment.close();
			depthAttachment = null;
			depthAttachmentView = null;
		}
	}

	/** Blit to the screen: the stand-in device records the present. */
	public void method_1237() {
		((GlDevice) RenderSystem.getDevice()).presented.add(this);
	}

	@Nullable
	public GpuTexture method_30277() {
		return colorAttachment;
	}

	@Nullable
	public GpuTextureView method_71639() {
		return colorAttachmentView;
	}

	@Nullable
	public GpuTextureView method_71640() {
		return depthAttachmentView;
	}
}
