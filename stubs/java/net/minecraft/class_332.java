// Stand-in for Minecraft's DrawContext: records the text it is asked to draw.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
	public record DrawnText(String text, int x, int y, int color) {
	}

	public final List<DrawnText> drawn = new ArrayList<>();
	private final int width;

	public class_332(int width) {
		this.width = width;
	}

	public int method_51421() {
		return width;
	}

	public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
		drawn.add(new DrawnText(text, x, y, color));
	}
}
