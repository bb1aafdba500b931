// Stand-in for the AppLovin SDK 9's AppLovinInterstitialAdDialog: showing an ad reports it
// displayed, then hidden.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinMainThread;

public final class AppLovinInterstitialAdDialog {

    private AppLovinAdDisplayListener adDisplayListener;
    private AppLovinAdClickListener adClickListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener adDisplayListener) {
        this.adDisplayListener = adDisplayListener;
    }

    public void setAdClickListener(AppLovinAdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    public void showAndRender(final AppLovinAd ad) {
        final AppLovinAdDisplayListener listener = adDisplayListener;
        // With no display listener this stub shows nothing, while AppLovin's dialog still shows
        // the ad.
        if (listener == null) {
            return;
        }
        AppLovinMainThread.post(() -> {
            listener.adDisplayed(ad);
            listener.adHidden(ad);
        });
    }
}
