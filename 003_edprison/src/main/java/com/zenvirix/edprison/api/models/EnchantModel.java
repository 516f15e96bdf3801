/*
 * Gives outside code each player's enchant levels and the per-enchant settings used to price them,
 * forwarding every call to EnchantUtils. The player methods take a UUID and an enchant name, while
 * the setting lookups take only the name. Levels and costs are doubles throughout.
 */
package com.zenvirix.edprison.api.models;

import com.zenvirix.edprison.enchantments.EnchantUtils;

import java.util.List;
import java.util.UUID;

public class EnchantModel {

    public double getLevel(UUID uuid, String enchant) {
        return EnchantUtils.getEnchantLevel(uuid, enchant);
    }

    public void setLevel(UUID uuid, String enchant, double level) {
        // setLevel passes an absolute level, while addLevel and removeLevel pass an amount to
        // change it by.
        EnchantUtils.setEnchantLevel(uuid, enchant, level);
    }

    public void addLevel(UUID uuid, String enchant, double levels) {
        EnchantUtils.addEnchantLevel(uuid, enchant, levels);
    }

    /**
     * The amount is forwarded as given, so removeLevel(u, e, 5) removes 5 levels.
     */
    public void removeLevel(UUID uuid, String enchant, double levels) {
        EnchantUtils.removeEnchantLevel(uuid, enchant, levels);
    }

    public double getCostOfLevels(UUID uuid, String enchant, double levels) {
        // Unlike the setting lookups below, this takes the player as well as the enchant, so the
        // cost may depend on that player's own data.
        return EnchantUtils.getCostOfLevels(uuid, enchant, levels);
    }

    public double getEnchantStartingCost(String enchant) {
        return EnchantUtils.getEnchantStartingCost(enchant);
    }

    public double getEnchantIncreaseCost(String enchant) {
        // Forwards to getEnchantIncreaseCostBy; the API name drops the By suffix.
        return EnchantUtils.getEnchantIncreaseCostBy(enchant);
    }

    public double getEnchantMaxLevel(String enchant) {
        return EnchantUtils.getEnchantMaxLevel(enchant);
    }

    public String getEnchantCurrencyCost(String enchant) {
        return EnchantUtils.getEnchantCurrencyCost(enchant);
    }

    public List<String> getEnchantActions(String enchant) {
        return EnchantUtils.getEnchantActions(enchant);
    }

}
