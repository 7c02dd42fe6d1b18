// Stand-in for Minecraft's TextWidget.
package net.minecraft;

public class class_7842 extends class_339 {
	public class_7842(int x, int y, int width, int height, class_2561 message, class_327 textRenderer) {
		// This stub drops the text renderer, unlike Minecraft's TextWidget, which keeps it to draw
		// its text.
		super(x, y, width, height, message);
	}
}
