/*
 * NoxNativeView wraps this listener to report impressions and clicks before the app hears them.
 */
package com.talvirio.sdk.export.listener;

public interface OnNativeShowListener {
    void onTemplateClick();

    void onTemplateError(int code, String message);

    void onTemplateImpression();
}
