/*
 * Adds up per-player currency amounts between periodic summary messages. Amounts go into a map of
 * currency to total, keyed by player UUID. Each listenSummary call checks how long it has been
 * since the last send. Once the interval has passed, it sends the summary and then empties that
 * player's totals. Both maps are static and shared across all callers.
 */
package com.zenvirix.edprison.modules.autosell.summary.manager;

import com.zenvirix.edprison.modules.autosell.summary.SummaryUtils;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class SummaryManager {


    /**
     * Running totals per player, one Double per currency name; the inner HashMap itself is not
     * thread-safe.
     */
    private static ConcurrentHashMap<UUID, HashMap<String, Double>> currenciesSummaryCache = new ConcurrentHashMap<>();
	/**
	 * Time in milliseconds of the last summary sent to each player.
	 */
	private static ConcurrentHashMap<UUID, Long> summaryTempCache = new ConcurrentHashMap<>();


    public static void listenSummary(UUID uuid) {
		// The first call only records the current time, so the first message comes one full
		// interval after tracking starts.
		summaryTempCache.putIfAbsent(uuid, System.currentTimeMillis());
		double intervalSecToSend = SummaryUtils.getIntervalToSendSummaryMsg();
		double lastTimeSent = summaryTempCache.get(uuid);
		// The interval is cut to whole seconds; for example, 2.5 becomes 2 s, so a send needs more
		// than 2000 ms to have passed.
		if (System.currentTimeMillis() - lastTimeSent > TimeUnit.SECONDS.toMillis((long) intervalSecToSend)) {
			SummaryUtils.sendSummaryMessage(uuid);
			// The time is reset before clearing, so the next window starts now with empty totals.
			summaryTempCache.put(uuid, System.currentTimeMillis());
			clearSummary(uuid);
		}
	}

    public static double getCurrencySummary(UUID uuid, String currency) {
        // Reading a currency that has never been seen stores 0.0 and returns it, so reads also
        // create entries.
        currenciesSummaryCache.putIfAbsent(uuid, new HashMap<String, Double>());
        currenciesSummaryCache.get(uuid).putIfAbsent(currency, 0.0);
        return currenciesSummaryCache.get(uuid).get(currency);
    }

    public static void addCurrencySummary(UUID uuid, String currency, double amount) {
        currenciesSummaryCache.putIfAbsent(uuid, new HashMap<String, Double>());
        // The new value builds on the current total; for example, 5.0 plus an amount of 3.0 stores
        // 8.0.
        currenciesSummaryCache.get(uuid).put(currency, getCurrencySummary(uuid, currency) + amount);
    }

    public static void removeCurrencySummary(UUID uuid, String currency, double amount) {
        currenciesSummaryCache.putIfAbsent(uuid, new HashMap<String, Double>());
        // Nothing stops the total from going below zero; 2.0 minus 5.0 stores -3.0.
        currenciesSummaryCache.get(uuid).put(currency, getCurrencySummary(uuid, currency) - amount);
    }

    public static void clearCurrencySummary(UUID uuid, String currency) {
        currenciesSummaryCache.putIfAbsent(uuid, new HashMap<String, Double>());
        currenciesSummaryCache.get(uuid).put(currency, 0.0);
    }

    public static void clearSummary(UUID uuid) {
        // Replaces the player's whole map, which drops every currency, unlike
        // clearCurrencySummary, which zeroes only one.
        currenciesSummaryCache.put(uuid, new HashMap<String, Double>());
    }

}
