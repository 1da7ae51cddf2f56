// Stand-in of the Bukkit API: an event that a listener can stop.
package org.bukkit.event;

public interface Cancellable {

	boolean isCancelled();

	void setCancelled(boolean cancel);
}
