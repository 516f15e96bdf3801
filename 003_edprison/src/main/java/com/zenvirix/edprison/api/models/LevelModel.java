package com.zenvirix.edprison.api.models;

import com.zenvirix.edprison.utils.LevelUtils;

import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Levels are named entries from the level config, stored as doubles per player UUID.
 */
public class LevelModel {

    /**
     * Get level for a certain Level config.
     * @param uuid The player uuid.
     * @param level The level name.
     * @return The level of player.
     */
    public double getLevel(UUID uuid, String level) {
        return LevelUtils.getLevel(uuid, level);
    }

    /**
     * Set level for a certain level.
     * @param uuid The player uuid.
     * @param level The level name.
     * @param value The new value of the level.
     */
    public void setLevel(UUID uuid, String level, double value) {
        LevelUtils.setLevel(uuid, level, value);
    }

    /**
     * Add a certain amount of levels.
     * @param uuid The player uuid.
     * @param level The level name.
     * @param value The amount of levels to add.
     */
    public void addLevels(UUID uuid, String level, double value) {
        // Passes the amount to add, as addLevel takes it: at level 10, addLevels(u, l, 3) gives 13.
        LevelUtils.addLevel(uuid, level, value);
    }

    /**
     * Remove levels of a player.
     * @param uuid The player uuid.
     * @param level The level name.
     * @param value The amount of levels to remove.
     */
    public void removeLevels(UUID uuid, String level, double value) {
        // Passes the amount to remove, as removeLevel takes it: at level 10, removeLevels(u, l, 3)
        // gives 7.
        LevelUtils.removeLevel(uuid, level, value);
    }

    /**
     * Get cost of Levels.
     * @param uuid The player uuid.
     * @param level The level name.
     * @param levels The levels you want the player to get.
     * @return The cost of the gained levels.
     */
    public double getCostOfLevels(UUID uuid, String level, double levels) {
        return LevelUtils.getCostOfLevels(uuid, level, levels);
    }

    /**
     * Buy a specific level.
     * @param p The player that wants to upgrade the level.
     * @param level The level name.
     * @param levels The levels they want to upgrade.
     */
    public void buyLevelsAsPlayer(Player p, String level, double levels) {
        // Takes a Player rather than a UUID, so it needs an online player object.
        LevelUtils.buyLevel(p, level, levels);
    }

    /**
     * Get max levels you can afford.
     * @param uuid The player uuid.
     * @param level The level name.
     * @return The max levels affordable for the player.
     */
    public double getMaxLevelsAffordable(UUID uuid, String level) {
        return LevelUtils.getMaxLevelsAffordable(uuid, level);
    }
}
