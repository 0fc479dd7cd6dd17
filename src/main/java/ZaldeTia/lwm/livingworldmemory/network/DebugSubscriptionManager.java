/*
 * Keeps a process-wide set of UUIDs for players who have the debug overlay on. The set is backed
 * by a ConcurrentHashMap, so single adds, removes and lookups can be made from any thread.
 */
package ZaldeTia.lwm.livingworldmemory.network;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks which players currently have the server-driven debug overlay enabled.
 */
public final class DebugSubscriptionManager {
    /**
     * Static and in memory only, so the set is shared by every level and is not saved.
     */
    private static final Set<UUID> SUBSCRIBED = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private DebugSubscriptionManager() {
    }

    public static void subscribe(UUID playerId) {
        SUBSCRIBED.add(playerId);
    }

    public static void unsubscribe(UUID playerId) {
        SUBSCRIBED.remove(playerId);
    }

    public static boolean isSubscribed(UUID playerId) {
        return SUBSCRIBED.contains(playerId);
    }

    /** Toggles and returns the new subscription state. */
    public static boolean toggle(UUID playerId) {
        // For example, an absent player is added and true is returned; a second call removes the
        // player and returns false.
        if (SUBSCRIBED.contains(playerId)) {
            SUBSCRIBED.remove(playerId);
            return false;
        }
        SUBSCRIBED.add(playerId);
        return true;
    }

    public static int subscriberCount() {
        return SUBSCRIBED.size();
    }
}
