// Stand-in of the Bukkit API: hands each event to the registered @EventHandler methods, in
// EventPriority order.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {

	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

	/**
	 * The plugin argument is ignored and only public methods are found; Bukkit also registers a
	 * class's non-public handlers and refuses a disabled plugin.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class))
				handlers.add(new SimpleEntry<>(listener, method));
	}

	public void unregisterEvents(Listener listener) {
		handlers.removeIf(h -> h.getKey() == listener);
	}

	public void callEvent(Event event) {
		for (EventPriority priority : EventPriority.values())
			for (Map.Entry<Listener, Method> h : new ArrayList<>(handlers)) {
				EventHandler handler = h.getValue().getAnnotation(EventHandler.class);
				if (handler.priority() != priority || !h.getValue().getParameterTypes()[0].isInstance(event)
						|| handler.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled())
					continue;
				try {
					h.getValue().invoke(h.getKey(), event);
				} catch (ReflectiveOperationException e) {
					Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), e);
				}
			}
	}
}
