// Stand-in for the Bukkit game server's Effect: a few of the effects an older server shows.
package org.bukkit;

public enum Effect {
    SMOKE, MOBSPAWNER_FLAMES, ENDER_SIGNAL
}
