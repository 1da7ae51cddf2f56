// Stand-in of the Bukkit API: the one player, who holds all permissions or none, looks at one
// block and may have one inventory open.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player extends Entity implements CommandSender {

	private final String name;
	public final List<String> messages = new ArrayList<>();
	public boolean op = true;
	public Block target;
	public Inventory openInventory;

	public Player(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean hasPermission(String permission) {
		return op;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("message to " + name + ": " + message);
	}

	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
		return target;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		System.out.println("opened " + inventory);
	}

	public void closeInventory() {
		System.out.println("closed " + openInventory);
		openInventory = null;
	}
}
