/*
 * The getters supply the placement and size of the banner request, and the other methods receive
 * that banner's load result, errors, impressions and clicks.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.entity.AiadBanner;

/**
 * Implemented by the Unity game (as an AndroidJavaProxy) for each banner: its id (the placement
 * id), its size in dp and its events.
 */
public interface NoxAdBannerListener {
    String getBannerID();

    int getSizeWidth();

    int getSizeHeight();

    void onAdLoaded(AiadBanner banner);

    void onAdError(int code, String errorMsg);

    void onAdImpression();

    void onAdClick();
}
