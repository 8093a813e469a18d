// Stand-in for CraftBukkit 1.11: a player of the stand-in server, who prints what he receives.
package org.bukkit.craftbukkit.v1_11_R1.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.v1_11_R1.EntityPlayer;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class CraftPlayer implements Player {
	public final List<String> messages = new ArrayList<String>();
	public final Set<String> permissions = new HashSet<String>();
	private final Server server;
	private final String name;
	private final boolean op;
	private final Inventory inventory = new Inventory(36, "container.inventory");
	private final EntityPlayer handle = new EntityPlayer();
	private Inventory open;

	public CraftPlayer(Server server, String name, boolean op) {
		this.server = server;
		this.name = name;
		this.op = op;
	}

	public void sendMessage(String message) {
		// Recorded and printed, not sent to a client as in CraftBukkit.
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	/** An op holds every permission. */
	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	public boolean performCommand(String command) {
		return server.dispatchCommand(this, command);
	}

	/** Like the other calls that change the game, only on the server's main thread. */
	public void openInventory(Inventory inv) {
		if (!server.isPrimaryThread())
			throw new IllegalStateException("Asynchronous inventory open");
		open = inv;
		System.out.println("[" + name + "] opens " + inv);
	}

	public Inventory getOpenInventory() {
		return open;
	}

	public void closeInventory() {
		// Only forgets it; CraftBukkit also fires a close event.
		open = null;
	}

	public Inventory getInventory() {
		return inventory;
	}

	/**
	 * Empty; CraftBukkit resends the inventory to the client.
	 */
	public void updateInventory() {
	}

	public EntityPlayer getHandle() {
		return handle;
	}
}
