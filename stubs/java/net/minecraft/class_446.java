// Stand-in for Minecraft's VideoOptionsScreen.
package net.minecraft;

public class class_446 extends class_4667 {
	public class_446(class_437 parent, class_315 options) {
		super(parent, options, class_2561.method_43471("options.videoTitle"));
	}

	@Override
	protected void method_60325() {
		// Presses do nothing here, unlike the game's option widgets.
		field_51824.method_20407(
				class_4185.method_46430(class_2561.method_43471("options.graphics"), b -> { }).method_46431(),
				class_4185.method_46430(class_2561.method_43471("options.renderDistance"), b -> { }).method_46431());
	}
}
