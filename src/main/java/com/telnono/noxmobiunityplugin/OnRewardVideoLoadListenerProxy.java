/*
 * Passes video load results from the SDK to a NoxRewardVideoAdListener after logging them through
 * PluginUtils.e; a null wrapped listener makes each call log-only.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.entity.AiadVideo;
import com.talvirio.sdk.export.listener.OnVideoLoadListener;

public class OnRewardVideoLoadListenerProxy implements OnVideoLoadListener {
    private static final String TAG = "RewardLoadListenerProxy";
    private NoxRewardVideoAdListener mListener;

    public OnRewardVideoLoadListenerProxy(NoxRewardVideoAdListener listener) {
        mListener = listener;
    }

    @Override
    public void onLoadFailed(int code, String errorMsg) {
        PluginUtils.e(TAG, "onLoadFailed errorCode:" + code + "---errorMsg:" + errorMsg);
        if (mListener != null) {
            mListener.onLoadFailed(code, errorMsg);
        }
    }

    @Override
    public void onLoadSuccess(AiadVideo video) {
        // Only the event name is logged on success, not the loaded video object.
        PluginUtils.e(TAG, "onLoadSuccess");
        if (mListener != null) {
            mListener.onLoadSuccess(video);
        }
    }
}
