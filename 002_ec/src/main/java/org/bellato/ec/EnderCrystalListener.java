/*
 * Guards ender crystals whose UUIDs are listed under "crystals" in crystals.yml. Any damage to
 * such a crystal is cancelled. When the damage comes from a player holding endercrystal.remove,
 * the crystal is also removed and its UUID is dropped from the list and saved. Crystals not on the
 * list are left to normal damage handling.
 */
package org.bellato.ec;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.Plugin;

public class EnderCrystalListener implements Listener {

    Logger log;
    Plugin plugin;
    YamlConfiguration crystals;
    Config cfg;

    public EnderCrystalListener(Plugin p) {
	    plugin = p;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEnderCrystalInteract(EntityDamageEvent event) {
        if (event.getEntity() instanceof EnderCrystal) {
            // A fresh Config per event rereads the file, so UUIDs saved by the spawn command
            // through another Config instance are seen here.
            cfg = new Config(plugin, "crystals.yml");
            EnderCrystal ec = (EnderCrystal) event.getEntity();
            List<String> allCrystals = cfg.data().getStringList("crystals");
            // Damage without an attacking entity (fire, explosions) has no damager
            EntityDamageByEntityEvent byEntity = event instanceof EntityDamageByEntityEvent
                    ? (EntityDamageByEntityEvent) event : null;

            if (allCrystals.contains(ec.getUniqueId().toString())) {
                if (byEntity != null && byEntity.getDamager() instanceof Player) {
                    Player p = (Player) byEntity.getDamager();
                    if (p.hasPermission("endercrystal.remove")) {
                        ec.remove();
                        allCrystals.remove(ec.getUniqueId().toString());
                        cfg.data().set("crystals", allCrystals);
                        cfg.save();
                    }

                }
                // Cancelled even after removal and for non-player or unpermitted damage, so the
                // damage itself never goes through for a listed crystal.
                event.setCancelled(true);
            }
        }
    }

}
