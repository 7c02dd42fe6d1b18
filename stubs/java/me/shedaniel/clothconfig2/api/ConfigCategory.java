// Stand-in for Cloth Config's ConfigCategory.
package me.shedaniel.clothconfig2.api;

import java.util.List;

/**
 * Only adds and lists entries here.
 */
public interface ConfigCategory {
	@SuppressWarnings("rawtypes")
	ConfigCategory addEntry(AbstractConfigListEntry entry);

	List<AbstractConfigListEntry<?>> getEntries();
}
