/*
 * Builds an inventory menu from numbered slots. setOption fills the parallel name and icon arrays,
 * open copies them into a fresh inventory shown to a player, and the click listener maps a raw
 * slot back to its option name. The handler then decides whether to close the view or unregister
 * the listener. The listener is registered in the constructor, so each menu keeps receiving clicks
 * until a handler sets destroy.
 */
package org.bellato.ec;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * An inventory menu of named icons. Each click on a slot of the inventory it opened is cancelled
 * and handed to the handler by the option's name, the empty string for an empty slot.
 */
public class IconMenu implements Listener {

	private final String name;
	private final int size;
	private final OptionClickEventHandler handler;
	private final String[] optionNames;
	private final ItemStack[] optionIcons;
	/**
	 * Replaced by each open call, so only clicks in the inventory opened last are handled; it is
	 * null before the first open.
	 */
	private Inventory inventory;

	public IconMenu(String name, int size, OptionClickEventHandler handler, Plugin plugin) {
		this.name = name;
		this.size = size;
		this.handler = handler;
		this.optionNames = new String[size];
		this.optionIcons = new ItemStack[size];
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	/**
	 * Position must lie from 0 to size - 1 or the array store throws. The given stack's own meta
	 * is changed and the stack kept, and a second call on a position replaces both its name and
	 * its icon.
	 */
	public IconMenu setOption(int position, ItemStack icon, String name, String... info) {
		ItemMeta meta = icon.getItemMeta();
		meta.setDisplayName(name);
		meta.setLore(Arrays.asList(info));
		icon.setItemMeta(meta);
		optionNames[position] = name;
		optionIcons[position] = icon;
		return this;
	}

	public void open(Player player) {
		inventory = Bukkit.createInventory(null, size, name);
		for (int i = 0; i < size; i++) {
			inventory.setItem(i, optionIcons[i]);
		}
		player.openInventory(inventory);
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		if (event.getInventory() != inventory) {
			return;
		}
		event.setCancelled(true);
		int slot = event.getRawSlot();
		// Raw slots past the menu's size belong to the player's own inventory below it.
		if (slot < 0 || slot >= size) {
			return;
		}
		OptionClickEvent e = new OptionClickEvent(optionNames[slot] == null ? "" : optionNames[slot]);
		handler.onOptionClick(e);
		// Close is applied before destroy, so a handler that sets both still closes the view and
		// then unregisters.
		if (e.willClose()) {
			event.getWhoClicked().closeInventory();
		}
		if (e.willDestroy()) {
			HandlerList.unregisterAll(this);
		}
	}

	public interface OptionClickEventHandler {
		void onOptionClick(OptionClickEvent event);
	}

	public static class OptionClickEvent {

		private final String name;
		private boolean close;
		private boolean destroy;

		public OptionClickEvent(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public boolean willClose() {
			return close;
		}

		public boolean willDestroy() {
			return destroy;
		}

		public void setWillClose(boolean close) {
			this.close = close;
		}

		public void setWillDestroy(boolean destroy) {
			this.destroy = destroy;
		}
	}
}
