// Stand-in for the AppLovin SDK 9's AppLovinIncentivizedInterstitial: a rewarded ad for a zone
// that is ready once preloaded and plays through once per preload. The reward's amount lives on
// AppLovin's server, which is not rebuilt, so the verified reward carries an empty map.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinMainThread;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

public final class AppLovinIncentivizedInterstitial {

    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd receivedAd) {
                ad = receivedAd;
                listener.adReceived(receivedAd);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /** Nothing happens when no preloaded ad is waiting; a shown ad is used up. */
    public void show(Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener,
                     AppLovinAdClickListener clickListener) {
        final AppLovinAd shownAd = ad;
        if (shownAd == null) {
            return;
        }
        ad = null;
        // This stub ignores context and clickListener and runs every callback in one post, with
        // playback ended at 100 percent and fully watched; the SDK plays the ad in its own
        // activity and reports each step as it happens.
        AppLovinMainThread.post(() -> {
            displayListener.adDisplayed(shownAd);
            playbackListener.videoPlaybackBegan(shownAd);
            playbackListener.videoPlaybackEnded(shownAd, 100, true);
            rewardListener.userRewardVerified(shownAd, Collections.<String, String>emptyMap());
            displayListener.adHidden(shownAd);
        });
    }
}
