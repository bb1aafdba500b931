/*
 * Relays the six video show events from the SDK (click, close, error, finish, playing and start)
 * to a NoxVideoAdListener, logging each through PluginUtils.e before forwarding. The error code
 * and message pass through unchanged, and every event is dropped after logging when the wrapped
 * listener is null.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.listener.OnVideoShowListener;

public class OnVideoShowListenerProxy implements OnVideoShowListener {
    private static final String TAG = "OnVideoShowListenerProxy";
    private NoxVideoAdListener mListener;

    public OnVideoShowListenerProxy(NoxVideoAdListener listener) {
        mListener = listener;
    }

    @Override
    public void onVideoClick() {
        PluginUtils.e(TAG, "onVideoClick");
        if (mListener != null) {
            mListener.onVideoClick();
        }
    }

    @Override
    public void onVideoClose() {
        PluginUtils.e(TAG, "onVideoClose");
        if (mListener != null) {
            mListener.onVideoClose();
        }
    }

    @Override
    public void onVideoError(int code, String errorMsg) {
        // Code and message both appear in the log; for example, code 2 with message "no fill"
        // gives "onVideoError errorCode:2---errorMsg:no fill".
        PluginUtils.e(TAG, "onVideoError errorCode:" + code + "---errorMsg:" + errorMsg);
        if (mListener != null) {
            mListener.onVideoError(code, errorMsg);
        }
    }

    @Override
    public void onVideoFinish() {
        PluginUtils.e(TAG, "onVideoFinish");
        if (mListener != null) {
            mListener.onVideoFinish();
        }
    }

    @Override
    public void onVideoPlaying() {
        PluginUtils.e(TAG, "onVideoPlaying");
        if (mListener != null) {
            mListener.onVideoPlaying();
        }
    }

    @Override
    public void onVideoStart() {
        PluginUtils.e(TAG, "onVideoStart");
        if (mListener != null) {
            mListener.onVideoStart();
        }
    }
}
