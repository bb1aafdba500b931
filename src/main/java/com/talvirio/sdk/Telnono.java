/*
 * Every piece of state sits in one shared instance: kept ads, waiting listeners, each placement's
 * stored load runnable, the set of placements whose load is running, and banner show listeners
 * keyed by ad id. TelnonoAdFetcher records a load with startLoad, and its waterfall ends in
 * cacheAd or loadFailed. cacheAd keeps the ad and wakes the waiters. The show methods take the ad
 * out, pass it to the adapter named by its network source, and wrap the caller's listener to
 * report impressions and clicks and to call reload on close or error. init must succeed first, or
 * every fetch is refused.
 */
package com.talvirio.sdk;

import android.app.Activity;
import android.util.Log;

import com.talvirio.sdk.ads.entity.BaseAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.common.context.AppInfo;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;
import com.talvirio.sdk.export.listener.OnVideoShowListener;
import com.talvirio.sdk.export.listener.OnWaitListener;
import com.talvirio.sdk.log.MediationEventReport;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;
import com.talvirio.sdk.log.mediationlog.MediationActionLogContext;
import com.talvirio.sdk.other.FirebaseLog;

import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's entry point. It keeps one loaded ad per placement (TelnonoAdFetcher loads them), tells
 * whether it can be shown, and shows it through the adapter that loaded it; showing takes it out,
 * and a started placement is then loaded again.
 */
public class Telnono implements OnVideoPlacementAvailableListener {
    private static final String TAG = "Telnono";

    /**
     * Error codes passed to the error callbacks: 1001 from a fetch before init has succeeded, 1002
     * for a placement missing from the config, and 1003 from a show with nothing kept.
     */
    public static final int ERROR_NOT_INIT = 1001;
    public static final int ERROR_UNKNOWN_PLACEMENT = 1002;
    public static final int ERROR_NO_AD = 1003;

    /**
     * Created on the first getInstance and never replaced, so the fetcher, the banner view and
     * adapters all share these maps.
     */
    private static Telnono instance;
    private BaseContext baseContext;
    /**
     * One adapter per network source name; null where the network is not in the app.
     */
    private final Map<String, AbstractAdapter> adapters = new HashMap<>();
    /**
     * At most one ad per placement id; a later cacheAd for the same placement replaces the earlier
     * ad.
     */
    private final Map<String, BaseAd> cachedAds = new HashMap<>();
    /**
     * Listeners wait here per placement until the next cacheAd for it, which removes the whole
     * list.
     */
    private final Map<String, List<OnWaitListener>> waitListeners = new HashMap<>();
    /**
     * The load of each placement whose fetch was started (natives aside), and the placements whose
     * load runs.
     */
    private final Map<String, Runnable> loads = new HashMap<>();
    private final Set<String> loading = new HashSet<>();
    /**
     * The show listener of the view that shows a banner, by the banner's adId.
     */
    private final Map<String, OnBannerShowListener> bannerShowListeners = new HashMap<>();

    public static Telnono getInstance() {
        if (instance == null) {
            instance = new Telnono();
        }
        return instance;
    }

    /**
     * Reads the config shipped in the app's assets and starts the SDK's logs. When the config
     * can't be read, the SDK stays not started and every fetch fails.
     */
    public void init(Activity activity, String appKey) {
        try {
            // The config is loaded first because the BaseContext below needs its token.
            ConfigCache.getInstance().load(activity);
        } catch (IOException | JSONException e) {
            Log.e(TAG, "init failed: the config " + ConfigCache.CONFIG_ASSET + " can't be read", e);
            // Returning here leaves baseContext null, which TelnonoAdFetcher.start checks before
            // every fetch.
            return;
        }
        baseContext = new BaseContext(activity, new AppInfo(appKey, ConfigCache.getInstance().getToken()));
        FirebaseLog.getInstance().init(activity);
        MediationActionLog.getInstance().initMediationActionLog(baseContext);
        // The mediation action log context is registered only after the action log has been set up
        // with baseContext.
        ContextProxy.registerNoxContext("aiad_mediation_action_log_context", new MediationActionLogContext());
        Log.i(TAG, "init appKey:" + appKey);
    }

    /**
     * Null until init has succeeded.
     */
    public BaseContext getBaseContext() {
        return baseContext;
    }

    /**
     * The adapter of a network source name, set up on first use through the static
     * setupAdapter(String) of com.talvirio.sdk.ads.adapters.&lt;name in lower case&gt;.&lt;name&gt;Adapter.
     */
    public AbstractAdapter getAdapter(String sourceName) {
        // Checked with containsKey rather than a null get, so a source whose class could not be
        // found stays mapped to null and is not looked up again. The waterfall then skips that
        // source's ad units.
        if (!adapters.containsKey(sourceName)) {
            // For example, "UnityAds" becomes
            // com.talvirio.sdk.ads.adapters.unityads.UnityAdsAdapter.
            String className = "com.talvirio.sdk.ads.adapters." + sourceName.toLowerCase(Locale.ROOT) + "." + sourceName + "Adapter";
            AbstractAdapter adapter = null;
            try {
                // The first argument to invoke is null because setupAdapter is static.
                adapter = (AbstractAdapter) Class.forName(className).getMethod("setupAdapter", String.class).invoke(null, sourceName);
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "no adapter for " + sourceName + ": " + e);
            }
            adapters.put(sourceName, adapter);
        }
        return adapters.get(sourceName);
    }

    /**
     * Keeps the placement's load, to run again once its kept ad was shown, and runs it.
     */
    void startLoad(String placementId, Runnable load) {
        // Replaces any load stored earlier for the placement, so a second start keeps the newest
        // runnable.
        loads.put(placementId, load);
        reload(placementId);
    }

    /**
     * Runs a started placement's load again, unless its kept ad is still available or its load
     * runs: a placement keeps one ad and runs one load at a time.
     */
    public void reload(String placementId) {
        Runnable load = loads.get(placementId);
        // For example, while the placement's ad is kept and available, nothing runs. Once takeAd
        // has removed it, the same call runs the stored load.
        if (load != null && !loading.contains(placementId) && !hasAvailableAdSource(placementId)) {
            // Marked as loading before run, because run can call cacheAd or loadFailed
            // synchronously and both remove the mark. Adding it afterwards would leave the
            // placement stuck as loading.
            loading.add(placementId);
            load.run();
        }
    }

    /**
     * The placement's load failed on every ad unit: a later start loads again.
     */
    void loadFailed(String placementId) {
        loading.remove(placementId);
    }

    /**
     * Keeps a loaded ad for its placement and calls back, once, everyone waiting for it.
     */
    void cacheAd(BaseAd ad) {
        String placementId = ad.getPlacementId();
        // A finished load frees the placement for the next reload, even when the ad replaces one
        // already kept.
        loading.remove(placementId);
        cachedAds.put(placementId, ad);
        // The list is removed before the calls, so each waiter is called once;
        // waitAdCacheForSuccess calls made during the callbacks start a new list.
        List<OnWaitListener> waiting = waitListeners.remove(placementId);
        if (waiting != null) {
            for (OnWaitListener listener : waiting) {
                listener.waitBack(placementId);
            }
        }
    }

    /**
     * Takes the placement's ad out to show it; null when no ad of that kind is kept.
     */
    public <T extends BaseAd> T takeAd(String placementId, Class<T> type) {
        BaseAd ad = cachedAds.get(placementId);
        // isInstance is false for null as well, so both a missing ad and an ad of another kind
        // give null and leave whatever is kept in place.
        if (!type.isInstance(ad)) {
            return null;
        }
        cachedAds.remove(placementId);
        return type.cast(ad);
    }

    /**
     * A kept ad counts only while its adapter still calls it available, checked by kind:
     * interstitial, rewarded video or native. Any other kind, such as a banner, counts as long as
     * it is kept.
     */
    public boolean hasAvailableAdSource(String placementId) {
        BaseAd ad = cachedAds.get(placementId);
        if (ad == null) {
            return false;
        }
        AbstractAdapter adapter = getAdapter(ad.getNetworkSourceName());
        if (ad instanceof InterstitialAd) {
            return adapter.isInterstitialAvailable(ad.getAdId());
        }
        if (ad instanceof RewardedVideoAd) {
            return adapter.isRewardedVideoAvailable(ad.getAdId());
        }
        if (ad instanceof NativeAd) {
            return adapter.isNativeAdValid((NativeAd) ad);
        }
        // a banner is available as long as it is kept
        return true;
    }

    /**
     * Only cacheAd calls these listeners. A listener added while an ad is already kept is not
     * called until the placement's next cacheAd.
     */
    public void waitAdCacheForSuccess(String placementId, OnWaitListener listener) {
        List<OnWaitListener> waiting = waitListeners.get(placementId);
        if (waiting == null) {
            waiting = new ArrayList<>();
            waitListeners.put(placementId, waiting);
        }
        waiting.add(listener);
    }

    public void showInterstitialAd(String placementId, final OnInterstitialShowListener listener) {
        // The ad is taken out before showing, so a second show call for the same placement gets
        // ERROR_NO_AD until a new ad is kept.
        final InterstitialAd ad = takeAd(placementId, InterstitialAd.class);
        if (ad == null) {
            listener.onInterstitialError(ERROR_NO_AD, "no interstitial cached for " + placementId);
            return;
        }
        getAdapter(ad.getNetworkSourceName()).showInterstitialAd(ad, new com.talvirio.sdk.ads.listener.OnInterstitialShowListener() {
            @Override
            public void onInterstitialImpression() {
                // Impressions and clicks are reported to MediationEventReport before the caller's
                // listener hears of them.
                MediationEventReport.impression(ad);
                listener.onInterstitialImpression();
            }

            @Override
            public void onInterstitialClick() {
                MediationEventReport.click(ad);
                listener.onInterstitialClick();
            }

            @Override
            public void onInterstitialClose() {
                listener.onInterstitialClose();
                // The ad was taken, so the cache is empty and reload runs the placement's stored
                // load, unless a load is already running.
                reload(placementId);
            }

            @Override
            public void onInterstitialError(int code, String message) {
                listener.onInterstitialError(code, message);
                reload(placementId);
            }
        });
    }

    public void showRewardedVideoAd(String placementId, final OnRewardedVideoShowListener listener) {
        final RewardedVideoAd ad = takeAd(placementId, RewardedVideoAd.class);
        if (ad == null) {
            listener.onRewardedVideoError(ERROR_NO_AD, "no rewarded video cached for " + placementId);
            return;
        }
        // The adapter's video callbacks are mapped onto the caller's rewarded-video listener.
        // Close and error call reload, as for interstitials.
        getAdapter(ad.getNetworkSourceName()).showRewardedVideo(ad, new OnAdapterVideoShowListener() {
            @Override
            public void onVideoStart() {
                MediationEventReport.impression(ad);
                listener.onRewardedVideoStart();
            }

            @Override
            public void onVideoFinish() {
                listener.onRewardedVideoFinish();
            }

            @Override
            public void onVideoRewarded(String amount, String placementId) {
                // Only the amount is forwarded; the adapter's own placementId argument is unused
                // here.
                listener.onRewardedVideoRewarded(amount);
            }

            @Override
            public void onVideoClose() {
                listener.onRewardedVideoClose();
                reload(placementId);
            }

            @Override
            public void onVideoClick() {
                MediationEventReport.click(ad);
                listener.onRewardedVideoClick();
            }

            @Override
            public void onVideoError(int code, String message) {
                listener.onRewardedVideoError(code, message);
                reload(placementId);
            }
        });
    }

    /**
     * Shows the placement's kept video through its adapter's rewarded video, without the reward.
     */
    public void showVideoAd(String placementId, final OnVideoShowListener listener) {
        // Take-out, event reports and reload on close or error all come from showRewardedVideoAd.
        // This wrapper only renames the callbacks and drops the reward.
        showRewardedVideoAd(placementId, new OnRewardedVideoShowListener() {
            @Override
            public void onRewardedVideoClick() {
                listener.onVideoClick();
            }

            @Override
            public void onRewardedVideoClose() {
                listener.onVideoClose();
            }

            @Override
            public void onRewardedVideoError(int code, String message) {
                listener.onVideoError(code, message);
            }

            @Override
            public void onRewardedVideoFinish() {
                listener.onVideoFinish();
            }

            @Override
            public void onRewardedVideoPlaying() {
                listener.onVideoPlaying();
            }

            @Override
            public void onRewardedVideoRewarded(String reward) {
            }

            @Override
            public void onRewardedVideoStart() {
                listener.onVideoStart();
            }
        });
    }

    /**
     * Keyed by the banner's adId. TelnonoAdFetcher's waterfall looks this listener up when the
     * adapter reports the banner's impression or click through the load listener.
     */
    public void putBannerShowListener(String adId, OnBannerShowListener listener) {
        bannerShowListeners.put(adId, listener);
    }

    public void removeBannerShowListener(String adId) {
        bannerShowListeners.remove(adId);
    }

    public OnBannerShowListener getBannerShowListener(String adId) {
        return bannerShowListeners.get(adId);
    }

    /**
     * A placement that an adapter marks unavailable loses its kept ad.
     */
    @Override
    public void onVideoPlacementAvailableListener(String placementId, boolean available) {
        // Only an unavailable report has an effect. It drops the kept ad without starting a
        // reload, so the next reload call loads again.
        if (!available) {
            cachedAds.remove(placementId);
        }
    }
}
