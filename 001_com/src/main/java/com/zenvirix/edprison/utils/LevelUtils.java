/*
 * Prices, limits and buys player levels, with prices set per level in the config and paid from a
 * CurrencyUtils balance. getCostOfLevels and getMaxLevelsAffordable pass the level's starting
 * cost, the player's current level and the per-level increase to Formulas. purchase checks the
 * limit, then the balance, and only then moves currency into levels. buyLevel reports a refusal to
 * the player. listenLevel is the path for automatic levels, whose names loadAutomaticLevels
 * collects by currency from onEnable.
 */
package com.zenvirix.edprison.utils;

import com.zenvirix.edprison.EdPrison;
import com.zenvirix.edprison.storage.obj.LevelData;
import com.zenvirix.edprison.utils.math.Formulas;
import com.zenvirix.edprison.utils.math.Notation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * The levels are the keys of the config's levels section, each bought with a currency; a player's
 * levels are kept in a LevelData.
 */
public class LevelUtils {

    /**
     * Currency name to the levels set to level up automatically when it is added to.
     */
    public static ConcurrentHashMap<String, List<String>> listenAutomaticLevelEcos = new ConcurrentHashMap<>();

    /**
     * Player to that player's levels, created empty on first use by getData and kept only in
     * memory.
     */
    private static final ConcurrentHashMap<UUID, LevelData> levelData = new ConcurrentHashMap<>();

    public static void loadAutomaticLevels() {
        // Cleared first so a second load does not add each automatic level twice.
        listenAutomaticLevelEcos.clear();
        for (String level : getAllLevels().getKeys(false)) {
            if (getAllLevels().getBoolean(level + ".automatic")) {
                // A level marked automatic with no currency gives a null key, which
                // ConcurrentHashMap rejects with a NullPointerException.
                listenAutomaticLevelEcos.computeIfAbsent(getLevelCurrency(level), key -> new ArrayList<>()).add(level);
            }
        }
    }

    public static ConfigurationSection getAllLevels() {
        return EdPrison.getInstance().getConfig().getConfigurationSection("levels");
    }

    public static boolean isLevel(String level) {
        return getAllLevels().getKeys(false).contains(level);
    }

    public static double getLevelLimit(String level) {
        return getAllLevels().getDouble(level + ".limit");
    }

    public static String getLevelCurrency(String level) {
        return getAllLevels().getString(level + ".currency");
    }

    private static double getLevelStartingCost(String level) {
        return getAllLevels().getDouble(level + ".starting-cost");
    }

    private static double getLevelIncreaseCostBy(String level) {
        return getAllLevels().getDouble(level + ".increase-cost-by");
    }

    private static LevelData getData(UUID uuid) {
        return levelData.computeIfAbsent(uuid, key -> new LevelData(new HashMap<>()));
    }

    public static double getLevel(UUID uuid, String level) {
        return getData(uuid).getLevel(level);
    }

    public static void setLevel(UUID uuid, String level, double amount) {
        getData(uuid).setLevel(level, amount);
    }

    public static void addLevel(UUID uuid, String level, double amount) {
        getData(uuid).addLevel(level, amount);
    }

    public static void removeLevel(UUID uuid, String level, double amount) {
        getData(uuid).removeLevel(level, amount);
    }

    public static double getCostOfLevels(UUID uuid, String level, double levels) {
        // Example with a starting cost of 100, an increase of 50 and level 2 held: buying 3 levels
        // costs 200 + 250 + 300 = 750.
        return Formulas.getCL(levels, getLevelStartingCost(level), getLevel(uuid, level), getLevelIncreaseCostBy(level));
    }

    public static double getMaxLevelsAffordable(UUID uuid, String level) {
        double current = getLevel(uuid, level);
        double affordable = Formulas.getMLABC(getLevelStartingCost(level),
                CurrencyUtils.getBalance(uuid, getLevelCurrency(level)), current, getLevelIncreaseCostBy(level));
        // Clamps to the headroom below the limit and never below 0. Example: at level 7 of 10 with
        // a large balance, min(affordable, 3) gives 3; with a balance of 0 the result is 0.
        return Math.max(0, Math.min(affordable, getLevelLimit(level) - current));
    }

    /**
     * Takes the cost of the levels from the level's currency and adds them, when the balance covers
     * it.
     */
    private static boolean purchase(UUID uuid, String level, double levels) {
        String currency = getLevelCurrency(level);
        // The limit is checked before any cost is computed, so from 99 of 100, buying 2 is refused
        // and charges nothing.
        if (getLevel(uuid, level) + levels > getLevelLimit(level)) return false;
        double cost = getCostOfLevels(uuid, level, levels);
        if (CurrencyUtils.getBalance(uuid, currency) < cost) return false;
        // Payment is taken before the levels are added; both steps run only after both checks
        // pass.
        CurrencyUtils.removeBalance(uuid, currency, cost);
        addLevel(uuid, level, levels);
        return true;
    }

    public static void buyLevel(Player player, String level, double levels) {
        // On refusal the cost is computed again from the unchanged current level, so the message
        // shows the price of exactly the requested levels.
        if (!purchase(player.getUniqueId(), level, levels)) {
            player.sendMessage(ColorUtils.color(EdPrison.getInstance().getConfig().getString("messages.cannot-afford")
                    .replace("%cost%", Notation.notationSingleNum(getCostOfLevels(player.getUniqueId(), level, levels)))
                    .replace("%currency%", getLevelCurrency(level))
                    .replace("%amount%", Notation.notationSingleNum(levels))
                    .replace("%level%", level)));
        }
    }

    /**
     * Buys for the player as many of the level as the balance of its currency affords.
     */
    public static void listenLevel(UUID uuid, String level) {
        double affordable = getMaxLevelsAffordable(uuid, level);
        // Spends only when something is affordable. purchase repeats the limit and balance checks.
        if (affordable > 0) purchase(uuid, level, affordable);
    }
}
