/*
 * Receives the impression, click, close and error events of an interstitial that an adapter shows.
 */
package com.talvirio.sdk.ads.listener;

public interface OnInterstitialShowListener {
    void onInterstitialImpression();

    void onInterstitialClick();

    void onInterstitialClose();

    void onInterstitialError(int code, String message);
}
