/*
 * Reports whether a fetch began, or gives the reason it did not as a code and message.
 */
package com.talvirio.sdk.export.listener;

/**
 * Whether a fetch could start. The ad itself is reported through Telnono.waitAdCacheForSuccess.
 */
public interface OnAdCacheStartListener {
    void startSuccess();

    void startFailed(int code, String message);
}
