// Stand-in for Minecraft's GameOptions: hudHidden and vsync (read from options.txt in the game dir,
// "enableVsync:false" turns it off; on by default as in the game).
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class class_315 {
	public boolean field_1842;
	private final class_7172<Boolean> enableVsync = new class_7172<>(true);

	public class_315() {
		Path file = FabricLoader.getInstance().getGameDir().resolve("options.txt");
		try {
			if (Files.exists(file)) {
				for (String line : Files.readAllLines(file)) {
					if (line.startsWith("enableVsync:")) enableVsync.method_41748(Boolean.parseBoolean(line.substring(12).trim()));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public class_7172<Boolean> method_42433() {
		return enableVsync;
	}
}
