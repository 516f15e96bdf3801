/*
 * Drives each model that ApiManager hands out (economy, levels, enchants, gangs, autosell and
 * utils) against a plugin started once for the whole class. Each test works on its own fresh UUID
 * or newly joined player, so balances and levels start at zero and no test depends on another's
 * data. Expected numbers follow from the prices, costs and caps the plugin's config gives, and
 * each derivation is traced beside its assertion.
 */
package com.zenvirix.edprison.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvirix.edprison.EdPrison;
import com.zenvirix.edprison.TestServer;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each model of the API that other plugins call, on the plugin as the start enables it. */
class ApiManagerTest {

    /**
     * A single ApiManager is shared by all tests; it is built when the class loads, before start
     * runs.
     */
    private static final ApiManager api = new ApiManager();

    @BeforeAll
    static void start() throws Exception {
        // This runs once before any test, so EdPrison.getInstance and its config are ready for
        // every model.
        TestServer.start();
    }

    @Test
    void economyReadsAndChangesCurrenciesAndLevels() {
        // A random UUID gives a player with no balances, so the totals below come only from these
        // calls.
        UUID uuid = UUID.randomUUID();
        api.getEconomyApi().addEco(uuid, "money", 300);
        api.getEconomyApi().removeEco(uuid, "money", 100);
        api.getEconomyApi().setEco(uuid, "rank", 7);
        api.getEconomyApi().addEco(uuid, "rank", 2);
        api.getEconomyApi().removeEco(uuid, "rank", 4);
        // Money is 300 - 100 = 200; rank is set to 7, then 7 + 2 - 4 = 5.
        assertEquals(200, api.getEconomyApi().getEco(uuid, "money"));
        assertEquals(5, api.getEconomyApi().getEco(uuid, "rank"));
    }

    @Test
    void levelsAreAddedAndRemovedByTheAmountAndBought() {
        Player player = Bukkit.join("Climber");
        UUID uuid = player.getUniqueId();
        api.getLevelApi().setLevel(uuid, "rank", 10);
        api.getLevelApi().addLevels(uuid, "rank", 3);
        // 10 + 3 = 13.
        assertEquals(13, api.getLevelApi().getLevel(uuid, "rank"));
        api.getLevelApi().removeLevels(uuid, "rank", 3);
        assertEquals(10, api.getLevelApi().getLevel(uuid, "rank"));

        // levels 11 and 12 of rank cost 600 + 650.
        assertEquals(1250, api.getLevelApi().getCostOfLevels(uuid, "rank", 2));
        api.getEconomyApi().setEco(uuid, "money", 1300);
        // 1300 covers the 1250 for levels 11 and 12 but not a third level as well, so 2 levels are
        // affordable.
        assertEquals(2, api.getLevelApi().getMaxLevelsAffordable(uuid, "rank"));
        api.getLevelApi().buyLevelsAsPlayer(player, "rank", 2);
        assertEquals(12, api.getLevelApi().getLevel(uuid, "rank"));
        // 1300 - 1250 = 50 is left after the purchase.
        assertEquals(50, api.getEconomyApi().getEco(uuid, "money"));
        api.getLevelApi().buyLevelsAsPlayer(player, "rank", 1);
        // 50 does not pay for level 13, so the level stays at 12 and the refused purchase sends
        // the player a single message.
        assertEquals(12, api.getLevelApi().getLevel(uuid, "rank"));
        assertEquals(1, player.getMessages().size());
    }

    @Test
    void enchantLevelsStayWithinTheirBoundsAndCostFromTheConfig() {
        UUID uuid = UUID.randomUUID();
        api.getEnchantApi().setLevel(uuid, "explosive", 10);
        api.getEnchantApi().removeLevel(uuid, "explosive", 5);
        // 10 - 5 = 5.
        assertEquals(5, api.getEnchantApi().getLevel(uuid, "explosive"));
        // levels 6 and 7 cost 100 + 20 * 5 and 100 + 20 * 6.
        assertEquals(420, api.getEnchantApi().getCostOfLevels(uuid, "explosive", 2));
        api.getEnchantApi().removeLevel(uuid, "explosive", 20);
        // 5 - 20 would be negative, so the level is floored at 0.
        assertEquals(0, api.getEnchantApi().getLevel(uuid, "explosive"));
        api.getEnchantApi().addLevel(uuid, "explosive", 80);
        // 0 + 80 is capped at explosive's max level of 50, which is checked a few lines below.
        assertEquals(50, api.getEnchantApi().getLevel(uuid, "explosive"));

        assertEquals(100, api.getEnchantApi().getEnchantStartingCost("explosive"));
        assertEquals(20, api.getEnchantApi().getEnchantIncreaseCost("explosive"));
        assertEquals(50, api.getEnchantApi().getEnchantMaxLevel("explosive"));
        assertEquals("tokens", api.getEnchantApi().getEnchantCurrencyCost("explosive"));
        assertEquals(List.of("explosion 3"), api.getEnchantApi().getEnchantActions("explosive"));
    }

    @Test
    void gangsAreReadFromTheDataFolder() throws Exception {
        UUID leader = UUID.randomUUID();
        UUID member = UUID.randomUUID();
        // The file must be written before any gang call, because gangs are read once and then
        // cached. The members are written leader first, and the list asserted below expects that
        // order.
        Files.writeString(EdPrison.getInstance().getDataFolder().toPath().resolve("gangs.yml"), "gangs:\n"
                + "  miners:\n    points: 150\n    members:\n"
                + "      " + leader + ":\n        rank: leader\n        points: 20\n"
                + "      " + member + ":\n        rank: member\n        points: 5\n");

        assertTrue(api.getGangApi().existGang("miners"));
        assertFalse(api.getGangApi().existGang("diggers"));
        assertEquals(List.of(leader, member), api.getGangApi().getGangMembers("miners"));
        assertEquals("miners", api.getGangApi().getGang(member));
        assertNull(api.getGangApi().getGang(UUID.randomUUID()));
        assertEquals("leader", api.getGangApi().getGangMemberRank("miners", leader));

        api.getGangApi().addGangMemberPoints("miners", member, 10);
        api.getGangApi().removeGangMemberPoints("miners", member, 3);
        // 5 + 10 - 3 = 12.
        assertEquals(12, api.getGangApi().getGangMemberPoints("miners", member));
        api.getGangApi().setGangMemberPoints("miners", leader, 1);
        assertEquals(1, api.getGangApi().getGangMemberPoints("miners", leader));

        api.getGangApi().addGangPoints("miners", 50);
        api.getGangApi().removeGangPoints("miners", 25);
        // 150 + 50 - 25 = 175.
        assertEquals(175, api.getGangApi().getGangPoints("miners"));
        api.getGangApi().setGangPoints("miners", 0);
        assertEquals(0, api.getGangApi().getGangPoints("miners"));
    }

    @Test
    void autosellPricesSellsAndSummarises() {
        Player player = Bukkit.join("Trader");
        UUID uuid = player.getUniqueId();
        // Coal ore pays 10 money and 1 token per block.
        assertEquals(Map.of("money", 10.0, "tokens", 1.0), api.getAutosellApi().getMaterialCurrencies(Material.COAL_ORE, uuid));
        assertTrue(api.getAutosellApi().isMatSaleable(Material.STONE));
        assertFalse(api.getAutosellApi().isMatSaleable(Material.DIRT));

        // Five coal ore adds 50 money and 5 tokens.
        api.getAutosellApi().sellMaterial(uuid, Material.COAL_ORE, 5);
        HashMap<Material, Double> materials = new HashMap<>(Map.of(Material.STONE, 10.0, Material.DIRT, 4.0));
        // Ten stone bring money to 70, so stone pays 2 money and no tokens per block; dirt has no
        // prices and adds nothing.
        api.getAutosellApi().sellMaterials(uuid, materials);
        assertEquals(70, api.getEconomyApi().getEco(uuid, "money"));
        assertEquals(5, api.getEconomyApi().getEco(uuid, "tokens"));
        assertEquals(70, api.getAutosellApi().getSummaryCurrency(uuid, "money"));
        assertEquals(5, api.getAutosellApi().getSummaryCurrency(uuid, "tokens"));
        // Selling adds to the summary but sends nothing until its interval has passed.
        assertTrue(player.getMessages().isEmpty());

        api.getAutosellApi().removeSummaryCurrency(uuid, "tokens", 5);
        // Tokens in the summary are now 5 - 5 = 0, so the summary that is sent holds only the
        // money line.
        api.getAutosellApi().sendSummary(uuid);
        assertEquals(List.of("\u00A7aAutosell: \u00A7e+70 money"), player.getMessages());
        api.getAutosellApi().clearSummary(uuid);
        // Clearing resets every currency in the summary, so money reads 0.
        assertEquals(0, api.getAutosellApi().getSummaryCurrency(uuid, "money"));
    }

    /**
     * Fills a cube of side 2 * half + 1 centred on (0, 64, 0) with stone and returns the centre
     * block; half 3 gives 7 blocks a side, 343 in all.
     */
    private static Block stoneCube(String worldName, int half) {
        World world = Bukkit.createWorld(worldName);
        for (int x = -half; x <= half; x++) {
            for (int y = -half; y <= half; y++) {
                for (int z = -half; z <= half; z++) {
                    world.getBlockAt(x, 64 + y, z).setType(Material.STONE);
                }
            }
        }
        return world.getBlockAt(0, 64, 0);
    }

    @Test
    void aSphereExplosionBreaksEveryBlockWithinItsRadius() {
        Player player = Bukkit.join("Blaster");
        // half 3 is larger than radius 2, so stone is left outside the sphere to show the
        // explosion stops at its radius.
        Block centre = stoneCube("sphere", 3);
        // 33 whole positions lie within 2 of the centre.
        assertEquals(33, api.getUtilsApi().createSphereExplosion(player, centre, 2, true, true));
        assertEquals(Material.AIR, centre.getType());
        // (0, 66, 0) lies exactly 2 from the centre, which is within the radius, so it is broken.
        assertEquals(Material.AIR, centre.getWorld().getBlockAt(0, 66, 0).getType());
        // (1, 66, 0) lies about 2.24 from the centre, beyond radius 2, so it stays stone.
        assertEquals(Material.STONE, centre.getWorld().getBlockAt(1, 66, 0).getType());
        // 33 stone blocks at 2 money each give 66.
        assertEquals(66, api.getEconomyApi().getEco(player.getUniqueId(), "money"));
        assertEquals(Sound.ENTITY_GENERIC_EXPLODE, player.getShown().get(0).what());

        // Air is not broken again, and without autosell nothing is sold.
        assertEquals(0, api.getUtilsApi().createSphereExplosion(player, centre, 2, false, false));
        assertEquals(66, api.getEconomyApi().getEco(player.getUniqueId(), "money"));
        // The second explosion had its sound off, so still only one sound has been shown.
        assertEquals(1, player.getShown().size());
    }

    @Test
    void aNaturalExplosionLeavesARoughEdge() {
        Player player = Bukkit.join("Quarrier");
        // half 4 reaches one block past radius 3, so every offset in the checked cube starts as
        // stone, including corners farther than 3 from the centre.
        Block centre = stoneCube("natural", 4);
        double broken = api.getUtilsApi().createNaturalExplosion(player, centre, 3, false, false);
        int remaining = 0;
        for (int x = -3; x <= 3; x++) {
            for (int y = -3; y <= 3; y++) {
                for (int z = -3; z <= 3; z++) {
                    double distance = Math.sqrt(x * x + y * y + z * z);
                    boolean stone = centre.getWorld().getBlockAt(x, 64 + y, z).getType() == Material.STONE;
                    // Offsets within 2, which is radius minus 1, are never in the rough shell, so
                    // they must all be broken.
                    if (distance <= 2) assertFalse(stone);
                    if (distance > 3) assertTrue(stone);
                    if (distance > 2 && distance <= 3 && stone) remaining++;
                }
            }
        }
        // 123 positions lie within 3 of the centre, 90 of them farther than 2.
        assertTrue(remaining > 0 && remaining < 90);
        // Everything within 3 is broken except the shell blocks that were spared, so the count is
        // 123 minus those left standing.
        assertEquals(123 - remaining, broken);
        // Autosell was off, so no money is paid.
        assertEquals(0, api.getEconomyApi().getEco(player.getUniqueId(), "money"));
    }

    @Test
    void numbersAreWrittenInFullOrAbbreviated() {
        // Full notation groups thousands with commas and rounds to two decimals, while a whole
        // number shows no decimals.
        assertEquals("1,234,567.89", api.getUtilsApi().singleNotation(1234567.891));
        assertEquals("999", api.getUtilsApi().singleNotation(999));
        assertEquals("1.5K", api.getUtilsApi().abbreviatedNotation(1500));
        // 2,345,678 is 2.345678 million, which rounds to 2.35M.
        assertEquals("2.35M", api.getUtilsApi().abbreviatedNotation(2_345_678));
        assertEquals("7B", api.getUtilsApi().abbreviatedNotation(7e9));
        // Values below 1000 take no suffix.
        assertEquals("12.5", api.getUtilsApi().abbreviatedNotation(12.5));
    }
}
