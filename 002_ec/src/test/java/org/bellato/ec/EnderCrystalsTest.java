/*
 * Drives the EnderCrystal plugin through the stub Server over a temp folder. The test keeps the
 * plugin instance, so tests can change cfg.data() values and clear cooldowns in memory instead of
 * rewriting crystals.yml. Replies come back through ender, and listed and crystals read the saved
 * list and the world's crystals.
 */
package org.bellato.ec;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class EnderCrystalsTest {

	@TempDir
	File dir;
	Server server;
	EnderCrystals plugin;
	File yml;

	@BeforeEach
	void enable() throws Exception {
		server = new Server(dir);
		plugin = (EnderCrystals) server.load(getClass().getClassLoader());
		yml = new File(dir, "EnderCrystal/crystals.yml");
	}

	/**
	 * Clears the player's messages first and returns that same live list, so the next call empties
	 * what this one returned.
	 */
	private List<String> ender(String args) {
		server.player.messages.clear();
		server.dispatchCommand(server.player, "ender " + args);
		return server.player.messages;
	}

	private List<String> listed() {
		return YamlConfiguration.loadConfiguration(yml).getStringList("crystals");
	}

	private List<EnderCrystal> crystals() {
		return new ArrayList<>(server.world.getEntitiesByClass(EnderCrystal.class));
	}

	private static void write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(UTF_8));
	}

	@Test
	void enableSavesDefaultKeepsExistingAndDisableWritesUpdatecheck() throws Exception {
		String bundled = "updatecheck: false\ncooldown: 0\ncrystals: []\n";
		assertEquals(bundled, new String(Files.readAllBytes(yml.toPath()), UTF_8));
		write(yml, "cooldown: 7\n");
		// A second server on the same folder keeps the edited file instead of the bundled default,
		// and its disable appends updatecheck after the kept key.
		Server again = new Server(dir);
		again.load(getClass().getClassLoader());
		again.disable();
		assertEquals("cooldown: 7\nupdatecheck: false\n", new String(Files.readAllBytes(yml.toPath()), UTF_8));
	}

	@Test
	void configFallsBackToTheBundledValueOfAMissingKey() throws IOException {
		// Cooldown is absent from this file, so the expected 30 can only come through the defaults
		// fallback of FileConfiguration that Config sets up.
		write(new File(dir, "EnderCrystal/defaults.yml"), "crystals: []\n");
		assertEquals(30, new Config(plugin, "defaults.yml").data().getInt("cooldown"));
	}

	@Test
	void spawnListsUspawnDoesNotAndRoarAndTunePlay() {
		ender("spawn");
		ender("uspawn");
		ender("roar");
		ender("tune");
		// The default target (0, 64, 3) puts the base at (0, 65, 3); only the crystal from spawn
		// is listed, and tune plays the same sound as spawn.
		assertEquals(7, server.world.getBlockAt(0, 65, 3).getTypeId());
		assertEquals(asList(crystals().get(0).getUniqueId().toString()), listed());
		assertEquals(2, crystals().size());
		assertEquals(asList(Sound.WITHER_SPAWN, Sound.ENDERDRAGON_DEATH, Sound.WITHER_SPAWN), server.world.soundsHeard);
	}

	@Test
	void menuHasTwoOptionsAndSlot4SpawnsUnlistedCrystalDespiteCooldown() {
		// Changes the loaded configuration only; crystals.yml on disk is not rewritten.
		plugin.cfg.data().set("cooldown", 30);
		ender("");
		Inventory menu = server.player.openInventory;
		assertEquals("EnderCrystal", menu.getItem(3).getItemMeta().getDisplayName());
		assertEquals("EnderCrystal UnProtected", menu.getItem(4).getItemMeta().getDisplayName());
		assertNull(menu.getItem(5));
		// Slot 4 spawns an unlisted crystal despite the 30-second cooldown and closes the menu.
		server.click(4);
		assertNull(server.player.openInventory);
		assertEquals(1, crystals().size());
		assertEquals(emptyList(), listed());
	}

	@Test
	void reloadAppliesTheFileAndTellsOfANewUpdate() throws IOException {
		String[] body = { "1.0|Low|none" };
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			byte[] bytes = body[0].getBytes(UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		http.start();
		// Makes the local server the proxy for plain-HTTP requests, so the update check during
		// reload receives body[0].
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		try {
			ender("roar");
			write(yml, "cooldown: 30\n");
			assertEquals(asList("Reloaded..."), ender("reload"));
			assertTrue(ender("roar").get(0).startsWith("You cant use that commands for another "));
			// Clearing the plugin's cooldown map lets the next reload run at once.
			plugin.cooldowns.clear();
			body[0] = "9.9|High|fix";
			// Serving version 9.9 adds the update notice that 1.0 did not.
			assertEquals(asList("Reloaded...", "There is a new update..."), ender("reload"));
		} finally {
			System.clearProperty("http.proxyHost");
			http.stop(0);
		}
	}

	@Test
	void hitRemovesListedCrystalOnlyWithPermission() {
		ender("spawn");
		UUID id = crystals().get(0).getUniqueId();
		server.player.op = false;
		// Without permission the hit is cancelled and the entry stays; with op the same hit
		// removes both crystal and entry, and any hit destroys an unlisted crystal.
		server.hit(id);
		assertEquals(asList(id.toString()), listed());
		assertEquals(1, crystals().size());
		server.player.op = true;
		server.hit(id);
		assertEquals(emptyList(), listed());
		assertEquals(emptyList(), crystals());
		ender("uspawn");
		server.player.op = false;
		server.hit(crystals().get(0).getUniqueId());
		assertEquals(emptyList(), crystals());
	}

	@Test
	void consoleIsRefusedAndEachSubcommandNeedsItsPermission() {
		server.dispatchCommand(server.getConsoleSender(), "ender spawn");
		assertEquals("Command cannot be run from console! (Can't spawn)", server.getConsoleSender().messages.get(0));
		server.player.op = false;
		for (String sub : new String[] { "spawn", "uspawn", "reload", "roar", "tune" })
			assertEquals(asList("Can not use this command"), ender(sub));
		assertEquals(emptyList(), crystals());
	}

	@Test
	void cooldownRefusesNextCommandWithMessageOnlyPastFiveSeconds() {
		plugin.cfg.data().set("cooldown", 30);
		ender("roar");
		// The seconds left read 29 or 30, depending on the time between the two commands.
		assertTrue(ender("roar").get(0).matches("You cant use that commands for another (29|30) seconds!"));
		plugin.cfg.data().set("cooldown", 3);
		// A cooldown of 3 still refuses the second roar, since only one sound is heard, but sends
		// no message.
		assertEquals(emptyList(), ender("roar"));
		assertEquals(1, server.world.soundsHeard.size());
	}
}
