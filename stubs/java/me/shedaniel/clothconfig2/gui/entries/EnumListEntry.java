// Stand-in for Cloth Config's EnumListEntry: next() steps to the following constant as a click would.
package me.shedaniel.clothconfig2.gui.entries;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

/**
 * Keeps no default value and draws nothing, unlike Cloth Config's entry. next() wraps from the
 * last constant back to ordinal 0.
 */
public class EnumListEntry<T extends Enum<?>> extends AbstractConfigListEntry<T> {
	private final T[] values;
	private T value;
	@SuppressWarnings("rawtypes")
	private final Function<Enum, class_2561> nameProvider;
	private final Consumer<T> saveConsumer;

	@SuppressWarnings("rawtypes")
	public EnumListEntry(class_2561 fieldName, Class<T> type, T value, Function<Enum, class_2561> nameProvider, Consumer<T> saveConsumer) {
		super(fieldName);
		this.values = type.getEnumConstants();
		this.value = value;
		this.nameProvider = nameProvider;
		this.saveConsumer = saveConsumer;
	}

	public void next() {
		value = values[(value.ordinal() + 1) % values.length];
	}

	public class_2561 getDisplayText() {
		return nameProvider.apply(value);
	}

	@Override
	public T getValue() {
		return value;
	}

	@Override
	public void save() {
		saveConsumer.accept(value);
	}
}
