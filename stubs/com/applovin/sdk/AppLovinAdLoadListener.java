// Stand-in for the AppLovin SDK 9's AppLovinAdLoadListener, as the adapter implements it.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
