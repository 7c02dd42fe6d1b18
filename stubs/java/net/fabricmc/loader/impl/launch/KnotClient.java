// Stand-in for Fabric Loader's client launcher (run with MixinAgent as java agent): opens the window
// and the device, creates the client, calls every main then every client entrypoint of the
// fabric.mod.json files, fires CLIENT_STARTED, then runs the number of frames given as argument.
package net.fabricmc.loader.impl.launch;

import com.mojang.blaze3d.opengl.GlDevice;
import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1041;
import net.minecraft.class_310;

public final class KnotClient {
	private KnotClient() {
	}

	public static class_310 launch() {
		class_1041 window = new class_1041(1920, 1080);
		RenderSystem.initRenderer(new GlDevice(window.handle != 0L));
		class_310 client = new class_310(window);
		FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
		FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
		ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
		return client;
	}

	public static void main(String[] args) {
		int frames = args.length > 0 ? Integer.parseInt(args[0]) : 60;
		class_310 client = launch();
		for (int i = 0; i < frames; i++) {
			client.frame();
		}
		System.out.println("[KnotClient] " + frames + " frames rendered by " + RenderSystem.getDevice().getRenderer());
	}
}
