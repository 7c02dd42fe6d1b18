// Stand-in for Fabric API's Event: listeners are called in the order they were registered.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * register rebuilds the invoker each time, and there are no listener phases or phase ordering,
 * unlike Fabric API.
 */
public abstract class Event<T> {
	protected volatile T invoker;

	public final T invoker() {
		return invoker;
	}

	public abstract void register(T listener);

	public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
		return new Event<>() {
			private final List<T> listeners = new ArrayList<>();

			{
				update();
			}

			@Override
			public void register(T listener) {
				listeners.add(listener);
				update();
			}

			@SuppressWarnings("unchecked")
			private void update() {
				invoker = invokerFactory.apply(listeners.toArray((T[]) Array.newInstance(type, 0)));
			}
		};
	}
}
