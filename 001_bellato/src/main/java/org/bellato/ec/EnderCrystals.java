/*
 * Plugin entry point that spawns and removes end crystals and records the protected ones in
 * crystals.yml, which the listener reads to cancel their damage. onEnable starts metrics, copies
 * the default crystals.yml, moves a backslash-named file to the slash path, registers the listener
 * and runs the update check if enabled. onCommand applies a per-player cooldown to /ender, runs a
 * subcommand for a single argument and otherwise opens an icon menu whose clicks dispatch those
 * subcommands back through onCommand. The YAML is reloaded before reads and saved after changes,
 * so the file, not the field, is the shared state.
 */
package org.bellato.ec;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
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

public class EnderCrystals extends JavaPlugin {

	public static EnderCrystals pluginM;
	YamlConfiguration crystals;
	File file;
	Logger log = Logger.getLogger("Minecraft");
	private AUCore core;

	/**
	 * Player name to the millisecond time of that player's last accepted command. It is held in
	 * memory only and is empty after a restart.
	 */
	public HashMap<String, Long> cooldowns = new HashMap<String, Long>();

	@Override
	public void onEnable() {
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {

			log.severe(String.format("Could not connect!", getDescription()
					.getName()));
		}

		// With replace false an existing crystals.yml is left as it is, so the recorded crystals
		// survive.
		this.saveResource("crystals.yml", false);

		// Where the backslash is not a path separator, this names a file in the data folder's
		// parent whose name contains a backslash. If that file exists it is moved to the proper
		// path.
		File old = new File(getDataFolder().toString() + "\\crystals.yml");
		file = new File(getDataFolder().toString() + "/crystals.yml");

		if (old.exists()) {
			old.renameTo(file);
		}

		crystals = YamlConfiguration.loadConfiguration(file);

		getServer().getPluginManager().registerEvents(
				new EnderCrystalListener(this), this);

		// A missing key reads as false, so no check runs.
		if (crystals.getBoolean("updatecheck")) {
			checkUpdate();
		}
		getLogger().info("EnderCrystal is running.");
	}

	private void checkUpdate() {
		String url = "https://updates.example/ec/index.html";
		String prefix = "[UpdateChecker]";

		core = new AUCore(url, log, prefix);

		// The result is discarded; the check only logs.
		core.checkVersion(getDescription().getVersion());

	}

	@Override
	public void onDisable() {
		try {
			crystals = YamlConfiguration.loadConfiguration(file);
			// Writes updatecheck back with its current value, so a missing key is saved as false.
			crystals.set("updatecheck", crystals.getBoolean("updatecheck"));
			crystals.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		getLogger().info("EnderCrystal has stopped.");
	}

	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {

		if (sender instanceof Player) {
			crystals = YamlConfiguration.loadConfiguration(file);
			// A missing key gives 0, which means no cooldown.
			final int cooldownTime = crystals.getInt("cooldown");

			if (cooldowns.containsKey(sender.getName())) {
				// Whole seconds from truncating division. Example: stamp 100500 ms, cooldown 10,
				// now 105200 ms gives 100 + 10 - 105 = 5. That is blocked but silent, since only
				// values above 5 get a message.
				long secondsLeft = ((cooldowns.get(sender.getName())) / 1000)
						+ cooldownTime - (System.currentTimeMillis() / 1000);
				if (secondsLeft > 0) {
					if (secondsLeft > 5) {
						sender.sendMessage("You cant use that commands for another "
								+ secondsLeft + " seconds!");
					}
					return true;
				}
			}
			// Stamped before the command name and permission checks, so denied or unknown
			// subcommands and menu opens also restart the cooldown.
			cooldowns.put(sender.getName(), System.currentTimeMillis());

			if (cmd.getName().equalsIgnoreCase("ender")) {

				if (args.length == 1) {
					if (args[0].equals("spawn")) {
						if (!sender.hasPermission("endercrystal.spawn")) {
							sender.sendMessage("Can not use this command");
							return true;
						}
						crystals = YamlConfiguration.loadConfiguration(file);
						List<String> allCrystals = crystals
								.getStringList("crystals");
						Player player = (Player) sender;
						// Block in the player's line of sight up to 15 blocks away. The null set
						// means only air is looked through.
						Block block = player.getTargetBlock(null, 15);
						Location location = block.getLocation();
						// The block one above the target is replaced with type id 7, and the
						// crystal spawns in that same cell.
						location.setY(location.getY() + 1);
						Block bedrock = location.getBlock();
						bedrock.setTypeId(7);
						location = bedrock.getLocation();
						// Half-block offsets on X and Z centre the crystal in the column at the
						// block's base height, which is the exact position remove later matches.
						location.setX(location.getX() + .5);
						location.setZ(location.getZ() + .5);
						EnderCrystal enderCrystal = player.getWorld().spawn(
								location, EnderCrystal.class);
						// Recording the UUID and saving is what makes the listener protect this
						// crystal. uspawn skips this step, so its crystals stay damageable.
						allCrystals.add(enderCrystal.getUniqueId().toString());
						crystals.set("crystals", allCrystals);

						try {
							crystals.save(file);
						} catch (IOException e) {
							e.printStackTrace();
						}
						crystals = YamlConfiguration.loadConfiguration(file);
						player.getWorld().playSound(player.getLocation(),
								Sound.WITHER_SPAWN, 50, 50);
						return true;
					}
					if (args[0].equals("uspawn")) {
						if (!sender.hasPermission("endercrystal.uspawn")) {
							sender.sendMessage("Can not use this command");
							return true;
						}
						Player player = (Player) sender;
						crystals = YamlConfiguration.loadConfiguration(file);
						Block block = player.getTargetBlock(null, 15);
						Location location = block.getLocation();
						location.setY(location.getY() + 1);
						Block bedrock = location.getBlock();
						bedrock.setTypeId(7);
						location = bedrock.getLocation();
						location.setX(location.getX() + .5);
						location.setZ(location.getZ() + .5);
						EnderCrystal enderCrystal = player.getWorld().spawn(
								location, EnderCrystal.class);
						sender.sendMessage("Spawned UNPROTECTED ID: "
								+ enderCrystal.getUniqueId().toString());

						getLogger().warning(sender.getName()+" Spawned UNPROTECTED at XY "+location.getX()+","+location.getY());
						return true;
					}

					if (args[0].equals("reload")) {
						if (!sender.hasPermission("endercrystal.reload")) {
							sender.sendMessage("Can not use this command");
							return true;
						}
						crystals = YamlConfiguration.loadConfiguration(file);
						crystals.set("cooldown", cooldownTime);
						return true;
					}

					if (args[0].equals("roar")) {
						if (!sender.hasPermission("endercrystal.roar")) {
							sender.sendMessage("Can not use this command");
							return true;
						}
						Player player = (Player) sender;
						player.getWorld().playSound(player.getLocation(),
								Sound.ENDERDRAGON_DEATH, 50, 50);
						return true;
					}
					if (args[0].equals("tune")) {
						if (!sender.hasPermission("endercrystal.tune")) {
							sender.sendMessage("Can not use this command");
							return true;
						}
						Player player = (Player) sender;
						player.getWorld().playSound(player.getLocation(),
								Sound.WITHER_SPAWN, 50, 50);
						return true;
					}

					if (args[0].equals("remove")) {
						if (!sender.hasPermission("endercrystal.remove")) {
							sender.sendMessage("Can not use this command");
							return true;
						}
						crystals = YamlConfiguration.loadConfiguration(file);

						List<String> allCrystals = crystals
								.getStringList("crystals");

						boolean changed = false;
						Player player = (Player) sender;
						Block block = player.getTargetBlock(null, 15);
						Location location = block.getLocation();

						location.setX(location.getX() + .5);
						location.setZ(location.getZ() + .5);

						Collection<EnderCrystal> crystalsInWorld = player
								.getWorld().getEntitiesByClass(
										EnderCrystal.class);

						for (EnderCrystal e : crystalsInWorld) {
							// Exact Location equality, so the player must aim at the block the
							// crystal occupies. Only listed crystals match, so uspawn crystals are
							// never removed here.
							if (location.equals(e.getLocation())
									&& allCrystals.contains(e.getUniqueId()
											.toString())) {
								e.remove();
								block.setTypeId(0);
								allCrystals.remove(e.getUniqueId().toString());
								changed = true;
							}
						}
						if (changed) {
							crystals.set("crystals", allCrystals);
							try {
								crystals.save(file);
							} catch (IOException e) {
								e.printStackTrace();
							}
							sender.sendMessage("Ender Crystal removed!");
							return true;
						} else if (!changed) {
							sender.sendMessage("No Crystal found! Look at the top part of the block.");
							return true;
						}

						return true;
					}
				}

				// Any argument count other than one, or an unknown single argument, falls through
				// to the menu.
				Player player = (Player) sender;

				// Slots 3 to 5 map by option name to spawn, uspawn and remove. Dispatched commands
				// re-enter onCommand; the stamp set by opening this menu is dropped first, so only
				// the chosen command restarts the cooldown.
				IconMenu menu = new IconMenu("EnderCrystal", 9,
						new IconMenu.OptionClickEventHandler() {
							@Override
							public void onOptionClick(IconMenu.OptionClickEvent event) {
								if (event.getName().equals("EnderCrystal")) {
									cooldowns.remove(player.getName());
									Bukkit.getServer().dispatchCommand(player,
											"ender spawn");
								}

								if (event.getName().equals(
										"EnderCrystal UnProtected")) {
									cooldowns.remove(player.getName());
									Bukkit.getServer().dispatchCommand(player,
											"ender uspawn");
								}
								if (event.getName().equals("RemoveCrystal")) {
									cooldowns.remove(player.getName());
									Bukkit.getServer().dispatchCommand(player,
											"ender remove");
								}

								Bukkit.getServer().dispatchCommand(
										Bukkit.getConsoleSender(), "");

								// Any click closes and discards the menu, even one outside the
								// three options.
								event.setWillClose(true);
								event.setWillDestroy(true);
							}
						}, this).setOption(
						3,
						new ItemStack(Material.NETHER_STAR, 1),
						"EnderCrystal",
						new String[] { "Spawn a EnderCrystal"
						}).setOption(
						4,
						new ItemStack(Material.TNT, 1),
						"EnderCrystal UnProtected",
						new String[] { "Spawn a EnderCrystal, Not Proteced."
						}).setOption(
								5,
								new ItemStack(Material.FIRE, 1),
								"RemoveCrystal",
								new String[] { "Remove a EnderCrystal."
								});
				menu.open(player);

				return true;
			}
			// Returning false for other command names lets Bukkit show the usage text.
			return false;
		} else {
			// Console senders are refused because every subcommand casts the sender to Player.
			sender.sendMessage("Command cannot be run from console! (Can't spawn)");
			return false;
		}
	}
}
