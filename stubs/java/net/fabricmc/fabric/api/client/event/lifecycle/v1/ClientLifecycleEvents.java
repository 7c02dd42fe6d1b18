// Stand-in for Fabric API's ClientLifecycleEvents (CLIENT_STARTED only).
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

/**
 * The launcher fires CLIENT_STARTED once, after every entrypoint has run.
 */
public final class ClientLifecycleEvents {
	public static final Event<ClientStarted> CLIENT_STARTED = Event.createArrayBacked(ClientStarted.class,
			listeners -> client -> {
				for (ClientStarted listener : listeners) listener.onClientStarted(client);
			});

	private ClientLifecycleEvents() {
	}

	@FunctionalInterface
	public interface ClientStarted {
		void onClientStarted(class_310 client);
	}
}
