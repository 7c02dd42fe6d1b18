// Stand-in for Minecraft's MutableText.
package net.minecraft;

import java.util.Arrays;
import java.util.Objects;

public final class class_5250 implements class_2561 {
	private final String literal;
	private final String key;
	private final Object[] args;
	private class_2583 style = class_2583.field_24360;

	class_5250(String literal, String key, Object[] args) {
		this.literal = literal;
		this.key = key;
		this.args = args;
	}

	public class_5250 method_10862(class_2583 style) {
		this.style = style;
		return this;
	}

	@Override
	public class_2583 method_10866() {
		return style;
	}

	@Override
	public String getString() {
		return literal != null ? literal : class_2477.translate(key, args);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_5250 t && Objects.equals(t.literal, literal) && Objects.equals(t.key, key)
				&& Arrays.equals(t.args, args) && t.style.equals(style);
	}

	@Override
	public int hashCode() {
		return Objects.hash(literal, key, Arrays.hashCode(args));
	}

	@Override
	public String toString() {
		// Gives the resolved text, while the game's MutableText prints its structure instead.
		return getString();
	}
}
