/*
 * Keeps named multiplier values in a map with no bounds: adding and removing are plain arithmetic,
 * so values can go below zero. Each method first inserts a zero entry for an unknown name, so a
 * lookup or a hasMultiplier check also adds that name to the map.
 */
package com.zenvirix.edprison.storage.obj;

import java.util.HashMap;

public class MultiplierData implements Cloneable {

    HashMap<String, Double> multipliers;

    public MultiplierData() {
    }

    public MultiplierData(HashMap<String, Double> multipliers) {
        this.multipliers = multipliers;
    }

    public HashMap<String, Double> getMultipliers() {
        return multipliers;
    }

    public double getMultiplier(String mult) {
        multipliers.putIfAbsent(mult, 0d);
        return multipliers.get(mult);
    }

    public void setMultiplier(String mult, double amount) {
        multipliers.putIfAbsent(mult, 0d);
        multipliers.put(mult, amount);
    }

    public void addMultiplier(String mult, double amount) {
        multipliers.putIfAbsent(mult, 0d);
        multipliers.put(mult, getMultiplier(mult) + amount);
    }

    public void removeMultiplier(String mult, double amount) {
        multipliers.putIfAbsent(mult, 0d);
        multipliers.put(mult, getMultiplier(mult) - amount);
    }

    public boolean hasMultiplier(String mult) {
        multipliers.putIfAbsent(mult, 0d);
        // True only for a strictly positive value; zero or a negative value counts as having no
        // multiplier.
        return (multipliers.get(mult) > 0);
    }

    @Override
    public MultiplierData clone() {
        try {
            // A shallow copy, so the clone and the original share one map.
            MultiplierData clone = (MultiplierData) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
