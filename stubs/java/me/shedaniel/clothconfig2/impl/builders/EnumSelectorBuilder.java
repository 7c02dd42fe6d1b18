// Stand-in for Cloth Config's EnumSelectorBuilder.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.EnumListEntry;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

/**
 * setDefaultValue ignores its argument here, so no entry gets a reset default, unlike Cloth
 * Config.
 */
public class EnumSelectorBuilder<T extends Enum<?>> {
	private final class_2561 fieldName;
	private final Class<T> type;
	private final T value;
	private Consumer<T> saveConsumer = v -> { };
	@SuppressWarnings("rawtypes")
	private Function<Enum, class_2561> nameProvider = e -> class_2561.method_43470(e.name());

	public EnumSelectorBuilder(class_2561 fieldName, Class<T> type, T value) {
		this.fieldName = fieldName;
		this.type = type;
		this.value = value;
	}

	public EnumSelectorBuilder<T> setDefaultValue(T defaultValue) {
		return this;
	}

	public EnumSelectorBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
		this.saveConsumer = saveConsumer;
		return this;
	}

	@SuppressWarnings("rawtypes")
	public EnumSelectorBuilder<T> setEnumNameProvider(Function<Enum, class_2561> nameProvider) {
		this.nameProvider = nameProvider;
		return this;
	}

	public EnumListEntry<T> build() {
		return new EnumListEntry<>(fieldName, type, value, nameProvider, saveConsumer);
	}
}
