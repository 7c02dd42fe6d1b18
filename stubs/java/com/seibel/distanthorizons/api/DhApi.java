// Stand-in for Distant Horizons' DhApi: Delayed.configs stays null until the API is ready.
package com.seibel.distanthorizons.api;

import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfig;

public class DhApi {
	public static class Delayed {
		public static IDhApiConfig configs;
	}
}
