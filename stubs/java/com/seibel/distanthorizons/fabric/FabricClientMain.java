// Stand-in for Distant Horizons' client entrypoint: holds the graphics options and makes the API
// ready (DhApi.Delayed.configs) on the first client tick after the client has started.
package com.seibel.distanthorizons.fabric;

import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.enums.config.EDhApiHorizontalQuality;
import com.seibel.distanthorizons.api.enums.config.EDhApiMaxHorizontalResolution;
import com.seibel.distanthorizons.api.enums.config.EDhApiVerticalQuality;
import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;
import com.seibel.distanthorizons.api.interfaces.config.client.IDhApiGraphicsConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * Each graphics option lives only in memory as a static Value with a fixed default, not in a
 * config file as Distant Horizons keeps them. An END_CLIENT_TICK listener publishes a config whose
 * graphics() hands back those same Value objects. It does so only once CLIENT_STARTED has set the
 * flag, so DhApi.Delayed.configs stays null until the first tick end after start, and setValue
 * calls change what later reads see.
 */
public class FabricClientMain implements ClientModInitializer {
	public static final class Value<T> implements IDhApiConfigValue<T> {
		private T value;
		public boolean canBeOverrodeByApi = true;

		Value(T value) {
			this.value = value;
		}

		@Override
		public T getValue() {
			return value;
		}

		@Override
		public void setValue(T value) {
			this.value = value;
		}

		@Override
		public boolean getCanBeOverrodeByApi() {
			return canBeOverrodeByApi;
		}
	}

	public static final Value<Integer> CHUNK_RENDER_DISTANCE = new Value<>(256);
	public static final Value<EDhApiMaxHorizontalResolution> MAX_HORIZONTAL_RESOLUTION = new Value<>(EDhApiMaxHorizontalResolution.TWO_BLOCKS);
	public static final Value<EDhApiVerticalQuality> VERTICAL_QUALITY = new Value<>(EDhApiVerticalQuality.MEDIUM);
	public static final Value<EDhApiHorizontalQuality> HORIZONTAL_QUALITY = new Value<>(EDhApiHorizontalQuality.MEDIUM);
	public static final Value<Float> OVERDRAW_PREVENTION_RADIUS = new Value<>(0.0f);
	public static final Value<Boolean> CAVE_CULLING = new Value<>(false);

	private static final IDhApiGraphicsConfig GRAPHICS = new IDhApiGraphicsConfig() {
		@Override
		public IDhApiConfigValue<Integer> chunkRenderDistance() {
			return CHUNK_RENDER_DISTANCE;
		}

		@Override
		public IDhApiConfigValue<EDhApiMaxHorizontalResolution> maxHorizontalResolution() {
			return MAX_HORIZONTAL_RESOLUTION;
		}

		@Override
		public IDhApiConfigValue<EDhApiVerticalQuality> verticalQuality() {
			return VERTICAL_QUALITY;
		}

		@Override
		public IDhApiConfigValue<EDhApiHorizontalQuality> horizontalQuality() {
			return HORIZONTAL_QUALITY;
		}

		@Override
		public IDhApiConfigValue<Float> overdrawPreventionRadius() {
			return OVERDRAW_PREVENTION_RADIUS;
		}

		@Override
		public IDhApiConfigValue<Boolean> caveCullingEnabled() {
			return CAVE_CULLING;
		}
	};

	private boolean started;

	@Override
	public void onInitializeClient() {
		ClientLifecycleEvents.CLIENT_STARTED.register(client -> started = true);
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			if (started && DhApi.Delayed.configs == null) DhApi.Delayed.configs = () -> GRAPHICS;
		});
	}
}
