// Stand-in for the AppLovin SDK 9's AppLovinAdView: a banner view that loads an ad from the ad
// service, reports it displayed once it is in a window, and reports clicks.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinMainThread;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends FrameLayout {

    private AppLovinAdLoadListener adLoadListener;
    private AppLovinAdDisplayListener adDisplayListener;
    private AppLovinAdClickListener adClickListener;
    private AppLovinAd ad;

    public AppLovinAdView(AppLovinAdSize adSize, Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(adSize.getWidth() * density));
        setMinimumHeight(Math.round(adSize.getHeight() * density));
    }

    public void setAdLoadListener(AppLovinAdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener adDisplayListener) {
        this.adDisplayListener = adDisplayListener;
    }

    public void setAdClickListener(AppLovinAdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    public void loadNextAd() {
        // A banner has no zone here; the ad service delivers on the main looper already.
        AppLovinSdk.getInstance(getContext()).getAdService().loadNextAdForZoneId(null, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd receivedAd) {
                ad = receivedAd;
                if (adLoadListener != null) {
                    adLoadListener.adReceived(receivedAd);
                }
                if (isAttachedToWindow()) {
                    reportDisplayed();
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (adLoadListener != null) {
                    adLoadListener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportDisplayed();
    }

    private void reportDisplayed() {
        final AppLovinAd shownAd = ad;
        final AppLovinAdDisplayListener listener = adDisplayListener;
        if (shownAd != null && listener != null) {
            AppLovinMainThread.post(() -> listener.adDisplayed(shownAd));
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        final AppLovinAd clickedAd = ad;
        final AppLovinAdClickListener listener = adClickListener;
        if (clickedAd != null && listener != null) {
            AppLovinMainThread.post(() -> listener.adClicked(clickedAd));
        }
        return handled;
    }

    /**
     * This stub's destroy only drops the kept ad, so a later attach or click reports nothing; the
     * SDK's destroy frees the view itself, which is not to be used afterwards.
     */
    public void destroy() {
        ad = null;
    }
}
