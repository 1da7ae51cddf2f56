// Stand-in of the Bukkit API: one block of the world, known by its type id (0 is air).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public class Block {

	private final World world;
	private final int x, y, z;
	private int typeId;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public int getTypeId() {
		return typeId;
	}

	public boolean setTypeId(int type) {
		typeId = type;
		System.out.println("block " + x + "," + y + "," + z + " set to " + type);
		return true;
	}
}
