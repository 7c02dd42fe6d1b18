// Stand-in for Minecraft's OptionListWidget: rows of a header or of one or two widgets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class class_353 extends class_339 {
	public record Row(@Nullable class_2561 header, @Nullable class_339 first, @Nullable class_339 second) {
	}

	public final List<Row> rows = new ArrayList<>();

	public class_353(int width, int height) {
		super(0, 32, width, height, class_2561.method_43470(""));
	}

	public void method_75365(class_2561 title) {
		rows.add(new Row(title, null, null));
	}

	public void method_20407(class_339 first, @Nullable class_339 second) {
		rows.add(new Row(null, first, second));
	}
}
