// Stand-in for AppLovin MAX (not a MAX API): what the stand-in MaxInterstitialAd and MaxRewardedAd
// share. A load makes the ad ready; a show of a ready ad reports it displayed, then whatever the
// ad plays, then hidden, and uses it up. A show with no ready ad does nothing.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinMainThread;

abstract class MaxFullscreenAd<L extends MaxAdListener> {

    private final MaxAd ad;
    private L listener;
    private boolean ready;

    MaxFullscreenAd(String adUnitId) {
        ad = new MaxAd(adUnitId);
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    /**
     * Loads here always succeed on the next main-thread turn, while MAX can call onAdLoadFailed
     * instead.
     */
    public void loadAd() {
        AppLovinMainThread.post(() -> {
            ready = true;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        AppLovinMainThread.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(ad);
                reportPlayback(listener, ad);
                listener.onAdHidden(ad);
            }
        });
    }

    /** What happens between displayed and hidden; an interstitial reports nothing there. */
    void reportPlayback(L listener, MaxAd ad) {
    }
}
