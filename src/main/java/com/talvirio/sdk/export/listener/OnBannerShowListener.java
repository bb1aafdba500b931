/*
 * Receives a shown banner's click, impression and error events for the app.
 */
package com.talvirio.sdk.export.listener;

public interface OnBannerShowListener {
    void onBannerClick();

    void onBannerError(int code, String message);

    void onBannerImpression();
}
