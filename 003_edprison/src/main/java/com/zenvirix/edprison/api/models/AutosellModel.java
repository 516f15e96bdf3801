/*
 * Exposes autosell prices, selling and per-player sale summaries to outside callers by forwarding
 * each call to AutosellUtils, SummaryManager or SummaryUtils. Players are named by UUID and
 * materials by Bukkit Material.
 */
package com.zenvirix.edprison.api.models;

import com.zenvirix.edprison.modules.autosell.AutosellUtils;
import com.zenvirix.edprison.modules.autosell.summary.SummaryUtils;
import com.zenvirix.edprison.modules.autosell.summary.manager.SummaryManager;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Material;

public class AutosellModel {

    public HashMap<String, Double> getMaterialCurrencies(Material m, UUID uuid) {
        return AutosellUtils.getMaterialCurrencies(m, uuid);
    }

    public boolean isMatSaleable(Material m) {
        return AutosellUtils.existMatInAutosell(m);
    }

    public void sellMaterial(UUID uuid, Material m, double amount) {
        // Both sell methods pass a fixed false as the last argument, so callers of this API cannot
        // change that flag.
        AutosellUtils.sellMaterial(uuid, m, amount, false);
    }

    public void sellMaterials(UUID uuid, HashMap<Material, Double> materials) {
        AutosellUtils.sellMaterials(uuid, materials, false);
    }

    public void addSummaryCurrency(UUID u, String currency, double amount) {
        // Adding, removing, reading and clearing summary totals go to SummaryManager, while
        // sending the message goes to SummaryUtils. A total is keyed by player UUID and currency
        // name.
        SummaryManager.addCurrencySummary(u, currency, amount);
    }

    public void removeSummaryCurrency(UUID u, String currency, double amount) {
        SummaryManager.removeCurrencySummary(u, currency, amount);
    }

    public double getSummaryCurrency(UUID u, String currency) {
        return SummaryManager.getCurrencySummary(u, currency);
    }

    public void sendSummary(UUID u) {
        SummaryUtils.sendSummaryMessage(u);
    }

    public void clearSummary(UUID u) {
        SummaryManager.clearSummary(u);
    }

}
