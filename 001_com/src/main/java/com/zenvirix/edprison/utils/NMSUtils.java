package com.zenvirix.edprison.utils;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;

public class NMSUtils {

    /**
     * Older servers take coloured dust as a redstone particle with a count of 0, whose offsets carry
     * the colour from 0 to 1.
     */
    public static void sendColoredRedstoneParticle(Player player, Location location, float red, float green, float blue) {
        // Dividing by 255 maps 0–255 channels onto 0–1, e.g. green 51 gives 0.2.
        player.spawnParticle(Particle.REDSTONE, location, 0, red / 255d, green / 255d, blue / 255d, 1, null);
    }
}
