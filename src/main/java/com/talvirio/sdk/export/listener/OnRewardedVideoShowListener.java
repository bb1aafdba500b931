/*
 * Tells the app about a shown rewarded video's start, playing, finish, reward, click, close and
 * errors; the reward arrives as a single string.
 */
package com.talvirio.sdk.export.listener;

public interface OnRewardedVideoShowListener {
    void onRewardedVideoClick();

    void onRewardedVideoClose();

    void onRewardedVideoError(int code, String message);

    void onRewardedVideoFinish();

    void onRewardedVideoPlaying();

    void onRewardedVideoRewarded(String reward);

    void onRewardedVideoStart();
}
