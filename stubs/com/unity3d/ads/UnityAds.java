// Stand-in for Unity Ads 3's UnityAds: version, debug flag, and the readiness that it shares with
// UnityMonetization.
package com.unity3d.ads;

import com.unity3d.services.core.PlacementReadiness;

public final class UnityAds {

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    private static final String VERSION = "3.4.8";

    private static boolean debugMode;

    private UnityAds() {
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * This stub stores the flag but never uses it, while Unity Ads uses it for debug logs.
     */
    public static void setDebugMode(boolean debugMode) {
        UnityAds.debugMode = debugMode;
    }

    public static boolean isInitialized() {
        return PlacementReadiness.isInitialized();
    }

    public static boolean isReady(String placementId) {
        return PlacementReadiness.isReady(placementId);
    }
}
