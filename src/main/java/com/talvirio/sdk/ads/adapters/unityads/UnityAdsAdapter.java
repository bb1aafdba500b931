/*
 * Connects the Unity monetization SDK to the mediation layer's AbstractAdapter. Only interstitial
 * and rewarded video are served; native and banner requests fail at once. Each load gets an adId
 * from generateAdId and stores a UnityAdsTempEntity (source id, app id) and the PlacementEntity
 * under it. A source id that Unity already reports ready succeeds at once. Otherwise the listener
 * is parked until onPlacementContentReady (run on the main thread) or an 8-second timer resolves
 * it, whichever removes it first. Showing looks up the adId's entry, asks UnityMonetization for
 * SHOW_AD content, relays start and finish on the main thread and then clears the entry; init must
 * run first because it starts Unity with the context.
 */
package com.talvirio.sdk.ads.adapters.unityads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.NoxMediaListener;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.listener.OnVideoLoadListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keep stops code-shrinking tools from removing or renaming this class and its members when the
 * app is minified.
 */
@Keep
public class UnityAdsAdapter extends AbstractAdapter {

    private final String TAG = "UnityAdsAdapter";
    /**
     * Gates errorLog, so log output appears only when BuildConfig.LOG_DEBUG is true.
     */
    private final boolean logable = BuildConfig.LOG_DEBUG;
    /**
     * The error callback in initUnityAds uses this as its fallback target, reporting 2006 when no
     * pending video load listener matches.
     */
    private OnAdapterVideoShowListener showListener = null;
    private OnInterstitialShowListener interstitialShowListener = null;
    /**
     * Keyed by videoPlacementId or rewardedPlacementId rather than by adId. Only the Unity error
     * callback and the two placement-level timeout runnables read it.
     */
    private Map<String, OnVideoLoadListener> videoLoadListeners = new HashMap<>();
    /**
     * Pending interstitial loads keyed by adId. While an entry is present the load is unresolved;
     * the ready callback or the 8-second InterstitialRunnable removes it and reports the outcome.
     */
    private Map<String, OnInterstitialLoadListener> interstitialLoadListeners = new HashMap<>();
    /**
     * Pending rewarded loads keyed by adId, resolved the same way as interstitials but by
     * RewardedVideoRunnable on timeout.
     */
    private Map<String, OnRewardedVideoLoadListener> rewardedVideoLoadListeners = new HashMap<>();
    private Map<String, String> sourceMatchMap = new HashMap<>();
    /**
     * Maps an SDK placement id to a Unity source id; the timeout runnables remove a pid's source
     * from sourceMatchMap as well, keeping the two maps in step.
     */
    private Map<String, String> pidMatchMap = new HashMap<>();
    /**
     * adId to source and app ids for interstitials. An entry is added on every load, before
     * readiness is known, and removed when a show finishes or fails.
     */
    private Map<String, UnityAdsTempEntity> interstitialAds = new HashMap<>();
    private Map<String, UnityAdsTempEntity> rewardedVideoAds = new HashMap<>();
    /**
     * adId to the PlacementEntity of its load. The ready callback uses it to build the ad, and the
     * rewarded finish path reads the reward amount from it.
     */
    private Map<String, PlacementEntity> adIdMatchPlacement = new HashMap<>();
    private Map<String, PlacementEntity> pidMatchPlacement = new HashMap<>();
    /**
     * Guards initUnityAds so UnityMonetization.initialize runs at most once per adapter instance.
     */
    boolean isInit = false;

    public UnityAdsAdapter(String adapterName) {
        super(adapterName);
    }

    /**
     * Returns an adapter only when ConfigCheckHelper accepts the named Unity class; otherwise it
     * returns null, which callers must handle.
     */
    public static UnityAdsAdapter setupAdapter(String adapterName) {
        if (ConfigCheckHelper.checkIfPackageMainClass("com.unity3d.services.monetization.UnityMonetization")) {
            return new UnityAdsAdapter(adapterName);
        } else {
            return null;
        }
    }

    /**
     * Logs at error level whatever the message's nature, and only when logable is true.
     */
    private void errorLog(String tag, String msg) {
        if(logable) {
            Log.e(tag, msg);
        }
    }
    @Override
    public void init(String pid, BaseContext context, AdUnitEntity serverParam, OnVideoPlacementAvailableListener listener) {
        super.init(pid, context, serverParam, listener);
        Log.d(TAG, "init====>>>>>UnityAds version:" + UnityAds.getVersion());
        if (serverParam != null) {
            if (!TextUtils.isEmpty(serverParam.getSourceId())) {
                if (!sourceMatchMap.containsKey(serverParam.getSourceId())) {
                    sourceMatchMap.remove(serverParam.getSourceId());
                }
            }
        }

        // A repeated init for the same pid removes that pid's source mapping and placement, so
        // records from a previous round for this pid do not survive.
        if (!TextUtils.isEmpty(pid)) {
            if (pidMatchMap.containsKey(pid)) {
                pidMatchMap.remove(pid);
                if (pidMatchPlacement.containsKey(pid)) {
                    pidMatchPlacement.remove(pid);
                }
            }
        }
        UnityAds.setDebugMode(false);

        // Only the first call in this adapter's lifetime reaches UnityMonetization.initialize;
        // later calls return at the isInit check.
        initUnityAds(serverParam);
    }

    private void initUnityAds(AdUnitEntity serverParam) {

        // isInit is set before initialize is called and is never reset here. A failure reported
        // later through onUnityServicesError does not allow a second attempt.
        if (isInit) {
            return;
        }

        isInit = true;

        // context is cast to Activity, so the context passed through init must be an Activity or
        // this throws ClassCastException. The trailing false argument turns Unity test mode off.
        UnityMonetization.initialize((Activity) context, serverParam.getNetworkAppId(), new IUnityMonetizationListener() {
            @Override
            public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
                errorLog(TAG, "onPlacementContentReady--->" + placementId);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Interstitials are scanned first, and any match ends with a return,
                        // skipping the rewarded scan. For example, if interstitial adId x and
                        // rewarded adId y both use source "A", one ready event for "A" resolves
                        // only x; y waits for another event or its timeout.
                        if (interstitialLoadListeners != null && interstitialLoadListeners.size() > 0) {
                            boolean has = false;
                            Iterator<String> iterator = interstitialLoadListeners.keySet().iterator();
                            while (iterator.hasNext()) {
                                String adId = iterator.next();
                                UnityAdsTempEntity tempEntity = interstitialAds.get(adId);
                                String sourceId = null;
                                String appId = null;
                                if (tempEntity != null) {
                                    sourceId = tempEntity.getSourceId();
                                }
                                if (tempEntity != null) {
                                    appId = tempEntity.getAppId();
                                }
                                // TextUtils.equals treats two nulls as equal, but a missing temp
                                // entity (null sourceId) never matches the non-null placementId
                                // Unity passes. The loop keeps going, so every pending adId with
                                // this source is resolved in one pass.
                                if (TextUtils.equals(placementId, sourceId)) {
                                    OnInterstitialLoadListener loadListener = interstitialLoadListeners.get(adId);
                                    PlacementEntity placementEntity = adIdMatchPlacement.get(adId);
                                    // Without a PlacementEntity the adId stays pending, and its
                                    // InterstitialRunnable later fails it with "time out".
                                    if (placementEntity != null) {
                                        InterstitialAd ad = new InterstitialAd();
                                        ad.setAdId(adId);
                                        ad.setSourceType("UnityAds");
                                        ad.setPlacementId(placementEntity.getPlacementId());
                                        ad.setBidRequestId(placementEntity.getBidRequestId());
                                        ad.setSessionId(placementEntity.getConfigSessionId());
                                        ad.setNetworkSourceName("UnityAds");
                                        ad.setSourceId(sourceId);
                                        ad.setAppId(appId);

                                        if (loadListener != null) {
                                            loadListener.onInterstitialLoadSuccess(ad);
                                        }
                                        // Removing through the iterator avoids
                                        // ConcurrentModificationException. It also makes the
                                        // pending timeout runnable a no-op, because that runnable
                                        // checks containsKey first.
                                        iterator.remove();
                                        has = true;
                                    }
                                }
                            }
                            if (has) {
                                return;
                            }
                        }


                        // The same rules as the interstitial scan apply, against rewardedVideoAds
                        // and rewardedVideoLoadListeners.
                        if (rewardedVideoLoadListeners != null && rewardedVideoLoadListeners.size() > 0) {
                            boolean has = false;
                            Iterator<String> iterator = rewardedVideoLoadListeners.keySet().iterator();
                            while (iterator.hasNext()) {
                                String adId = iterator.next();
                                UnityAdsTempEntity tempEntity = rewardedVideoAds.get(adId);
                                String sourceId = null;
                                String appId = null;
                                if (tempEntity != null) {
                                    sourceId = tempEntity.getSourceId();
                                }
                                if (tempEntity != null) {
                                    appId = tempEntity.getAppId();
                                }
                                if (TextUtils.equals(placementId, sourceId)) {
                                    OnRewardedVideoLoadListener loadListener = rewardedVideoLoadListeners.get(adId);
                                    PlacementEntity placementEntity = adIdMatchPlacement.get(adId);
                                    if (placementEntity != null) {
                                        RewardedVideoAd ad = new RewardedVideoAd();
                                        ad.setAdId(adId);
                                        ad.setSourceType("UnityAds");
                                        ad.setPlacementId(placementEntity.getPlacementId());
                                        ad.setBidRequestId(placementEntity.getBidRequestId());
                                        ad.setSessionId(placementEntity.getConfigSessionId());
                                        ad.setSourceId(sourceId);
                                        ad.setAppId(appId);
                                        ad.setNetworkSourceName("UnityAds");
                                        if (loadListener != null) {
                                            loadListener.onLoadSuccess(ad);
                                        }

                                        // Removal here turns the later RewardedVideoRunnable for
                                        // this adId into a no-op.
                                        iterator.remove();
                                        has = true;
                                    }
                                }
                            }
                            if (has) {
                                return;
                            }
                        }
                    }
                });
            }

            @Override
            public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {
                // State changes are logged only; no listener or map is touched.
                errorLog(TAG, "onPlacementContentStateChange content:" + placementContent.getType() + "---state:" + previousState.name() + "---state1:" + newState.name());
            }

            @Override
            public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String message) {
                errorLog(TAG, "onUnityAdsError---->" + unityServicesError + "---message--->" + message);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // videoPlacementId is read when the posted runnable runs, not when the
                        // error arrived. A matching pending load fails with -1 "third load error"
                        // and is removed.
                        if (videoLoadListeners.containsKey(videoPlacementId)) {
                            OnVideoLoadListener listener = videoLoadListeners.get(videoPlacementId);
                            if (listener != null) {
                                listener.onLoadFailed(-1, "third load error");
                                videoLoadListeners.remove(videoPlacementId);
                            }
                        } else if (videoLoadListeners.containsKey(rewardedPlacementId)) {
                            OnVideoLoadListener listener = videoLoadListeners.get(videoPlacementId);
                            if (listener != null) {
                                listener.onLoadFailed(-1, "third load error");
                                videoLoadListeners.remove(videoPlacementId);
                            }
                        } else {
                            // When no pending video load matches, the error is treated as a show
                            // failure and reported with code 2006 and Unity's message.
                            if (showListener != null) {
                                showListener.onVideoError(2006, message);
                            }
                        }
                    }
                });
            }
        }, false);

    }

    @Override
    public void loadNativeAd(AdUnitEntity serverParam, AdSize size, PlacementEntity placementEntity, int nativeLayoutType, OnNativeLoadListener listener) {
        if (listener != null) {
            listener.onNativeLoadFailed(-1, "not support");
        }
    }

    @Override
    public void showNativeAd(NoxNativeView containerView, NativeAd nativeAd, OnNativeShowListener listener) {
        if (listener != null) {
            listener.onTemplateError(-1, "source error , not support");
        }
    }

    @Override
    public void loadBannerAd(AdUnitEntity serverParam, AdSize adSize, PlacementEntity placementEntity, NoxBannerView noxBannerView, OnBannerAdListener listener) {
        if (listener != null) {
            listener.onAdError(-1, "not support");
        }
    }

    @Override
    public void showBannerAd(NoxBannerView bannerView, BannerAd bannerAd, OnBannerShowListener listener) {
        if (listener != null) {
            listener.onBannerError(-1, "source error");
        }
    }

    @Override
    public void loadInterstitialAd(AdUnitEntity serverParam, AdSize adSize, PlacementEntity placement, OnInterstitialLoadListener listener) {
        errorLog(TAG, "loadInterstitialAd");
        if (placement != null && serverParam != null) {
            String pid = placement.getPlacementId();
            String bidRequestId = placement.getBidRequestId();
            String configSessionId = placement.getConfigSessionId();
            // This adId keys every map entry for this load; callers must pass the same id back
            // through the returned ad for show and availability checks.
            String adId = generateAdId(pid);

            String sourceId = serverParam.getSourceId();
            String appId = serverParam.getNetworkAppId();

            UnityAdsTempEntity tempEntity = new UnityAdsTempEntity();
            tempEntity.setAppId(appId);
            tempEntity.setSourceId(sourceId);
            tempEntity.setBidRequestId(bidRequestId);
            tempEntity.setSessionId(configSessionId);

            // Both entries are stored before the readiness check, so showInterstitialAd and
            // isInterstitialAvailable can find the adId even on the immediate-success path.
            interstitialAds.put(adId, tempEntity);
            adIdMatchPlacement.put(adId, placement);

            errorLog(TAG, "interstitial load-----" + UnityAds.isInitialized() + "----" + UnityAds.isReady(sourceId) + "----sourceId:" + sourceId + "---pid:" + pid + "---adId:" + adId);
            // Load readiness is checked with UnityAds.isReady, while show and availability use
            // UnityMonetization.isReady for the same source id.
            if (UnityAds.isReady(sourceId)) {
                errorLog(TAG, "loadInterstitialAd----" + UnityAds.isReady(sourceId) + "---sourceId:" + sourceId);
                //加载完成回调
                InterstitialAd ad = new InterstitialAd();
                ad.setAdId(adId);
                ad.setSourceType("UnityAds");
                ad.setPlacementId(placement.getPlacementId());
                ad.setBidRequestId(placement.getBidRequestId());
                ad.setSessionId(placement.getConfigSessionId());
                ad.setNetworkSourceName("UnityAds");
                ad.setAppId(appId);
                ad.setSourceId(sourceId);
                if (listener != null) {
                    listener.onInterstitialLoadSuccess(ad);
                }
            } else {
                // A null listener is also stored; the HashMap accepts it, and the timeout removes
                // it without calling anything.
                interstitialLoadListeners.put(adId, listener);
                startInterstitialCountDown(adId);
            }
        } else {
            // A missing placement or serverParam fails with -1 "params error"; no adId is
            // generated and no map is changed.
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "params error");
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the adapter.
     * Constructing it on a thread without a Looper throws, and the timeout runnables run on that
     * looper.
     */
    private Handler interstitialHandler = new Handler();

    /**
     * Every pending load posts its own runnable, and none is cancelled on success. The runnable's
     * containsKey check is what turns a timer into a no-op after the ready callback has resolved
     * the load.
     */
    private void startInterstitialCountDown(String adId) {
        interstitialHandler.postDelayed(new InterstitialRunnable(adId), 8000);
    }

    /**
     * Carries the adId fixed at post time, so each timer checks only its own load.
     */
    private class InterstitialRunnable implements Runnable {
        String adId = null;

        public InterstitialRunnable(String adId) {
            this.adId = adId;
        }

        @Override
        public void run() {
            errorLog(TAG, "InterstitialRunnable --- adId:" + adId + "----" + interstitialLoadListeners.containsKey(adId));
            // Still pending after 8000 ms means failure with -1 "time out". Only the listener
            // entry is removed; the adId's interstitialAds and adIdMatchPlacement entries stay. If
            // Unity later reports the source ready, isInterstitialAvailable can still return true
            // for this adId.
            if (interstitialLoadListeners.containsKey(adId)) {
                OnInterstitialLoadListener loadListener = interstitialLoadListeners.get(adId);
                if (loadListener != null) {
                    loadListener.onInterstitialLoadFailed(-1, "time out");
                }
                interstitialLoadListeners.remove(adId);
            }
        }
    }

    private Handler videoHandler = new Handler();

    /**
     * Posts the shared videoTimeout runnable rather than a new per-load instance, so every post
     * acts on the same placement id field.
     */
    private void startVideoCountDown() {
        videoHandler.postDelayed(videoTimeout, 8000);
    }

    /**
     * Reads videoPlacementId when it runs, so a change to that field between posting and firing
     * changes which listener is failed.
     */
    Runnable videoTimeout = new Runnable() {
        @Override
        public void run() {
            errorLog(TAG, "video timeout 1111----videoplacementid:" + videoPlacementId);
            if (videoLoadListeners.containsKey(videoPlacementId)) {
                errorLog(TAG, "video timeout 22222");
                OnVideoLoadListener loadListener = videoLoadListeners.get(videoPlacementId);
                if (loadListener != null) {
                    loadListener.onLoadFailed(-1, "time out");
                    videoLoadListeners.remove(videoPlacementId);
                }
                // Removes the source id that the pid maps to from sourceMatchMap, along with the
                // pid's own entries, so all three maps drop this placement together.
                if (pidMatchMap.containsKey(videoPlacementId)) {
                    String sourceId = pidMatchMap.get(videoPlacementId);
                    sourceMatchMap.remove(sourceId);
                    pidMatchMap.remove(videoPlacementId);
                    pidMatchPlacement.remove(videoPlacementId);
                }
            }
        }
    };

    private Handler rewardedHandler = new Handler();

    /**
     * Each pending rewarded load gets its own RewardedVideoRunnable bound to its adId, fired after
     * 8000 ms on the constructing thread's looper.
     */
    private void startRewardedCountDown(String adId) {
        rewardedHandler.postDelayed(new RewardedVideoRunnable(adId), 8000);
    }

    /**
     * The rewarded counterpart of videoTimeout. It fails the listener stored under
     * rewardedPlacementId and clears that pid's source mappings.
     */
    Runnable rewardedTimeout = new Runnable() {
        @Override
        public void run() {
            if (videoLoadListeners.containsKey(rewardedPlacementId)) {
                OnVideoLoadListener loadListener = videoLoadListeners.get(rewardedPlacementId);
                if (loadListener != null) {
                    loadListener.onLoadFailed(-1, "time out");
                    videoLoadListeners.remove(rewardedPlacementId);
                }
                if (pidMatchMap.containsKey(rewardedPlacementId)) {
                    String sourceId = pidMatchMap.get(rewardedPlacementId);
                    sourceMatchMap.remove(sourceId);
                    pidMatchMap.remove(rewardedPlacementId);
                    pidMatchPlacement.remove(rewardedPlacementId);
                }
            }
        }
    };

    /**
     * Mirrors InterstitialRunnable for rewarded loads: it fails with "time out" only if the adId
     * is still pending, and leaves the rewardedVideoAds entry in place.
     */
    private class RewardedVideoRunnable implements Runnable {
        String adId = null;

        public RewardedVideoRunnable(String adId) {
            this.adId = adId;
        }

        @Override
        public void run() {
            errorLog(TAG, "RewardedVideoRunnable --- adId:" + adId + "----" + rewardedVideoLoadListeners.containsKey(adId));
            if (rewardedVideoLoadListeners.containsKey(adId)) {
                OnRewardedVideoLoadListener loadListener = rewardedVideoLoadListeners.get(adId);
                if (loadListener != null) {
                    loadListener.onLoadFailed(-1, "time out");
                }
                rewardedVideoLoadListeners.remove(adId);
            }
        }
    }

    /**
     * Used by the Unity error callback and the two placement-level timeout runnables as keys into
     * videoLoadListeners.
     */
    private String videoPlacementId = "";
    private String rewardedPlacementId = "";

    @Override
    public void loadRewardedVideo(AdUnitEntity serverParam, AdSize adSize, PlacementEntity placement, OnRewardedVideoLoadListener listener) {

        if (placement != null && serverParam != null) {
            String pid = placement.getPlacementId();
            String bidRequestId = placement.getBidRequestId();
            String configSessionId = placement.getConfigSessionId();
            String adId = generateAdId(pid);

            String sourceId = serverParam.getSourceId();
            String appId = serverParam.getNetworkAppId();

            UnityAdsTempEntity tempEntity = new UnityAdsTempEntity();
            tempEntity.setAppId(appId);
            tempEntity.setSourceId(sourceId);
            tempEntity.setBidRequestId(bidRequestId);
            tempEntity.setSessionId(configSessionId);

            // Stored before the readiness check so showRewardedVideo and isRewardedVideoAvailable
            // find this adId even when success is reported at once.
            rewardedVideoAds.put(adId, tempEntity);
            adIdMatchPlacement.put(adId, placement);

            errorLog(TAG, "rewarded load-----" + UnityAds.isInitialized() + "----" + UnityAds.isReady(sourceId) + "----sourceId:" + sourceId + "---pid:" + pid + "---adId:" + adId);
            // When Unity reports the source ready, success is delivered synchronously, within this
            // call, and no timer is started.
            if (UnityAds.isReady(sourceId)) {
                errorLog(TAG, "loadRewardedVideoAd----" + UnityAds.isReady(sourceId) + "---sourceId:" + sourceId);
                //加载完成回调
                RewardedVideoAd ad = new RewardedVideoAd();
                ad.setAdId(adId);
                ad.setSourceType("UnityAds");
                ad.setPlacementId(placement.getPlacementId());
                ad.setBidRequestId(placement.getBidRequestId());
                ad.setSessionId(placement.getConfigSessionId());
                ad.setAppId(appId);
                ad.setSourceId(sourceId);
                ad.setNetworkSourceName("UnityAds");
                if (listener != null) {
                    listener.onLoadSuccess(ad);
                }
            } else {
                // The ready callback on the main thread or the 8-second timer resolves this entry,
                // whichever removes it first.
                rewardedVideoLoadListeners.put(adId, listener);
                startRewardedCountDown(adId);
            }
        } else {
            if (listener != null) {
                listener.onLoadFailed(-1, "params error");
            }
        }
    }

    @Override
    public void showRewardedVideo(RewardedVideoAd rewardedVideoAd, OnAdapterVideoShowListener listener) {
        if (rewardedVideoAd == null) {
            if (listener != null) {
                listener.onVideoError(-1, "third params error");
            }
            return;
        }

        String adId = rewardedVideoAd.getAdId();
        String rewardedVideoPlacementId = rewardedVideoAd.getPlacementId();

        // An empty adId or placement id fails before any lookup, so no entry is cleared.
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(rewardedVideoPlacementId)) {
            if (listener != null) {
                listener.onVideoError(-1, "third params error");
            }
            return;
        }

        String sourceId = null;
        errorLog(TAG, "showRewardedVideo adId:" + adId);
        if (rewardedVideoAds.containsKey(adId)) {

            UnityAdsTempEntity tempEntity = rewardedVideoAds.get(adId);
            if (tempEntity != null) {
                sourceId = tempEntity.getSourceId();
            }
            errorLog(TAG, "showRewardedVideo adId:" + adId + "---sourceId:" + sourceId);
            // Unity readiness can change between load and show, so it is checked again here. Not
            // ready skips to the error path, which clears the entry.
            if (UnityMonetization.isReady(sourceId)) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent(sourceId);
                // Only SHOW_AD content is shown, and the cast on the next line relies on this
                // check; other content types go to the error path.
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ShowAdPlacementContent showAd = (ShowAdPlacementContent) placementContent;
                    showAd.show((Activity) context, new IShowAdListener() {
                        @Override
                        public void onAdStarted(String placementId) {
                            errorLog(TAG, "onUnityAdsStart---->" + placementId);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onVideoStart();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdFinished(String placementId, UnityAds.FinishState result) {
                            errorLog(TAG, "onUnityAdsFinish--->" + placementId + "---result--->" + result);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The order on COMPLETED is finish, rewarded, close, then
                                    // clear. SKIPPED only closes and clears. An ERROR finish
                                    // reports the error and clears. Frequency is counted against
                                    // the SDK placement id, not the Unity source id.
                                    if (result == UnityAds.FinishState.COMPLETED) {
                                        // The frequency is raised before any listener call, so it
                                        // is counted even when listener is null.
                                        AdPlacementManager.getInstance().increaseFrequency(context, rewardedVideoPlacementId);
                                        if (listener != null) {
                                            listener.onVideoFinish();
                                            PlacementEntity placementEntity = adIdMatchPlacement.get(adId);
                                            // The reward falls back to 0 when the adId has no
                                            // stored placement. An amount of 5 is passed as the
                                            // string "5" along with the SDK placement id.
                                            int rewardAmount = 0;
                                            if (placementEntity != null) {
                                                rewardAmount = placementEntity.getRewardAmount();
                                            }
                                            listener.onVideoRewarded(String.valueOf(rewardAmount), rewardedVideoPlacementId);
                                        }

                                        if (listener != null) {
                                            listener.onVideoClose();
                                        }

                                        clearShowedRewardedVideo(adId);
                                    } else if (result == UnityAds.FinishState.SKIPPED) {
                                        AdPlacementManager.getInstance().increaseFrequency(context, rewardedVideoPlacementId);
                                        if (listener != null) {
                                            listener.onVideoClose();
                                        }

                                        clearShowedRewardedVideo(adId);
                                    } else {
                                        if (listener != null) {
                                            listener.onVideoError(-1, "show error");
                                        }

                                        clearShowedRewardedVideo(adId);
                                    }
                                }
                            });

                        }
                    });
                    // Returning here skips the error path. The entry is cleared later, when
                    // onAdFinished reports the result.
                    return;
                }
            }
        }

        // Reached when the adId has no entry, Unity is not ready, or the content is not SHOW_AD.
        // The entry is cleared first, so isRewardedVideoAvailable returns false for this adId
        // afterwards, and then -1 "third source error" is reported.
        errorLog(TAG, "showRewardedVideo error adId:" + adId + "---sourceId:" + sourceId + "---listener:" + listener);
        clearShowedRewardedVideo(adId);
        if (listener != null) {
            listener.onVideoError(-1, "third source error");
        }
    }

    /**
     * Removes only the rewardedVideoAds entry; adIdMatchPlacement and the load listener maps are
     * left as they are.
     */
    private void clearShowedRewardedVideo(String adId) {

        rewardedVideoAds.remove(adId);
    }

    /**
     * Removal is by adId alone, so callers may pass either the Unity placement id or the stored
     * source id as the second argument.
     */
    private void clearShowedInterstitial(String adId, String sourceId) {
        interstitialAds.remove(adId);
    }

    @Override
    public void showInterstitialAd(InterstitialAd interstitialAd, OnInterstitialShowListener listener) {
        if (interstitialAd == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }

        String adId = interstitialAd.getAdId();
        String interstitialPlacementId = interstitialAd.getPlacementId();

        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(interstitialPlacementId)) {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }

        String sourceId = null;
        errorLog(TAG, "showInterstitial adId:" + adId);
        // The entry must come from loadInterstitialAd on this adapter; an unknown adId goes
        // straight to the error path.
        if (interstitialAds.containsKey(adId)) {

            UnityAdsTempEntity tempEntity = interstitialAds.get(adId);
            if (tempEntity != null) {
                sourceId = tempEntity.getSourceId();
            }

            errorLog(TAG, "showInterstitial adId:" + adId + "---sourceId:" + sourceId);
            // Readiness is checked again at show time; a source that is no longer ready fails with
            // "third source error" after its entry is cleared.
            if (UnityMonetization.isReady(sourceId)) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent(sourceId);
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ShowAdPlacementContent showAd = (ShowAdPlacementContent) placementContent;
                    showAd.show((Activity) context, new IShowAdListener() {
                        @Override
                        public void onAdStarted(String placementId) {
                            errorLog(TAG, "onUnityAdsStart---->" + placementId);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onInterstitialImpression();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdFinished(String placementId, UnityAds.FinishState result) {
                            errorLog(TAG, "onUnityAdsFinish--->" + placementId + "---result--->" + result);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Completed and skipped interstitials both count as a close.
                                    // Close is reported before the frequency is raised. An ERROR
                                    // finish reports the error and clears.
                                    if (result == UnityAds.FinishState.COMPLETED || result == UnityAds.FinishState.SKIPPED) {
                                        if (listener != null) {
                                            listener.onInterstitialClose();
                                        }
                                        AdPlacementManager.getInstance().increaseFrequency(context, interstitialPlacementId);

                                        clearShowedInterstitial(adId, placementId);
                                    } else {
                                        if (listener != null) {
                                            listener.onInterstitialError(-1, "show error");
                                        }

                                        clearShowedInterstitial(adId, placementId);
                                    }
                                }
                            });

                        }
                    });
                    return;
                }
            }
        }
        // Clears the adId's entry before reporting -1 "third source error", so
        // isInterstitialAvailable returns false for this adId afterwards.
        errorLog(TAG, "showInterstitial error adId:" + adId + "---sourceId:" + sourceId + "---listener:" + listener);
        clearShowedInterstitial(adId, sourceId);
        if (listener != null) {
            listener.onInterstitialError(-1, "third source error");
        }
    }


    @Override
    public boolean isNativeAdValid(NativeAd nativeAd) {
        return false;
    }

    @Override
    public String getNativeAdTitle(NativeAd nativeAd) {
        return null;
    }

    @Override
    public boolean isBannerAvailable() {
        return false;
    }

    @Override
    public boolean isRewardedVideoAvailable(String adId) {

        if (rewardedVideoAds.containsKey(adId)) {
            UnityAdsTempEntity tempEntity = rewardedVideoAds.get(adId);
            if (tempEntity != null) {
                if (UnityMonetization.isReady(tempEntity.getSourceId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isInterstitialAvailable(String adId) {
        if (interstitialAds.containsKey(adId)) {
            UnityAdsTempEntity tempEntity = interstitialAds.get(adId);
            if (tempEntity != null) {
                if (UnityMonetization.isReady(tempEntity.getSourceId())) {
                    return true;
                }
            }
        }

        return false;
    }


    @Override
    public void startDebuggerView(Context context, AdUnitEntity serverParam) {

    }

    @Override
    public void setDebugMode(Context context, AdUnitEntity serverParam, boolean debugEnable) {

    }

    @Override
    public String getAdapterVersion() {
        return "2.4.8";
    }

    @Override
    public String getMediationSDKVersion() {
        return UnityAds.getVersion();
    }

    @Override
    public void destroyBannerAd(BannerAd bannerAd) {

    }

    @Override
    public void destroyNativeAd(NativeAd nativeAd) {

    }

    @Override
    public void fillNoxMediaView(NoxMediaView mediaView, NativeAd nativeAd, NoxMediaListener listener) {


    }

}
