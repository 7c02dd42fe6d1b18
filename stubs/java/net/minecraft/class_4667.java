// Stand-in for Minecraft's GameOptionsScreen: init creates the options list, then method_60325 fills it.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_4667 extends class_437 {
	protected final class_437 field_21335;
	@Nullable
	protected class_353 field_51824;

	public class_4667(class_437 parent, class_315 options, class_2561 title) {
		super(title);
		this.field_21335 = parent;
	}

	@Override
	protected void method_25426() {
		field_51824 = method_37063(new class_353(field_22789, field_22790 - 64));
		method_60325();
		// Options are never saved here, while the game's options screens save them when closed.
		method_37063(class_4185.method_46430(class_5244.field_24334, b -> field_22787.method_1507(field_21335))
				.method_46434(field_22789 / 2 - 100, field_22790 - 27, 200, 20).method_46431());
	}

	protected abstract void method_60325();
}
