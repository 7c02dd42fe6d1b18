// Stand-in for Cloth Config's AbstractConfigListEntry.
package me.shedaniel.clothconfig2.api;

import net.minecraft.class_2561;

/**
 * Adds nothing to its base here.
 */
public abstract class AbstractConfigListEntry<T> extends AbstractConfigEntry<T> {
	protected AbstractConfigListEntry(class_2561 fieldName) {
		super(fieldName);
	}
}
