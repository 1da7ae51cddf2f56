// Stand-in of the Bukkit API: the sounds that the plugins play.
package org.bukkit;

public enum Sound {
	WITHER_SPAWN, ENDERDRAGON_DEATH
}
