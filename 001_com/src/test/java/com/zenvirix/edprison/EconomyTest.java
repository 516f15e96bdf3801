/*
 * Runs the economy layer against the enabled plugin and its shipped config. In that config, money
 * and tokens are currencies; rank is a manual level capped at 100, with a starting cost of 100 and
 * an increase of 50; prestige is an automatic level costing 1000 each and capped at 10. Every test
 * uses a fresh random or newly joined player, so state kept in the static maps does not leak
 * between tests. The multiplier listener registered near the end stays for the rest of the run but
 * reacts only to its own two ids.
 */
package com.zenvirix.edprison;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvirix.edprison.events.EdPrisonAddMultiplierCurrency;
import com.zenvirix.edprison.utils.CurrencyUtils;
import com.zenvirix.edprison.utils.EconomyUtils;
import com.zenvirix.edprison.utils.LevelUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Currencies, levels and the multiplier event, with the numbers of the shipped config.yml. */
class EconomyTest {

    @BeforeAll
    static void start() throws Exception {
        // Enables the plugin once; further calls from other test classes reuse that instance.
        TestServer.start();
    }

    @Test
    void startSavesTheConfigAndFindsNoWorldGuard() {
        assertTrue(new File(EdPrison.getInstance().getDataFolder(), "config.yml").isFile());
        assertTrue(EdPrison.getInstance().isEnabled());
        // The test server has no WorldGuard, so onEnable leaves the older particle path selected.
        assertNull(EdPrison.worldGuardNewer);
        // Expected order is the two currencies, then the two levels.
        assertEquals(List.of("money", "tokens", "rank", "prestige"), EconomyUtils.getAllEconomies());
    }

    @Test
    void namesRouteToALevelACurrencyOrNothing() {
        UUID uuid = UUID.randomUUID();
        // The name decides the route: rank goes to LevelUtils, money to CurrencyUtils, and gems
        // matches neither, so its add is dropped and reads back as 0.
        EconomyUtils.addEconomy(uuid, "rank", 5);
        EconomyUtils.addEconomy(uuid, "money", 250);
        EconomyUtils.addEconomy(uuid, "gems", 40);
        assertEquals(5, LevelUtils.getLevel(uuid, "rank"));
        assertEquals(250, CurrencyUtils.getBalance(uuid, "money"));
        assertEquals(0, EconomyUtils.getEco(uuid, "gems"));

        EconomyUtils.removeEco(uuid, "money", 50);
        EconomyUtils.setEco(uuid, "rank", 8);
        assertEquals(200, EconomyUtils.getEco(uuid, "money"));
        assertEquals(8, EconomyUtils.getEco(uuid, "rank"));
    }

    @Test
    void levelsAreCappedAtTheLimitAndFlooredAtZero() {
        UUID uuid = UUID.randomUUID();
        LevelUtils.setLevel(uuid, "rank", 500);
        // 500 is capped at rank's limit of 100.
        assertEquals(100, LevelUtils.getLevel(uuid, "rank"));
        LevelUtils.removeLevel(uuid, "rank", 30);
        // 100 - 30 + 45 = 115, capped back to 100.
        LevelUtils.addLevel(uuid, "rank", 45);
        assertEquals(100, LevelUtils.getLevel(uuid, "rank"));
        // 100 - 150 is floored at 0.
        LevelUtils.removeLevel(uuid, "rank", 150);
        assertEquals(0, LevelUtils.getLevel(uuid, "rank"));
    }

    @Test
    void costAndAffordableLevelsFollowTheConfig() {
        UUID uuid = UUID.randomUUID();
        LevelUtils.setLevel(uuid, "rank", 2);
        // rank costs 100 + 50 per level held: levels 3, 4 and 5 cost 200 + 250 + 300.
        assertEquals(750, LevelUtils.getCostOfLevels(uuid, "rank", 3));
        CurrencyUtils.setBalance(uuid, "money", 799);
        // 799 covers levels 3 to 5 for 750, but a fourth at 350 would need 1100.
        assertEquals(3, LevelUtils.getMaxLevelsAffordable(uuid, "rank"));
        // prestige costs 1000 each and stops at 10.
        CurrencyUtils.setBalance(uuid, "tokens", 1_000_000);
        LevelUtils.setLevel(uuid, "prestige", 7);
        // One million tokens would buy far more, but only 3 levels fit below the limit of 10.
        assertEquals(3, LevelUtils.getMaxLevelsAffordable(uuid, "prestige"));
        CurrencyUtils.setBalance(uuid, "tokens", 0);
        assertEquals(0, LevelUtils.getMaxLevelsAffordable(uuid, "prestige"));
    }

    @Test
    void buyingTakesTheCostOrTellsThePlayer() {
        Player player = Bukkit.join("Buyer");
        UUID uuid = player.getUniqueId();
        CurrencyUtils.setBalance(uuid, "money", 400);
        // From level 0, levels 1 and 2 cost 100 + 150 = 250, leaving 400 - 250 = 150.
        LevelUtils.buyLevel(player, "rank", 2);
        assertEquals(2, LevelUtils.getLevel(uuid, "rank"));
        assertEquals(150, CurrencyUtils.getBalance(uuid, "money"));
        assertTrue(player.getMessages().isEmpty());

        // Level 3 costs 200, more than the 150 left, so nothing changes and one message is sent.
        LevelUtils.buyLevel(player, "rank", 1);
        assertEquals(2, LevelUtils.getLevel(uuid, "rank"));
        assertEquals(150, CurrencyUtils.getBalance(uuid, "money"));
        assertEquals(1, player.getMessages().size());
        assertTrue(player.getMessages().get(0).startsWith("\u00A7c"));
        assertTrue(player.getMessages().get(0).contains("200"));

        // rank stops at 100: two more from 99 are refused and cost nothing.
        LevelUtils.setLevel(uuid, "rank", 99);
        CurrencyUtils.setBalance(uuid, "money", 100_000);
        LevelUtils.buyLevel(player, "rank", 2);
        assertEquals(99, LevelUtils.getLevel(uuid, "rank"));
        assertEquals(100_000, CurrencyUtils.getBalance(uuid, "money"));
    }

    @Test
    void anAutomaticLevelRisesWhenItsCurrencyIsAdded() {
        UUID uuid = UUID.randomUUID();
        // Adding tokens triggers the automatic prestige level: 3500 buys 3 at 1000 each, leaving
        // 500.
        EconomyUtils.addEconomy(uuid, "tokens", 3500);
        assertEquals(3, LevelUtils.getLevel(uuid, "prestige"));
        assertEquals(500, CurrencyUtils.getBalance(uuid, "tokens"));
        // Setting the balance triggers it too: from 3, the cap of 10 allows 7 more for 7000, so
        // 20,000 - 7000 = 13,000.
        EconomyUtils.setEco(uuid, "tokens", 20_000);
        assertEquals(10, LevelUtils.getLevel(uuid, "prestige"));
        assertEquals(13_000, CurrencyUtils.getBalance(uuid, "tokens"));
        // rank is not automatic: money stays money.
        EconomyUtils.addEconomy(uuid, "money", 10_000);
        assertEquals(0, LevelUtils.getLevel(uuid, "rank"));
    }

    @Test
    void theMultiplierEventScalesOrCancelsTheAmount() {
        UUID doubled = UUID.randomUUID();
        UUID refused = UUID.randomUUID();
        // The listener doubles the multiplier for one id and cancels for the other, leaving all
        // other players unaffected.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onAdd(EdPrisonAddMultiplierCurrency event) {
                if (event.getUuid().equals(doubled)) event.setMultiplier(event.getMultiplier() * 2);
                if (event.getUuid().equals(refused)) event.setCancelled(true);
            }
        }, EdPrison.getInstance());

        // With the event fired, 50 × 2 = 100 is both returned and credited.
        assertEquals(100, EconomyUtils.addEconomy(doubled, "money", 50, true));
        assertEquals(100, CurrencyUtils.getBalance(doubled, "money"));
        // With false the event is skipped, so 50 is added as is and the balance goes from 100 to
        // 150.
        assertEquals(50, EconomyUtils.addEconomy(doubled, "money", 50, false));
        assertEquals(150, CurrencyUtils.getBalance(doubled, "money"));
        // A cancelled event credits nothing and returns 0.
        assertEquals(0, EconomyUtils.addEconomy(refused, "money", 50, true));
        assertEquals(0, CurrencyUtils.getBalance(refused, "money"));
    }
}
