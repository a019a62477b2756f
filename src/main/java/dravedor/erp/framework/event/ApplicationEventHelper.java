package dravedor.erp.framework.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Hands each published event to every listener registered here, in the order registered.
 */
public class ApplicationEventHelper {
	private static List<Consumer<Object>> listeners = new CopyOnWriteArrayList<Consumer<Object>>();

	public static void addApplicationListener(Consumer<Object> listener) {
		listeners.add(listener);
	}

	public static void publishApplicationEvent(Object event) {
		for (Consumer<Object> listener : listeners) {
			listener.accept(event);
		}
	}
}
