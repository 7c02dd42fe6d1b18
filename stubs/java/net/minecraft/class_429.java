// Stand-in for Minecraft's OptionsScreen: a few option buttons and Done near the bottom.
package net.minecraft;

public class class_429 extends class_437 {
	private final class_437 parent;

	public class_429(class_437 parent, class_315 options) {
		super(class_2561.method_43471("options.title"));
		this.parent = parent;
	}

	@Override
	protected void method_25426() {
		method_37063(class_4185.method_46430(class_2561.method_43471("options.video"),
				b -> field_22787.method_1507(new class_446(this, field_22787.field_1690)))
				.method_46434(field_22789 / 2 - 155, 48, 150, 20).method_46431());
		method_37063(class_4185.method_46430(class_5244.field_24334, b -> field_22787.method_1507(parent))
				.method_46434(field_22789 / 2 - 100, field_22790 - 27, 200, 20).method_46431());
	}
}
