/*
 * Forwards rewarded-video availability checks, loads and shows to the Telnono SDK, posting each
 * SDK call to the current activity's UI thread. setListener must be called with a non-null
 * listener before loadRewardVideo or showRewardVideo, because those pass SDK results to the
 * proxies it builds. The availability check blocks the calling thread until the UI thread has
 * answered, while load and show return at once and report later through the proxies.
 * rewardStartMap is shared by loads, so repeated loads of one placement start a fetch only while
 * the placement is absent from it.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.TelnonoAdFetcher;
import com.talvirio.sdk.export.entity.AiadVideo;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnWaitListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Bridges reward-video calls to the Telnono SDK. Each SDK call runs on the current activity's UI
 * thread.
 */
public class RewardVideoHandler {
    private static final String TAG = "RewardVideoHandler";

    /**
     * Keys are placements for which a fetch has been started; only the key matters. No method here
     * removes an entry, so once a placement is recorded this class never starts another fetch for
     * it.
     */
    public Map<String, Boolean> rewardStartMap = new HashMap<>();
    private NoxRewardVideoAdListener rewardVideoAdListener;
    private OnRewardVideoLoadListenerProxy loadListenerProxy;
    private OnRewardVideoShowListenerProxy showListenerProxy;


    private void recordRewardStart(String placement) {
        rewardStartMap.put(placement, true);
    }

    /**
     * True whenever the placement is a key, whatever value it maps to; HashMap also accepts a null
     * placement as a key.
     */
    public boolean getRewardStartStatus(String placement) {
        if (rewardStartMap.containsKey(placement)) {
            return true;
        }
        return false;
    }

    public boolean isRewardVideoAvailable(final String rewardVideoPlacement) {
        final FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Telnono.getInstance().hasAvailableAdSource(rewardVideoPlacement);
            }
        });
        // If the caller is already on the UI thread, runOnUiThread runs the task at once, so the
        // get below returns without waiting on itself; from any other thread the caller blocks
        // until the UI thread has run it.
        TelnonoSDKUnityPlugin.getCurrentActivity().runOnUiThread(task);
        try {
            return task.get();
        } catch (ExecutionException e) {
            PluginUtils.e("Error", "isRewardVideoAvailable " + "Call has thrown an exception" + e.getCause());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Reached when the SDK call threw or the wait was interrupted, so either case reads as no
        // ad available.
        return false;
    }

    public void loadRewardVideo(final String rewardVideoPlacement) {
        Runnable loadTask = new Runnable() {
            @Override
            public void run() {
                PluginUtils.e(TAG, "loadRewardVideo---pid:" + rewardVideoPlacement);
                // A cached ad is reported straight away as a new AiadVideo that carries only the
                // placement id.
                if (Telnono.getInstance().hasAvailableAdSource(rewardVideoPlacement)) {
                    AiadVideo video = new AiadVideo();
                    video.setPlacementId(rewardVideoPlacement);
                    loadListenerProxy.onLoadSuccess(video);
                } else {
                    //等待广告加载成功
                    Telnono.getInstance().waitAdCacheForSuccess(rewardVideoPlacement, new OnWaitListener() {
                        @Override
                        public void waitBack(String pid) {
                            AiadVideo video = new AiadVideo();
                            video.setPlacementId(rewardVideoPlacement);
                            loadListenerProxy.onLoadSuccess(video);
                        }
                    });

                    // The wait listener above is registered on every uncached load, but the fetch
                    // starts only on the first; two loads of placement "a" before it is cached
                    // register two waits and start one fetch.
                    if (!getRewardStartStatus(rewardVideoPlacement)) {
                        recordRewardStart(rewardVideoPlacement);
                        //加载广告
                        TelnonoAdFetcher.build().startRewardedVideoAdFetch(rewardVideoPlacement, new OnAdCacheStartListener() {
                            // A successful start is not reported here; onLoadSuccess comes from
                            // waitBack once the ad is cached.
                            @Override
                            public void startSuccess() {

                            }

                            @Override
                            public void startFailed(int code, String error) {
                                loadListenerProxy.onLoadFailed(code, error);
                            }
                        });
                    }
                }
            }
        };
        TelnonoSDKUnityPlugin.getCurrentActivity().runOnUiThread(loadTask);
    }

    /**
     * A null listener is stored, but the proxies from any earlier call are kept, so callbacks
     * still reach the previous listener.
     */
    public void setListener(NoxRewardVideoAdListener rewardVideoAdListener) {
        PluginUtils.e(TAG, "setListener");
        this.rewardVideoAdListener = rewardVideoAdListener;
        if (this.rewardVideoAdListener != null) {
            loadListenerProxy = new OnRewardVideoLoadListenerProxy(rewardVideoAdListener);
            showListenerProxy = new OnRewardVideoShowListenerProxy(rewardVideoAdListener);
        }
    }

    public void showRewardVideo(final String rewardVideoPlacement) {
        Runnable showTask = new Runnable() {
            @Override
            public void run() {
                // showListenerProxy is built by setListener; the SDK reports show events through
                // it.
                Telnono.getInstance().showRewardedVideoAd(rewardVideoPlacement, showListenerProxy);
            }
        };
        TelnonoSDKUnityPlugin.getCurrentActivity().runOnUiThread(showTask);
    }

}
