/*
 * Stores named level values in one map and keeps them within bounds: setLevel and addLevel clamp
 * down to LevelUtils.getLevelLimit, and removeLevel clamps up to zero. Every accessor first
 * inserts a zero entry for an unknown name, so even a read grows the map.
 */
package com.zenvirix.edprison.storage.obj;

import com.zenvirix.edprison.utils.LevelUtils;

import java.util.HashMap;

/**
 * Holds a player's levels by name, each capped at its configured limit.
 */
public class LevelData implements Cloneable {

    /**
     * Null after the no-arg constructor; every accessor assumes it has been set.
     */
    private HashMap<String, Double> levels;

    public LevelData() {

    }

    public LevelData(HashMap<String, Double> levels) {
        this.levels = levels;
    }

    public HashMap<String, Double> getLevels() {
        return levels;
    }

    public double getLevel(String level) {
        levels.putIfAbsent(level, 0d);
        return levels.getOrDefault(level, 0d);
    }

    public void setLevel(String level, double amount) {
        levels.putIfAbsent(level, 0d);

        double maxLimit = LevelUtils.getLevelLimit(level);
        if (amount > maxLimit) amount = maxLimit;

        levels.put(level, amount);
    }

    public void addLevel(String level, double amount) {
        levels.putIfAbsent(level, 0d);
        // Example: with 90 stored, adding 20 against a limit of 100 gives 110, which is clamped to
        // 100.
        double amountToPut = getLevel(level) + amount;

        double maxLimit = LevelUtils.getLevelLimit(level);
        if (amountToPut > maxLimit) amountToPut = maxLimit;

        levels.put(level, amountToPut);
    }

    public void removeLevel(String level, double amount) {
        levels.putIfAbsent(level, 0d);

        double amountToPut = getLevel(level) - amount;
        if (amountToPut < 0) amountToPut = 0;

        levels.put(level, amountToPut);
    }


    @Override
    public LevelData clone() {
        try {
            // Object.clone copies fields shallowly, so the clone shares this same map with the
            // original.
            LevelData clone = (LevelData) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
