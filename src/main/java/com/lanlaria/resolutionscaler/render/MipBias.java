package com.lanlaria.resolutionscaler.render;

import com.lanlaria.resolutionscaler.ResolutionScaler;
import com.lanlaria.resolutionscaler.mixin.client.SamplerCacheAccessor;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_12134;
import net.minecraft.class_12136;
import net.minecraft.class_12137;

import org.lwjgl.opengl.GL33;

/**
 * Компенсация мипмапов при рендере в пониженном разрешении: сдвиг LOD
 * {@code log2(renderScale)}, ограниченный диапазоном [{@link #MIN_BIAS}, 0],
 * выставляется напрямую всем GL-сэмплерам кэша blaze3d через
 * {@link SamplerCacheAccessor}.
 */
public final class MipBias {

	/** Дополнительный сдвиг поверх {@code log2(renderScale)}. */
	private static final float EXTRA_BIAS = 0.0f;

	/** Нижний предел итогового сдвига LOD. */
	private static final float MIN_BIAS = -2.5f;

	private static Float lastBias;
	private static class_12136 lastCache;
	private static boolean loggedUnavailable;

	private MipBias() {
	}

	/**
	 * Выставляет сдвиг LOD всем GL-сэмплерам кэша; повторно не применяет, если
	 * кэш и значение не изменились.
	 *
	 * @param enabled     включена ли компенсация; иначе сдвиг сбрасывается в 0
	 * @param renderScale масштаб рендера относительно экрана
	 */
	public static void apply(boolean enabled, float renderScale) {
		float target = 0.0f;
		if (enabled) {
			// log2 of the scale: 0.5 gives -1 and 0.25 gives -2; 0.1 gives -3.32, which is clamped
			// to -2.5; scale 1 or more ends at 0.
			target = (float) (Math.log(renderScale) / Math.log(2.0)) + EXTRA_BIAS;
			if (target < MIN_BIAS) {
				target = MIN_BIAS;
			}
			if (target > 0.0f) {
				target = 0.0f;
			}
		}

		class_12136 cache = RenderSystem.getSamplerCache();
		if (cache == null) {
			return;
		}
		// Skipped only when the same cache already has this bias; a new cache instance forces the
		// bias onto its samplers again.
		if (cache == lastCache && lastBias != null && lastBias == target) {
			return;
		}

		class_12137[] samplers = ((SamplerCacheAccessor) cache).resolutionScaler$getSamplers();
		if (samplers == null) {
			return;
		}

		int applied = 0;
		for (class_12137 sampler : samplers) {
			// Only GL samplers are touched; GL33 calls need the current GL context.
			if (sampler instanceof class_12134 glSampler) {
				GL33.glSamplerParameterf(glSampler.method_75285(), GL33.GL_TEXTURE_LOD_BIAS, target);
				applied++;
			}
		}

		// Nothing is remembered here, so the next call tries again; the notice is logged only
		// once.
		if (applied == 0) {
			if (!loggedUnavailable) {
				ResolutionScaler.LOGGER.info("ResolutionScaler: mip-bias недоступен (не GL backend / сэмплеры ещё не созданы)");
				loggedUnavailable = true;
			}
			return;
		}

		lastCache = cache;
		lastBias = target;
		ResolutionScaler.LOGGER.info("ResolutionScaler: mip-bias {} применён к {} сэмплерам", target, applied);
	}

}
