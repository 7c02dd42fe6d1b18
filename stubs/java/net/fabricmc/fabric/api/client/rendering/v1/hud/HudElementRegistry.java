// Stand-in for Fabric API's HudElementRegistry: elements are kept in order and the stand-in client
// draws them each frame through render().
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public interface HudElementRegistry {
	Map<class_2960, HudElement> ELEMENTS = new LinkedHashMap<>();

	static void addLast(class_2960 id, HudElement element) {
		ELEMENTS.put(id, element);
	}

	static void render(class_332 context, class_9779 tickCounter) {
		for (HudElement element : ELEMENTS.values()) element.render(context, tickCounter);
	}
}
