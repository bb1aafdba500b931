/*
 * Forwards full-screen video availability checks, loads and shows to the Telnono SDK, running each
 * SDK call on the current activity's UI thread. setListener builds the load and show proxies from
 * a NoxVideoAdListener, and loadFullScreenVideo and showFullScreenVideo report through them, so it
 * must first be called with a non-null listener. The availability check blocks its caller until
 * the UI thread answers, while load and show return at once. Unlike the rewarded handler, it keeps
 * no record of started fetches, so every uncached load starts a new fetch.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.TelnonoAdFetcher;
import com.talvirio.sdk.export.entity.AiadVideo;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnVideoLoadListener;
import com.talvirio.sdk.export.listener.OnVideoShowListener;
import com.talvirio.sdk.export.listener.OnWaitListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class VideoHandler {
    private static final String TAG = "VideoHandler";
    private NoxVideoAdListener videoAdListener;
    /**
     * Built by setListener and null until it is called with a non-null listener; the same holds
     * for showListener.
     */
    private OnVideoLoadListener loadListener;
    private OnVideoShowListener showListener;

    public boolean isFullScreenVideoAvailable(final String fullScreenVideoPlacement) {
        final FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Telnono.getInstance().hasAvailableAdSource(fullScreenVideoPlacement);
            }
        });
        // From the UI thread this runs the task immediately; from any other thread the get below
        // blocks until the UI thread has run it.
        TelnonoSDKUnityPlugin.getCurrentActivity().runOnUiThread(task);
        try {
            return task.get();
        } catch (ExecutionException e) {
            PluginUtils.e("Error", "isFullScreenVideoAvailable Call has thrown an exception" + e.getCause());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // An SDK exception or an interrupted wait both yield false.
        return false;
    }

    /**
     * A cached video is reported as loaded at once. Otherwise this waits for the cache and starts a
     * fetch; the ad networks serve full-screen video through their rewarded video.
     */
    public void loadFullScreenVideo(final String fullScreenVideoPlacement) {
        // Logged on the calling thread, before the load is posted to the UI thread.
        PluginUtils.e(TAG, "loadFullScreenVideo---pid:" + fullScreenVideoPlacement);
        TelnonoSDKUnityPlugin.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Telnono.getInstance().hasAvailableAdSource(fullScreenVideoPlacement)) {
                    AiadVideo video = new AiadVideo();
                    video.setPlacementId(fullScreenVideoPlacement);
                    loadListener.onLoadSuccess(video);
                } else {
                    Telnono.getInstance().waitAdCacheForSuccess(fullScreenVideoPlacement, new OnWaitListener() {
                        @Override
                        public void waitBack(String pid) {
                            AiadVideo video = new AiadVideo();
                            // Uses the pid the SDK passes back, whereas the cached branch uses the
                            // requested placement.
                            video.setPlacementId(pid);
                            loadListener.onLoadSuccess(video);
                        }
                    });
                    // Runs on every uncached call, so two loads of the same placement start two
                    // fetches and register two wait listeners; only a failed start is reported
                    // from here.
                    TelnonoAdFetcher.build().startRewardedVideoAdFetch(fullScreenVideoPlacement, new OnAdCacheStartListener() {
                        @Override
                        public void startSuccess() {
                        }

                        @Override
                        public void startFailed(int code, String error) {
                            loadListener.onLoadFailed(code, error);
                        }
                    });
                }
            }
        });
    }

    public void setListener(NoxVideoAdListener videoAdListener) {
        PluginUtils.e(TAG, "setListener");
        this.videoAdListener = videoAdListener;
        // A null listener leaves the proxies from any earlier call in place, so callbacks still
        // reach the previous listener.
        if (this.videoAdListener != null) {
            loadListener = new OnVideoLoadListenerProxy(this.videoAdListener);
            showListener = new OnVideoShowListenerProxy(this.videoAdListener);
        }
    }

    public void showFullScreenVideo(final String fullScreenVideoPlacement) {
        Runnable showTask = new Runnable() {
            @Override
            public void run() {
                // Uses showVideoAd rather than the rewarded show call, with the proxy built by
                // setListener.
                Telnono.getInstance().showVideoAd(fullScreenVideoPlacement, showListener);
            }
        };
        TelnonoSDKUnityPlugin.getCurrentActivity().runOnUiThread(showTask);
    }
}
