/*
 * Holds three public static maps keyed by player UUID: a count of blocks broken, an update-waiting
 * flag, and per-material autosell amounts. It has no methods, so other code reads and writes these
 * maps directly.
 */
package com.zenvirix.edprison.modules.blocks.manager;

import com.google.common.util.concurrent.AtomicDouble;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Material;

public class BlocksBrokenManager {
	public static ConcurrentHashMap<UUID, AtomicInteger> blocksBrokenCache = new ConcurrentHashMap<>();
	public static ConcurrentHashMap<UUID, Boolean> updateWaitingCache = new ConcurrentHashMap<>();
	/**
	 * The inner per-material HashMap is not concurrent, even though the outer map is.
	 */
	public static ConcurrentHashMap<UUID, HashMap<Material, AtomicDouble>> autosellMatsCache = new ConcurrentHashMap<>();
}
