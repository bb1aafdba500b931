/*
 * Receives only a video load's failure, as a code and message; it has no success callback.
 */
package com.talvirio.sdk.ads.listener;

public interface OnVideoLoadListener {
    void onLoadFailed(int code, String message);
}
