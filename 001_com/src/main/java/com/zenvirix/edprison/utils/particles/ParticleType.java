/*
 * Base for particle shapes. Subclasses implement execute by spawning points through the shared
 * display and recording each point's block with addBlock.
 */
package com.zenvirix.edprison.utils.particles;

import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.util.Vector;

public abstract class ParticleType {

	public ParticleDisplay display;

	/**
	 * Keyed by block position. The first material recorded for a position wins.
	 */
	private ConcurrentHashMap<Vector, Material> blocks = new ConcurrentHashMap<>();
	public ParticleType(ParticleDisplay display) {
		this.display = display;
	}
	public abstract void execute();

	public void addBlock(Vector pos, Material material) {
		// Air and positions already recorded are skipped.
		if (blocks.containsKey(pos) || material == Material.AIR) return;
		blocks.put(pos, material);
	}

	public ConcurrentHashMap<Vector, Material> getBlocks() {
		return blocks;
	}
}
