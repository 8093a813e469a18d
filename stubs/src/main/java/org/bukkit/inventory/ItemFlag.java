// Stand-in for the Bukkit 1.11 API.
package org.bukkit.inventory;

public enum ItemFlag {
	HIDE_ATTRIBUTES, HIDE_ENCHANTS
}
