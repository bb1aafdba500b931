/*
 * Tells the app about a shown interstitial's clicks, impression, close and errors.
 */
package com.talvirio.sdk.export.listener;

public interface OnInterstitialShowListener {
    void onInterstitialClick();

    void onInterstitialClose();

    void onInterstitialError(int code, String message);

    void onInterstitialImpression();
}
