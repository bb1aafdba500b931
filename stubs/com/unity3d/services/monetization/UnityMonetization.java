// Stand-in for Unity Ads 3's UnityMonetization: initializing marks the SDK initialized at once and
// keeps the listener; readiness is shared with UnityAds.
package com.unity3d.services.monetization;

import android.app.Activity;

import com.unity3d.services.core.PlacementReadiness;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public final class UnityMonetization {

    public enum PlacementContentState {
        READY,
        WAITING,
        NOT_AVAILABLE
    }

    private UnityMonetization() {
    }

    /**
     * Activity, game id and test mode are ignored here, while Unity uses them to start the SDK.
     */
    public static void initialize(Activity activity, String gameId, IUnityMonetizationListener listener, boolean testMode) {
        PlacementReadiness.initialize(listener);
    }

    public static boolean isReady(String placementId) {
        return PlacementReadiness.isReady(placementId);
    }

    public static PlacementContent getPlacementContent(String placementId) {
        return new ShowAdPlacementContent(placementId);
    }
}
