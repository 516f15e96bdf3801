/*
 * A custom Bukkit event that carries the player, block, event id and enchant name handed to its
 * constructor. It has no setters, so listeners only read the values given at creation.
 */
package com.zenvirix.edprison.events;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class EdPrisonEventTriggered extends Event {
	private Player player;
	private String enchant;
    /**
     * A single static handler list is shared by every instance of this event type.
     */
    private static final HandlerList HANDLERS_LIST = new HandlerList();
    private boolean isCancelled;
    private Block block;
    private String eventId;

    public EdPrisonEventTriggered(Player player, String eventId, String enchant,  Block block) {
        this.player = player;
        this.block = block;
        this.eventId = eventId;
        this.enchant = enchant;
    }
    public HandlerList getHandlers() {
        return HANDLERS_LIST;
    }
    /**
     * Bukkit finds this static method by reflection when registering listeners for the event.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS_LIST;
    }
    
	public Player getPlayer() {
		return player;
	}
	
	public Block getBlock() {
		return block;
	}
	public String getEventId() {
		return eventId;
	}
	public String getEnchant() {
		return enchant;
	}
}
