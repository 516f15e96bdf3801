/*
 * Exercises the death listener and the autosell summary on the enabled plugin. Each test joins its
 * own player. Tests that change a config value restore it in finally, so the other tests keep the
 * shipped settings.
 */
package com.zenvirix.edprison;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvirix.edprison.modules.autosell.summary.manager.SummaryManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The pickaxe kept through death, and the autosell summary, on the started plugin. */
class PickaxeAndSummaryTest {

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
    }

    /**
     * Copies the inventory as the drop list and empties the inventory, then fires death and
     * respawn in that order, so the listener can pull the pickaxe from the drops and give it back
     * after respawn.
     */
    private static List<ItemStack> dieAndRespawn(Player player) {
        List<ItemStack> drops = new ArrayList<>(Arrays.asList(player.getInventory().getContents()));
        player.getInventory().clear();
        Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(player, drops));
        Bukkit.getPluginManager().callEvent(new PlayerRespawnEvent(player));
        return drops;
    }

    @Test
    void thePickaxeIsKeptThroughDeathAndRespawn() {
        Player player = Bukkit.join("Miner");
        player.getInventory().addItem(new ItemStack(Material.DIAMOND_PICKAXE), new ItemStack(Material.BREAD, 3));
        List<ItemStack> drops = dieAndRespawn(player);
        // Only the bread stays in the drops, and the diamond pickaxe, the shipped pickaxe
        // material, comes back to the emptied inventory.
        assertEquals(1, drops.size());
        assertEquals(Material.BREAD, drops.get(0).getType());
        assertEquals(1, player.getInventory().getContents().length);
        assertEquals(Material.DIAMOND_PICKAXE, player.getInventory().getContents()[0].getType());
    }

    @Test
    void thePickaxeDropsWhenTheSettingIsOff() {
        // With the setting off, the pickaxe stays among the drops and the inventory remains empty
        // after respawn.
        EdPrison.getInstance().getConfig().set("pickaxe.keep-on-die", false);
        try {
            Player player = Bukkit.join("Digger");
            player.getInventory().addItem(new ItemStack(Material.DIAMOND_PICKAXE));
            List<ItemStack> drops = dieAndRespawn(player);
            assertEquals(Material.DIAMOND_PICKAXE, drops.get(0).getType());
            assertEquals(0, player.getInventory().getContents().length);
        } finally {
            EdPrison.getInstance().getConfig().set("pickaxe.keep-on-die", true);
        }
    }

    @Test
    void theSummaryGoesOutOnceTheIntervalHasPassedAndIsThenCleared() throws Exception {
        Player player = Bukkit.join("Seller");
        SummaryManager.addCurrencySummary(player.getUniqueId(), "money", 1500);
        // A zero total is recorded so the test can check that its line is left out.
        SummaryManager.addCurrencySummary(player.getUniqueId(), "tokens", 0);
        SummaryManager.listenSummary(player.getUniqueId());
        // With the shipped 60 interval, the first call sends nothing.
        assertTrue(player.getMessages().isEmpty());

        // An interval of 0 and a 5 ms sleep make the next call count as past due.
        EdPrison.getInstance().getConfig().set("autosell.summary.interval", 0);
        try {
            Thread.sleep(5);
            SummaryManager.listenSummary(player.getUniqueId());
        } finally {
            EdPrison.getInstance().getConfig().set("autosell.summary.interval", 60);
        }
        // Only money is reported: 1500 abbreviates to 1.5K, and the zero tokens line is skipped.
        assertEquals(List.of("\u00A7aAutosell: \u00A7e+1.5K money"), player.getMessages());
        // Sending the summary resets its totals.
        assertEquals(0, SummaryManager.getCurrencySummary(player.getUniqueId(), "money"));
    }
}
