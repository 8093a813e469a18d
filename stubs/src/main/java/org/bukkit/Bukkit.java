// Stand-in for the Bukkit 1.11 API: static access to the running stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
	static Server server;

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.players;
	}

	public static Inventory createInventory(Object holder, int size, String title) {
		return new Inventory(size, title);
	}

	public static Inventory createInventory(Object holder, InventoryType type, String title) {
		return new Inventory(type.size, title);
	}

	/** The stand-in server is its own scheduler. */
	public static Server getScheduler() {
		return server;
	}

	public static void reload() {
		server.reload();
	}
}
