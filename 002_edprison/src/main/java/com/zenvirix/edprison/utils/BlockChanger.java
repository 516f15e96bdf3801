package com.zenvirix.edprison.utils;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class BlockChanger {

    /**
     * Sets each location's block in the world to the material on the server thread; the future
     * completes when all are set, or exceptionally when one fails.
     */
    public static CompletableFuture<Void> setSectionBlocksAsynchronously(World world, Collection<Location> locations, Material material) {
        // On the server thread the loop runs at once; from any other thread it is handed to the
        // scheduler, because Bukkit world blocks are changed only on the server thread.
        Executor serverThread = Bukkit.isPrimaryThread() ? Runnable::run
                : task -> Bukkit.getScheduler().runTask(JavaPlugin.getProvidingPlugin(BlockChanger.class), task);
        return CompletableFuture.runAsync(() -> {
            for (Location location : locations) {
                world.getBlockAt(location).setType(material);
            }
        }, serverThread);
    }
}
