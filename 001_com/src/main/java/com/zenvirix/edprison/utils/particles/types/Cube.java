/*
 * Draws a cube of points one block apart, centred on the display location, optionally only its
 * shell. It records each point's block.
 */
package com.zenvirix.edprison.utils.particles.types;

import com.zenvirix.edprison.utils.particles.ParticleDisplay;
import com.zenvirix.edprison.utils.particles.ParticleType;

import org.bukkit.Location;

public class Cube extends ParticleType {

    private int size;
    private boolean emptyCenter;

    public Cube(int size, boolean emptyCenter,  ParticleDisplay display) {
        super(display);
        this.size = size;
        this.emptyCenter = emptyCenter;
    }

    @Override
    public void execute() {
        // For size 2 the coordinates are -1, 0, 1, giving 27 points. With emptyCenter only (0,0,0)
        // is skipped, leaving 26. For size 3 they are -1.5, -0.5, 0.5, 1.5.
        double halfSize = ((double) size) / 2;
        for (double x = -halfSize; x <= halfSize; x++) {
            for (double y = -halfSize; y <= halfSize; y++) {
                for (double z = -halfSize; z <= halfSize; z++) {
                    if (emptyCenter && x > -halfSize && x < halfSize && y > -halfSize && y < halfSize && z > -halfSize && z < halfSize) {
                        continue;
                    } else {
                        display.spawn(x,y,z);
                        Location loc = display.location.clone();
                        // add mutates loc, so getBlock reads the shifted point. The display offset
                        // is not applied here.
                        addBlock(loc.add(x,y,z).toVector(), loc.getBlock().getType());
                    }
                }
            }
        }
    }

}
