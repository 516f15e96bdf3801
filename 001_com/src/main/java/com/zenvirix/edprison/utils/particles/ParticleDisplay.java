/*
 * Spawns one particle or effect for a single player, at a base location moved by an offset. The
 * static factories choose the legacy Effect or the newer Particle type. Setters chain, and spawn
 * is then called once per point by shape classes. A player and location must be set before spawn.
 * Whether EdPrison.worldGuardNewer is null decides between the Particle API and the legacy
 * Effect/NMS path.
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

	public Location location;
	private Effect effect;
    private float red;
    private float green;
    private float blue;

    /**
     * Set by any colour setter. When set, spawn draws coloured redstone and ignores particle and
     * effect.
     */
    private boolean isColoredRedstone;
    private Player player;
    private Particle particle;
    private boolean breakBlocks;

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
    
	/**
	 * Accepts an Effect, a Particle or a name. A null or any other type leaves the display
	 * unchanged.
	 */
	public ParticleDisplay setParticle(Object particle) {
        if (particle instanceof Effect) {
            this.effect = (Effect) particle;
        } else if (particle instanceof String) {
            String particleStr = (String) particle;
            if (particle == null || particleStr.isEmpty()) {
                return this;
            }
            if (EdPrison.worldGuardNewer != null) {
                // valueOf throws IllegalArgumentException for a name the enum lacks.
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
        this.offset = new Vector(x, y, z);
        return offset(new Vector(x, y, z));
    }

    public ParticleDisplay offset(Vector offset) {
        this.offset = offset;
        return this;
    }

    public void spawn(double x, double y, double z) {
        // Clones the location so that adding the offset and point never moves the shared base
        // location.
        Location loc = location.clone().add(offset).add(x,y,z);

        if (isColoredRedstone) {
            if (EdPrison.worldGuardNewer != null) {
                // Channels are truncated to int and must lie in 0–255, or Color.fromRGB throws.
                player.spawnParticle(Particle.REDSTONE, loc, 0, 0.001, 1, 0d, 1, new Particle.DustOptions(Color.fromRGB((int) red, (int) green, (int) blue), 1f));
            } else {
                NMSUtils.sendColoredRedstoneParticle(player, loc, red, green, blue);
            }
            return;
        }

        // Particle is preferred over effect when both are set. With neither, nothing is shown.
        if (particle != null) {
            player.spawnParticle(particle, loc, 1);
        } else if (effect != null) {
            player.playEffect(loc, effect, 1);
        }

    }

}
