/*
 * Draws a ring of 18 points, one every 20 degrees and rotated by the angle field, around the
 * display location. It records each point's block.
 */
package com.zenvirix.edprison.utils.particles.types;

import com.zenvirix.edprison.utils.particles.ParticleDisplay;
import com.zenvirix.edprison.utils.particles.ParticleType;

import org.bukkit.Location;

public class Circle extends ParticleType {

	private int radius;
    private int angle;

	public Circle(int radius, int angle, ParticleDisplay display) {
		super(display);
		this.radius = radius;
        this.angle = angle;
	}

	@Override
	public void execute() {
		// The loop variable hides the field, so this.angle is the rotation while angle is the
		// step.
		for (double angle = 0; angle < 360; angle+=20) {
			double radians = Math.toRadians(angle + this.angle);
			double x = radius*Math.cos(radians);
			double y = radius*Math.sin(radians);

			Location loc = null;
			// Only steps 90 and 270 go in the vertical XY plane. The rest lie flat in XZ.
			if (angle == 90 || angle == 270) {
				display.spawn(x, y,0);
				loc = display.location.clone().add(x, y,0);
			} else {
				display.spawn(x, 0, y);
				loc = display.location.clone().add(x, 0, y);
			}
			addBlock(loc.toVector(), loc.getBlock().getType());
		}
	}

}
