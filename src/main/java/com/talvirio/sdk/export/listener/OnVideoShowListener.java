/*
 * Tells the app about a shown video's start, playing, finish, click, close and errors; it has no
 * reward callback.
 */
package com.talvirio.sdk.export.listener;

public interface OnVideoShowListener {
    void onVideoClick();

    void onVideoClose();

    void onVideoError(int code, String message);

    void onVideoFinish();

    void onVideoPlaying();

    void onVideoStart();
}
