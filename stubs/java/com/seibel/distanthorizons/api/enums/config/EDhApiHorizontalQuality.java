// Stand-in for a Distant Horizons config enum.
package com.seibel.distanthorizons.api.enums.config;

public enum EDhApiHorizontalQuality {
	LOW,
	MEDIUM
}
