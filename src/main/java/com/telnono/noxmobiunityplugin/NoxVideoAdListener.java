/*
 * Has the same two load callbacks as the rewarded listener but no reward; playback is reported as
 * start, playing, finish and close, alongside click and error.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.entity.AiadVideo;

/**
 * Implemented by the Unity game (as an AndroidJavaProxy) to hear of its full-screen videos.
 */
public interface NoxVideoAdListener {
    void onLoadFailed(int code, String errorMsg);

    void onLoadSuccess(AiadVideo video);

    void onVideoClick();

    void onVideoClose();

    void onVideoError(int code, String errorMsg);

    void onVideoFinish();

    void onVideoPlaying();

    void onVideoStart();
}
