/*
 * The reward comes back as a string amount together with the placement id it belongs to.
 */
package com.talvirio.sdk.ads.mediation;

/**
 * Events of a rewarded video that an adapter shows.
 */
public interface OnAdapterVideoShowListener {
    void onVideoStart();

    void onVideoFinish();

    void onVideoRewarded(String amount, String placementId);

    void onVideoClose();

    void onVideoClick();

    void onVideoError(int code, String message);
}
