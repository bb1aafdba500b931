/*
 * Maps onBannerClick, onBannerError and onBannerImpression one to one onto onAdClick, onAdError
 * and onAdImpression. The listener field is private and assigned only in the constructor, so one
 * proxy serves a single game listener for its whole life.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.listener.OnBannerShowListener;

/**
 * Passes banner show events to NoxAdBannerListener after logging them. With a null listener each
 * event only logs.
 */
public class AdBannerListenerProxy implements OnBannerShowListener {
    private static final String TAG = "AdBannerListenerProxy";
    private NoxAdBannerListener mListener;

    public AdBannerListenerProxy(NoxAdBannerListener listener) {
        mListener = listener;
    }

    @Override
    public void onBannerClick() {
        // Logged at error level through PluginUtils.e, so these lines stay visible under a logcat
        // filter that keeps only errors.
        PluginUtils.e(TAG, "onBannerClick");
        if (mListener != null) {
            mListener.onAdClick();
        }
    }

    @Override
    public void onBannerError(int code, String errorMsg) {
        // The code and message are passed on unchanged, null message included.
        PluginUtils.e(TAG, "onBannerError errorCode:" + code + "---errorMsg:" + errorMsg);
        if (mListener != null) {
            mListener.onAdError(code, errorMsg);
        }
    }

    @Override
    public void onBannerImpression() {
        PluginUtils.e(TAG, "onBannerImpression");
        if (mListener != null) {
            mListener.onAdImpression();
        }
    }
}
