/*
 * Drives the EnderCrystalGUI plugin through the stub Server. Each test enables a fresh server over
 * a temp folder with the plugin named by the classpath's plugin.yml, then acts as the one player
 * by command, menu click or hit. Results are read back from the player's messages, the crystals
 * list saved in crystals.yml and the crystals in the world.
 */
package org.bellato.ec;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EnderCrystalsTest {

	@TempDir
	File dir;
	Server server;
	File yml;

	@BeforeEach
	void enable() throws Exception {
		server = new Server(dir);
		server.load(getClass().getClassLoader());
		yml = new File(dir, "EnderCrystalGUI/crystals.yml");
	}

	/**
	 * Clears the player's messages first, so the result holds only this command's replies; it is
	 * the same live list, so the next call empties it.
	 */
	private List<String> ender(String args) {
		server.player.messages.clear();
		server.dispatchCommand(server.player, "ender " + args);
		return server.player.messages;
	}

	/**
	 * Reads crystals.yml from disk each time, so it sees only what the plugin has saved; a missing
	 * file or key gives an empty list.
	 */
	private List<String> listed() {
		return YamlConfiguration.loadConfiguration(yml).getStringList("crystals");
	}

	private List<EnderCrystal> crystals() {
		return new ArrayList<>(server.world.getEntitiesByClass(EnderCrystal.class));
	}

	private static void write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(UTF_8));
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), UTF_8);
	}

	@Test
	void enableWritesOrMovesInCrystalsYmlAndDisableWritesUpdatecheck() throws Exception {
		assertEquals("updatecheck: false\ncooldown: 0\ncrystals: []\n", read(yml));
		write(yml, "cooldown: 7\n");
		server.disable();
		// Disable keeps the cooldown written to the file and appends updatecheck, and the next
		// enable leaves that text as it is.
		assertEquals("cooldown: 7\nupdatecheck: false\n", read(yml));
		new Server(dir).load(getClass().getClassLoader());
		assertEquals("cooldown: 7\nupdatecheck: false\n", read(yml));
		// Where the backslash is not a path separator, this is a separate file in dir, and the
		// next enable is expected to move its content into crystals.yml.
		write(new File(dir, "EnderCrystalGUI\\crystals.yml"), "cooldown: 9\n");
		new Server(dir).load(getClass().getClassLoader());
		assertEquals("cooldown: 9\n", read(yml));
	}

	@Test
	void spawnSetsBedrockAboveTargetAndListsCrystalAtItsCentre() {
		server.player.target = server.world.getBlockAt(2, 70, -4);
		ender("spawn");
		// The bedrock, id 7, goes one block above the target, and the crystal stands at that
		// block's centre, so target (2, 70, -4) gives 2.5, 71, -3.5.
		assertEquals(7, server.world.getBlockAt(2, 71, -4).getTypeId());
		EnderCrystal crystal = crystals().get(0);
		assertEquals(new Location(server.world, 2.5, 71, -3.5), crystal.getLocation());
		assertEquals(asList(crystal.getUniqueId().toString()), listed());
		assertEquals(asList(Sound.WITHER_SPAWN), server.world.soundsHeard);
	}

	@Test
	void uspawnLeavesCrystalUnlisted() {
		List<String> said = ender("uspawn");
		assertEquals(asList("Spawned UNPROTECTED ID: " + crystals().get(0).getUniqueId()), said);
		assertEquals(emptyList(), listed());
	}

	@Test
	void removeTakesOnlyListedCrystalsStandingOnTheTargetedBase() {
		ender("spawn");
		assertEquals(asList("No Crystal found! Look at the top part of the block."), ender("remove"));
		assertEquals(1, listed().size());
		ender("uspawn");
		// The default target (0, 64, 3) put the base at (0, 65, 3), so the first remove found
		// nothing; aimed at the base, remove takes only the listed crystal and the unprotected one
		// stays.
		server.player.target = server.world.getBlockAt(0, 65, 3);
		assertEquals(asList("Ender Crystal removed!"), ender("remove"));
		assertEquals(0, server.world.getBlockAt(0, 65, 3).getTypeId());
		assertEquals(emptyList(), listed());
		assertEquals(1, crystals().size());
	}

	@Test
	void roarAndTunePlayTheirSounds() {
		ender("roar");
		ender("tune");
		assertEquals(asList(Sound.ENDERDRAGON_DEATH, Sound.WITHER_SPAWN), server.world.soundsHeard);
	}

	@Test
	void menuClosesAfterAnyClickAndSlot3SpawnsListedCrystalDespiteCooldown() throws IOException {
		write(yml, "cooldown: 30\n");
		ender("");
		Inventory menu = server.player.openInventory;
		assertEquals("EnderCrystal", menu.getTitle());
		assertEquals(9, menu.getSize());
		assertEquals("EnderCrystal", menu.getItem(3).getItemMeta().getDisplayName());
		assertEquals("EnderCrystal UnProtected", menu.getItem(4).getItemMeta().getDisplayName());
		assertEquals("RemoveCrystal", menu.getItem(5).getItemMeta().getDisplayName());
		// Slot 3 spawns despite the 30-second cooldown, and slot 0, which holds no option, still
		// closes the menu.
		server.click(3);
		assertNull(server.player.openInventory);
		assertEquals(asList(crystals().get(0).getUniqueId().toString()), listed());
		write(yml, "cooldown: 0\n");
		ender("");
		server.click(0);
		assertNull(server.player.openInventory);
		assertEquals(1, crystals().size());
	}

	@Test
	void consoleIsRefusedAndEachSubcommandNeedsItsPermission() {
		server.dispatchCommand(server.getConsoleSender(), "ender spawn");
		assertEquals("Command cannot be run from console! (Can't spawn)", server.getConsoleSender().messages.get(0));
		server.player.op = false;
		for (String sub : new String[] { "spawn", "uspawn", "remove", "reload", "roar", "tune" })
			assertEquals(asList("Can not use this command"), ender(sub));
		assertEquals(emptyList(), crystals());
	}

	@Test
	void cooldownRefusesNextCommandWithMessageOnlyPastFiveSeconds() throws IOException {
		write(yml, "cooldown: 30\n");
		ender("roar");
		// The seconds left read 29 or 30, depending on the time between the two commands.
		assertTrue(ender("roar").get(0).matches("You cant use that commands for another (29|30) seconds!"));
		write(yml, "cooldown: 3\n");
		// A cooldown of 3 still refuses the second roar, since only one sound is heard, but sends
		// no message.
		assertEquals(emptyList(), ender("roar"));
		assertEquals(1, server.world.soundsHeard.size());
	}

	@Test
	void damageIsCancelledOnlyForListedCrystals() {
		ender("spawn");
		ender("uspawn");
		List<EnderCrystal> both = crystals();
		server.hit(both.get(0).getUniqueId());
		server.hit(both.get(1).getUniqueId());
		assertEquals(both.subList(0, 1), crystals());
	}
}
