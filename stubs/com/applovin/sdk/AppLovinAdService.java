// Stand-in for the AppLovin SDK 9's AppLovinAdService: every load succeeds with a new ad whose id
// numbers count up from 1.
package com.applovin.sdk;

import java.util.concurrent.atomic.AtomicLong;

public final class AppLovinAdService {

    private final AtomicLong lastAdIdNumber = new AtomicLong();

    AppLovinAdService() {
    }

    /**
     * The zone id is ignored here, while AppLovin loads per zone.
     */
    public void loadNextAdForZoneId(String zoneId, final AppLovinAdLoadListener listener) {
        final AppLovinAd ad = new AppLovinAd(lastAdIdNumber.incrementAndGet());
        AppLovinMainThread.post(() -> listener.adReceived(ad));
    }
}
