// Stand-in for Cloth Config's ClothConfigScreen: init lays out the entry list and the Cancel and Save
// buttons in the bottom row; Save runs every entry's save consumer, then the saving runnable.
package me.shedaniel.clothconfig2.gui;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * ListWidget only records its entries and bounds and neither draws nor scrolls them, unlike Cloth
 * Config's list widget. Cancel goes straight back to the parent screen, and Save saves every entry
 * in list order before running the saving runnable.
 */
public class ClothConfigScreen extends AbstractConfigScreen {
	public ListWidget listWidget;
	private final List<AbstractConfigListEntry<?>> entries;
	private final Runnable savingRunnable;

	public ClothConfigScreen(class_437 parent, class_2561 title, List<AbstractConfigListEntry<?>> entries, Runnable savingRunnable) {
		super(parent, title);
		this.entries = entries;
		this.savingRunnable = savingRunnable;
	}

	@Override
	protected void method_25426() {
		listWidget = method_37063(new ListWidget(entries, field_22789, field_22790, 32, field_22790 - 32));
		int buttonWidth = Math.min(200, (field_22789 - 50 - 12) / 3);
		method_37063(class_4185.method_46430(class_2561.method_43471("gui.cancel"), b -> field_22787.method_1507(parent))
				.method_46434(field_22789 / 2 - buttonWidth - 3, field_22790 - 26, buttonWidth, 20).method_46431());
		method_37063(class_4185.method_46430(class_2561.method_43471("text.cloth-config.save_and_done"), b -> saveAll())
				.method_46434(field_22789 / 2 + 3, field_22790 - 26, buttonWidth, 20).method_46431());
	}

	public void saveAll() {
		for (AbstractConfigListEntry<?> entry : entries) entry.save();
		savingRunnable.run();
		field_22787.method_1507(parent);
	}

	public static class ListWidget implements class_364, class_4068 {
		public final List<AbstractConfigListEntry<?>> children;
		public int width;
		public int height;
		public int top;
		public int bottom;
		public int left;
		public int right;

		public ListWidget(List<AbstractConfigListEntry<?>> children, int width, int height, int top, int bottom) {
			this.children = children;
			this.width = width;
			this.height = height;
			this.top = top;
			this.bottom = bottom;
			this.right = width;
		}
	}
}
