// Stand-in for Mod Menu's mod list: the config button opens a mod's settings through its modmenu
// entrypoint, as Mod Menu does.
package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class ModMenu {
	private ModMenu() {
	}

	public static void openConfigScreen(class_437 parent) {
		for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
			class_310.method_1551().method_1507(api.getModConfigScreenFactory().create(parent));
		}
	}
}
