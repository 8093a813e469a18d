// Stand-in for the Bukkit 1.11 API.
package org.bukkit.inventory;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {
	private final Material type;
	private short durability;
	private ItemMeta meta;
	private final Set<Enchantment> enchantments = EnumSet.noneOf(Enchantment.class);

	public ItemStack(Material type) {
		this(type, 1, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		// Amount is ignored; Bukkit keeps it as the stack size.
		this.type = type;
		durability = damage;
	}

	public Material getType() {
		return type;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	public boolean hasItemMeta() {
		return meta != null;
	}

	/** A new meta until one is set, as a head's meta is a SkullMeta. */
	public ItemMeta getItemMeta() {
		// Returns the set meta itself; Bukkit returns a copy.
		if (meta != null)
			return meta;
		return type == Material.SKULL_ITEM ? new SkullMeta() : new ItemMeta();
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta;
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		// Level ignored, unlike Bukkit.
		enchantments.add(enchantment);
	}

	public void removeEnchantment(Enchantment enchantment) {
		enchantments.remove(enchantment);
	}

	/** material:data, name, lore and "glow" when enchanted. */
	@Override
	public String toString() {
		return type + ":" + durability + (meta == null ? "" : " " + meta) + (enchantments.isEmpty() ? "" : " glow");
	}
}
