/*
 * Builds a Bukkit Location from the parts of a string array.
 */
package com.zenvirix.edprison.utils;

import com.zenvirix.edprison.utils.math.Conversors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class LocationUtils {
    public static Location getLocFromArray(String[] array) {
        // Index 0 is a world name and 1 to 3 are x, y, z; an unloaded world leaves the world null,
        // and non-numeric coordinates throw NumberFormatException.
        World world = Bukkit.getWorld(array[0]);
        Location loc = new Location(world, Double.parseDouble(array[1]), Double.parseDouble(array[2]), Double.parseDouble(array[3]));
        if (array.length > 4) loc.setPitch((float) Conversors.stringToDouble(array[4]));
        if (array.length > 5) loc.setYaw((float) Conversors.stringToDouble(array[5]));

        return loc;
    }
}
