// Stand-in for Distant Horizons' IDhApiGraphicsConfig (the six options the mod sets).
package com.seibel.distanthorizons.api.interfaces.config.client;

import com.seibel.distanthorizons.api.enums.config.EDhApiHorizontalQuality;
import com.seibel.distanthorizons.api.enums.config.EDhApiMaxHorizontalResolution;
import com.seibel.distanthorizons.api.enums.config.EDhApiVerticalQuality;
import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;

/**
 * Declares just six graphics options, each readable and settable.
 */
public interface IDhApiGraphicsConfig {
	IDhApiConfigValue<Integer> chunkRenderDistance();

	IDhApiConfigValue<EDhApiMaxHorizontalResolution> maxHorizontalResolution();

	IDhApiConfigValue<EDhApiVerticalQuality> verticalQuality();

	IDhApiConfigValue<EDhApiHorizontalQuality> horizontalQuality();

	IDhApiConfigValue<Float> overdrawPreventionRadius();

	IDhApiConfigValue<Boolean> caveCullingEnabled();
}
