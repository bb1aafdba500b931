// Stand-in for AppLovin MAX's MaxInterstitialAd: ready once loaded, shown once per load.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public final class MaxInterstitialAd extends MaxFullscreenAd<MaxAdListener> {

    /**
     * The activity is ignored here, unlike MAX.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }
}
