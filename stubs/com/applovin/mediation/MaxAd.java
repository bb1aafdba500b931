// Stand-in for AppLovin MAX's MaxAd: what the MAX callbacks carry, an ad of one ad unit.
package com.applovin.mediation;

public final class MaxAd {

    private final String adUnitId;

    /** Public only so that the stand-in MAX ad classes (another package) can create it. */
    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
