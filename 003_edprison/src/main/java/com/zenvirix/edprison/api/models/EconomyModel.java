/*
 * Reads and changes a player's balance in any economy, either a currency or a level, by forwarding
 * to EconomyUtils. addEco uses the overload that fires no multiplier event.
 */
package com.zenvirix.edprison.api.models;

import com.zenvirix.edprison.utils.EconomyUtils;

import java.util.UUID;

public class EconomyModel {

    public double getEco(UUID uuid, String eco) {
        return EconomyUtils.getEco(uuid, eco);
    }

    public void addEco(UUID uuid, String eco, double amount) {
        EconomyUtils.addEconomy(uuid, eco, amount);
    }

    public void removeEco(UUID uuid, String eco, double amount) {
        EconomyUtils.removeEco(uuid, eco, amount);
    }

    public void setEco(UUID uuid, String eco, double amount) {
        EconomyUtils.setEco(uuid, eco, amount);
    }

}
