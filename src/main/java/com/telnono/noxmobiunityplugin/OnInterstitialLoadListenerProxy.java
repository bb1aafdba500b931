/*
 * Adapts the SDK's interstitial load callbacks to a NoxInterstitialListener: each callback is
 * logged through PluginUtils.e and then passed on with the same arguments. A null wrapped listener
 * turns each call into logging only. InterstitialHandler builds one of these in setListener.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.entity.AiadInterstitial;
import com.talvirio.sdk.export.listener.OnInterstitialLoadListener;

public class OnInterstitialLoadListenerProxy implements OnInterstitialLoadListener {
    private static final String TAG = "OnInterstitialLoadListenerProxy";
    private NoxInterstitialListener mListener;

    public OnInterstitialLoadListenerProxy(NoxInterstitialListener listener) {
        mListener = listener;
    }

    @Override
    public void onInterstitialLoadFailed(int code, String errorMsg) {
        PluginUtils.e(TAG, "onInterstitialLoadFailed errorCode:" + code + "---errorMsg:" + errorMsg);
        if (mListener != null) {
            mListener.onInterstitialLoadFailed(code, errorMsg);
        }
    }

    @Override
    public void onInterstitialLoadSuccess(AiadInterstitial interstitial) {
        PluginUtils.e(TAG, "onInterstitialLoadSuccess AiadInterstitial:" + interstitial);
        if (mListener != null) {
            mListener.onInterstitialLoadSuccess(interstitial);
        }
    }
}
