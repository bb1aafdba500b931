// Stand-in for Unity Ads 3's ShowAdPlacementContent: a placement's video ad. Showing it while the
// placement is ready uses the placement's ad up and plays it to completion; with no ready ad,
// nothing happens. An activity that is finishing can't play it: the show finishes in ERROR.
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.PlacementReadiness;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public final class ShowAdPlacementContent extends PlacementContent {

    private final String placementId;

    /** Public only so that the stand-in readiness state (another package) can create it. */
    public ShowAdPlacementContent(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getType() {
        return "SHOW_AD";
    }

    public void show(Activity activity, final IShowAdListener listener) {
        if (activity.isFinishing()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFinished(placementId, UnityAds.FinishState.ERROR));
            return;
        }
        if (!PlacementReadiness.take(placementId)) {
            return;
        }
        // No video plays here: the stub reports started, then COMPLETED at once, and never
        // SKIPPED.
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdStarted(placementId);
            listener.onAdFinished(placementId, UnityAds.FinishState.COMPLETED);
        });
    }
}
