// Stand-in for the Bukkit 1.11 API.
package org.bukkit.event;

public interface Listener {
}
