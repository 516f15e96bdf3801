/*
 * Drives both particle paths and both shapes with recording players, and checks the calls each
 * player receives. A non-null EdPrison.worldGuardNewer selects the newer path, and the after-each
 * reset returns every test to the older one. The shape tests also place one block inside the shape
 * and check that getBlocks records it at the matching point.
 */
package com.zenvirix.edprison;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenvirix.edprison.utils.particles.ParticleDisplay;
import com.zenvirix.edprison.utils.particles.types.Circle;
import com.zenvirix.edprison.utils.particles.types.Cube;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Both particle paths (a server with and without WorldGuard) and both shapes. */
class ParticlesTest {

    /**
     * One world shared by all tests, so blocks set in one test stay for the others.
     */
    private static World world;

    @BeforeAll
    static void start() throws Exception {
        TestServer.start();
        world = Bukkit.createWorld("particles");
    }

    @AfterEach
    void olderServer() {
        // Reset after each test so a test that selects the newer path cannot change the path of
        // the next.
        EdPrison.worldGuardNewer = null;
    }

    @Test
    void aCircleOnTheNewerPathShowsColouredDustAndRecordsItsBlocks() {
        // Any non-null plugin selects the newer path; it need not be WorldGuard.
        EdPrison.worldGuardNewer = EdPrison.getInstance();
        Player player = Bukkit.join("Watcher");
        // Centre 0.5 plus radius 2 puts a point at x 2.5, inside this block, so the block shows up
        // in getBlocks.
        world.getBlockAt(2, 64, 0).setType(Material.STONE);
        ParticleDisplay display = ParticleDisplay.newer(new Location(world, 0.5, 64.5, 0.5), Particle.FLAME)
                .setPlayer(player).setRed(255).setGreen(0).setBlue(0);
        Circle circle = new Circle(2, 0, display);
        circle.execute();

        assertEquals(18, player.getShown().size());
        Player.Shown first = player.getShown().get(0);
        // On the newer path a coloured effect is sent as REDSTONE dust with a count of 0, and its
        // colour is carried in DustOptions.
        assertEquals(Particle.REDSTONE, first.what());
        assertEquals(0, first.count());
        assertEquals(255, ((Particle.DustOptions) first.data()).getColor().getRed());
        assertEquals(2.5, first.location().getX());
        assertEquals(Map.of(new Vector(2.5, 64.5, 0.5), Material.STONE), circle.getBlocks());
    }

    @Test
    void aCubeOnTheOlderPathSendsDustWithTheColourAsOffsets() {
        Player player = Bukkit.join("OldWatcher");
        // The cube from 10,64,10 with size 2 covers 11,65,11, so this ore should be recorded.
        world.getBlockAt(11, 65, 11).setType(Material.COAL_ORE);
        ParticleDisplay display = ParticleDisplay.legacy(new Location(world, 10, 64, 10), Effect.SMOKE)
                .setPlayer(player).setRed(255).setGreen(51).setBlue(0);
        Cube cube = new Cube(2, true, display);
        cube.execute();

        assertEquals(26, player.getShown().size());
        Player.Shown shown = player.getShown().get(0);
        assertEquals(Particle.REDSTONE, shown.what());
        assertEquals(0, shown.count());
        // On the older path the colour becomes offsets divided by 255: 255, 51 and 0 give 1.0, 0.2
        // and 0.0.
        assertEquals(1.0, shown.offsetX(), 1e-9);
        assertEquals(0.2, shown.offsetY(), 1e-9);
        assertEquals(0.0, shown.offsetZ(), 1e-9);
        assertEquals(Map.of(new Vector(11, 65, 11), Material.COAL_ORE), cube.getBlocks());
    }

    @Test
    void aNamedParticleIsAParticleOnTheNewerPathAndAnEffectOnTheOlder() {
        Player player = Bukkit.join("NameWatcher");
        Location at = new Location(world, 0, 70, 0);
        // On the older path SMOKE names an Effect. offset(0, 1, 0) and spawn(1, 0, 0) put the
        // point at x 1, y 71.
        ParticleDisplay.legacy(at, null).setPlayer(player).setParticle("SMOKE").offset(0, 1, 0).spawn(1, 0, 0);
        // FLAME is not an Effect name, so the older path rejects it.
        assertThrows(IllegalArgumentException.class, () -> ParticleDisplay.legacy(at, null).setParticle("FLAME"));

        EdPrison.worldGuardNewer = EdPrison.getInstance();
        ParticleDisplay.legacy(at, null).setPlayer(player).setParticle("FLAME").setParticle("").spawn(0, 0, 0);

        assertEquals(Effect.SMOKE, player.getShown().get(0).what());
        assertEquals(71, player.getShown().get(0).location().getY());
        assertEquals(1, player.getShown().get(0).location().getX());
        assertEquals(Particle.FLAME, player.getShown().get(1).what());
        assertEquals(1, player.getShown().get(1).count());
        // The location passed in keeps y 70, so the display shifts its own point and leaves the
        // caller's Location unchanged.
        assertEquals(70, at.getY());
    }
}
