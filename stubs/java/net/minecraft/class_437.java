// Stand-in for Minecraft's Screen: children and drawables, init at a given GUI size (method_25423).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_4068 {
	private final List<class_364> field_22786 = new ArrayList<>();
	public final List<class_4068> drawables = new ArrayList<>();
	protected final class_310 field_22787 = class_310.method_1551();
	public int field_22789;
	public int field_22790;
	private final class_2561 title;

	protected class_437(class_2561 title) {
		this.title = title;
	}

	public final void method_25423(class_310 client, int width, int height) {
		// client is ignored because field_22787 was already taken from class_310.method_1551() at
		// construction, whereas Minecraft's Screen assigns its client field here.
		this.field_22789 = width;
		this.field_22790 = height;
		field_22786.clear();
		drawables.clear();
		method_25426();
	}

	protected void method_25426() {
	}

	public List<? extends class_364> method_25396() {
		return field_22786;
	}

	public class_2561 method_25440() {
		return title;
	}

	protected <T extends class_364> T method_25429(T child) {
		field_22786.add(child);
		return child;
	}

	protected <T extends class_4068> T method_37060(T drawable) {
		drawables.add(drawable);
		return drawable;
	}

	protected <T extends class_364 & class_4068> T method_37063(T widget) {
		drawables.add(widget);
		field_22786.add(widget);
		return widget;
	}
}
