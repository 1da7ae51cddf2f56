// Stand-in of the Bukkit API: an ender crystal.
package org.bukkit.entity;

public class EnderCrystal extends Entity {
}
