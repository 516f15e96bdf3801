/*
 * Bukkit event that carries a player, an enchant name as a string and a block, all fixed by the
 * constructor and only read afterwards. Listeners register through the static getHandlerList, and
 * the event reports the same list from getHandlers.
 */
package com.zenvirix.edprison.events;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class EdPrisonEnchantFinishTriggerEvent extends Event {

    private Player player;
    /**
     * One list shared by every instance, because Bukkit looks up listeners per event class and not
     * per event object.
     */
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    private String enchant;
    private Block block;

    public EdPrisonEnchantFinishTriggerEvent(Player player, String enchant, Block block) {
        this.player = player;
        this.enchant = enchant;
        this.block = block;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS_LIST;
    }

    public Player getPlayer() {
        return player;
    }

    public String getEnchant() {
        return enchant;
    }

    public Block getBlock() {
        return block;
    }
}
