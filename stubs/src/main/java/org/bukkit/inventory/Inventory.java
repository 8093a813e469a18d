// Stand-in for the Bukkit 1.11 API: a chest or anvil inventory.
package org.bukkit.inventory;

public class Inventory {
	private final String name;
	private final ItemStack[] items;

	public Inventory(int size, String name) {
		// As on 1.11, whose client cannot show a longer title.
		if (name.length() > 32)
			throw new IllegalArgumentException("Title must be no longer than 32 characters");
		this.name = name;
		items = new ItemStack[size];
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return items.length;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	/** The title, then a line for each filled slot. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name);
		for (int slot = 0; slot < items.length; slot++)
			if (items[slot] != null)
				text.append("\n  ").append(slot).append(": ").append(items[slot]);
		return text.toString();
	}
}
