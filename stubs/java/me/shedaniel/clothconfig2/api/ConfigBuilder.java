// Stand-in for Cloth Config's ConfigBuilder; build() gives a ClothConfigScreen.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * build() merges every category's entries into one list, in the order the categories were first
 * requested, so the screen has no category tabs, unlike Cloth Config. Categories are keyed by
 * their Text, so equal names reuse one category.
 */
public interface ConfigBuilder {
	static ConfigBuilder create() {
		return new ConfigBuilder() {
			private class_437 parent;
			private class_2561 title = class_2561.method_43471("text.cloth-config.config");
			private Runnable savingRunnable = () -> { };
			private final Map<class_2561, ConfigCategory> categories = new LinkedHashMap<>();

			@Override
			public ConfigBuilder setParentScreen(class_437 parent) {
				this.parent = parent;
				return this;
			}

			@Override
			public ConfigBuilder setTitle(class_2561 title) {
				this.title = title;
				return this;
			}

			@Override
			public ConfigBuilder setSavingRunnable(Runnable runnable) {
				this.savingRunnable = runnable;
				return this;
			}

			@Override
			public ConfigCategory getOrCreateCategory(class_2561 name) {
				return categories.computeIfAbsent(name, n -> new ConfigCategory() {
					private final List<AbstractConfigListEntry<?>> entries = new ArrayList<>();

					@Override
					@SuppressWarnings("rawtypes")
					public ConfigCategory addEntry(AbstractConfigListEntry entry) {
						entries.add(entry);
						return this;
					}

					@Override
					public List<AbstractConfigListEntry<?>> getEntries() {
						return entries;
					}
				});
			}

			@Override
			public class_437 build() {
				List<AbstractConfigListEntry<?>> entries = new ArrayList<>();
				categories.values().forEach(category -> entries.addAll(category.getEntries()));
				return new ClothConfigScreen(parent, title, entries, savingRunnable);
			}
		};
	}

	ConfigBuilder setParentScreen(class_437 parent);

	ConfigBuilder setTitle(class_2561 title);

	ConfigBuilder setSavingRunnable(Runnable runnable);

	ConfigCategory getOrCreateCategory(class_2561 name);

	default ConfigEntryBuilder entryBuilder() {
		return ConfigEntryBuilder.create();
	}

	class_437 build();
}
