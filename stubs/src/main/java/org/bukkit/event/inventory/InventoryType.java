// Stand-in for the Bukkit 1.11 API.
package org.bukkit.event.inventory;

public enum InventoryType {
	ANVIL(3);

	public final int size;

	InventoryType(int size) {
		this.size = size;
	}
}
