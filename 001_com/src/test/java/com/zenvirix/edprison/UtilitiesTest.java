/*
 * Checks small helpers and data classes one expectation at a time: lore lists, robot and
 * multiplier data, parsing locations from string arrays, tab completion, placeholder availability,
 * the level formulas, AES encryption and file checks. Each test builds its own objects, and the
 * tests that need the server call on Bukkit directly.
 */
package com.zenvirix.edprison;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvirix.edlicense.utils.x287.CryptoUtils;
import com.zenvirix.edlicense.utils.x287.FileUtils;
import com.zenvirix.edprison.commands.manager.TabUtils;
import com.zenvirix.edprison.storage.obj.MultiplierData;
import com.zenvirix.edprison.storage.obj.RobotData;
import com.zenvirix.edprison.utils.LocationUtils;
import com.zenvirix.edprison.utils.items.Lore;
import com.zenvirix.edprison.utils.math.Formulas;
import com.zenvirix.edprison.utils.papi.PlaceholderManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The small utilities and data classes of 001. */
class UtilitiesTest {

    @Test
    void loreColoursReplacesAndSplicesLists() {
        // Only & followed by a colour code is translated; "plain & text" stays as written.
        assertEquals(List.of("\u00A7aGold", "plain & text"), Lore.colorList(List.of("&aGold", "plain & text")));
        assertEquals(List.of("\u00A7eLevel \u00A7b5"), Lore.replace(List.of("&eLevel %lvl%"), "%lvl%", "&b5"));
        // With index 2, x takes the place of b and c, and d is kept.
        assertEquals(List.of("a", "x", "d"), Lore.addListBetweenList(2, List.of("a", "b", "c", "d"), List.of("x")));
    }

    @Test
    void robotsAreRemovedOneAtATimeAndMultipliersHeldOnlyWhenPositive() {
        RobotData robots = new RobotData();
        robots.addActiveRobots("miner");
        robots.addActiveRobots("seller");
        robots.addActiveRobots("miner");
        robots.removeActiveRobots("miner");
        // Removal takes out only the first "miner", so the later one remains after "seller".
        assertEquals(List.of("seller", "miner"), robots.getActiveRobots());

        MultiplierData multipliers = new MultiplierData(new HashMap<>());
        assertFalse(multipliers.hasMultiplier("money"));
        multipliers.addMultiplier("money", 1.5);
        assertTrue(multipliers.hasMultiplier("money"));
        // 1.5 - 2 leaves no positive multiplier, so hasMultiplier reports false.
        multipliers.removeMultiplier("money", 2);
        assertFalse(multipliers.hasMultiplier("money"));
    }

    @Test
    void locationsAreReadWithAndWithoutPitchAndYaw() {
        Bukkit.createWorld("spawn");
        // Four parts give world, x, y and z, with pitch and yaw left at 0.
        Location plain = LocationUtils.getLocFromArray(new String[] {"spawn", "1", "64.5", "-3"});
        assertEquals("spawn", plain.getWorld().getName());
        assertEquals(64.5, plain.getY());
        assertEquals(0, plain.getPitch());

        // Pitch 12.5 is read, while the non-numeric yaw "north" reads as 0 instead of failing.
        Location turned = LocationUtils.getLocFromArray(new String[] {"spawn", "1", "2", "3", "12.5", "north"});
        assertEquals(12.5f, turned.getPitch());
        assertEquals(0, turned.getYaw());
        // Unlike yaw, a bad coordinate throws NumberFormatException.
        assertThrows(NumberFormatException.class, () -> LocationUtils.getLocFromArray(new String[] {"spawn", "x", "2", "3"}));
    }

    @Test
    void tabCompletionLeavesOutHiddenPlayersAndNonPlayers() {
        Player viewer = Bukkit.join("Viewer");
        Player ghost = Bukkit.join("Ghost");
        // Hiding applies only for the viewer, so Ghost still sees Viewer.
        viewer.hidePlayer(ghost);
        List<String> names = TabUtils.getPlayerNames(viewer);
        assertTrue(names.contains("Viewer"));
        assertFalse(names.contains("Ghost"));
        assertTrue(TabUtils.getPlayerNames(ghost).contains("Viewer"));

        // A sender that is not a Player gets an empty list.
        CommandSender console = new CommandSender() {
            public void sendMessage(String message) {
            }

            public String getName() {
                return "CONSOLE";
            }
        };
        assertTrue(TabUtils.getPlayerNames(console).isEmpty());
    }

    @Test
    void placeholderAvailabilityDefaultsToFalse() {
        UUID uuid = UUID.randomUUID();
        assertFalse(PlaceholderManager.isUserAvailableForPlaceholders(uuid));
        PlaceholderManager.setUserAvailableForPlaceholders(uuid, true);
        assertTrue(PlaceholderManager.isUserAvailableForPlaceholders(uuid));
        PlaceholderManager.setUserAvailableForPlaceholders(uuid, false);
        assertFalse(PlaceholderManager.isUserAvailableForPlaceholders(uuid));
    }

    @Test
    void formulasCountCostsAffordableTermsAndCrossings() {
        // Same numbers as the rank example: levels 3 to 5 from level 2 cost 200 + 250 + 300.
        assertEquals(750, Formulas.getCL(3, 100, 2, 50));
        assertEquals(3, Formulas.getMLABC(100, 750, 2, 50));
        // A balance of 750 exactly affords 3 levels; one less affords only 2.
        assertEquals(2, Formulas.getMLABC(100, 749, 2, 50));
        // With no increase each level costs 1000, so 3500 affords 3.
        assertEquals(3, Formulas.getMLABC(1000, 3500, 0, 0));
        assertEquals(2, Formulas.IR(7, 8, 5));
        assertEquals(0, Formulas.IR(1, 3, 5));
    }

    @Test
    void decryptReversesEncryptAndAWrongKeyFails() throws Exception {
        // A 16-character key gives the 16 bytes AES needs.
        String key = "0123456789abcdef";
        String secret = CryptoUtils.encrypt("prison data", key);
        assertNotEquals("prison data", secret);
        assertEquals("prison data", CryptoUtils.decrypt(secret, key));
        // Decrypting with another key is expected to throw.
        assertThrows(Exception.class, () -> CryptoUtils.decrypt(secret, "fedcba9876543210"));
        // A 5-byte key is not a valid AES length, so encrypt throws.
        assertThrows(Exception.class, () -> CryptoUtils.encrypt("prison data", "short"));
    }

    @Test
    void onlyAnExistingFileIsAFile(@TempDir Path dir) throws Exception {
        File file = Files.writeString(dir.resolve("license.txt"), "x").toFile();
        assertTrue(FileUtils.isExistingFile(file.getPath()));
        // A directory does not count, and neither does a path that does not exist.
        assertFalse(FileUtils.isExistingFile(dir.toString()));
        assertFalse(FileUtils.isExistingFile(dir.resolve("missing.txt").toString()));
    }
}
