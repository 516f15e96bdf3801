// Stand-in for the Bukkit game server's HandlerList: each event class keeps one; the stand-in's plugin
// manager finds the handlers itself, so this holds nothing.
package org.bukkit.event;

public class HandlerList {
}
