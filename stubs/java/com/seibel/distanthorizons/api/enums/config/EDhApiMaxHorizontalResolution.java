// Stand-in for a Distant Horizons config enum.
package com.seibel.distanthorizons.api.enums.config;

public enum EDhApiMaxHorizontalResolution {
	HALF_CHUNK,
	FOUR_BLOCKS,
	TWO_BLOCKS
}
