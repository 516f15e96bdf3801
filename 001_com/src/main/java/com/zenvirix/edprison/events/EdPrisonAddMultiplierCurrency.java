/*
 * Lets listeners scale or veto an amount before it is credited to a player's economy, through
 * Bukkit's event bus. The player id, economy name and base amount are fixed by the constructor,
 * and only the multiplier and the cancelled flag change. The caller builds the event, dispatches
 * it, then reads those two back.
 */
package com.zenvirix.edprison.events;

import java.util.UUID;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired before an amount is added to a player's economy with multipliers applied; listeners may
 * change the multiplier, which starts at 1, or cancel the addition.
 */
public class EdPrisonAddMultiplierCurrency extends Event implements Cancellable {
    /**
     * Bukkit finds an event's listeners through one static HandlerList per event class, so
     * getHandlers and the static getHandlerList must return this same instance.
     */
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    private final UUID uuid;
    private final String economy;
    private final double amount;
    private double multiplier = 1;
    private boolean isCancelled;

    public EdPrisonAddMultiplierCurrency(UUID uuid, String economy, double amount) {
        this.uuid = uuid;
        this.economy = economy;
        this.amount = amount;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS_LIST;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getEconomy() {
        return economy;
    }

    public double getAmount() {
        return amount;
    }

    public double getMultiplier() {
        return multiplier;
    }

    /**
     * Nothing bounds the value, and each listener sees what earlier ones set, so listeners can
     * compound it, e.g. 1 doubled twice gives 4.
     */
    public void setMultiplier(double multiplier) {
        this.multiplier = multiplier;
    }

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.isCancelled = cancel;
    }
}
