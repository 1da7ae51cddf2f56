/*
 * Cancels damage to end crystals whose UUIDs are listed under "crystals" in crystals.yml, so
 * crystals recorded by the spawn command take no damage. The file is read again on every damage
 * event, so newly recorded crystals are protected without a restart.
 */
package org.bellato.ec;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.Plugin;

public class EnderCrystalListener implements Listener {

	Logger log;
	Plugin plugin;
	File file;
	YamlConfiguration crystals;

	public EnderCrystalListener(Plugin plugin) {
		this.plugin = plugin;
		file = new File(plugin.getDataFolder().toString()
				+ "/crystals.yml");
	}

	/**
	 * HIGHEST runs after lower-priority handlers, and ignoreCancelled skips events another handler
	 * already cancelled.
	 */
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onEnderCrystalInteract(EntityDamageEvent e) {
		if (!(e.getEntity() instanceof EnderCrystal))
			return;

		EnderCrystal enderCrystal = (EnderCrystal) e.getEntity();
		// Loading on each event costs a file read per crystal hit but always sees the latest saved
		// list.
		crystals = YamlConfiguration.loadConfiguration(file);
		List<String> allCrystals = crystals.getStringList("crystals");
		if (allCrystals.contains(enderCrystal.getUniqueId().toString())) {
			e.setCancelled(true);
		}

	}
}
