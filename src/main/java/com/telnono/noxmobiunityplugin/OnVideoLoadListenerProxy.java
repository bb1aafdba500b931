/*
 * Passes video load results from the SDK to a NoxVideoAdListener, logging each one through
 * PluginUtils.e first; a null wrapped listener leaves only the log.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.entity.AiadVideo;
import com.talvirio.sdk.export.listener.OnVideoLoadListener;

public class OnVideoLoadListenerProxy implements OnVideoLoadListener {
    private static final String TAG = "OnVideoLoadListenerProxy";
    private NoxVideoAdListener mListener;

    public OnVideoLoadListenerProxy(NoxVideoAdListener listener) {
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
        // The success log includes the loaded AiadVideo through its string form.
        PluginUtils.e(TAG, "onLoadSuccess AiadVideo:" + video);
        if (mListener != null) {
            mListener.onLoadSuccess(video);
        }
    }
}
