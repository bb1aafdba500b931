// Stand-in helper for the Unity Ads 3 stand-ins (not a Unity API): the one readiness state that
// UnityAds and UnityMonetization share. Once initialized, a placement becomes ready a moment
// after it is first asked about (the monetization listener is told), and showing it uses it up.
package com.unity3d.services.core;

import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;

import java.util.HashSet;
import java.util.Set;

public final class PlacementReadiness {

    private static final long READY_DELAY_MS = 500;

    private static boolean initialized;
    private static IUnityMonetizationListener listener;
    private static final Set<String> ready = new HashSet<>();
    private static final Set<String> preparing = new HashSet<>();

    private PlacementReadiness() {
    }

    public static synchronized void initialize(IUnityMonetizationListener monetizationListener) {
        initialized = true;
        listener = monetizationListener;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /** Answers at once; asking about a placement that is not ready starts preparing it. */
    public static synchronized boolean isReady(final String placementId) {
        if (placementId == null) {
            return false;
        }
        if (ready.contains(placementId)) {
            return true;
        }
        if (initialized && preparing.add(placementId)) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> becomeReady(placementId), READY_DELAY_MS);
        }
        return false;
    }

    private static void becomeReady(String placementId) {
        IUnityMonetizationListener current;
        synchronized (PlacementReadiness.class) {
            preparing.remove(placementId);
            ready.add(placementId);
            current = listener;
        }
        if (current != null) {
            current.onPlacementContentReady(placementId, new ShowAdPlacementContent(placementId));
        }
    }

    /** Takes the placement's ready ad for a show; false when it has none. */
    public static synchronized boolean take(String placementId) {
        return ready.remove(placementId);
    }
}
