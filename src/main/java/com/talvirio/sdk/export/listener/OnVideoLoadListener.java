/*
 * The app's video load result: a failure code and message, or an AiadVideo.
 */
package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.export.entity.AiadVideo;

public interface OnVideoLoadListener {
    void onLoadFailed(int code, String message);

    void onLoadSuccess(AiadVideo video);
}
