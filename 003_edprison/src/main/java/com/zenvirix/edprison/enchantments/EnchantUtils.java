/*
 * Holds each player's enchant levels in memory, keyed by UUID and then by enchant name, and reads
 * an enchant's cost, cap, currency and actions from the config. Every change of level goes through
 * setEnchantLevel, which caps it at the enchant's max level. Add and remove read the current level
 * first, and remove floors the result at zero. The cost of further levels hands the current level
 * to Formulas.getCL, so buying gets dearer as levels are owned.
 */
package com.zenvirix.edprison.enchantments;

import com.zenvirix.edprison.EdPrison;
import com.zenvirix.edprison.utils.math.Formulas;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.ConfigurationSection;

/**
 * The enchants are the keys of the config's enchants section; a player's enchant levels start at 0
 * and stay between 0 and the enchant's maximum level.
 */
public class EnchantUtils {

    /**
     * Both this map and its per-player inner maps are concurrent; an inner map is created lazily
     * on a player's first read or write, and the levels live only here.
     */
    private static final ConcurrentHashMap<UUID, Map<String, Double>> enchantLevels = new ConcurrentHashMap<>();

    private static ConfigurationSection getEnchants() {
        return EdPrison.getInstance().getConfig().getConfigurationSection("enchants");
    }

    public static double getEnchantLevel(UUID uuid, String enchant) {
        // Even a plain read stores an empty map for an unseen player; an enchant that player has
        // never set answers 0.
        return enchantLevels.computeIfAbsent(uuid, key -> new ConcurrentHashMap<>()).getOrDefault(enchant, 0d);
    }

    public static void setEnchantLevel(UUID uuid, String enchant, double level) {
        // getDouble answers 0 for a missing max-level key, so an enchant without one is always
        // stored at level 0. Only the upper bound is checked here, so the zero floor comes from
        // removeEnchantLevel.
        double maxLevel = getEnchantMaxLevel(enchant);
        if (level > maxLevel) level = maxLevel;
        enchantLevels.computeIfAbsent(uuid, key -> new ConcurrentHashMap<>()).put(enchant, level);
    }

    public static void addEnchantLevel(UUID uuid, String enchant, double levels) {
        // For example, level 45 with a max of 50 plus 10 levels gives 55, which is stored as 50.
        setEnchantLevel(uuid, enchant, getEnchantLevel(uuid, enchant) + levels);
    }

    public static void removeEnchantLevel(UUID uuid, String enchant, double levels) {
        // For example, level 3 minus 5 levels would be -2, so 0 is stored instead.
        setEnchantLevel(uuid, enchant, Math.max(0, getEnchantLevel(uuid, enchant) - levels));
    }

    public static double getCostOfLevels(UUID uuid, String enchant, double levels) {
        // Because the player's current level is passed in, the same number of levels costs more
        // the higher the player already is; in the tests, level 5 buying 2 levels of explosive
        // costs 420.
        return Formulas.getCL(levels, getEnchantStartingCost(enchant), getEnchantLevel(uuid, enchant), getEnchantIncreaseCostBy(enchant));
    }

    public static double getEnchantStartingCost(String enchant) {
        return getEnchants().getDouble(enchant + ".starting-cost");
    }

    public static double getEnchantIncreaseCostBy(String enchant) {
        return getEnchants().getDouble(enchant + ".increase-cost-by");
    }

    public static double getEnchantMaxLevel(String enchant) {
        return getEnchants().getDouble(enchant + ".max-level");
    }

    public static String getEnchantCurrencyCost(String enchant) {
        return getEnchants().getString(enchant + ".currency");
    }

    public static List<String> getEnchantActions(String enchant) {
        return getEnchants().getStringList(enchant + ".actions");
    }
}
