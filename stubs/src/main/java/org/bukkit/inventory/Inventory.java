// Stand-in of the Bukkit API: a titled row of item slots.
package org.bukkit.inventory;

/**
 * A class here; in Bukkit, Inventory is an interface the server implements.
 */
public class Inventory {

	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return items.length;
	}

	public String getTitle() {
		return title;
	}

	public ItemStack getItem(int index) {
		return items[index];
	}

	public void setItem(int index, ItemStack item) {
		items[index] = item;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder("inventory \"" + title + "\" of " + items.length + " slots:");
		for (int i = 0; i < items.length; i++)
			if (items[i] != null)
				s.append(" [").append(i).append(' ').append(items[i]).append(']');
		return s.toString();
	}
}
