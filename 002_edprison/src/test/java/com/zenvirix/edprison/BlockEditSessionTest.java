/*
 * Tests two things. First, a BlockEditSession holds queued block changes until update and then
 * writes them into the world. Second, a listener registered with the plugin manager receives an
 * EdPrisonEventTriggered and an EdPrisonEnchantFinishTriggerEvent in call order, and each event's
 * getters return the values it was built with.
 */
package com.zenvirix.edprison;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvirix.edprison.events.EdPrisonEnchantFinishTriggerEvent;
import com.zenvirix.edprison.events.EdPrisonEventTriggered;
import com.zenvirix.edprison.utils.BlockEditSession;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

/** A block edit session writing to the stand-in world, and the events other plugins listen to. */
class BlockEditSessionTest {

    @Test
    void aSessionWritesEveryQueuedBlockAndClearsItsBatch() {
        World world = Bukkit.createWorld("mine");
        // The block starts as dirt so the check before update can show that queuing alone leaves
        // the world unchanged.
        world.getBlockAt(0, 60, 0).setType(Material.DIRT);
        BlockEditSession session = new BlockEditSession(world);
        session.setBlock(0, 60, 0, Material.STONE);
        session.setBlock(1, 60, 0, Material.STONE);
        // The same position and material are queued a second time on purpose; the count checked
        // below shows how that repeat is treated.
        session.setBlock(1, 60, 0, Material.STONE);
        session.setBlock(2, 61, 3, Material.COAL_ORE);

        // setBlock only queues the change, so the world still shows the old dirt until update
        // runs.
        assertEquals(Material.DIRT, world.getBlockAt(0, 60, 0).getType());
        // join waits for the future from update, so every assertion after it sees the written
        // blocks.
        session.update().join();

        assertEquals(Material.STONE, world.getBlockAt(0, 60, 0).getType());
        assertEquals(Material.STONE, world.getBlockAt(1, 60, 0).getType());
        assertEquals(Material.COAL_ORE, world.getBlockAt(2, 61, 3).getType());
        // This position was never queued, so it keeps the air a fresh world starts with; this
        // shows update touches only queued positions.
        assertEquals(Material.AIR, world.getBlockAt(2, 60, 3).getType());
        // The count is 4 although only three positions changed, so the repeated set at (1, 60, 0)
        // is counted as well.
        assertEquals(4, session.getModifiedBlocks().get());
        // After update the queued batch is emptied, so a second update would have nothing left to
        // write.
        assertTrue(session.getBlockChanges().isEmpty());
    }

    @Test
    void aRegisteredListenerReceivesBothEvents() {
        Player player = Bukkit.join("Enchanter");
        Block block = Bukkit.createWorld("events").getBlockAt(4, 50, 4);
        List<Event> received = new ArrayList<>();
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onTriggered(EdPrisonEventTriggered event) {
                received.add(event);
            }

            @EventHandler
            public void onFinished(EdPrisonEnchantFinishTriggerEvent event) {
                received.add(event);
            }
        }, null);

        // The event id "jackhammer-1" differs from the enchant name "jackhammer", so an assertion
        // would catch the two getters being swapped.
        Bukkit.getPluginManager().callEvent(new EdPrisonEventTriggered(player, "jackhammer-1", "jackhammer", block));
        Bukkit.getPluginManager().callEvent(new EdPrisonEnchantFinishTriggerEvent(player, "jackhammer", block));

        // callEvent delivers each event to its handler in the order it is called, which is why
        // index 0 holds the triggered event and index 1 holds the finish event.
        assertEquals(2, received.size());
        EdPrisonEventTriggered triggered = (EdPrisonEventTriggered) received.get(0);
        assertSame(player, triggered.getPlayer());
        assertEquals("jackhammer-1", triggered.getEventId());
        assertEquals("jackhammer", triggered.getEnchant());
        assertSame(block, triggered.getBlock());
        EdPrisonEnchantFinishTriggerEvent finished = (EdPrisonEnchantFinishTriggerEvent) received.get(1);
        assertSame(player, finished.getPlayer());
        assertEquals("jackhammer", finished.getEnchant());
        assertSame(block, finished.getBlock());
    }
}
