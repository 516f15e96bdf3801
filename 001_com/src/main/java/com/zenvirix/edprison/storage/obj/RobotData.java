/*
 * Tracks a list of active robot names and a map of named robot currency amounts. The list is
 * created on the first add if it is null, but the currency map must already be set, because each
 * currency method uses it directly and inserts a zero entry for an unknown name. Amounts have no
 * bounds, and removals can go below zero.
 */
package com.zenvirix.edprison.storage.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RobotData implements Cloneable {
    private List<String> activeRobots;
    private HashMap<String, Double> robotCurrencies;

    public RobotData() {

    }

    public RobotData(List<String> activeRobots, HashMap<String, Double> robotCurrencies) {
        this.activeRobots = activeRobots;
        this.robotCurrencies = robotCurrencies;
    }

    public List<String> getActiveRobots() {
        return activeRobots;
    }

    public void setActiveRobots(List<String> activeRobots) {
        this.activeRobots = activeRobots;
    }

    public void setRobotCurrencies(HashMap<String, Double> robotCurrencies) {
        this.robotCurrencies = robotCurrencies;
    }

    public HashMap<String, Double> getRobotCurrencies() {
        return robotCurrencies;
    }

    public void addActiveRobots(String robot) {
        if (activeRobots == null) {
            activeRobots = new ArrayList<>();
        }
        // Duplicates are allowed, so one name can appear more than once.
        activeRobots.add(robot);
    }

    public void removeActiveRobots(String robot) {
        // Only the first matching entry is removed. The robot must be present, since indexOf gives
        // -1 otherwise and remove(-1) throws.
        int indexOfFirstRobot = activeRobots.indexOf(robot);
        activeRobots.remove(indexOfFirstRobot);
    }


    public double getRobotCurrency(String cur) {
        robotCurrencies.putIfAbsent(cur, 0d);
        return robotCurrencies.get(cur);
    }

    public void setRobotCurrency(String cur, double amount) {
        robotCurrencies.putIfAbsent(cur, 0d);
        robotCurrencies.put(cur, amount);
    }

    public void addRobotCurrency(String cur, double amount) {
        robotCurrencies.putIfAbsent(cur, 0d);
        robotCurrencies.put(cur, getRobotCurrency(cur) + amount);
    }

    public void removeRobotCurrency(String cur, double amount) {
        // getRobotCurrency runs first and inserts the zero entry, so an unknown name ends at the
        // negated amount.
        robotCurrencies.put(cur, getRobotCurrency(cur) - amount);
    }

    @Override
    public RobotData clone() {
        try {
            RobotData clone = (RobotData) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
