// Stand-in for Cloth Config's BooleanListEntry: toggle() flips it as a click would.
package me.shedaniel.clothconfig2.gui.entries;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import java.util.function.Consumer;

import net.minecraft.class_2561;

/**
 * Keeps no default value and draws nothing, unlike Cloth Config's entry.
 */
public class BooleanListEntry extends AbstractConfigListEntry<Boolean> {
	private boolean value;
	private final Consumer<Boolean> saveConsumer;

	public BooleanListEntry(class_2561 fieldName, boolean value, Consumer<Boolean> saveConsumer) {
		super(fieldName);
		this.value = value;
		this.saveConsumer = saveConsumer;
	}

	public void toggle() {
		value = !value;
	}

	@Override
	public Boolean getValue() {
		return value;
	}

	@Override
	public void save() {
		saveConsumer.accept(value);
	}
}
