/*
 * Common-side Fabric entry point that defines the mod id, creates a shared SLF4J logger named
 * after it, and logs one line at initialization.
 */
package com.lanlaria.resolutionscaler;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Точка входа common-окружения.
 */
public class ResolutionScaler implements ModInitializer {
	public static final String MOD_ID = "resolutionscaler";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("ResolutionScaler: common init");
	}
}
