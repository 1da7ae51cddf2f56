// Stand-in of a Bukkit server: one world, one player named "player", the console and one plugin.
// Its main method is the console start: java -jar bukkit-stub.jar <plugin jar>, run in a folder
// whose ./plugins holds the plugins' data.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;

public class Server {

	private static final Logger LOG = Logger.getLogger("Minecraft");

	public final World world = new World();
	public final Player player = new Player("player");
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Command> commands = new HashMap<>();
	private final File pluginsFolder;
	private Plugin plugin;

	public Server(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		player.teleport(new Location(world, 0.5, 65, 0.5));
		player.target = world.getBlockAt(0, 64, 3);
		// Each new Server replaces the one Bukkit.getServer returns, whereas Bukkit.setServer
		// throws when a server is already set.
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	/** Loads the plugin named by the loader's plugin.yml, with its commands, and enables it. */
	public Plugin load(ClassLoader loader) throws ReflectiveOperationException {
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		plugin = (Plugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()));
		for (Map.Entry<String, Map<String, Object>> c : description.getCommands().entrySet())
			commands.put(c.getKey(), new Command(c.getKey(), String.valueOf(c.getValue().get("usage"))));
		LOG.info("Enabling " + description.getFullName());
		// onEnable runs with no onLoad call before it, unlike Bukkit, which calls a plugin's
		// onLoad before enabling it.
		guard("enabling " + description.getFullName(), plugin::onEnable);
		return plugin;
	}

	public void disable() {
		LOG.info("Disabling " + plugin.getDescription().getFullName());
		guard("disabling " + plugin.getDescription().getFullName(), plugin::onDisable);
	}

	/** The first word names the command; when the plugin answers false, the sender gets its usage. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		// A throwable from onCommand is only logged here and dispatchCommand still returns true,
		// whereas Bukkit's command map wraps it in a CommandException thrown to the caller.
		guard("executing /" + commandLine, () -> {
			if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)))
				sender.sendMessage(command.getUsage().replace("<command>", words[0]));
		});
		return true;
	}

	/** The player hits an entity, which is destroyed unless a listener cancels the hit. */
	public void hit(UUID id) {
		for (Entity entity : world.getEntities())
			if (entity.getUniqueId().equals(id)) {
				EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(player, entity);
				pluginManager.callEvent(event);
				System.out.println("hit " + id + (event.isCancelled() ? ": cancelled" : ""));
				if (!event.isCancelled())
					entity.remove();
				return;
			}
		System.out.println("no entity " + id);
	}

	/** The player clicks a slot of the inventory it has open. */
	public void click(int slot) {
		if (player.openInventory == null)
			System.out.println("no inventory open");
		else
			pluginManager.callEvent(new InventoryClickEvent(player.openInventory, slot, player));
	}

	private static void guard(String what, Runnable action) {
		try {
			action.run();
		} catch (Throwable t) {
			LOG.log(Level.SEVERE, "Error occurred while " + what, t);
		}
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		Server server = new Server(new File("plugins"));
		URL jar = new File(args[0]).toURI().toURL();
		server.load(new URLClassLoader(new URL[] { jar }, Server.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] w = line.trim().split(" +");
			if (line.startsWith("/"))
				server.dispatchCommand(server.player, line.substring(1));
			else if (w[0].equals("look"))
				server.player.target = server.world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]),
						Integer.parseInt(w[3]));
			else if (w[0].equals("hit"))
				server.hit(UUID.fromString(w[1]));
			else if (w[0].equals("click"))
				server.click(Integer.parseInt(w[1]));
			else if (w[0].equals("op") || w[0].equals("deop"))
				server.player.op = w[0].equals("op");
			else
				server.dispatchCommand(server.console, line);
		}
		server.disable();
	}
}
