/*
 * Lets outside code look up gangs and change their points by forwarding each call to GangUtils.
 * Gangs are named by a string ID and members by UUID. Points exist at two levels, per member
 * within a gang and for the gang as a whole, and each level has its own get, add, remove and set
 * call.
 */
package com.zenvirix.edprison.api.models;

import com.zenvirix.edprison.modules.gangs.GangUtils;

import java.util.List;
import java.util.UUID;

public class GangModel {

    public List<UUID> getGangMembers(String gangID) {
        return GangUtils.getGangMembers(gangID);
    }

    public String getGang(UUID uuid) {
        // Looks up a player's gang ID, the reverse of getGangMembers.
        return GangUtils.getGang(uuid);
    }

    public String getGangMemberRank(String gangID, UUID uuid) {
        return GangUtils.getMemberRank(gangID, uuid);
    }

    public boolean existGang(String gangID) {
        return GangUtils.existGang(gangID);
    }

    public double getGangMemberPoints(String gangID, UUID uuid) {
        // Member point calls need both the gang ID and the player UUID, so a caller that has only
        // the player must first find the gang, for example with getGang.
        return GangUtils.getMemberPoints(gangID, uuid);
    }

    public void addGangMemberPoints(String gangID, UUID uuid, double pointsToAdd) {
        GangUtils.addMemberPoints(gangID, uuid, pointsToAdd);
    }

    public void removeGangMemberPoints(String gangID, UUID uuid, double PointsToRemove) {
        GangUtils.removeMemberPoints(gangID, uuid, PointsToRemove);
    }

    public void setGangMemberPoints(String gangID, UUID uuid, double points) {
        GangUtils.setMemberPoints(gangID, uuid, points);
    }

    public double getGangPoints(String gangID) {
        return GangUtils.getGangPoints(gangID);
    }

    public void addGangPoints(String gangID, double pointsToAdd) {
        // Gang-wide totals take only the gang ID; nothing here ties them to the member totals
        // above.
        GangUtils.addGangPoints(gangID, pointsToAdd);
    }

    public void removeGangPoints(String gangID, double pointsToRemove) {
        GangUtils.removeGangPoints(gangID, pointsToRemove);
    }

    public void setGangPoints(String gangID, double points) {
        GangUtils.setGangPoints(gangID, points);
    }

}
