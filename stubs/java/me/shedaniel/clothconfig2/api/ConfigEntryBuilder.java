// Stand-in for Cloth Config's ConfigEntryBuilder.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.EnumSelectorBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntSliderBuilder;
import me.shedaniel.clothconfig2.impl.builders.TextDescriptionBuilder;

import net.minecraft.class_2561;

/**
 * Offers only four kinds of entry, each made from its start method's arguments alone.
 */
public interface ConfigEntryBuilder {
	static ConfigEntryBuilder create() {
		return new ConfigEntryBuilder() {
		};
	}

	default BooleanToggleBuilder startBooleanToggle(class_2561 fieldName, boolean value) {
		return new BooleanToggleBuilder(fieldName, value);
	}

	default <T extends Enum<?>> EnumSelectorBuilder<T> startEnumSelector(class_2561 fieldName, Class<T> type, T value) {
		return new EnumSelectorBuilder<>(fieldName, type, value);
	}

	default IntSliderBuilder startIntSlider(class_2561 fieldName, int value, int min, int max) {
		return new IntSliderBuilder(fieldName, value, min, max);
	}

	default TextDescriptionBuilder startTextDescription(class_2561 text) {
		return new TextDescriptionBuilder(text);
	}
}
