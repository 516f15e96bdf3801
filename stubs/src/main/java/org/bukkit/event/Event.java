// Stand-in for the Bukkit game server's Event: what the plugin manager hands to listeners.
package org.bukkit.event;

public abstract class Event {

    public abstract HandlerList getHandlers();

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
