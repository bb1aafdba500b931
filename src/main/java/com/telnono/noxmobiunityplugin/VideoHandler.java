package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.export.listener.OnVideoLoadListener;
import com.talvirio.sdk.export.listener.OnVideoShowListener;

/**
 * Wraps the full-screen video listener in load and show proxies that setListener builds.
 */
public class VideoHandler {
    private static final String TAG = "VideoHandler";
    private NoxVideoAdListener videoAdListener;
    private OnVideoLoadListener loadListener;
    private OnVideoShowListener showListener;

    public boolean isFullScreenVideoAvailable(String fullScreenVideoPlacement) {
        return false;
    }

    public void loadFullScreenVideo(String fullScreenVideoPlacement) {
        PluginUtils.e(TAG, "loadFullScreenVideo---pid:" + fullScreenVideoPlacement);
    }

    /**
     * A null listener keeps the proxies built from the last non-null listener.
     */
    public void setListener(NoxVideoAdListener videoAdListener) {
        PluginUtils.e(TAG, "setListener");
        this.videoAdListener = videoAdListener;
        if (this.videoAdListener != null) {
            loadListener = new OnVideoLoadListenerProxy(this.videoAdListener);
            showListener = new OnVideoShowListenerProxy(this.videoAdListener);
        }
    }

    public void showFullScreenVideo(String fullScreenVideoPlacement) {
        Runnable showTask = new Runnable() {
            @Override
            public void run() {

            }
        };
        TelnonoSDKUnityPlugin.getCurrentActivity().runOnUiThread(showTask);
    }
}
