/*
 * Batches block edits for one world, grouping target locations by material, and applies them
 * through BlockChanger. setBlock records a location and bumps a counter. update copies
 * patternChanges into blockChanges when blockChanges is empty, starts one asynchronous
 * BlockChanger call per material, and returns a future that finishes once every call completes.
 * update never clears patternChanges, so a later update sends again everything recorded so far.
 */
package com.zenvirix.edprison.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class BlockEditSession {

    private final World world;
    /**
     * Accumulates every setBlock call; a coordinate set twice appears twice in its material's
     * list.
     */
    private final Map<Material, List<Location>> patternChanges = new HashMap<>();
    /**
     * Working copy that update sends to BlockChanger and clears once all sends finish.
     */
    private Map<Material, List<Location>> blockChanges = new HashMap<>();
    private AtomicInteger modifiedBlocks = new AtomicInteger(0);

    public BlockEditSession(World world) {
        this.world = world;
    }

    public void setBlock(int x, int y, int z, Material mat) {
        Location loc = new Location(world, x, y, z);
        patternChanges.computeIfAbsent(mat, key -> new ArrayList<>()).add(loc);
        // Counts calls rather than distinct blocks, so repeated coordinates are counted again.
        modifiedBlocks.addAndGet(1);

    }

    public CompletableFuture<Void> update() {
        if (blockChanges.isEmpty()) {
            // A shallow copy: the map is new, but its location lists are the same objects held by
            // patternChanges.
            blockChanges = new HashMap<>(patternChanges);
        }
        List<CompletableFuture<Void>> futures = new ArrayList<>();
        for (Map.Entry<Material, List<Location>> entry : blockChanges.entrySet()) {
            Material mat = entry.getKey();
            Collection<Location> locations = entry.getValue();
            CompletableFuture<Void> future = BlockChanger.setSectionBlocksAsynchronously(world, locations, mat);
            futures.add(future);
        }
        // One future per material, e.g. three materials give three futures; the clear runs only
        // after the last of them completes.
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).thenRun(() -> {
            blockChanges.clear();
        });
    }

    public Map<Material, List<Location>> getPatternChanges() {
        return patternChanges;
    }

    public Map<Material, List<Location>> getBlockChanges() {
        return blockChanges;
    }

    public AtomicInteger getModifiedBlocks() {
        return modifiedBlocks;
    }
}
