// Stand-in for the AppLovin SDK 9's AppLovinAdClickListener, as the adapter implements it.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
