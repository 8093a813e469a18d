// Stand-in for the Bukkit 1.11 API: a click on a slot of the inventory that a player has open, or of
// his own inventory below it.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
	private final Player who;
	private final Inventory inventory;
	private final Inventory clicked;
	private final int slot;
	private final InventoryAction action;
	private boolean cancelled;

	public InventoryClickEvent(Player who, Inventory inventory, Inventory clicked, int slot, InventoryAction action) {
		this.who = who;
		this.inventory = inventory;
		this.clicked = clicked;
		this.slot = slot;
		this.action = action;
	}

	public Player getWhoClicked() {
		return who;
	}

	/** The open (top) inventory, whichever was clicked. */
	public Inventory getInventory() {
		return inventory;
	}

	public Inventory getClickedInventory() {
		return clicked;
	}

	/** The slot in the clicked inventory. */
	public int getSlot() {
		return slot;
	}

	public InventoryAction getAction() {
		return action;
	}

	public ItemStack getCurrentItem() {
		return clicked.getItem(slot);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
