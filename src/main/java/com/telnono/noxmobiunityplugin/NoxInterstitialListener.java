/*
 * Load results arrive first, as a failure with code and message or as a success with the
 * AiadInterstitial; the show events follow.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.entity.AiadInterstitial;

/**
 * Implemented by the Unity game (as an AndroidJavaProxy) to hear of its interstitials.
 */
public interface NoxInterstitialListener {
    void onInterstitialLoadFailed(int code, String errorMsg);

    void onInterstitialLoadSuccess(AiadInterstitial interstitial);

    void onInterstitialClick();

    void onInterstitialClose();

    /**
     * Carries failures at show time, apart from onInterstitialLoadFailed, which is for loads.
     */
    void onInterstitialError(int code, String errorMsg);

    void onInterstitialImpression();
}
