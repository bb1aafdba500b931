// Stand-in for AppLovin MAX's MaxAdView: a banner view of one ad unit that loads an ad, reports it
// displayed once it is in a window, and reports clicks.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinMainThread;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAd ad;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Every load here succeeds and adds no ad content to the view, while MAX can call
     * onAdLoadFailed.
     */
    public void loadAd() {
        final MaxAd loadedAd = new MaxAd(adUnitId);
        AppLovinMainThread.post(() -> {
            ad = loadedAd;
            if (listener != null) {
                listener.onAdLoaded(loadedAd);
            }
            if (isAttachedToWindow()) {
                reportDisplayed();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportDisplayed();
    }

    private void reportDisplayed() {
        final MaxAd shownAd = ad;
        final MaxAdViewAdListener current = listener;
        if (shownAd != null && current != null) {
            AppLovinMainThread.post(() -> current.onAdDisplayed(shownAd));
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        final MaxAd clickedAd = ad;
        final MaxAdViewAdListener current = listener;
        if (clickedAd != null && current != null) {
            AppLovinMainThread.post(() -> current.onAdClicked(clickedAd));
        }
        return handled;
    }

    public void destroy() {
        ad = null;
    }
}
