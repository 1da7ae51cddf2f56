// Stand-in of the Bukkit API: a thing in the world with its own UUID.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

	private final UUID uniqueId = UUID.randomUUID();
	private Location location;

	public UUID getUniqueId() {
		return uniqueId;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
	}

	public boolean teleport(Location location) {
		this.location = location;
		return true;
	}

	public void remove() {
		if (getWorld().getEntities().remove(this))
			System.out.println("removed " + getClass().getSimpleName() + " " + uniqueId);
	}
}
