// Stand-in for Cloth Config's AbstractConfigScreen: holds the parent screen.
package me.shedaniel.clothconfig2.gui;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public abstract class AbstractConfigScreen extends class_437 {
	protected final class_437 parent;

	protected AbstractConfigScreen(class_437 parent, class_2561 title) {
		super(title);
		this.parent = parent;
	}
}
