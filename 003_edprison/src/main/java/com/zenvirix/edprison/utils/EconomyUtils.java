/*
 * Treats levels and currencies as one kind of economy addressed by name. Each call checks
 * LevelUtils first and CurrencyUtils second, then forwards to the matching store, so a name found
 * in both is handled as a level. Adding and setting also re-run the level checks registered in
 * LevelUtils.listenAutomaticLevelEcos for that name. Adding can first pass through a cancellable
 * multiplier event.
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
        // Currencies are listed before levels. getKeys(false) takes only top-level names, and a
        // name found in both sections appears twice.
        list.addAll(CurrencyUtils.getAllCurrencies().getKeys(false));
        list.addAll(LevelUtils.getAllLevels().getKeys(false));
        return list;
    }

    /**
     * Returns the amount actually credited. With affectMult true and a multiplier of 1.5, adding
     * 100 credits and returns 150; a cancelled event credits nothing and returns 0.
     */
    public static double addEconomy(UUID uuid, String eco, double amount, boolean affectMult) {
        if (affectMult) {
            EdPrisonAddMultiplierCurrency event = new EdPrisonAddMultiplierCurrency(uuid, eco, amount);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                return 0.0D;
            }
            double multiplier = event.getMultiplier();
            amount = multiplier * amount;
        }
        // The three-argument overload does the storing and the listener work, so both paths credit
        // the same way.
        addEconomy(uuid, eco, amount);
        return amount;
    }

    public static void addEconomy(UUID uuid, String eco, double amount) {
        if (LevelUtils.isLevel(eco)) {
            LevelUtils.addLevel(uuid, eco, amount);
        } else if (CurrencyUtils.isCurrency(eco)) {
            CurrencyUtils.addBalance(uuid, eco, amount);
        }
        // This check runs even when eco matched neither a level nor a currency, so registered
        // level checks fire for any listed name.
        if (LevelUtils.listenAutomaticLevelEcos.containsKey(eco)) {
            for (String level : LevelUtils.listenAutomaticLevelEcos.get(eco)) {
                LevelUtils.listenLevel(uuid, level);
            }
        }
    }

    public static double getEco(UUID uuid, String eco) {
        if (LevelUtils.isLevel(eco)) {
            return LevelUtils.getLevel(uuid, eco);
        }
        if (CurrencyUtils.isCurrency(eco)) {
            return CurrencyUtils.getBalance(uuid, eco);
        }
        // An unknown economy name reads as 0 rather than failing.
        return 0.0D;
    }

    public static void removeEco(UUID uuid, String eco, double amount) {
        if (LevelUtils.isLevel(eco)) {
            LevelUtils.removeLevel(uuid, eco, amount);
        }else if (CurrencyUtils.isCurrency(eco)) {
            CurrencyUtils.removeBalance(uuid, eco, amount);
        }
    }

    public static void setEco(UUID uuid, String eco, double amount) {
        if (LevelUtils.isLevel(eco)) {
            LevelUtils.setLevel(uuid, eco, amount);
        }else if (CurrencyUtils.isCurrency(eco)) {
            CurrencyUtils.setBalance(uuid, eco, amount);
        }
        if (LevelUtils.listenAutomaticLevelEcos.containsKey(eco)) {
            for (String level : LevelUtils.listenAutomaticLevelEcos.get(eco)) {
                LevelUtils.listenLevel(uuid, level);
            }
        }
    }
}
