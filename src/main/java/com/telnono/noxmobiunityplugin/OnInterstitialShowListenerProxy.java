/*
 * Adapts the SDK's interstitial show callbacks (click, close, error and impression) to a
 * NoxInterstitialListener, logging each through PluginUtils.e before forwarding it unchanged.
 * InterstitialHandler passes an instance to the SDK in showInterstitial; with a null wrapped
 * listener the events are only logged.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.listener.OnInterstitialShowListener;

public class OnInterstitialShowListenerProxy implements OnInterstitialShowListener {
    private static final String TAG = "OnInterstitialShowListenerProxy";
    private NoxInterstitialListener mListener;

    public OnInterstitialShowListenerProxy(NoxInterstitialListener listener) {
        mListener = listener;
    }

    @Override
    public void onInterstitialClick() {
        PluginUtils.e(TAG, "onInterstitialClick !");
        if (mListener != null) {
            mListener.onInterstitialClick();
        }
    }

    @Override
    public void onInterstitialClose() {
        PluginUtils.e(TAG, "onInterstitialClose ! ");
        if (mListener != null) {
            mListener.onInterstitialClose();
        }
    }

    @Override
    public void onInterstitialError(int code, String errorMsg) {
        // Code and message are joined into one log line; for example, code 3 with message
        // "timeout" gives "onInterstitialError ! 3ErrorMessagetimeout".
        PluginUtils.e(TAG, "onInterstitialError ! " + code + "ErrorMessage" + errorMsg);
        if (mListener != null) {
            mListener.onInterstitialError(code, errorMsg);
        }
    }

    @Override
    public void onInterstitialImpression() {
        PluginUtils.e(TAG, "onInterstitialImpression !");
        if (mListener != null) {
            mListener.onInterstitialImpression();
        }
    }
}
