/*
 * Lets the plugin check, load and show interstitial ads for a placement ID, posting each SDK call
 * to the current activity's UI thread. setListener wraps a NoxInterstitialListener in a load proxy
 * and a show proxy. loadInterstitial reports through the load proxy, and showInterstitial hands
 * the show proxy to the SDK, so setListener has to run first. interstitialStartMap is shared state
 * that keeps a placement's fetch from being started twice. Availability checks block the caller
 * until the UI thread answers.
 */
package com.telnono.noxmobiunityplugin;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.TelnonoAdFetcher;
import com.talvirio.sdk.export.entity.AiadInterstitial;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnWaitListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Bridges interstitial calls from the plugin to the Telnono SDK. All SDK work runs on the current
 * activity's UI thread.
 */
public class InterstitialHandler {
    private static final String TAG = "InterstitialHandler";
    /**
     * Placement IDs whose ad fetch has been started; getInterstitialStartStatus reads only whether
     * a key is present, not its Boolean value.
     */
    public Map<String, Boolean> interstitialStartMap = new HashMap<String, Boolean>();
    /**
     * Both proxies are assigned only in setListener and stay null until it receives a non-null
     * listener.
     */
    private OnInterstitialLoadListener loadListener;
    private OnInterstitialShowListener showListener;
    private NoxInterstitialListener interstitialAdListener;

    /**
     * 记录start调用开始
     */
    private void recordInterstitialStart(String placementId) {
        interstitialStartMap.put(placementId, true);
    }

    /**
     * 获取某个广告位是否已调用start
     */
    public boolean getInterstitialStartStatus(String placementId) {
        if (interstitialStartMap.containsKey(placementId)) {
            return true;
        }
        return false;
    }

    public boolean isInterstitialAvailable(final String interstitialPlacement) {

        // The check runs on the UI thread, and get() blocks the calling thread until it finishes;
        // if the caller already is the UI thread, runOnUiThread runs the task at once, so get()
        // does not wait.
        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Telnono.getInstance().hasAvailableAdSource(interstitialPlacement);
            }
        });
        TelnonoSDKUnityPlugin.getCurrentActivity().runOnUiThread(task);

        try {
            // An exception in the SDK call or an interrupt falls through to false, so false means
            // either no ad source or a failed check.
            return task.get();
        } catch (ExecutionException e) {
            PluginUtils.e("Error", "isInterstitialAvailable Call has thrown an exception" + e.getCause());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void loadInterstitial(final String interstitialPlacement) {
        PluginUtils.e(TAG, "loadInterstitial---pid:" + interstitialPlacement);

        TelnonoSDKUnityPlugin.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A cached ad source is reported as loaded at once, with a fresh AiadInterstitial
                // holding just the placement ID; no SDK load call is made.
                if (Telnono.getInstance().hasAvailableAdSource(interstitialPlacement)) {
                    AiadInterstitial interstitial = new AiadInterstitial();
                    interstitial.setPlacementId(interstitialPlacement);
                    loadListener.onInterstitialLoadSuccess(interstitial);
                } else {
                    // Without a cached source, success is reported later from this wait callback
                    // while the fetch below fills the cache; startSuccess is empty because this
                    // callback is what signals success.
                    Telnono.getInstance().waitAdCacheForSuccess(interstitialPlacement, new OnWaitListener() {
                        @Override
                        public void waitBack(String pid) {
                            AiadInterstitial interstitial = new AiadInterstitial();
                            interstitial.setPlacementId(pid);
                            loadListener.onInterstitialLoadSuccess(interstitial);
                        }
                    });

                    // The fetch is started only on the first load for a placement; for example, a
                    // second loadInterstitial for the same ID before the cache fills only
                    // registers another wait.
                    if (!getInterstitialStartStatus(interstitialPlacement)) {
                        recordInterstitialStart(interstitialPlacement);

                        TelnonoAdFetcher.build().startInterstitialAdFetch(interstitialPlacement, new OnAdCacheStartListener() {
                            @Override
                            public void startSuccess() {
                            }

                            @Override
                            public void startFailed(int code, String error) {
                                loadListener.onInterstitialLoadFailed(code, error);
                            }
                        });
                    }
                }
            }
        });
    }

    public void setListener(NoxInterstitialListener interstitialAdListener) {
        PluginUtils.e(TAG, "setListener");
        this.interstitialAdListener = interstitialAdListener;
        if (this.interstitialAdListener != null) {
            // A null listener leaves the earlier proxies in place, so events keep reaching the
            // previously set listener.
            this.loadListener = new OnInterstitialLoadListenerProxy(this.interstitialAdListener);
            this.showListener = new OnInterstitialShowListenerProxy(this.interstitialAdListener);
        }
    }

    public void showInterstitial(final String interstitialPlacement) {

        Runnable showTask = new Runnable() {
            @Override
            public void run() {
                PluginUtils.e(TAG, "showInterstitial---pid:" + interstitialPlacement);
                // showListener is read when the runnable runs on the UI thread, not when
                // showInterstitial is called.
                Telnono.getInstance().showInterstitialAd(interstitialPlacement, showListener);
            }
        };
        TelnonoSDKUnityPlugin.getCurrentActivity().runOnUiThread(showTask);
    }

}
