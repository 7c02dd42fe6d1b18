/*
 * All tests in a JVM share one temporary game directory. It is created lazily and published
 * through the fabric.gameDir property so the loader started by launch finds it, and file helpers
 * resolve under it and rethrow IOException as UncheckedIOException. launch keeps the client and
 * its GL device in static fields that frames and the tests read, so frames and any use of device
 * need launch to have run first.
 */
package com.lanlaria.resolutionscaler;

import com.mojang.blaze3d.opengl.GlDevice;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.impl.launch.KnotClient;
import net.minecraft.class_310;

/**
 * Starts the stand-in client in a fresh game dir, once per test class (each class runs in its own
 * JVM, with the mixins applied by the loader's agent).
 */
public final class TestClient {
	public static Path gameDir;
	public static class_310 client;
	public static GlDevice device;

	private TestClient() {
	}

	public static Path gameDir() {
		if (gameDir == null) {
			try {
				gameDir = Files.createTempDirectory("resolutionscaler-game");
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			// The property is set only once, on first creation and before any launch, so the
			// loader and the config code resolve their files in this directory.
			System.setProperty("fabric.gameDir", gameDir.toString());
		}
		return gameDir;
	}

	public static Path configFile() {
		return gameDir().resolve("config/resolutionscaler.json");
	}

	public static void write(Path file, String text) {
		try {
			Files.createDirectories(file.getParent());
			Files.writeString(file, text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String read(Path file) {
		try {
			return Files.readString(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static class_310 launch() {
		// Makes sure fabric.gameDir is set before the loader reads it.
		gameDir();
		client = KnotClient.launch();
		// Tests reach into this GlDevice for the renderer string, presented targets, recorded
		// passes and created textures.
		device = (GlDevice) RenderSystem.getDevice();
		return client;
	}

	public static void frames(int count) {
		for (int i = 0; i < count; i++) client.frame();
	}
}
