// Stand-in for Cloth Config's TextListEntry: a text shown in a colour, nothing to save.
package me.shedaniel.clothconfig2.gui.entries;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.class_2561;

public class TextListEntry extends AbstractConfigListEntry<Object> {
	private final int color;

	public TextListEntry(class_2561 text, int color) {
		super(text);
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public void save() {
	}
}
