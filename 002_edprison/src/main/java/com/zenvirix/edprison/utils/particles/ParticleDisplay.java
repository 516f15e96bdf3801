/*
 * Builds a particle effect for one player through a fluent API, then draws it with spawn. It holds
 * either a newer Particle or a legacy Effect. Setting any colour channel switches it to coloured
 * redstone. Whether EdPrison.worldGuardNewer is non-null decides two things. It decides whether a
 * string name resolves to a Particle or an Effect. It also decides whether coloured redstone goes
 * through the Bukkit dust API or through NMSUtils. spawn needs the player and location to be set
 * first, since both are dereferenced there.
 */
package com.zenvirix.edprison.utils.particles;

import com.zenvirix.edprison.EdPrison;
import com.zenvirix.edprison.utils.NMSUtils;

import org.bukkit.Color;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class ParticleDisplay {
    private Effect effect;
    private float red, green, blue;
    /**
     * Once true, spawn draws only coloured redstone and ignores any particle or effect. Channels
     * left unset stay 0.
     */
    private boolean isColoredRedstone;
    private Particle particle;
    public Location location;
    private Player player;
    private boolean breakBlocks;
    /**
     * Added to the base location on every spawn; zero unless offset is called.
     */
    private Vector offset = new Vector(0, 0, 0);

    public static ParticleDisplay legacy(Location l, Effect effect) {
        ParticleDisplay display = new ParticleDisplay();
        display.effect = effect;
        display.location = l;
        return display;
    }

    public static ParticleDisplay newer(Location l, Particle particle) {
        ParticleDisplay display = new ParticleDisplay();
        display.particle = particle;
        display.location = l;
        return display;
    }

    public ParticleDisplay setBlue(float blue) {
        this.blue = blue;
        this.isColoredRedstone = true;
        return this;
    }

    public ParticleDisplay setRed(float red) {
        this.red = red;
        this.isColoredRedstone = true;
        return this;
    }

    public ParticleDisplay setGreen(float green) {
        this.green = green;
        this.isColoredRedstone = true;
        return this;
    }

    public ParticleDisplay setParticle(Object particle) {
        if (particle instanceof Effect) {
            this.effect = (Effect) particle;
        } else if (particle instanceof String particleStr) {
            if (particle == null || particleStr.isEmpty()) return this;
            if (EdPrison.worldGuardNewer != null) {
                this.particle = Particle.valueOf((String) particle);
            } else {
                this.effect = Effect.valueOf((String) particle);
            }
        } else if (particle instanceof Particle) {
            this.particle = (Particle) particle;
        }
        return this;
    }

    public ParticleDisplay setLocation(Location l) {
        this.location = l;
        return this;
    }

    public ParticleDisplay setPlayer(Player p) {
        this.player = p;
        return this;
    }

    public ParticleDisplay offset(double x, double y, double z) {
        // The field is set here and again by the Vector overload; the result is the same either
        // way.
        this.offset = new Vector(x, y, z);
        return offset(new Vector(x, y, z));
    }

    public ParticleDisplay offset(Vector offset) {
        this.offset = offset;
        return this;
    }

    public void spawn(double x, double y, double z) {
        // Cloned so repeated spawns do not move the stored location. Example: location (10, 64,
        // 10), offset (0, 1, 0) and spawn(0.5, 0, 0) draw at (10.5, 65, 10).
        Location loc = this.location.clone().add(offset).add(x, y, z);

        if (this.isColoredRedstone) {
            if (EdPrison.worldGuardNewer != null) {
                // The channels are truncated to int for Color.fromRGB, which rejects values
                // outside 0 to 255.
                player.spawnParticle(Particle.REDSTONE, loc, 0, 0.001, 1.0, 0.0, 1.0, new Particle.DustOptions(Color.fromRGB((int) red, (int) green, (int) blue), 1F));
            } else {
                NMSUtils.sendColoredRedstoneParticle(player, loc, red, green, blue);
            }
            return;
        }
        // A Particle wins over an Effect when both are set; with neither set, nothing is drawn.
        if (particle != null) {
            player.spawnParticle(particle, loc, 1);
        } else if (effect != null) {
            player.playEffect(loc, effect, 1);
        }
    }
}
