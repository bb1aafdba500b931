/*
 * Gets one banner load's outcome from an adapter: either the loaded BannerAd or an error code and
 * message. Impression and click calls carry no ad.
 */
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.BannerAd;

/**
 * An adapter's banner load result. Adapters that learn of impressions and clicks on the loaded
 * view (MAX) report them here too.
 */
public interface OnBannerAdListener {
    void onAdLoaded(BannerAd bannerAd);

    void onAdError(int code, String message);

    void onAdImpression();

    void onAdClick();
}
