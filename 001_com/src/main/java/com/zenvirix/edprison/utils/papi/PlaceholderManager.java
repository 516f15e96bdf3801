/*
 * Keeps a per-UUID placeholder flag in a static concurrent map shared by all callers.
 */
package com.zenvirix.edprison.utils.papi;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlaceholderManager {
    private static ConcurrentHashMap<UUID, Boolean> availableUsersForPlaceholders = new ConcurrentHashMap<>();

    public static boolean isUserAvailableForPlaceholders(UUID uuid) {
        // A UUID that was never set reads as false rather than null.
        return availableUsersForPlaceholders.get(uuid) == null ? false : availableUsersForPlaceholders.get(uuid);
    }

    public static void setUserAvailableForPlaceholders(UUID uuid, boolean available) {
        availableUsersForPlaceholders.put(uuid, available);
    }
}
