// Stand-in for the Bukkit game server's Sound: the one sound the plugin plays.
package org.bukkit;

public enum Sound {
    ENTITY_GENERIC_EXPLODE
}
