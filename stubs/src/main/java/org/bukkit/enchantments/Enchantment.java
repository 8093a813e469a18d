// Stand-in for the Bukkit 1.11 API.
package org.bukkit.enchantments;

public enum Enchantment {
	DURABILITY
}
