/*
 * Bridges the AppLovin MAX SDK into the mediation layer defined by AbstractAdapter. It starts the
 * AppLovin SDK with the "max" mediation provider, loads banner, interstitial and rewarded ads
 * through MAX objects, and returns the SDK's own BannerAd, InterstitialAd and RewardedVideoAd
 * records. Each load takes an ad id from generateAdId(placementId), and that id keys the maps
 * holding the loaded MAX object and, once show is called, the caller's show listener, so later
 * show, availability and destroy calls find the same object. Most MAX callbacks reach listeners by
 * being reposted onto the main looper through appLovinHandler. Native ad calls fail at once, and
 * only one rewarded load may be pending at a time, tracked by rewardedVideoLimit.
 */
package com.talvirio.sdk.ads.adapters.applovinmediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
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
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterInitListener;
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
import com.talvirio.sdk.other.FirebaseLog;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * The maps below are keyed by ad id, so one instance can hold several loaded ads at once, while
 * isInit, isIniting and rewardedVideoLimit are single flags shared by all of them; none of the
 * maps or flags are synchronized, so all calls and callbacks are expected on threads that don't
 * race each other.
 */
public class AppLovinMediationAdapter extends AbstractAdapter {
    private static final String TAG = "MediationAppLovinAdapter";
    /**
     * Read from the build config once per instance; it gates both errorLog output and the
     * mediation debugger that init opens.
     */
    private final boolean logable = BuildConfig.LOG_DEBUG;

    /**
     * Main-looper handler that callbacks post through so listeners run on the UI thread; it is
     * created in init or initForResult, and every callback also creates it lazily if it is still
     * null, so no path depends on an init having run first.
     */
    private Handler appLovinHandler;

    /**
     * Becomes true only in the initialization callback started by initForResult; init never sets
     * it, so after init alone initForResult decides by asking the SDK whether it is enabled.
     */
    private boolean isInit = false;
    /**
     * True from the start of initializeSdk in initForResult until its callback fires; a second
     * initForResult in that window gets onInitFailed instead of starting another initialization or
     * waiting for the first.
     */
    private boolean isIniting = false;



    // native ad cache for adapter native ad impl
    private Map<String, AppLovinNativeAd> nativeAds = new HashMap<>();


    // banner ad cache
    private Map<String, Boolean> bannerLoad = new HashMap<>();
    /**
     * Records ad ids whose banner load failure was already reported; together with bannerLoad,
     * which records ad ids already reported as loaded, it lets only the first success and the
     * first failure per ad id reach the listener even if MAX calls back again for the same view.
     */
    private Map<String, Boolean> bannerErrorCallback = new HashMap<>();
    /**
     * Loaded MaxAdView per ad id, filled on the first onAdLoaded and read by showBannerAd;
     * removeAppLovinBannerView destroys the view before it drops the entry.
     */
    private Map<String, MaxAdView> bannerViews = new HashMap<>();

    // interstitial ad cache
    private Map<String, MaxInterstitialAd> interstitialAds = new HashMap<>();
    /**
     * Show listener per ad id, put in by showInterstitialAd just before showAd so the displayed,
     * clicked, hidden and display-failed callbacks can find it; the hidden callback removes it.
     */
    private Map<String, OnInterstitialShowListener> interstitialShowListenerMap = new HashMap<>();

    // rewarded video cache
    private boolean rewardedVideoLimit = false;
    /**
     * Loaded MaxRewardedAd per ad id. The rewardedVideoLimit flag above is set when a rewarded
     * load starts and cleared on load failure, display failure, close, any failed
     * showRewardedVideo, or an availability check that finds the ad not ready; while it is set,
     * loadRewardedVideo refuses with code -3.
     */
    private Map<String, MaxRewardedAd> rewardedVideoAds = new HashMap<>();


    /**
     * Returns an adapter only when ConfigCheckHelper accepts the AppLovin SDK's main class name;
     * otherwise it returns null, so the caller must handle a missing adapter.
     */
    public static AppLovinMediationAdapter setupAdapter(String mediationSDKName) {
        if (ConfigCheckHelper.checkIfPackageMainClass("com.applovin.sdk.AppLovinSdk")) {
            return new AppLovinMediationAdapter(mediationSDKName);
        }
        return null;
    }

    public AppLovinMediationAdapter(String mediationSDKName) {
        super(mediationSDKName);
    }

    /**
     * Starts the SDK without waiting for it: no completion callback is passed, so isInit stays
     * false here and the availability listener is only handed to the base class.
     */
    @Override
    public void init(String sourceKey, BaseContext context, AdUnitEntity originSource, OnVideoPlacementAvailableListener listener) {
        super.init(sourceKey, context, originSource, listener);
        // Initialization is skipped whenever the SDK instance already reports itself enabled, so
        // calling init twice does not initialize twice.
        if (!AppLovinSdk.getInstance(context.getContext()).isEnabled()) {
            // The provider is set before initializeSdk so the SDK starts in MAX mediation mode.
            AppLovinSdk.getInstance(context.getContext()).setMediationProvider("max");
            AppLovinSdk.initializeSdk(context.getContext());
        }
        if (appLovinHandler == null) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
        // The mediation debugger is a developer screen: only a debug build opens it.
        if (logable) {
            AppLovinSdk.getInstance(context.getContext()).showMediationDebugger();
        }
    }

    /**
     * Tells the listener when the SDK is ready. Cases: already initialized through this method
     * gives success at once; SDK not enabled and nothing running starts initialization and reports
     * success from its callback; SDK already enabled, for example after init, gives success at
     * once. A call made while this method's own initialization is running gets onInitFailed, not a
     * queued success.
     */
    @Override
    public void initForResult(String sourceKey, BaseContext context, AdUnitEntity originSource, OnAdapterInitListener listener) {
        super.initForResult(sourceKey, context, originSource, listener);
        if (isInit) {
            if (listener != null) {
                listener.onInitSuccess();
            }
        } else {
            if (!AppLovinSdk.getInstance(context.getContext()).isEnabled()) {
                if (isIniting) {
                    if (listener != null) {
                        listener.onInitFailed();
                    }
                    return;
                }
                isIniting = true;
                AppLovinSdk.getInstance(context.getContext()).setMediationProvider("max");
                // This callback is the only place isInit turns true; it also clears isIniting so
                // later calls are answered immediately through the first branch.
                AppLovinSdk.initializeSdk(context.getContext(), new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                        errorLog(TAG, "init finish");
                        isInit = true;
                        isIniting = false;
                        if (listener != null) {
                            listener.onInitSuccess();
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }
        }
        // Created after the branches so it exists even when success was reported early; only the
        // in-progress failure branch returns before reaching this.
        if (appLovinHandler == null) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
    }

    // native
    @Override
    public void loadNativeAd(AdUnitEntity originSource, AdSize size, PlacementEntity placementEntity, int nativeLayoutType, final OnNativeLoadListener listener) {
        // Native ads are not served through this adapter: every load fails at once with code -1.
        if(listener != null) {
            listener.onNativeLoadFailed(-1, "nothing");
        }
    }

    /**
     * Stamps the ad id on the NativeAd and caches the AppLovin native ad under it so
     * getNativeAdTitle can find it; an empty id or null nativeAd leaves both untouched.
     */
    private void saveNativeAds(String adId, NativeAd nativeAd, AppLovinNativeAd appLovinNativeAd) {
        if (TextUtils.isEmpty(adId) || nativeAd == null) {
            return;
        }
        nativeAd.setAdId(adId);
        nativeAds.put(adId, appLovinNativeAd);
    }

    /**
     * Returns null for an empty or unknown id rather than throwing, so callers only need a null
     * check.
     */
    private AppLovinNativeAd getAppLovinNativeAd(String adId) {
        if (TextUtils.isEmpty(adId) || !nativeAds.containsKey(adId)) {
            return null;
        }
        return nativeAds.get(adId);
    }

    /**
     * Removing an empty or unknown id does nothing.
     */
    private void removeAppLovinNativeAd(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        if (nativeAds.containsKey(adId)) {
            nativeAds.remove(adId);
        }
    }

    @Override
    public void showNativeAd(NoxNativeView nativeAdView, NativeAd nativeAd, OnNativeShowListener listener) {
        // Showing always reports a template error, consistent with loadNativeAd never yielding an
        // ad.
        if (listener != null) {
            listener.onTemplateError(-1, "third params error");
        }
    }

    /**
     * Nothing to release, since loadNativeAd never produces a native ad here.
     */
    @Override
    public void destroyNativeAd(NativeAd nativeAd) {

    }

    /**
     * Always false, so callers never treat a native ad as usable through this adapter.
     */
    @Override
    public boolean isNativeAdValid(NativeAd nativeAd) {
        return false;
    }

    // banner
    @Override
    public void loadBannerAd(AdUnitEntity originSource, AdSize size, PlacementEntity placementEntity, final NoxBannerView bannerAdView, final OnBannerAdListener listener) {
        // The checks run in order and each fails with code -1 but different text: missing
        // placement or source gives "third params error", empty ids or no context give "params
        // error", and a null size gives "size error".
        if (placementEntity == null || originSource == null) {
            if (listener != null) {
                listener.onAdError(-1, "third params error");
            }
            return;
        }
        final String placementId = placementEntity.getPlacementId();
        final String sourceId = originSource.getAdUnitId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(sourceId) || getContext() == null) {
            if (listener != null) {
                listener.onAdError(-1, "params error");
            }
            return;
        }

        errorLog(TAG, "loadBannerAd");
        // size is only checked for null; it is not passed on to MaxAdView.
        if (size == null) {
            if (listener != null) {
                listener.onAdError(-1, "size error");
            }
            return;
        }
        errorLog(TAG, "Banner start load");

        // This id links the MAX view, the returned BannerAd and both one-shot guards; every
        // callback closure below captures it.
        final String adId = generateAdId(placementId);
        // The context field is cast to Activity, so this path requires the adapter to hold an
        // Activity; any other Context type throws ClassCastException here before a view exists.
        final MaxAdView adView = new MaxAdView(sourceId, (Activity)context);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Only the first load for this ad id is reported; later onAdLoaded calls on the
                // same view are ignored because bannerLoad keeps the entry.
                if (!bannerLoad.containsKey(adId)) {
                    errorLog(TAG, "Banner load success");
                    bannerLoad.put(adId, true);
                    final BannerAd noxBanner = new BannerAd();
                    noxBanner.setPlacementId(placementId);
                    noxBanner.setNetworkSourceName("AppLovinMediation");
                    noxBanner.setSourceType("AppLovinMediation");
                    noxBanner.setCreateTime(System.currentTimeMillis());
                    noxBanner.setBidRequestId(bidRequestId);
                    noxBanner.setSessionId(sessionId);
                    noxBanner.setAdId(adId);
                    noxBanner.setSourceId(sourceId);
                    // The view is cached before the posted callback runs, so a showBannerAd called
                    // from the listener's onAdLoaded already finds it.
                    saveAppLovinBannerViewByAdId(adId, adView);
                    if (appLovinHandler == null) {
                        appLovinHandler = new Handler(Looper.getMainLooper());
                    }
                    // Posting moves the listener call onto the main thread, where the listener can
                    // touch views.
                    appLovinHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdLoaded(noxBanner);
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, final int errorCode) {
                errorLog(TAG, "Banner onError--" + errorCode);
                // Same one-shot guard as on success but in a separate map, so one success and one
                // failure can both be reported under the same ad id.
                if (!bannerErrorCallback.containsKey(adId)) {
                    bannerErrorCallback.put(adId, true);
                    if (appLovinHandler == null) {
                        appLovinHandler = new Handler(Looper.getMainLooper());
                    }
                    appLovinHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdError(errorCode, "third load fail");
                            }
                        }
                    });
                }
            }

            // Each display is forwarded as an impression with no guard, so repeated displays of
            // the same view report repeated impressions.
            @Override
            public void onAdDisplayed(MaxAd ad) {
                errorLog(TAG, "Banner onAdDisplayed");
                if (appLovinHandler == null) {
                    appLovinHandler = new Handler(Looper.getMainLooper());
                }
                appLovinHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdImpression();
                        }
                    }
                });
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                errorLog(TAG, "Banner onAdHidden");
            }

            // Clicks are forwarded every time, also through the main thread.
            @Override
            public void onAdClicked(MaxAd ad) {
                errorLog(TAG, "Banner onAdClicked");
                if (appLovinHandler == null) {
                    appLovinHandler = new Handler(Looper.getMainLooper());
                }
                appLovinHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }
                });
            }

            // Display failures are only logged; the banner listener is not told about them.
            @Override
            public void onAdDisplayFailed(MaxAd ad, int errorCode) {
                errorLog(TAG, "Banner onAdDisplayFailed---" + errorCode);
            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

        });
        // Loading starts only after the listener is attached, so no callback for this load is
        // missed.
        adView.loadAd();
    }

    /**
     * An empty id is ignored; an existing entry under the same id is replaced without destroying
     * the older view.
     */
    private void saveAppLovinBannerViewByAdId(String adId, MaxAdView bannerView) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        bannerViews.put(adId, bannerView);
    }

    /**
     * Returns null for an empty or unknown id, which showBannerAd turns into a "third source
     * error".
     */
    private MaxAdView getAppLovinBannerView(String adId) {
        if (TextUtils.isEmpty(adId) || !bannerViews.containsKey(adId)) {
            return null;
        }
        return bannerViews.get(adId);
    }

    /**
     * Destroys the cached view before removing it, so this releases the MAX view as well as the
     * map entry.
     */
    private void removeAppLovinBannerView(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        MaxAdView adView = bannerViews.get(adId);
        if (adView != null) {
            adView.destroy();
        }
        if (bannerViews.containsKey(adId)) {
            bannerViews.remove(adId);
        }
    }

    /**
     * Attaches the cached MaxAdView to the container; no success callback is sent here, because
     * impressions arrive later from onAdDisplayed.
     */
    @Override
    public void showBannerAd(NoxBannerView bannerAdView, BannerAd noxBanner, OnBannerShowListener listener) {
        if (noxBanner == null || bannerAdView == null) {
            if (listener != null) {
                listener.onBannerError(-1, "third params error");
            }
            return;
        }
        MaxAdView adView = getAppLovinBannerView(noxBanner.getAdId());
        if (adView != null) {
            errorLog(TAG, "Banner add to view");
            // Clearing first leaves the container holding only this banner, even if it held an
            // earlier one.
            bannerAdView.removeAllViews();
            bannerAdView.addView(adView);
        } else {
            if (listener != null) {
                listener.onBannerError(-1, "third source error");
            }
        }
    }

    /**
     * A null banner is ignored; for an unknown id both lookups find nothing and no view is
     * touched.
     */
    @Override
    public void destroyBannerAd(BannerAd noxBanner) {
        if (noxBanner == null) {
            return;
        }
        String adId = noxBanner.getAdId();
        MaxAdView adView = getAppLovinBannerView(adId);
        if (adView != null) {
            adView.destroy();
        }
        removeAppLovinBannerView(adId);
    }

    /**
     * Always false, whatever views are cached.
     */
    @Override
    public boolean isBannerAvailable() {
        return false;
    }

    // interstitial
    @Override
    public void loadInterstitialAd(AdUnitEntity originSource, AdSize size, PlacementEntity placementEntity, final OnInterstitialLoadListener listener) {
        // A missing source fails with code -1 before any MAX object is created.
        if (originSource == null) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "params error");
            }
            return;
        }
        final String placementId = placementEntity.getPlacementId();
        final String sourceId = originSource.getAdUnitId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();

        // The id keys both interstitialAds and interstitialShowListenerMap, and every callback
        // below captures it.
        final String adId = generateAdId(placementId);
        if (TextUtils.isEmpty(sourceId) || getContext() == null) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "params error");
            }
            return;
        }

        errorLog(TAG, "Interstitial load start");
        // Same Activity cast as the banner path, with the same requirement on the context.
        final MaxInterstitialAd maxInterstitialAd = new MaxInterstitialAd(sourceId, (Activity)context);
        maxInterstitialAd.setListener(new MaxAdListener(){
            @Override
            public void onAdLoaded(MaxAd ad) {
                errorLog(TAG, "Interstitial load success");
                // Stored only on success, so isInterstitialAvailable and showInterstitialAd find
                // nothing after a failed load.
                interstitialAds.put(adId, maxInterstitialAd);
                final InterstitialAd noxInterstitial = new InterstitialAd();
                noxInterstitial.setPlacementId(placementId);
                noxInterstitial.setSourceType("AppLovinMediation");
                noxInterstitial.setBidRequestId(bidRequestId);
                noxInterstitial.setSessionId(sessionId);
                noxInterstitial.setAdId(adId);
                noxInterstitial.setNetworkSourceName("AppLovinMediation");
                noxInterstitial.setSourceId(sourceId);
                if (appLovinHandler == null) {
                    appLovinHandler = new Handler(Looper.getMainLooper());
                }
                appLovinHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onInterstitialLoadSuccess(noxInterstitial);
                        }
                    }
                });
            }

            // Nothing was cached for this id, so a failure only needs to reach the load listener.
            @Override
            public void onAdLoadFailed(String adUnitId, final int errorCode) {
                errorLog(TAG, "Interstitial load failed--" + errorCode);
                if (appLovinHandler == null) {
                    appLovinHandler = new Handler(Looper.getMainLooper());
                }
                appLovinHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onInterstitialLoadFailed(errorCode, "third load failed");
                        }
                    }
                });
            }

            // The show listener is looked up when the posted task runs, so it is found only if
            // showInterstitialAd has registered one by then.
            @Override
            public void onAdDisplayed(MaxAd ad) {
                errorLog(TAG, "Interstitial onAdDisplayed");
                if (appLovinHandler == null) {
                    appLovinHandler = new Handler(Looper.getMainLooper());
                }
                appLovinHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnInterstitialShowListener interstitialShowListener = interstitialShowListenerMap.get(adId);
                        if (interstitialShowListener != null) {
                            interstitialShowListener.onInterstitialImpression();
                        }
                    }
                });
            }

            // Closing tells the show listener, removes it, and drops the MAX object, so the same
            // ad id cannot be shown twice; the ad is not reloaded here.
            @Override
            public void onAdHidden(MaxAd ad) {
                errorLog(TAG, "Interstitial onAdHidden");
                if (appLovinHandler == null) {
                    appLovinHandler = new Handler(Looper.getMainLooper());
                }
                appLovinHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnInterstitialShowListener interstitialShowListener = interstitialShowListenerMap.get(adId);
                        if (interstitialShowListener != null) {
                            interstitialShowListener.onInterstitialClose();
                            interstitialShowListenerMap.remove(adId);
                        }
                        clearShowedAppLovinInterstitial(adId);
                    }
                });
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                errorLog(TAG, "Interstitial onAdClicked");

                if (appLovinHandler == null) {
                    appLovinHandler = new Handler(Looper.getMainLooper());
                }
                appLovinHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnInterstitialShowListener interstitialShowListener = interstitialShowListenerMap.get(adId);
                        if (interstitialShowListener != null) {
                            interstitialShowListener.onInterstitialClick();
                        }
                    }
                });
            }

            // A failed display reports the error to the show listener and drops the cached ad, so
            // a later show of this id fails with "third params error".
            @Override
            public void onAdDisplayFailed(MaxAd ad, final int errorCode) {
                errorLog(TAG, "Interstitial onAdDisplayFailed");
                if (appLovinHandler == null) {
                    appLovinHandler = new Handler(Looper.getMainLooper());
                }
                appLovinHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnInterstitialShowListener interstitialShowListener = interstitialShowListenerMap.get(adId);
                        if (interstitialShowListener != null) {
                            interstitialShowListener.onInterstitialError(errorCode, "show error");
                        }
                        clearShowedAppLovinInterstitial(adId);
                    }
                });
            }
        });
        maxInterstitialAd.loadAd();
    }

    /**
     * Returns null for an empty or unknown id.
     */
    private MaxInterstitialAd getAppLovinInterstitial(String adId) {
        if (TextUtils.isEmpty(adId) || !interstitialAds.containsKey(adId)) {
            return null;
        }
        return interstitialAds.get(adId);
    }

    // rewarded video
    @Override
    public void loadRewardedVideo(final AdUnitEntity originSource, AdSize size, PlacementEntity placementEntity, final OnRewardedVideoLoadListener listener) {
        final String placementId = placementEntity.getPlacementId();
        errorLog(TAG, "loadRewardedVideo put load pid true");
        if (originSource == null) {
            if (listener != null) {
                listener.onLoadFailed(-1, "params error");
            }
            return;
        }
        // Only one rewarded load may be pending: while the flag is set a new request fails with -3
        // and no MAX call is made. Example: calling loadRewardedVideo twice before the first load
        // calls back gives -3 to the second caller.
        if (rewardedVideoLimit) {
            if (listener != null) {
                listener.onLoadFailed(-3, "rewarded video has loaded");
            }
            return;
        }
        // Set before the remaining checks, so every later early return must clear it again, as the
        // empty-sourceId branch does.
        rewardedVideoLimit = true;
        final String sourceId = originSource.getAdUnitId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();

        if (TextUtils.isEmpty(sourceId)) {
            rewardedVideoLimit = false;
            if (listener != null) {
                listener.onLoadFailed(-1, "params error");
            }
            return;
        }

        final String adId = generateAdId(placementId);

        // Load progress is tracked per placement as "start", then "success" or "fail" from the
        // callbacks.
        FirebaseLog.getInstance().trackMaxStatus(placementId, "start");

        errorLog(TAG, "RewardedVideo load start");
        // MaxRewardedAd.getInstance returns one shared object per ad unit, so setListener replaces
        // the listener from an earlier load of the same unit and callbacks then carry the newest
        // adId.
        final MaxRewardedAd maxRewardedAd = MaxRewardedAd.getInstance(sourceId, (Activity)context);

        maxRewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                errorLog(TAG, "RewardedVideo  onRewardedVideoStarted");
                if (appLovinHandler == null) {
                    appLovinHandler = new Handler(Looper.getMainLooper());
                }
                appLovinHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // videoShowListeners is filled by showRewardedVideo, so start, finish,
                        // reward and click reach a listener only after show has registered one.
                        OnAdapterVideoShowListener adapterVideoShowListener = videoShowListeners.get(adId);
                        if (adapterVideoShowListener != null) {
                            adapterVideoShowListener.onVideoStart();
                        }
                    }
                });
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                errorLog(TAG, "RewardedVideo  onRewardedVideoCompleted");
                if (appLovinHandler == null) {
                    appLovinHandler = new Handler(Looper.getMainLooper());
                }
                appLovinHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnAdapterVideoShowListener adapterVideoShowListener = videoShowListeners.get(adId);
                        if (adapterVideoShowListener != null) {
                            adapterVideoShowListener.onVideoFinish();
                        }
                    }
                });
            }

            // The reward amount is sent as text along with the placement id, and a null reward
            // sends "0". Example: a reward amount of 5 reaches the listener as "5".
            @Override
            public void onUserRewarded(MaxAd ad, final MaxReward reward) {
                errorLog(TAG, "RewardedVideo  onRewarded");
                if (appLovinHandler == null) {
                    appLovinHandler = new Handler(Looper.getMainLooper());
                }
                appLovinHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnAdapterVideoShowListener adapterVideoShowListener = videoShowListeners.get(adId);
                        if (adapterVideoShowListener != null) {
                            adapterVideoShowListener.onVideoRewarded(String.valueOf(reward != null ? reward.getAmount() : 0), placementId);
                        }
                    }
                });
            }

            // Only logged; the start of playback is reported by onRewardedVideoStarted instead.
            @Override
            public void onAdDisplayed(MaxAd ad) {
                errorLog(TAG, "RewardedVideo  onAdDisplayed");
            }

            // Closing ends the cycle: the flag and cached ad are cleared at once on the callback
            // thread, while the listener is told and removed on the main thread, so a new load can
            // begin right after close.
            @Override
            public void onAdHidden(MaxAd ad) {
                errorLog(TAG, "RewardedVideo  onAdHidden");
                rewardedVideoLimit = false;
                clearShowedReward(adId);
                if (appLovinHandler == null) {
                    appLovinHandler = new Handler(Looper.getMainLooper());
                }
                appLovinHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnAdapterVideoShowListener adapterVideoShowListener = videoShowListeners.get(adId);
                        if (adapterVideoShowListener != null) {
                            adapterVideoShowListener.onVideoClose();
                            videoShowListeners.remove(adId);
                        }
                    }
                });
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                errorLog(TAG, "RewardedVideo  onAdClicked");

                if (appLovinHandler == null) {
                    appLovinHandler = new Handler(Looper.getMainLooper());
                }
                appLovinHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnAdapterVideoShowListener adapterVideoShowListener = videoShowListeners.get(adId);
                        if (adapterVideoShowListener != null) {
                            adapterVideoShowListener.onVideoClick();
                        }
                    }
                });
            }

            // Caching happens before the listener is told, so showRewardedVideo called from
            // onLoadSuccess finds the ad.
            @Override
            public void onAdLoaded(MaxAd ad) {
                FirebaseLog.getInstance().trackMaxStatus(placementId, "success");
                errorLog(TAG, "RewardedVideo load success");
                rewardedVideoAds.put(adId, maxRewardedAd);
                final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();
                rewardedVideoAd.setPlacementId(placementId);
                rewardedVideoAd.setSourceType("AppLovinMediation");
                rewardedVideoAd.setNetworkSourceName("AppLovinMediation");
                rewardedVideoAd.setBidRequestId(bidRequestId);
                rewardedVideoAd.setSessionId(sessionId);
                rewardedVideoAd.setAdId(adId);
                rewardedVideoAd.setSourceId(sourceId);

                if (appLovinHandler == null) {
                    appLovinHandler = new Handler(Looper.getMainLooper());
                }
                appLovinHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoadSuccess(rewardedVideoAd);
                        }
                    }
                });

            }

            // Clears the flag so the next load is allowed, tells availableListener directly on the
            // callback thread that the placement has no video, then posts the load failure.
            @Override
            public void onAdLoadFailed(String adUnitId, final int errorCode) {
                errorLog(TAG, "RewardedVideo  onAdLoadFailed---" + errorCode);
                FirebaseLog.getInstance().trackMaxStatus(placementId, "fail");
                rewardedVideoLimit = false;
                if (availableListener != null) {
                    availableListener.onVideoPlacementAvailableListener(placementId, false);
                }
                if (appLovinHandler == null) {
                    appLovinHandler = new Handler(Looper.getMainLooper());
                }
                appLovinHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoadFailed(errorCode, "third load failed");
                        }
                    }
                });

                clearShowedReward(adId);
            }

            // Clears the flag and reports the error on the main thread; the cached ad and the
            // registered listener stay in place.
            @Override
            public void onAdDisplayFailed(MaxAd ad, final int errorCode) {
                errorLog(TAG, "RewardedVideo onAdDisplayFailed---" + errorCode);
                rewardedVideoLimit = false;
                if (appLovinHandler == null) {
                    appLovinHandler = new Handler(Looper.getMainLooper());
                }
                appLovinHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnAdapterVideoShowListener adapterVideoShowListener = videoShowListeners.get(adId);
                        if (adapterVideoShowListener != null) {
                            adapterVideoShowListener.onVideoError(errorCode, "show error");
                        }
                    }
                });
            }
        });
        // Loading starts only after the listener is set.
        maxRewardedAd.loadAd();
    }

    /**
     * Every failure path clears rewardedVideoLimit so a new load is allowed. Only a cached ad is
     * shown, and its listener is put in videoShowListeners before showAd so the start callback can
     * find it.
     */
    @Override
    public void showRewardedVideo(RewardedVideoAd rewardedVideoAd, OnAdapterVideoShowListener listener) {
        if (rewardedVideoAd == null) {
            this.rewardedVideoLimit = false;
            if (listener != null) {
                listener.onVideoError(-1, "third params error");
            }
            return;
        }
        String adId = rewardedVideoAd.getAdId();
        String placementId = rewardedVideoAd.getPlacementId();
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId)) {
            rewardedVideoLimit = false;
            if (listener != null) {
                listener.onVideoError(-1, "third params error");
            }
            return;
        }
        MaxRewardedAd maxRewardedAd = rewardedVideoAds.get(adId);
        if (maxRewardedAd != null) {
            errorLog(TAG, "RewardedVideo show");
            videoShowListeners.put(adId, listener);
            maxRewardedAd.showAd();
        } else {
            // A missing cached ad also tells availableListener that the placement has no video,
            // before the show listener gets "third source error".
            this.rewardedVideoLimit = false;
            if (availableListener != null) {
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }
            if (listener != null) {
                listener.onVideoError(-1, "third source error");
            }
            clearShowedReward(adId);
        }
    }

    /**
     * Drops the cached ad for this id without touching rewardedVideoLimit or the show listener.
     */
    public void clearShowedReward(String adId) {
        if (!TextUtils.isEmpty(adId)) {
            rewardedVideoAds.remove(adId);
        }
    }

    /**
     * Shows only an ad that is both cached and reported ready by MAX; every other case gives the
     * listener code -1, and once an ad id is known, its cached entry is dropped so a stale ad is
     * not retried.
     */
    @Override
    public void showInterstitialAd(InterstitialAd noxInterstitial, OnInterstitialShowListener listener) {
        if (noxInterstitial == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }
        String adId = noxInterstitial.getAdId();
        String placementId = noxInterstitial.getPlacementId();

        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId)) {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }

        MaxInterstitialAd maxInterstitialAd = getAppLovinInterstitial(adId);
        if (maxInterstitialAd != null && getContext() != null) {
            if (maxInterstitialAd.isReady()) {
                errorLog(TAG, "Interstitial show");
                // The listener is registered before showAd so the displayed callback, posted to
                // the main thread, finds it.
                interstitialShowListenerMap.put(adId, listener);
                maxInterstitialAd.showAd();
            } else {
                // A loaded ad that is no longer ready can't be shown: report it and drop it.
                if (listener != null) {
                    listener.onInterstitialError(-1, "third source error");
                }
                clearShowedAppLovinInterstitial(adId);
            }
        } else {
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            clearShowedAppLovinInterstitial(adId);
        }
    }

    /**
     * Removes only the MAX object; any show listener for this id is left to the hidden callback.
     */
    private void clearShowedAppLovinInterstitial(String adId) {
        if (!TextUtils.isEmpty(adId)) {
            interstitialAds.remove(adId);
        }
    }

    /**
     * A cached but not ready ad also clears rewardedVideoLimit, so polling availability can
     * unblock loading; the cached ad itself is kept.
     */
    @Override
    public boolean isRewardedVideoAvailable(String adId) {
        boolean isAvailable = false;
        if (!TextUtils.isEmpty(adId)) {
            MaxRewardedAd rewardedAd = rewardedVideoAds.get(adId);
            if (rewardedAd != null) {
                isAvailable = rewardedAd.isReady();
                if (!isAvailable) {
                    rewardedVideoLimit = false;
                }
            }
        }

        return isAvailable;
    }

    /**
     * Unlike the rewarded check, this has no side effects: it only reports readiness of a cached
     * ad.
     */
    @Override
    public boolean isInterstitialAvailable(String adId) {
        if (!TextUtils.isEmpty(adId)) {
            MaxInterstitialAd interstitialAd = getAppLovinInterstitial(adId);
            if (interstitialAd != null) {
                return interstitialAd.isReady();
            }
        }
        return false;
    }

    @Override
    public void setDebugMode(Context context, AdUnitEntity originSource, boolean debug) {

    }

    /**
     * Returns a title only for an ad cached by saveNativeAds; otherwise it returns null.
     */
    @Override
    public String getNativeAdTitle(NativeAd nativeAd) {
        if (nativeAd != null) {
            AppLovinNativeAd appLovinNativeAd = getAppLovinNativeAd(nativeAd.getAdId());
            if (appLovinNativeAd != null) {
                return appLovinNativeAd.getTitle();
            }
        }
        return null;
    }

    @Override
    public void fillNoxMediaView(NoxMediaView mediaView, NativeAd nativeAd, NoxMediaListener listener) {

    }

    @Override
    public String getAdapterVersion() {
        // Fixed version string of this adapter, separate from the SDK version below.
        return "2.5.2";
    }

    @Override
    public String getMediationSDKVersion() {
        // Read from the linked AppLovin library, so it follows whatever SDK version is bundled.
        return AppLovinSdk.VERSION;
    }

    @Override
    public void startDebuggerView(Context context, AdUnitEntity originSource) {
        // Opens the mediation debugger on demand with the given context, unlike init, which opens
        // it only when logable is set.
        AppLovinSdk.getInstance(context).showMediationDebugger();
    }

    /**
     * Every trace in this class goes through here and is written at error level only when logable
     * is set, so release builds log nothing.
     */
    private void errorLog(String tag, String log) {
        if (logable) {
            Log.e(tag, log);
        }
    }

    /**
     * True while fewer than limitSecond seconds have passed since createTime, given in
     * milliseconds. Example: created 2,000 ms ago with a 3-second limit gives 2000 < 3000, so
     * true.
     */
    private boolean isInPeriodTime(long createTime, long limitSecond) {
        return (System.currentTimeMillis() - createTime) < (limitSecond * 1000);
    }
}
