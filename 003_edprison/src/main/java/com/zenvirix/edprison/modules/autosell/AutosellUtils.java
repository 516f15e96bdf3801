package com.zenvirix.edprison.modules.autosell;

import com.zenvirix.edprison.EdPrison;
import com.zenvirix.edprison.modules.autosell.summary.manager.SummaryManager;
import com.zenvirix.edprison.utils.EconomyUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/**
 * The config's autosell materials section gives, per material, the price of one block in each
 * currency.
 */
public class AutosellUtils {

    private static ConfigurationSection getMaterials() {
        return EdPrison.getInstance().getConfig().getConfigurationSection("autosell.materials");
    }

    /**
     * A material without a section gives an empty map, so selling it credits nothing.
     */
    public static HashMap<String, Double> getMaterialCurrencies(Material material, UUID uuid) {
        HashMap<String, Double> prices = new HashMap<>();
        ConfigurationSection section = getMaterials().getConfigurationSection(material.name());
        if (section != null) {
            // Only direct keys are read; each key is a currency name, each value the price of one
            // block.
            section.getKeys(false).forEach(currency -> prices.put(currency, section.getDouble(currency)));
        }
        return prices;
    }

    public static boolean existMatInAutosell(Material material) {
        return getMaterials().getConfigurationSection(material.name()) != null;
    }

    /**
     * Credits each currency's price times the amount, adds what was credited to the player's summary
     * and lets the summary go out once its interval has passed.
     */
    public static void sellMaterial(UUID uuid, Material material, double amount, boolean affectMult) {
        for (Map.Entry<String, Double> price : getMaterialCurrencies(material, uuid).entrySet()) {
            // The summary records what addEconomy answers as credited, not the raw price times
            // amount, since that can differ when the multiplier applies.
            double credited = EconomyUtils.addEconomy(uuid, price.getKey(), price.getValue() * amount, affectMult);
            SummaryManager.addCurrencySummary(uuid, price.getKey(), credited);
        }
        // Runs once per material, even for one with no prices.
        SummaryManager.listenSummary(uuid);
    }

    public static void sellMaterials(UUID uuid, HashMap<Material, Double> materials, boolean affectMult) {
        // Each material is sold and checked for its summary on its own.
        materials.forEach((material, amount) -> sellMaterial(uuid, material, amount, affectMult));
    }
}
