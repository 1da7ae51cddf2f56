/*
 * Main plugin class: on enable it creates crystals.yml from the bundled copy if missing, registers
 * the protecting damage listener and may run an update check. The /ender command, for players
 * only, applies a per-name cooldown. It then runs one of the spawn, uspawn, reload, roar or tune
 * sub-commands, or opens a two-option menu whose clicks re-dispatch the spawn commands. Spawn
 * records each new crystal's UUID under "crystals" so the listener, which reads the same file,
 * protects it; uspawn leaves it off the list.
 */
package org.bellato.ec;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bellato.autoupdater.AUCore;

public class EnderCrystals extends JavaPlugin{
	public static EnderCrystals pluginM;
	YamlConfiguration crystals;
	File file;
	Config cfg;


	Logger log = Logger.getLogger("Minecraft");
	private AUCore core;
	/**
	 * Maps sender name to the time in milliseconds of their last accepted /ender use.
	 */
	public HashMap<String, Long> cooldowns = new HashMap<>();

	@Override
	public void onEnable() {
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
			log.severe(String.format("Could not connect!", getDescription().getName()));
		}
		cfg = new Config(this, "crystals.yml");
		cfg.saveDefault();

		getServer().getPluginManager().registerEvents(new EnderCrystalListener(this), this);
		// A missing updatecheck key reads as false unless the bundled defaults set it.
		if (cfg.data().getBoolean("updatecheck")){
			checkUpdate();
		}
		getLogger().info("EnderCrystal is running." );
	}

	/**
	 * Returns the checker's verdict for this plugin's version; the reload sub-command treats false
	 * as a newer release being available.
	 */
	private boolean checkUpdate(){
		core = new AUCore("http://updates.example/cl/index.html", log, "[UpdateChecker]");
		return core.checkVersion(this.getDescription().getVersion());
	}

	@Override
	public void onDisable() {

		// Writes back the current value, so a value that came only from the bundled defaults
		// becomes explicit in the saved file.
		cfg.data().set("updatecheck", cfg.data().getBoolean("updatecheck"));
		cfg.save();
		getLogger().info("EnderCrystal has stopped.");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (sender instanceof Player) {
			int cooldownTime = cfg.data().getInt("cooldown");
			if (cooldowns.containsKey(sender.getName())) {
				// Whole seconds left. For example, a stamp of 1,000,500 ms gives 1000 s, plus a
				// cooldown of 10 is 1010; at 1,003,900 ms now reads 1003, leaving 7. Integer
				// division drops fractions on both sides, so this can differ from the exact wait
				// by under a second.
				long secondsLeft =cooldowns.get(sender.getName())/1000+cooldownTime - (System.currentTimeMillis() / 1000);
				if(secondsLeft>0L) { 
					// Remaining waits of 5 seconds or less are refused without a message.
					if(secondsLeft>5){
						sender.sendMessage("You cant use that commands for another "
								+secondsLeft +" seconds!");
					}
					return true;
				}
			}
			// The timestamp is set before any sub-command or permission check, so a denied or
			// unknown command still restarts the cooldown. Menu clicks drop the stamp set by
			// opening the menu, then dispatch back into this method.
			cooldowns.put(sender.getName(), System.currentTimeMillis());

			if (cmd.getName().equalsIgnoreCase("ender")) {
				// sub-commands
				if (args.length == 1) {
					if (args[0].equals("spawn")) {
						if (!sender.hasPermission("endercrystal.spawn")) {
							sender.sendMessage("Can not use this command");
							return true;
						}
						List<String> allCrystals = cfg.data().getStringList("crystals");
						final Player player = (Player) sender;

						// Takes the block looked at, up to 15 blocks away, and turns the block
						// above it into type id 7. The crystal is then spawned at that block's
						// position, offset by 0.5 on X and Z to stand at its centre.
						Block block = player.getTargetBlock(null, 15);

						Location location = block.getLocation();
						location.setY(location.getY() + 1.0D);

						Block bedrock = location.getBlock();
						bedrock.setTypeId(7);

						location = bedrock.getLocation();
						location.setX(location.getX() + 0.5D);
						location.setZ(location.getZ() + 0.5D);

						final EnderCrystal enderCrystal = player.getWorld().spawn(location, EnderCrystal.class);

						// Recording the UUID is what makes the listener cancel damage to this
						// crystal.
						allCrystals.add(enderCrystal.getUniqueId().toString());
						cfg.data().set("crystals", allCrystals);
						cfg.save();
						player.getWorld().playSound(player.getLocation(), Sound.WITHER_SPAWN, 50.0F, 50.0F);

						return true;
					}

					if (args[0].equals("uspawn")) {
						if (!sender.hasPermission("endercrystal.uspawn")) {
							sender.sendMessage("Can not use this command");
							return true;
						}
						final Player player = (Player) sender;

						Block block = player.getTargetBlock(null, 15);

						Location location = block.getLocation();
						location.setY(location.getY() + 1.0D);

						Block bedrock = location.getBlock();
						bedrock.setTypeId(7);

						location = bedrock.getLocation();
						location.setX(location.getX() + 0.5D);
						location.setZ(location.getZ() + 0.5D);

						// Not added to the list, so the listener leaves this crystal to normal
						// damage.
						EnderCrystal enderCrystal = player.getWorld().spawn(location, EnderCrystal.class);

						sender.sendMessage("Spawned UNPROTECTED ID: " + enderCrystal.getUniqueId().toString());
						// Logs only X and Y of the centred spawn position.
						getLogger().warning(sender.getName() +" Spawned UNPROTECTED at XY "+location.getX()+","+location.getY());

						return true;
					}	
					if (args[0].equals("reload")){
						if (!sender.hasPermission("endercrystal.reload")) {
							sender.sendMessage("Can not use this command");
							return true;
						}
						// Replaces only this class's Config; the listener builds its own for each
						// event. The update check here runs whether or not updatecheck is set.
						cfg = new Config(this, "crystals.yml");
						sender.sendMessage("Reloaded...");
						if (!checkUpdate()){
							sender.sendMessage("There is a new update...");
						}
						return true;
					}					

					if (args[0].equals("roar")) {
						if (!sender.hasPermission("endercrystal.roar")) {
							sender.sendMessage("Can not use this command");
							return true;
						}
						Player player = (Player)sender;
						player.getWorld().playSound(player.getLocation(), Sound.ENDERDRAGON_DEATH, 50.0F, 50.0F);

						return true;
					}	        			
					if (args[0].equals("tune")){
						if (!sender.hasPermission("endercrystal.tune")) {
							sender.sendMessage("Can not use this command");
							return true;
						}
						Player player = (Player)sender;
						player.getWorld().playSound(player.getLocation(), Sound.WITHER_SPAWN, 50.0F, 50.0F);

						return true;
					}        		
				}
				Player player = (Player) sender;
				// Uses slots 3 and 4 of a 9-slot menu. Each spawn click first clears the cooldown
				// stamp set when the menu was opened, so the re-dispatched command is not rejected
				// by the cooldown.
				IconMenu menu = new IconMenu("EnderCrystal", 9, new IconMenu.OptionClickEventHandler() {
					public void onOptionClick(IconMenu.OptionClickEvent event) {
						if (event.getName().equals("EnderCrystal")) {
							cooldowns.remove(player.getName());
							Bukkit.getServer().dispatchCommand(player, "ender spawn");
						}
						if (event.getName().equals("EnderCrystal UnProtected")) {
							cooldowns.remove(player.getName());
							Bukkit.getServer().dispatchCommand(player, "ender uspawn");
						}       		 
						if (event.getName().equals("RemoveCrystal")) {
							Bukkit.getServer().dispatchCommand(player, "ender remove");
						}           	  	    
						Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "");
						// The menu closes and is discarded after any click.
						event.setWillClose(true);
						event.setWillDestroy(true);
					} }, this).setOption(3, new ItemStack(Material.NETHER_STAR, 1), "EnderCrystal", "Spawn a EnderCrystal").setOption(4, new ItemStack(Material.TNT, 1), "EnderCrystal UnProtected", "Spawn a EnderCrystal, Not Proteced.")
				;
				menu.open(player);
				return true;
			}
			// Returning false for a different command name lets the server show its usage text.
			return false;
		}	
		// Every sub-command casts the sender to Player, so console senders are turned away before
		// any of them.
		sender.sendMessage("Command cannot be run from console! (Can't spawn)");
		return false;
	}

}
