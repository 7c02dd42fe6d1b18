// Stand-in for Minecraft's Language: en_us.json of every loaded mod's assets, %s arguments filled.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public final class class_2477 {
	private static Map<String, String> translations;

	private class_2477() {
	}

	static String translate(String key, Object[] args) {
		if (translations == null) {
			translations = new HashMap<>();
			for (String namespace : FabricLoaderImpl.INSTANCE.getModIds()) {
				try (InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
					if (in == null) continue;
					Map<String, String> entries = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
							new TypeToken<Map<String, String>>() { }.getType());
					translations.putAll(entries);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		String template = translations.getOrDefault(key, key);
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			values[i] = args[i] instanceof class_2561 text ? text.getString() : String.valueOf(args[i]);
		}
		// String.format takes any Java format specifier and throws on a malformed one; Minecraft's
		// own parser accepts only %s, %n$s and %%.
		return values.length == 0 ? template : String.format(template, values);
	}
}
