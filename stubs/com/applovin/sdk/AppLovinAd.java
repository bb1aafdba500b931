// Stand-in for the AppLovin SDK 9's AppLovinAd: a loaded ad, known by its id number.
package com.applovin.sdk;

public final class AppLovinAd {

    private final long adIdNumber;

    AppLovinAd(long adIdNumber) {
        this.adIdNumber = adIdNumber;
    }

    public long getAdIdNumber() {
        return adIdNumber;
    }
}
