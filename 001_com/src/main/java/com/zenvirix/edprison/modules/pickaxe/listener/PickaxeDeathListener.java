/*
 * When the config says to keep pickaxes on death, this removes pickaxes from the death drops and
 * gives a pickaxe back on respawn. Both handlers do nothing when that setting is off.
 */
package com.zenvirix.edprison.modules.pickaxe.listener;

import com.zenvirix.edprison.modules.pickaxe.PickaxeUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class PickaxeDeathListener implements Listener {

	@EventHandler
	public static void onPlayerDie(PlayerDeathEvent e) {
		boolean keepPickaxe = PickaxeUtils.keepPickaxeOnDie();
		if (!keepPickaxe) {
			return;
		}

		// Only drops that PickaxeUtils recognises as pickaxes are removed; all other items still
		// drop.
		e.getDrops().removeIf(i -> PickaxeUtils.isPickaxe(i));

	}

	@EventHandler
	public static void onPlayerRespwan(PlayerRespawnEvent e) {
		Player player = e.getPlayer();
		boolean keepPickaxe = PickaxeUtils.keepPickaxeOnDie();
		if (!keepPickaxe) {
			return;
		}
		
		// The pickaxe is given by UUID, not taken from the drops, because those drops were removed
		// at death.
		PickaxeUtils.givePickaxe(player.getUniqueId());
	}

}
