// Stand-in for the Bukkit 1.11 API.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public interface Player extends CommandSender {
	boolean isOp();

	boolean hasPermission(String permission);

	boolean performCommand(String command);

	/**
	 * Returns nothing here, unlike Bukkit, whose openInventory returns the opened InventoryView.
	 */
	void openInventory(Inventory inventory);

	void closeInventory();

	Inventory getInventory();

	void updateInventory();
}
