// Stand-in for the AppLovin SDK 9's AppLovinAdVideoPlaybackListener, as the adapter implements it.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
