// Stand-in for Minecraft's Style: colour, bold and italic.
package net.minecraft;

import java.util.Objects;

public final class class_2583 {
	public static final class_2583 field_24360 = new class_2583(null, null, null);

	private final class_124 color;
	private final Boolean bold;
	private final Boolean italic;

	private class_2583(class_124 color, Boolean bold, Boolean italic) {
		this.color = color;
		this.bold = bold;
		this.italic = italic;
	}

	public class_2583 method_10977(class_124 color) {
		return new class_2583(color, bold, italic);
	}

	public class_2583 method_10982(Boolean bold) {
		return new class_2583(color, bold, italic);
	}

	public class_2583 method_10978(Boolean italic) {
		return new class_2583(color, bold, italic);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2583 s && s.color == color && Objects.equals(s.bold, bold) && Objects.equals(s.italic, italic);
	}

	@Override
	public int hashCode() {
		return Objects.hash(color, bold, italic);
	}
}
