/*
 * Relays each of the seven rewarded video show callbacks from the SDK to a
 * NoxRewardVideoAdListener, logging the event through PluginUtils.e first. Arguments such as the
 * reward string and the error code pass through unchanged. Nothing is forwarded while the wrapped
 * listener is null. The proxy keeps no state besides the listener, so events arrive in whatever
 * order the SDK delivers them.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;

public class OnRewardVideoShowListenerProxy implements OnRewardedVideoShowListener {
    private static final String TAG = "RewardShowListenerProxy";
    private NoxRewardVideoAdListener mListener;

    public OnRewardVideoShowListenerProxy(NoxRewardVideoAdListener listener) {
        mListener = listener;
    }

    @Override
    public void onRewardedVideoClick() {
        PluginUtils.e(TAG, "onRewardedVideoClick");
        if (mListener != null) {
            mListener.onRewardedVideoClick();
        }
    }

    @Override
    public void onRewardedVideoClose() {
        PluginUtils.e(TAG, "onRewardedVideoClose");
        if (mListener != null) {
            mListener.onRewardedVideoClose();
        }
    }

    @Override
    public void onRewardedVideoError(int code, String errorMsg) {
        PluginUtils.e(TAG, "onRewardedVideoError errorCode:" + code + "---errorMsg:" + errorMsg);
        if (mListener != null) {
            mListener.onRewardedVideoError(code, errorMsg);
        }
    }

    @Override
    public void onRewardedVideoFinish() {
        PluginUtils.e(TAG, "onRewardedVideoFinish");
        if (mListener != null) {
            mListener.onRewardedVideoFinish();
        }
    }

    @Override
    public void onRewardedVideoPlaying() {
        PluginUtils.e(TAG, "onRewardedVideoStart");
        if (mListener != null) {
            mListener.onRewardedVideoPlaying();
        }
    }

    @Override
    public void onRewardedVideoRewarded(String reward) {
        // The reward string is forwarded but left out of the log line.
        PluginUtils.e(TAG, "onRewardedVideoRewarded");
        if (mListener != null) {
            mListener.onRewardedVideoRewarded(reward);
        }
    }

    @Override
    public void onRewardedVideoStart() {
        PluginUtils.e(TAG, "onRewardedVideoStart");
        if (mListener != null) {
            mListener.onRewardedVideoStart();
        }
    }
}
