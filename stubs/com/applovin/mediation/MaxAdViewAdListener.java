// Stand-in for AppLovin MAX's MaxAdViewAdListener, as the adapter implements it.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
