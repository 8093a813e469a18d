/*
 * Builds chest menus and custom items for players, and makes the client open a held book through a
 * raw custom-payload packet. open fills a 54-slot inventory through setItemInventory, choosing the
 * contents by a case-insensitive menu name. testActionItem lets click handling recognise such
 * items by material, exact display name and action.
 */
package fr.eltaro.fileLoader.functions;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Arrays;

import net.minecraft.server.v1_11_R1.PacketDataSerializer;
import net.minecraft.server.v1_11_R1.PacketPlayOutCustomPayload;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Menu {
	
	public static void open(Player player, String name){
		// The two names are checked separately, and any other name opens nothing. Slots 22 and 31
		// are the middle column of rows three and four.
		if (name.equalsIgnoreCase("main")){
			Inventory inv = Bukkit.createInventory(null, 9*6, "§8§lMenu");
			setItemInventory(inv, Material.BED, 0, "§4§lBedwar", "§4Un jeu de pvp en équipe;§4dont le but est de détruire;§4le lit adverse;§4pour empêcher l'équipe ennemie;§4de respawn !", null, 22);
			setItemInventory(inv, Material.GOLD_BOOTS, 0, "§e§lMinerace", "§eUn jeu de course avec des obstacles.;§eQue le meilleur gagne !", ItemFlag.HIDE_ATTRIBUTES, 31);
			player.openInventory(inv);
		}
		if (name.equalsIgnoreCase("minerace")){
			Inventory inv = Bukkit.createInventory(null, 9*6, "§e§lMinerace");
			setItemInventory(inv, Material.MAP, 0, "§eMap Forest", null, null, 31);
			// Slot 45 is the first slot of the bottom row.
			setItemInventory(inv, Material.BARRIER, 0, "§cRetour", null, null, 45);
			player.openInventory(inv);
		}
	}
	
	/**
	 * The data value becomes the item's damage value. The lore is kept as one line, unlike the
	 * ;-split lore of setItemInventory.
	 */
	public static void giveItem(Player player, Material item, int data, String name, String lore, int slot){
		ItemStack customitem = new ItemStack(item, 1, (short) data);
		ItemMeta customM = customitem.getItemMeta();
		customM.setDisplayName(name);
		customM.setLore(Arrays.asList(lore));
		customitem.setItemMeta(customM);
		player.getInventory().setItem(slot, customitem);
		player.updateInventory();
	}
	
	/**
	 * The display name must match exactly, colour codes included, and target must equal one of the
	 * two allowed actions.
	 */
	public static boolean testActionItem(ItemStack item, Material material, String name, Action target, Action action1, Action action2){
		if (item.getType() == material 
				&& item.hasItemMeta() 
				&& item.getItemMeta().hasDisplayName() 
				&& item.getItemMeta().getDisplayName().equals(name))
			if (target == action1 || target == action2)
				return true;
		return false;
	}
	
	public static void setItemInventory(Inventory inv, Material item, int data, String name, String lore, ItemFlag flag, int slot){
		ItemStack customitem = new ItemStack(item);
		ItemMeta customM = customitem.getItemMeta();
		if (flag != null)
			customM.addItemFlags(flag);
		customM.setDisplayName(name);
		// Semicolons separate lore lines, so "a;b" gives two lines; a null lore leaves the item
		// without lore.
		if (lore != null){
			String[] lines = lore.split(";");
			customM.setLore(Arrays.asList(lines));
		}
		customitem.setItemMeta(customM);
		customitem.setDurability((short) data);
		inv.setItem(slot, customitem);
	}
	
	// Sends the "MC|BOpen" payload so the client opens the book held in hand
	public static void openBookInHand(Player player) {
		ByteBuf buffer = Unpooled.buffer(256);
		// The payload is a single zero byte. setByte does not move the writer index, so the index
		// is set to 1 by hand so that the byte is sent.
		buffer.setByte(0, (byte)0);
		buffer.writerIndex(1);
		PacketPlayOutCustomPayload packet = new PacketPlayOutCustomPayload("MC|BOpen", new PacketDataSerializer(buffer));
		CraftPlayer craftP = (CraftPlayer) player;
		craftP.getHandle().playerConnection.sendPacket(packet);
	}
	
}
