/*
 * Holds per-player balances in memory, for currency names taken from the config. Reads and writes
 * share one lazily created inner map per player. add and remove are built on get followed by set.
 */
package com.zenvirix.edprison.utils;

import com.zenvirix.edprison.EdPrison;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.ConfigurationSection;

/**
 * The currencies are the keys of the config's currencies section; balances are kept per player and
 * start at 0.
 */
public class CurrencyUtils {

    /**
     * Outer key is the player. Each player's inner map is a ConcurrentHashMap created on first
     * access by any method here.
     */
    private static final ConcurrentHashMap<UUID, Map<String, Double>> balances = new ConcurrentHashMap<>();

    public static ConfigurationSection getAllCurrencies() {
        return EdPrison.getInstance().getConfig().getConfigurationSection("currencies");
    }

    public static boolean isCurrency(String currency) {
        return getAllCurrencies().getKeys(false).contains(currency);
    }

    public static double getBalance(UUID uuid, String currency) {
        // Even a read creates the player's inner map. A currency never set reads 0 without being
        // stored.
        return balances.computeIfAbsent(uuid, key -> new ConcurrentHashMap<>()).getOrDefault(currency, 0d);
    }

    public static void setBalance(UUID uuid, String currency, double amount) {
        // The name is not checked against isCurrency, so any name gets a balance.
        balances.computeIfAbsent(uuid, key -> new ConcurrentHashMap<>()).put(currency, amount);
    }

    public static void addBalance(UUID uuid, String currency, double amount) {
        setBalance(uuid, currency, getBalance(uuid, currency) + amount);
    }

    public static void removeBalance(UUID uuid, String currency, double amount) {
        // There is no floor, so removing more than the balance leaves it negative; purchase checks
        // the balance before calling this.
        setBalance(uuid, currency, getBalance(uuid, currency) - amount);
    }
}
