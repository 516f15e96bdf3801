/*
 * Serves gang data from the gangs section of a YAML file: each gang has points and a members
 * section whose keys are member UUIDs with a rank and points. Every accessor goes through
 * getGangs, so whichever call comes first loads the file, and the section stays cached from then
 * on. Setters change only that cached section, and nothing here writes it back to disk. getGang
 * finds a player's gang by scanning the members of every gang.
 */
package com.zenvirix.edprison.modules.gangs;

import com.zenvirix.edprison.EdPrison;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Gangs are read from gangs.yml in the plugin's data folder the first time they are asked for;
 * changes are kept in memory.
 */
public class GangUtils {

    /**
     * This is null until the first getGangs call and is never reset, so edits made to the file
     * after that load are not seen.
     */
    private static ConfigurationSection gangs;

    /**
     * synchronized so that two threads making the first call do not both load the file.
     */
    private static synchronized ConfigurationSection getGangs() {
        if (gangs == null) {
            EdPrison plugin = EdPrison.getInstance();
            // With replace false, the bundled gangs.yml is copied only when the data folder has
            // none, so a file already there, like the one the test writes, is kept.
            plugin.saveResource("gangs.yml", false);
            gangs = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "gangs.yml")).getConfigurationSection("gangs");
        }
        return gangs;
    }

    public static boolean existGang(String gangID) {
        return getGangs().getConfigurationSection(gangID) != null;
    }

    public static List<UUID> getGangMembers(String gangID) {
        List<UUID> members = new ArrayList<>();
        ConfigurationSection section = getGangs().getConfigurationSection(gangID + ".members");
        if (section != null) {
            // Each key must parse as a UUID; a key that does not causes UUID.fromString to throw
            // IllegalArgumentException.
            section.getKeys(false).forEach(member -> members.add(UUID.fromString(member)));
        }
        return members;
    }

    public static String getGang(UUID uuid) {
        // This answers the first gang whose members include the UUID, or null when none do; the
        // work grows with gangs times members.
        for (String gangID : getGangs().getKeys(false)) {
            if (getGangMembers(gangID).contains(uuid)) return gangID;
        }
        return null;
    }

    public static String getMemberRank(String gangID, UUID uuid) {
        // The UUID's string form is part of the key path; the result is null when the member or
        // its rank is missing.
        return getGangs().getString(gangID + ".members." + uuid + ".rank");
    }

    public static double getMemberPoints(String gangID, UUID uuid) {
        return getGangs().getDouble(gangID + ".members." + uuid + ".points");
    }

    public static void setMemberPoints(String gangID, UUID uuid, double points) {
        // Setting a path under a UUID that is not yet listed creates that member's section, after
        // which getGang would find the player in this gang.
        getGangs().set(gangID + ".members." + uuid + ".points", points);
    }

    public static void addMemberPoints(String gangID, UUID uuid, double points) {
        setMemberPoints(gangID, uuid, getMemberPoints(gangID, uuid) + points);
    }

    public static void removeMemberPoints(String gangID, UUID uuid, double points) {
        // There is no floor here: 5 points minus 8 gives -3.
        setMemberPoints(gangID, uuid, getMemberPoints(gangID, uuid) - points);
    }

    public static double getGangPoints(String gangID) {
        return getGangs().getDouble(gangID + ".points");
    }

    public static void setGangPoints(String gangID, double points) {
        getGangs().set(gangID + ".points", points);
    }

    public static void addGangPoints(String gangID, double points) {
        setGangPoints(gangID, getGangPoints(gangID) + points);
    }

    public static void removeGangPoints(String gangID, double points) {
        setGangPoints(gangID, getGangPoints(gangID) - points);
    }
}
