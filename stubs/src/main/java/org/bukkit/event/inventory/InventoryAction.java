// Stand-in for the Bukkit 1.11 API: a left click picks up all, a right click half.
package org.bukkit.event.inventory;

public enum InventoryAction {
	PICKUP_ALL, PICKUP_HALF
}
