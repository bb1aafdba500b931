// Stand-in for the AppLovin SDK 9's AppLovinNativeAdService: every load succeeds with one native
// ad whose texts are generated from a running count.
package com.applovin.nativeAds;

import com.applovin.sdk.AppLovinMainThread;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class AppLovinNativeAdService {

    private final AtomicInteger loadedCount = new AtomicInteger();

    /** Public only so that the stand-in AppLovinSdk (another package) can create it. */
    public AppLovinNativeAdService() {
    }

    public void loadNextAd(final AppLovinNativeAdLoadListener listener) {
        int number = loadedCount.incrementAndGet();
        final List<AppLovinNativeAd> ads = Collections.singletonList(new AppLovinNativeAd(
                "AppLovin native ad " + number,
                "A short description of AppLovin native ad " + number + ".",
                "Install"));
        AppLovinMainThread.post(() -> listener.onNativeAdsLoaded(ads));
    }
}
