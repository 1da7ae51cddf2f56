// Stand-in of the Bukkit API: the item kinds that the menus show.
package org.bukkit;

public enum Material {
	NETHER_STAR, TNT, FIRE
}
