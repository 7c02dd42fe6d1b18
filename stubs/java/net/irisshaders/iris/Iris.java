// Stand-in for Iris: the pack and whether shaders are on come from config/iris.properties of the
// game dir (shaderPack, enableShaders), packs from shaderpacks/; reload() reads them again.
package net.irisshaders.iris;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

public class Iris {
	public static int reloads;
	private static Properties properties;

	private static Properties properties() {
		if (properties == null) {
			properties = new Properties();
			Path file = FabricLoader.getInstance().getConfigDir().resolve("iris.properties");
			if (Files.exists(file)) {
				try (Reader reader = Files.newBufferedReader(file)) {
					properties.load(reader);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return properties;
	}

	public static String getCurrentPackName() {
		return properties().getProperty("shaderPack");
	}

	public static boolean isEnabled() {
		return Boolean.parseBoolean(properties().getProperty("enableShaders", "false"));
	}

	public static Path getShaderpacksDirectory() {
		return FabricLoader.getInstance().getGameDir().resolve("shaderpacks");
	}

	public static void reload() throws IOException {
		properties = null;
		reloads++;
	}
}
