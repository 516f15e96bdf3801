/*
 * Identifies, hands out and keeps the plugin's pickaxe by material alone. Each call reads the
 * config again, so a changed setting applies at once.
 */
package com.zenvirix.edprison.modules.pickaxe;

import com.zenvirix.edprison.EdPrison;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The plugin's pickaxe is an item of the material the config names.
 */
public class PickaxeUtils {

    public static boolean keepPickaxeOnDie() {
        return EdPrison.getInstance().getConfig().getBoolean("pickaxe.keep-on-die");
    }

    private static Material getPickaxeMaterial() {
        // valueOf needs the exact enum constant name; any other text throws
        // IllegalArgumentException.
        return Material.valueOf(EdPrison.getInstance().getConfig().getString("pickaxe.material"));
    }

    public static boolean isPickaxe(ItemStack item) {
        // Only the type is compared, so any item of that material counts, whatever its name or
        // lore.
        return item != null && item.getType() == getPickaxeMaterial();
    }

    public static void givePickaxe(UUID uuid) {
        Player player = Bukkit.getPlayer(uuid);
        if (player == null) return;
        player.getInventory().addItem(new ItemStack(getPickaxeMaterial()));
    }
}
