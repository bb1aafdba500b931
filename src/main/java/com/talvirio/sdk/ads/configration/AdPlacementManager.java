/*
 * Keeps a show counter for each placement in a private SharedPreferences file, with one int key
 * per placement id, reached through one lazily made shared instance.
 */
package com.talvirio.sdk.ads.configration;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts how often each placement's ads were shown, in the app's SharedPreferences.
 */
public class AdPlacementManager {
    private static final String PREFERENCES = "telnono_placement_frequency";
    private static AdPlacementManager instance;

    /**
     * The instance holds no state of its own, because every count lives in preferences.
     */
    public static AdPlacementManager getInstance() {
        if (instance == null) {
            instance = new AdPlacementManager();
        }
        return instance;
    }

    public void increaseFrequency(Context context, String placementId) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // A placement that was never counted reads as 0, so its first call stores 1. Because apply
        // writes asynchronously, the new count is visible in memory at once but may reach disk
        // later.
        preferences.edit().putInt(placementId, preferences.getInt(placementId, 0) + 1).apply();
    }
}
