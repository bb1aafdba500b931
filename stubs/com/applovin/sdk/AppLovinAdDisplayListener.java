// Stand-in for the AppLovin SDK 9's AppLovinAdDisplayListener, as the adapter implements it.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
