/*
 * Breaks every non-air block within a spherical radius around a block, or with roughEdge, spares
 * about half of the outermost shell. All changes are queued in one BlockEditSession while the
 * broken materials are tallied by count. After the session is written and joined, the tally can be
 * sold through autosell and an explosion sound played. The result is the session's modified-block
 * count.
 */
package com.zenvirix.edprison.utils;

import com.zenvirix.edprison.modules.autosell.AutosellUtils;

import java.util.HashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class ExplosionUtils {

    /**
     * Breaks every block other than air within the radius of the block, and answers how many.
     */
    public static double createSphereExplosion(Player player, Block block, int radius, boolean affectAutosell, boolean sound) {
        return explode(player, block, radius, affectAutosell, sound, false);
    }

    /**
     * As the sphere, but a block in the outer shell of the radius may be spared, leaving a rough edge.
     */
    public static double createNaturalExplosion(Player player, Block block, int radius, boolean affectAutosell, boolean sound) {
        return explode(player, block, radius, affectAutosell, sound, true);
    }

    private static double explode(Player player, Block block, int radius, boolean affectAutosell, boolean sound, boolean roughEdge) {
        BlockEditSession session = new BlockEditSession(block.getWorld());
        HashMap<Material, Double> broken = new HashMap<>();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    // Distance is measured from the centre block; radius 2 takes in 33 whole
                    // offsets.
                    double distance = Math.sqrt(x * x + y * y + z * z);
                    // The shell holds offsets farther than radius minus 1, each skipped on a coin
                    // flip. For radius 3, the offset (2, 2, 0) at 2.83 is in the shell. For radius
                    // 0, even the centre at distance 0 counts as shell and may be spared.
                    if (distance > radius || (roughEdge && distance > radius - 1 && ThreadLocalRandom.current().nextBoolean())) continue;
                    // Blocks are read before any are written, since the session only queues
                    // changes, so each check sees the world as it was before the explosion.
                    Material type = block.getWorld().getBlockAt(block.getX() + x, block.getY() + y, block.getZ() + z).getType();
                    if (type == Material.AIR) continue;
                    broken.merge(type, 1d, Double::sum);
                    session.setBlock(block.getX() + x, block.getY() + y, block.getZ() + z, Material.AIR);
                }
            }
        }
        // join waits until the writes are done, so the count is final and the sale happens only
        // after the blocks are gone.
        session.update().join();
        // Sales made here always have affectMult set to true.
        if (affectAutosell) AutosellUtils.sellMaterials(player.getUniqueId(), broken, true);
        if (sound) player.playSound(block.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1f, 1f);
        return session.getModifiedBlocks().get();
    }
}
