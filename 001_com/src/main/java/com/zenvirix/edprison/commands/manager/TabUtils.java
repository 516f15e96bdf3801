/*
 * Builds tab-completion lists of the names of online players the sender can see.
 */
package com.zenvirix.edprison.commands.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TabUtils {
	
	public static List<String> getPlayerNames(CommandSender cs) {
        // Non-player senders, such as the console, get an empty immutable list.
        if (!(cs instanceof Player))
            return Collections.emptyList();
        Player p = (Player) cs;
        List<String> players = new ArrayList<>();
        Bukkit.getOnlinePlayers().forEach(player -> {
            // Players hidden from the sender are left out, so vanished players are not revealed.
            if (p.canSee(player)) {
                players.add(player.getName());
            }
        });
        return players;
    }
	
}
