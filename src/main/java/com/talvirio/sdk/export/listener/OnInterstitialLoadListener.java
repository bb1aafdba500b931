/*
 * The app's view of an interstitial load: either a failure code and message, or an
 * AiadInterstitial carrying the placement id.
 */
package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.export.entity.AiadInterstitial;

public interface OnInterstitialLoadListener {
    void onInterstitialLoadFailed(int code, String message);

    void onInterstitialLoadSuccess(AiadInterstitial interstitial);
}
