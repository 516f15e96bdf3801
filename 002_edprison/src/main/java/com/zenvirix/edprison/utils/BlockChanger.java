package com.zenvirix.edprison.utils;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class BlockChanger {

    /**
     * Sets each location's block in the world to the material off the calling thread; the future
     * completes when all are set, or exceptionally when one fails.
     */
    public static CompletableFuture<Void> setSectionBlocksAsynchronously(World world, Collection<Location> locations, Material material) {
        return CompletableFuture.runAsync(() -> {
            for (Location location : locations) {
                world.getBlockAt(location).setType(material);
            }
        });
    }
}
