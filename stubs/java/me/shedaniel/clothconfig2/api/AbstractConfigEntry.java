// Stand-in for Cloth Config's AbstractConfigEntry: an entry holds a value and saves it.
package me.shedaniel.clothconfig2.api;

import net.minecraft.class_2561;

public abstract class AbstractConfigEntry<T> {
	private final class_2561 fieldName;

	protected AbstractConfigEntry(class_2561 fieldName) {
		this.fieldName = fieldName;
	}

	public class_2561 getFieldName() {
		return fieldName;
	}

	public abstract T getValue();

	public abstract void save();
}
