package com.zenvirix.edprison.api.models;

import com.zenvirix.edprison.utils.ExplosionUtils;
import com.zenvirix.edprison.utils.math.Notation;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Assorted helpers exposed to other plugins.
 */
public class UtilsModel {

    /**
     * Currently does nothing.
     * @param p The player to open for.
     * @param gui The GUI to open.
     */
    public void openGUI(Player p, String gui) {
    }

    /**
     * Create a sphere explosion.
     *
     * @param p           The Player who is mining the block.
     * @param b Location of explosion.
     * @param radius      Radius of the explosion.
     * @param affectAutosell Whether the explosion affects autosell.
     * @param sound Whether a sound is played.
     * @return The value returned by the explosion.
     */
    public double createSphereExplosion(Player p, Block b, int radius, boolean affectAutosell, boolean sound) {
        // The explosion call's return value is passed back unchanged.
        return ExplosionUtils.createSphereExplosion(p, b, radius, affectAutosell, sound);
    }

    /**
     * Create a natural explosion.
     *
     * @param p           The Player who is mining the block.
     * @param b Location of explosion.
     * @param radius      Radius of the explosion.
     * @param affectAutosell Whether the explosion affects autosell.
     * @param sound Whether a sound is played.
     * @return The value returned by the explosion.
     */
    public double createNaturalExplosion(Player p, Block b, int radius, boolean affectAutosell, boolean sound) {
        return ExplosionUtils.createNaturalExplosion(p, b, radius, affectAutosell, sound);
    }

    /**
     * Get a notation of a single number
     * @param num the number to notate
     * @return the notation for the number
     */
    public String singleNotation(double num) {
        // Formatting only; the number itself is not changed.
        return Notation.notationSingleNum(num);
    }

    /**
     * Get a notation for an abbreviated number
     * @param num the number to abbreviate and notate
     * @return the notation for the number
     */
    public String abbreviatedNotation(double num) {
        return Notation.notationAbbreviated(num);
    }
}
