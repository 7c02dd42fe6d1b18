// Stand-in for Cloth Config's IntegerSliderEntry: setValue() drags it, held to its range.
package me.shedaniel.clothconfig2.gui.entries;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

/**
 * Keeps no default value and draws nothing, unlike Cloth Config's slider; setValue clamps into
 * [min, max].
 */
public class IntegerSliderEntry extends AbstractConfigListEntry<Integer> {
	private int value;
	private final int min;
	private final int max;
	private final Function<Integer, class_2561> textGetter;
	private final Consumer<Integer> saveConsumer;

	public IntegerSliderEntry(class_2561 fieldName, int value, int min, int max, Function<Integer, class_2561> textGetter, Consumer<Integer> saveConsumer) {
		super(fieldName);
		this.value = value;
		this.min = min;
		this.max = max;
		this.textGetter = textGetter;
		this.saveConsumer = saveConsumer;
	}

	public void setValue(int value) {
		this.value = Math.max(min, Math.min(max, value));
	}

	public class_2561 getDisplayText() {
		return textGetter.apply(value);
	}

	@Override
	public Integer getValue() {
		return value;
	}

	@Override
	public void save() {
		saveConsumer.accept(value);
	}
}
