/*
 * The load callbacks report a failure or hand over the AiadVideo; the rest report playback from
 * start through playing, finish and close, plus click, error and the reward.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.entity.AiadVideo;

/**
 * Implemented by the Unity game (as an AndroidJavaProxy) to hear of its rewarded videos.
 */
public interface NoxRewardVideoAdListener {
    void onLoadFailed(int code, String errorMsg);

    void onLoadSuccess(AiadVideo video);

    void onRewardedVideoClick();

    void onRewardedVideoClose();

    void onRewardedVideoError(int code, String errorMsg);

    void onRewardedVideoFinish();

    void onRewardedVideoPlaying();

    /**
     * The reward arrives as a single String, and any parsing is left to the implementer.
     */
    void onRewardedVideoRewarded(String reward);

    void onRewardedVideoStart();
}
