// Stand-in for Fabric Loader: the mods are the fabric.mod.json files on the class path and in the
// folders of the system property fabric.addMods (':'-separated; their classes are on the class
// path); the game dir is the system property fabric.gameDir (default run/).
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * isModLoaded knows only the ids in the files read here, so built-in ids such as minecraft or
 * fabricloader give false, unlike Fabric Loader. Entrypoint values are only class names built
 * through a public no-arg constructor, so Fabric Loader's Class::member forms and language
 * adapters are not handled. Each getEntrypoints call makes new instances, and a file with no id
 * fails getModIds.
 */
public final class FabricLoaderImpl implements FabricLoader {
	public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

	private final List<JsonObject> mods = new ArrayList<>();

	private FabricLoaderImpl() {
		try {
			List<URL> files = new ArrayList<>(Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json")));
			for (String folder : System.getProperty("fabric.addMods", "").split(":")) {
				if (!folder.isEmpty()) files.add(Path.of(folder, "fabric.mod.json").toUri().toURL());
			}
			for (URL url : files) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					mods.add(JsonParser.parseReader(reader).getAsJsonObject());
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the fabric.mod.json files", e);
		}
	}

	public List<String> getModIds() {
		return mods.stream().map(mod -> mod.get("id").getAsString()).toList();
	}

	public List<String> getMixinConfigs() {
		List<String> configs = new ArrayList<>();
		for (JsonObject mod : mods) {
			if (!mod.has("mixins")) continue;
			for (JsonElement config : mod.getAsJsonArray("mixins")) {
				configs.add(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
			}
		}
		return configs;
	}

	@Override
	public Path getGameDir() {
		return Path.of(System.getProperty("fabric.gameDir", "run")).toAbsolutePath();
	}

	@Override
	public Path getConfigDir() {
		return getGameDir().resolve("config");
	}

	@Override
	public boolean isModLoaded(String id) {
		return getModIds().contains(id);
	}

	@Override
	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> result = new ArrayList<>();
		for (JsonObject mod : mods) {
			JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
			if (entrypoints == null || !entrypoints.has(key)) continue;
			for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
				String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
				try {
					result.add(type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("cannot create entrypoint " + className, e);
				}
			}
		}
		return result;
	}
}
