// Stand-in for Cloth Config's IntSliderBuilder.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.IntegerSliderEntry;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

/**
 * setDefaultValue ignores its argument here, so no entry gets a reset default, unlike Cloth
 * Config.
 */
public class IntSliderBuilder {
	private final class_2561 fieldName;
	private final int value;
	private final int min;
	private final int max;
	private Consumer<Integer> saveConsumer = v -> { };
	private Function<Integer, class_2561> textGetter = v -> class_2561.method_43470(String.valueOf(v));

	public IntSliderBuilder(class_2561 fieldName, int value, int min, int max) {
		this.fieldName = fieldName;
		this.value = value;
		this.min = min;
		this.max = max;
	}

	public IntSliderBuilder setDefaultValue(int defaultValue) {
		return this;
	}

	public IntSliderBuilder setTextGetter(Function<Integer, class_2561> textGetter) {
		this.textGetter = textGetter;
		return this;
	}

	public IntSliderBuilder setSaveConsumer(Consumer<Integer> saveConsumer) {
		this.saveConsumer = saveConsumer;
		return this;
	}

	public IntegerSliderEntry build() {
		return new IntegerSliderEntry(fieldName, value, min, max, textGetter, saveConsumer);
	}
}
