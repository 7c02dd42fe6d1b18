// Stand-in for Minecraft's MinecraftClient: the frame loop (method_1523) ticks, renders the world,
// draws the HUD elements, then presents the main target and updates the window.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;

import org.jetbrains.annotations.Nullable;

public class class_310 {
	private static class_310 instance;

	private final class_276 field_1689;
	public final class_315 field_1690 = new class_315();
	public final class_327 field_1772 = new class_327();
	private final class_1041 window;
	public final class_757 field_1773;
	@Nullable
	public class_437 field_1755;
	/** The HUD of the last frame, null when it was hidden. */
	@Nullable
	public class_332 lastHud;
	private final class_9779 tickCounter = new class_9779() {
	};

	public class_310(class_1041 window) {
		instance = this;
		this.window = window;
		this.field_1689 = new class_6367("Main", window.width, window.height, true);
		this.field_1773 = new class_757(this);
	}

	public static class_310 method_1551() {
		return instance;
	}

	public class_276 method_1522() {
		return field_1689;
	}

	public class_1041 method_22683() {
		return window;
	}

	public void method_1507(@Nullable class_437 screen) {
		field_1755 = screen;
		if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
	}

	/** Runs one frame as the game loop does. */
	public void frame() {
		method_1523(true);
	}

	private void method_1523(boolean tick) {
		if (tick) ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
		field_1773.method_3188(tickCounter);
		lastHud = null;
		if (!field_1690.field_1842) {
			lastHud = new class_332(window.method_4486());
			HudElementRegistry.render(lastHud, tickCounter);
		}
		field_1689.method_1237();
		window.method_15998(null);
	}
}
