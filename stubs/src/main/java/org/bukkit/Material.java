// Stand-in for the Bukkit game server's Material: air and the few materials the plugin's config names.
package org.bukkit;

public enum Material {
    AIR, STONE, COBBLESTONE, DIRT, COAL_ORE, IRON_ORE, DIAMOND_ORE, DIAMOND_PICKAXE, BREAD
}
