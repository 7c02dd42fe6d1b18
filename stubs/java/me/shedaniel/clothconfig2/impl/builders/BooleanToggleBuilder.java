// Stand-in for Cloth Config's BooleanToggleBuilder.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;

import java.util.function.Consumer;

import net.minecraft.class_2561;

/**
 * setDefaultValue ignores its argument here, so no entry gets a reset default, unlike Cloth
 * Config.
 */
public class BooleanToggleBuilder {
	private final class_2561 fieldName;
	private final boolean value;
	private Consumer<Boolean> saveConsumer = v -> { };

	public BooleanToggleBuilder(class_2561 fieldName, boolean value) {
		this.fieldName = fieldName;
		this.value = value;
	}

	public BooleanToggleBuilder setDefaultValue(boolean defaultValue) {
		return this;
	}

	public BooleanToggleBuilder setSaveConsumer(Consumer<Boolean> saveConsumer) {
		this.saveConsumer = saveConsumer;
		return this;
	}

	public BooleanListEntry build() {
		return new BooleanListEntry(fieldName, value, saveConsumer);
	}
}
