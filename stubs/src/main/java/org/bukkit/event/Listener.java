// Stand-in for the Bukkit game server's Listener: marks a class whose @EventHandler methods receive events.
package org.bukkit.event;

public interface Listener {
}
