// Stand-in for the Bukkit game server's API (no registry serves it): a plain in-memory server
// holding the worlds, the online players and the plugin manager.
package org.bukkit;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static final PluginManager pluginManager = new PluginManager();
    private static final BukkitScheduler scheduler = new BukkitScheduler();
    private static final Map<String, World> worlds = new ConcurrentHashMap<>();
    private static final Map<UUID, Player> players = new ConcurrentHashMap<>();

    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static boolean isPrimaryThread() {
        return scheduler.isServerThread();
    }

    public static World getWorld(String name) {
        return worlds.get(name);
    }

    /** Stand-in only: makes an empty world (every block air) under that name, or answers the one there. */
    public static World createWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    public static Player getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    /** Stand-in only: brings a player online. */
    public static Player join(String name) {
        Player player = new Player(name);
        players.put(player.getUniqueId(), player);
        return player;
    }
}
