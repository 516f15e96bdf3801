/*
 * Routes reads and writes of a named economy to either the level store or the currency store,
 * checking levels first. A name that is both is handled as a level, and an unknown name is
 * ignored, with reads giving 0. Adding and setting then notify each level registered for that
 * economy in LevelUtils.listenAutomaticLevelEcos, after the new value is stored; removal notifies
 * no one. The four-argument add can first pass the amount through a cancellable event that
 * supplies a multiplier.
 */
package com.zenvirix.edprison.utils;

import com.zenvirix.edprison.events.EdPrisonAddMultiplierCurrency;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;

public class EconomyUtils {

    public static List<String> getAllEconomies() {
        List<String> list = new ArrayList<>();
        // Currency names come first, then level names; a name that is in both appears twice.
        list.addAll(CurrencyUtils.getAllCurrencies().getKeys(false));
        list.addAll(LevelUtils.getAllLevels().getKeys(false));
        return list;
    }

    // Will return amount added unless event called then will return multipled amount.
    // Event can be disallowed to be put in.
    public static double addEconomy(UUID uuid, String eco, double amount, boolean affectMult) {
        // Example: an amount of 10 with an event multiplier of 1.5 stores and returns 15; a
        // cancelled event stores nothing and returns 0.
        if (affectMult) {
            EdPrisonAddMultiplierCurrency event = new EdPrisonAddMultiplierCurrency(uuid, eco, amount);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) return 0;
            double multiplier = event.getMultiplier();

            amount = multiplier * amount;
        }

        addEconomy(uuid, eco, amount);
        return amount;
    }

    public static void addEconomy(UUID uuid, String eco, double amount) {
        if (LevelUtils.isLevel(eco)) {
            LevelUtils.addLevel(uuid, eco, amount);
        } else if (CurrencyUtils.isCurrency(eco)) {
            CurrencyUtils.addBalance(uuid, eco, amount);
        }

        // Runs even when eco matched neither store, as long as listeners are registered for it.
        if (LevelUtils.listenAutomaticLevelEcos.containsKey(eco)) {
            for (String level : LevelUtils.listenAutomaticLevelEcos.get(eco)) {
                LevelUtils.listenLevel(uuid, level);
            }
        }
    }

    public static double getEco(UUID uuid, String eco) {
        if (LevelUtils.isLevel(eco)) {
            return LevelUtils.getLevel(uuid, eco);
        } else if (CurrencyUtils.isCurrency(eco)) {
            return CurrencyUtils.getBalance(uuid, eco);
        }
        return 0;
    }

    public static void removeEco(UUID uuid, String eco, double amount) {
        if (LevelUtils.isLevel(eco)) {
            LevelUtils.removeLevel(uuid, eco, amount);
        } else if (CurrencyUtils.isCurrency(eco)) {
            CurrencyUtils.removeBalance(uuid, eco, amount);
        }
    }


    public static void setEco(UUID uuid, String eco, double amount) {
        if (LevelUtils.isLevel(eco)) {
            LevelUtils.setLevel(uuid, eco, amount);
        } else if (CurrencyUtils.isCurrency(eco)) {
            CurrencyUtils.setBalance(uuid, eco, amount);
        }

        if (LevelUtils.listenAutomaticLevelEcos.containsKey(eco)) {
            for (String level : LevelUtils.listenAutomaticLevelEcos.get(eco)) {
                LevelUtils.listenLevel(uuid, level);
            }
        }
    }

}
