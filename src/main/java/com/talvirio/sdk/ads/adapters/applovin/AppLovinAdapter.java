/*
 * Connects the AppLovin SDK to the mediation layer's AbstractAdapter contract for native, banner,
 * interstitial and rewarded ads. Each load method checks its entity inputs, asks the SDK for an
 * ad, keeps the SDK object in a per-format map keyed by an adId, and reports a wrapper entity
 * carrying placement, source, bid and session fields. Show, availability, title and destroy calls
 * later find the SDK object through that adId, so a load must succeed before them. Native, banner
 * and interstitial callbacks are posted to listeners through a main-looper Handler, while rewarded
 * callbacks are forwarded directly on the thread the SDK calls them on. Interstitial and rewarded
 * loads each use one boolean guard that blocks a second load until a failure, a close or a show
 * error clears it.
 */
package com.talvirio.sdk.ads.adapters.applovin;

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
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLovinAdapter extends AbstractAdapter {

    private static final String TAG = "AppLovinAdapter";
    /**
     * Build flag read once per instance; errorLog writes its messages at error level only when
     * this is true.
     */
    private final boolean logable = BuildConfig.LOG_DEBUG;
    /**
     * Created in init and, if still null, again inside every callback before posting, so listener
     * calls land on the main thread even when a callback arrives before init has run.
     */
    private Handler appLovinHandler;

    /**
     * Keyed by placementId, because saveNativeAds uses the placement as the adId; a second native
     * load for the same placement replaces the earlier SDK ad.
     */
    private Map<String, AppLovinNativeAd> nativeAds = new HashMap<>();
    /**
     * Holds the adIds whose first adReceived has already been reported, so a later adReceived from
     * the same banner view does not produce a second onAdLoaded.
     */
    private Map<String, Boolean> bannerLoad = new HashMap<>();
    /**
     * Loaded banner views by adId, kept until destroyBannerAd destroys the view and removes its
     * entry.
     */
    private Map<String, AppLovinAdView> bannerViews = new HashMap<>();
    /**
     * Loaded interstitial ads by adId; an entry is removed when its dialog is hidden or when a
     * show attempt finds no usable ad or context.
     */
    private Map<String, AppLovinAd> interstitialAds = new HashMap<>();
    /**
     * Set at the start of an interstitial load and left set after a successful load, so only one
     * interstitial can be loaded until a load failure, a show parameter error or the dialog
     * closing clears it.
     */
    private boolean isInterstitialLimit = false;
    private Map<String, AppLovinIncentivizedInterstitial> rewardedAds = new HashMap<>();
    private List<String> rewardedLimitList = new ArrayList<>();
    /**
     * Same single-load guard for rewarded video: set when a load starts and cleared by load
     * failure, any show error, reward validation failure or the ad closing.
     */
    private boolean isRewardedLimit = false;

    public AppLovinAdapter(String sourceName) {
        super(sourceName);
    }

    /**
     * Returns null when the SDK's main class is absent from the app, so callers must treat a null
     * result as the network being unavailable.
     */
    public static AppLovinAdapter setupAdapter(String adapterName) {
        boolean isHere = ConfigCheckHelper.checkIfPackageMainClass("com.applovin.sdk.AppLovinSdk");
        if (isHere) {
            return new AppLovinAdapter(adapterName);
        }

        return null;
    }

    @Override
    public void init(String platformId, BaseContext context, AdUnitEntity properties, OnVideoPlacementAvailableListener availableListener) {
        super.init(platformId, context, properties, availableListener);
        // Initializes the SDK only when its shared instance reports it is not enabled, so repeated
        // init calls do not start it again.
        if (!AppLovinSdk.getInstance(context.getContext()).isEnabled()) {
            AppLovinSdk.initializeSdk(context.getContext());
        }

        if (appLovinHandler == null) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public void loadNativeAd(AdUnitEntity properties, AdSize size, PlacementEntity placementEntity, int nativeLayoutType, final OnNativeLoadListener listener) {

        // Missing entities fail synchronously with "params error" before any field is read, which
        // avoids a NullPointerException on the getters below.
        if (null == placementEntity || null == properties) {
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "params error");
            }
            return;
        }

        // Copied into finals so the anonymous SDK listener can put them on the wrapper when the
        // load completes.
        final String sourceId = properties.getSourceId();
        final String appId = properties.getNetworkAppId();
        final String placementId = placementEntity.getPlacementId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();

        // A missing context, source id or placement id also fails synchronously; nothing is
        // requested from the SDK in that case.
        if (getContext() == null || TextUtils.isEmpty(sourceId) || TextUtils.isEmpty(placementId)) {
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "params error");
            }
            return;
        }

        // only the magic float (7) and bottom install (5) templates are supported
        if (nativeLayoutType == 7 || nativeLayoutType == 5) {

            // The request itself carries no source or placement id; those values are only checked
            // above and copied onto the resulting wrapper.
            AppLovinSdk.getInstance(getContext()).getNativeAdService().loadNextAd(new AppLovinNativeAdLoadListener() {
                @Override
                public void onNativeAdsLoaded(List<AppLovinNativeAd> list) {
                    // Only the first ad of the list is used; a null or empty list is treated as a
                    // failure and reported as "success but null".
                    if (list != null && list.size() > 0) {
                        final AppLovinNativeAd appLovinNativeAd = list.get(0);
                        final NativeAd nativeAd = new NativeAd();
                        nativeAd.setPlacementId(placementId);
                        nativeAd.setNetworkSourceName("AppLovin");
                        nativeAd.setSourceType("AppLovin");
                        nativeAd.setCreateTime(System.currentTimeMillis());
                        nativeAd.setTemplateType(nativeLayoutType);
                        nativeAd.setBidRequestId(bidRequestId);
                        nativeAd.setSessionId(sessionId);
                        nativeAd.setSourceId(sourceId);
                        nativeAd.setAppId(appId);
                        // Sets the wrapper's adId to the placementId and stores the SDK ad under
                        // it; for placement "p1", nativeAd.getAdId() becomes "p1", which is the
                        // key showNativeAd and isNativeAdValid look up later.
                        saveNativeAds(placementId, nativeAd, appLovinNativeAd);

                        final List<NativeAd> resultList = new ArrayList<>();
                        resultList.add(nativeAd);
                        if (listener != null) {
                            errorLog(TAG, "load result success report");
                            if (appLovinHandler == null) {
                                appLovinHandler = new Handler(Looper.getMainLooper());
                            }
                            // Posted to the main looper so the listener runs on the UI thread
                            // whatever thread the SDK callback used.
                            appLovinHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onNativeLoadSuccess(resultList);
                                }
                            });
                        }
                    } else {
                        if (listener != null) {
                            if (appLovinHandler == null) {
                                appLovinHandler = new Handler(Looper.getMainLooper());
                            }
                            appLovinHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onNativeLoadFailed(-1, "success but null");
                                }
                            });
                        }
                    }
                }

                @Override
                public void onNativeAdsFailedToLoad(final int errorCode) {
                    if (listener != null) {
                        if (appLovinHandler == null) {
                            appLovinHandler = new Handler(Looper.getMainLooper());
                        }
                        appLovinHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onNativeLoadFailed(errorCode, "load error");
                            }
                        });
                    }
                }
            });
        } else {
            // Any layout type other than 7 or 5 fails at once, without a request to the SDK.
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "type error");
            }
        }

    }

    /**
     * With an empty placement id the wrapper gets no adId and nothing is stored, so later lookups
     * for that ad return null.
     */
    private void saveNativeAds(String adId, NativeAd nativeAd, AppLovinNativeAd appLovinNativeAd) {
        if (TextUtils.isEmpty(adId) || null == nativeAd) {
            return;
        }

        nativeAd.setAdId(adId);
        nativeAds.put(adId, appLovinNativeAd);
    }

    /**
     * Returns null for an empty or unknown adId, which callers read as "no SDK ad loaded".
     */
    private AppLovinNativeAd getAppLovinNativeAd(String adId) {
        if (!TextUtils.isEmpty(adId) && nativeAds.containsKey(adId)) {
            return nativeAds.get(adId);
        }

        return null;
    }

    /**
     * Empty ids are ignored; removing an id that is not present has no effect.
     */
    private void removeAppLovinNativeAd(String adId) {
        if (!TextUtils.isEmpty(adId)) {
            nativeAds.remove(adId);
        }
    }

    @Override
    public void showNativeAd(NoxNativeView viewGroup, NativeAd nativeAd, OnNativeShowListener listener) {
        if (null == nativeAd || null == viewGroup) {
            if (listener != null) {
                listener.onTemplateError(-1, "third params error");
            }
            return;
        }

        // Passed to the template view without a null check, so a destroyed or never-stored ad
        // reaches show() as null.
        AppLovinNativeAd appLovinNativeAd = getAppLovinNativeAd(nativeAd.getAdId());
        int templateType = nativeAd.getTemplateType();

        switch (templateType) {
            case 5:
                AppLovinBottomInstallView2 bottomInstallView = new AppLovinBottomInstallView2(viewGroup.getContext());
                // Container colours are copied onto the template before it is attached, so the
                // template's background and call-to-action take the container's styling.
                bottomInstallView.setBottomInstallViewBgColor(viewGroup.getBackgroundColor());
                bottomInstallView.setCallToActionBgColor(viewGroup.getCallToActionBgColor());
                bottomInstallView.setCallToActionTextColor(viewGroup.getCallToActionTextColor());
                // Clearing the container first means it holds only this template, even when it
                // showed an earlier ad.
                viewGroup.removeAllViews();
                viewGroup.addView(bottomInstallView);
                bottomInstallView.show(nativeAd, appLovinNativeAd, listener);
                break;

            case 7:
                AppLovinMagicFloatView magicFloatView = new AppLovinMagicFloatView(viewGroup.getContext());
                magicFloatView.setBottomInstallBackgroundDrawable(viewGroup.getBackgroundDrawableId());
                viewGroup.removeAllViews();
                viewGroup.addView(magicFloatView);
                magicFloatView.show(nativeAd, appLovinNativeAd, listener);
                break;
            // These listed types report onTemplateError; any other value falls to default and
            // returns without calling the listener at all.
            case -1:
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 8:
                if (listener != null) {
                    listener.onTemplateError(-1, "not support template type");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isNativeAdValid(NativeAd nativeAd) {
        if (null != nativeAd) {
            AppLovinNativeAd appLovinNativeAd = getAppLovinNativeAd(nativeAd.getAdId());
            long adCreateTime = nativeAd.getCreateTime();
            // Valid only while the SDK ad is still stored and less than 3600 s old: created at t,
            // a check at t + 3,599,999 ms passes, while one at t + 3,600,000 ms fails because the
            // comparison is strict.
            if (null != appLovinNativeAd && isInPeriodTime(adCreateTime, 3600)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void destroyNativeAd(NativeAd nativeAd) {
        if (null == nativeAd) {
            return;
        }

        // Only drops the map entry; no SDK method is called on the native ad.
        String adId = nativeAd.getAdId();
        removeAppLovinNativeAd(adId);
    }

    @Override
    public void loadBannerAd(final AdUnitEntity properties, AdSize adSize, PlacementEntity placementEntity, NoxBannerView bannerView, final OnBannerAdListener listener) {
        // Same null-entity check as native loading, but reported with "third params error" through
        // onAdError.
        if (null == placementEntity || null == properties) {
            if (listener != null) {
                listener.onAdError(-1, "third params error");
            }
            return;
        }

        final String placementId = placementEntity.getPlacementId();
        final String sourceId = properties.getSourceId();
        final String appId = properties.getNetworkAppId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();

        if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(sourceId) || getContext() == null) {
            if (listener != null) {
                listener.onAdError(-1, "params error");
            }
            return;
        }

        errorLog(TAG, "loadBannerAd");

        // A null size is rejected before the dimension check below would dereference it.
        if (adSize == null) {
            if (listener != null) {
                listener.onAdError(-1, "size error");
            }
            return;
        }

        // Only an exact 320x50 request is accepted, matching the AppLovinAdSize.BANNER view
        // created below; a 300x250 request, for example, fails with "banner size not support".
        if ((adSize.getWidth() != 320) || (adSize.getHeight() != 50)) {
            if (listener != null) {
                listener.onAdError(-1, "banner size not support");
            }
            return;
        }

        // The adId from the base class keys this view in both bannerLoad and bannerViews.
        final String adId = generateAdId(placementId);
        final AppLovinAdView appLovinAdView = new AppLovinAdView(AppLovinAdSize.BANNER, getContext());
        appLovinAdView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // containsKey followed by put ensures the load is reported once per view; later
                // adReceived calls for the same adId store nothing and notify nobody.
                if (!bannerLoad.containsKey(adId)) {
                    bannerLoad.put(adId, true);
                    final BannerAd bannerAd = new BannerAd();
                    bannerAd.setPlacementId(placementId);
                    bannerAd.setNetworkSourceName("AppLovin");
                    bannerAd.setSourceType("AppLovin");
                    bannerAd.setCreateTime(System.currentTimeMillis());
                    bannerAd.setBidRequestId(bidRequestId);
                    bannerAd.setSessionId(sessionId);
                    bannerAd.setAdId(adId);
                    bannerAd.setSourceId(sourceId);
                    bannerAd.setAppId(appId);
                    // Stored before the listener is posted, so showBannerAd can find the view as
                    // soon as onAdLoaded runs.
                    saveAppLovinBannerViewByAdId(adId, appLovinAdView);
                    if (null != listener) {
                        if (appLovinHandler == null) {
                            appLovinHandler = new Handler(Looper.getMainLooper());
                        }
                        appLovinHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdLoaded(bannerAd);
                            }
                        });
                    }
                }
            }

            @Override
            public void failedToReceiveAd(final int errorCode) {
                if (null != listener) {
                    if (appLovinHandler == null) {
                        appLovinHandler = new Handler(Looper.getMainLooper());
                    }
                    appLovinHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdError(errorCode, "third load fail");
                        }
                    });
                }
                errorLog(TAG, "banner onError");
            }
        });

        // Starts the request; the outcome arrives only through the load listener set above.
        appLovinAdView.loadNextAd();
    }

    /**
     * Empty ids are skipped, so such a view is never stored or destroyed through the map.
     */
    private void saveAppLovinBannerViewByAdId(String adId, AppLovinAdView appLovinAdView) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        bannerViews.put(adId, appLovinAdView);
    }

    private AppLovinAdView getAppLovinBannerView(String adId) {
        if (!TextUtils.isEmpty(adId) && bannerViews.containsKey(adId)) {
            return bannerViews.get(adId);
        }

        return null;
    }

    private void removeAppLovinBannerView(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        bannerViews.remove(adId);
    }

    @Override
    public void showBannerAd(NoxBannerView viewGroup, BannerAd bannerAd, final OnBannerShowListener bannerShowListener) {
        if (null == bannerAd || null == viewGroup) {
            if (bannerShowListener != null) {
                bannerShowListener.onBannerError(-1, "third params error");
            }
            return;
        }

        // A null result means the banner was never loaded, failed or was already destroyed, and
        // leads to "third source error".
        AppLovinAdView appLovinAdView = getAppLovinBannerView(bannerAd.getAdId());
        if (null != appLovinAdView) {
            appLovinAdView.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    if (null != bannerShowListener) {
                        if (appLovinHandler == null) {
                            appLovinHandler = new Handler(Looper.getMainLooper());
                        }
                        appLovinHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                bannerShowListener.onBannerImpression();
                            }
                        });
                    }
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {

                }
            });

            appLovinAdView.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    if (null != bannerShowListener) {
                        if (appLovinHandler == null) {
                            appLovinHandler = new Handler(Looper.getMainLooper());
                        }
                        appLovinHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                bannerShowListener.onBannerClick();
                            }
                        });
                    }
                }
            });

            // Clears the container so it holds only the AppLovin view.
            viewGroup.removeAllViews();
            viewGroup.addView(appLovinAdView);
        } else {
            if (bannerShowListener != null) {
                bannerShowListener.onBannerError(-1, "third source error");
            }
        }
    }

    @Override
    public void destroyBannerAd(BannerAd bannerAd) {
        if (null == bannerAd) {
            return;
        }

        String adId = bannerAd.getAdId();
        // The view is destroyed before its entry is removed; the remove still runs when no view
        // was found.
        AppLovinAdView appLovinAdView = getAppLovinBannerView(adId);
        if (null != appLovinAdView) {
            appLovinAdView.destroy();
        }
        removeAppLovinBannerView(adId);
    }

    @Override
    public void loadInterstitialAd(AdUnitEntity properties, AdSize size, PlacementEntity placementEntity, final OnInterstitialLoadListener listener) {
        if (null == placementEntity || null == properties) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "params error");
            }
            return;
        }

        // Checked and set before the source id check, so the failure path below must reset it or
        // interstitial loading would stay blocked.
        if (isInterstitialLimit) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "not support reload");
            }
            return;
        } else {
            isInterstitialLimit = true;
        }

        final String placementId = placementEntity.getPlacementId();
        final String sourceId = properties.getSourceId();
        final String appId = properties.getNetworkAppId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();
        // Generated before the parameters are checked; an id from a rejected request is simply
        // never used.
        final String adId = generateAdId(placementId);

        if (TextUtils.isEmpty(sourceId) || getContext() == null) {
            isInterstitialLimit = false;
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "params error");
            }
            return;
        }

        // The source id is the zone id for the SDK request; the placement id is only copied onto
        // the wrapper.
        AppLovinSdk.getInstance(getContext()).getAdService().loadNextAdForZoneId(sourceId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // Stored before the listener is posted, so showInterstitialAd and
                // isInterstitialAvailable can find the ad as soon as success is reported; the load
                // guard stays set.
                interstitialAds.put(adId, appLovinAd);
                final InterstitialAd noxInterstitial = new InterstitialAd();
                noxInterstitial.setPlacementId(placementId);
                noxInterstitial.setSourceType("AppLovin");
                noxInterstitial.setBidRequestId(bidRequestId);
                noxInterstitial.setSessionId(sessionId);
                noxInterstitial.setAdId(adId);
                noxInterstitial.setNetworkSourceName("AppLovin");
                noxInterstitial.setSourceId(sourceId);
                noxInterstitial.setAppId(appId);
                if (listener != null) {
                    if (appLovinHandler == null) {
                        appLovinHandler = new Handler(Looper.getMainLooper());
                    }
                    appLovinHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInterstitialLoadSuccess(noxInterstitial);
                        }
                    });
                }
                errorLog(TAG, "rewarded loaded sourceId:" + sourceId);
            }

            @Override
            public void failedToReceiveAd(final int errorCode) {
                // Clearing the guard on failure lets the next loadInterstitialAd call make a new
                // request.
                isInterstitialLimit = false;
                if (listener != null) {
                    if (appLovinHandler == null) {
                        appLovinHandler = new Handler(Looper.getMainLooper());
                    }
                    appLovinHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInterstitialLoadFailed(errorCode, "third load failed");
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean isBannerAvailable() {
        // Always false, whatever has been loaded into bannerViews.
        return false;
    }

    /**
     * Returns null for an empty or unknown adId.
     */
    private AppLovinAd getAppLovinInterstitial(String adId) {
        if (!TextUtils.isEmpty(adId)) {
            if (interstitialAds.containsKey(adId)) {
                return interstitialAds.get(adId);
            }
        }

        return null;
    }

    private void clearShowedAppLovinInterstitial(String adId) {
        if (!TextUtils.isEmpty(adId)) {
            interstitialAds.remove(adId);
        }
    }

    @Override
    public void loadRewardedVideo(AdUnitEntity properties, AdSize size, PlacementEntity placementEntity, final OnRewardedVideoLoadListener listener) {
        if (null == placementEntity || null == properties) {
            if (listener != null) {
                listener.onLoadFailed(-1, "params error");
            }
            return;
        }

        // As with interstitials, the null check above returns before the guard is set. The
        // sourceId failure path below clears it again.
        if (isRewardedLimit) {
            if (listener != null) {
                listener.onLoadFailed(-1, "not support reload");
            }
            return;
        } else {
            isRewardedLimit = true;
        }

        final String placementId = placementEntity.getPlacementId();
        // Written to the log before the source id is checked, so it appears even for a request
        // that fails below.
        errorLog(TAG, "loadRewardedVideo put load pid true");
        final String sourceId = properties.getSourceId();
        final String appId = properties.getNetworkAppId();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String sessionId = placementEntity.getConfigSessionId();

        // Only the source id is checked here; the placement id may be empty and is still copied
        // onto the wrapper.
        if (TextUtils.isEmpty(sourceId)) {
            isRewardedLimit = false;
            if (listener != null) {
                listener.onLoadFailed(-1, "params error");
            }
            return;
        }

        final String adId = generateAdId(placementId);
        // A new incentivized object is created for each load, built with the context field rather
        // than getContext().
        final AppLovinIncentivizedInterstitial rewardAd =
                AppLovinIncentivizedInterstitial.create(sourceId, AppLovinSdk.getInstance(context));

        rewardAd.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // Stores the incentivized object rather than the loaded AppLovinAd, since showing
                // and readiness checks go through that object.
                rewardedAds.put(adId, rewardAd);
                RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();
                rewardedVideoAd.setPlacementId(placementId);
                rewardedVideoAd.setSourceType("AppLovin");
                rewardedVideoAd.setNetworkSourceName("AppLovin");
                rewardedVideoAd.setBidRequestId(bidRequestId);
                rewardedVideoAd.setSessionId(sessionId);
                rewardedVideoAd.setAdId(adId);
                rewardedVideoAd.setSourceId(sourceId);
                rewardedVideoAd.setAppId(appId);
                if (listener != null) {
                    // Called directly on the SDK callback thread, with no Handler post.
                    listener.onLoadSuccess(rewardedVideoAd);
                }
            }

            @Override
            public void failedToReceiveAd(final int errorCode) {
                // Clears the guard, tells the availability listener this placement has no video,
                // reports the error, then removes any entry for this adId; none was stored, since
                // storing happens only on success.
                isRewardedLimit = false;
                if (availableListener != null) {
                    availableListener.onVideoPlacementAvailableListener(placementId, false);
                }

                if (listener != null) {
                    listener.onLoadFailed(errorCode, "third load failed");
                }
                clearShowedReward(adId);
            }
        });
    }

    @Override
    public void showRewardedVideo(RewardedVideoAd rewardedVideoAd, final OnAdapterVideoShowListener listener) {
        errorLog(TAG, "showRewardedVideo - put pid false");
        if (null == rewardedVideoAd) {
            isRewardedLimit = false;
            if (listener != null) {
                listener.onVideoError(-1, "third params error");
            }
            return;
        }

        String adId = rewardedVideoAd.getAdId();
        final String placementId = rewardedVideoAd.getPlacementId();
        // The context field must be an Activity because it is passed directly to show(); any other
        // context fails with "third params error".
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId) || context == null || !(context instanceof Activity)) {
            isRewardedLimit = false;
            if (listener != null) {
                listener.onVideoError(-1, "third params error");
            }
            return;
        }

        AppLovinIncentivizedInterstitial rewardAd = rewardedAds.get(adId);
        // The object must be both stored and reported ready by the SDK; otherwise the placement is
        // marked unavailable and the entry is dropped.
        if (rewardAd != null && rewardAd.isAdReadyToDisplay()) {
            rewardAd.show(context, new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                    errorLog(TAG, "showRewardVideo  onRewarded");
                    if (listener != null) {
                        // The amount defaults to "0" and takes the reward map's "amount" value
                        // when present; a null map throws NullPointerException inside the try,
                        // which is caught and leaves "0".
                        String amount = "0";
                        try {
                            if (map.containsKey("amount")) {
                                amount = map.get("amount");
                            }
                        } catch (Exception e) {

                        }
                        listener.onVideoRewarded(amount, placementId);
                    }
                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
                    errorLog(TAG, "showRewardVideo userOverQuota");
                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
                    errorLog(TAG, "showRewardVideo userRewardRejected");
                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int responseCode) {
                    // A failed reward validation clears the guard and reports the response code,
                    // but the stored object stays in rewardedAds.
                    isRewardedLimit = false;
                    if (null != listener) {
                        listener.onVideoError(responseCode, "applovin reward show error");
                    }
                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd appLovinAd) {

                }
            }, new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                    errorLog(TAG, "showRewardVideo  onRewardedVideoAdOpened");
                    if (listener != null) {
                        listener.onVideoStart();
                    }
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                    if (listener != null) {
                        listener.onVideoFinish();
                    }
                }
            }, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    errorLog(TAG, "showRewardVideo adDisplayed");
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    errorLog(TAG, "showRewardVideo  onRewardedVideoAdClosed");
                    isRewardedLimit = false;
                    if (null != listener) {
                        listener.onVideoClose();
                    }
                    clearShowedReward(adId);
                }
            }, new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    errorLog(TAG, "showRewardVideo adClicked");
                    if (listener != null) {
                        listener.onVideoClick();
                    }
                }
            });
        } else {
            isRewardedLimit = false;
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
     * Empty ids are ignored; removing a missing id has no effect.
     */
    private void clearShowedReward(String adId) {
        if (!TextUtils.isEmpty(adId)) {
            rewardedAds.remove(adId);
        }
    }

    @Override
    public void fillNoxMediaView(NoxMediaView mediaView, NativeAd nativeAd, NoxMediaListener listener) {

    }

    @Override
    public void showInterstitialAd(InterstitialAd noxInterstitial, final OnInterstitialShowListener listener) {
        if (noxInterstitial == null) {
            // Clearing the guard on each error exit keeps a failed show from blocking the next
            // interstitial load.
            isInterstitialLimit = false;
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }
        String adId = noxInterstitial.getAdId();
        final String placementId = noxInterstitial.getPlacementId();
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(placementId)) {
            isInterstitialLimit = false;
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            return;
        }

        AppLovinAd ad = getAppLovinInterstitial(adId);
        // The dialog needs both the stored ad and a context; if either is missing the else branch
        // reports the error and discards the entry.
        if (ad != null && getContext() != null) {
            AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(getContext()), getContext());
            interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    if (listener != null) {
                        if (appLovinHandler == null) {
                            appLovinHandler = new Handler(Looper.getMainLooper());
                        }
                        appLovinHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onInterstitialImpression();
                            }
                        });
                    }
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    errorLog(TAG, "showInterstitialAd onInterstitialDismissed");
                    isInterstitialLimit = false;
                    if (null != listener) {
                        if (appLovinHandler == null) {
                            appLovinHandler = new Handler(Looper.getMainLooper());
                        }
                        appLovinHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onInterstitialClose();
                            }
                        });
                    }

                    clearShowedAppLovinInterstitial(adId);
                }
            });

            interstitialAd.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    if (listener != null) {
                        if (appLovinHandler == null) {
                            appLovinHandler = new Handler(Looper.getMainLooper());
                        }
                        appLovinHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onInterstitialClick();
                            }
                        });
                    }
                }
            });

            // Display and click listeners are set before this call, so events raised while the ad
            // is shown reach them.
            interstitialAd.showAndRender(ad);
        } else {
            isInterstitialLimit = false;
            if (listener != null) {
                listener.onInterstitialError(-1, "third params error");
            }
            clearShowedAppLovinInterstitial(adId);
        }

    }

    @Override
    public boolean isRewardedVideoAvailable(String adId) {
        if (!TextUtils.isEmpty(adId)) {
            // True only when the object is stored and the SDK reports it ready to display.
            AppLovinIncentivizedInterstitial rewardAd = rewardedAds.get(adId);
            if (rewardAd != null) {
                return rewardAd.isAdReadyToDisplay();
            }
        }

        return false;
    }

    @Override
    public boolean isInterstitialAvailable(String adId) {
        if (!TextUtils.isEmpty(adId)) {
            AppLovinAd interstitialAd = getAppLovinInterstitial(adId);
            if (interstitialAd != null) {
                // A stored ad counts as available when its SDK id number is non-zero; age and
                // readiness are not checked.
                return interstitialAd.getAdIdNumber() != 0;
            }
        }

        return false;
    }

    @Override
    public String getNativeAdTitle(NativeAd nativeAd) {
        if (null != nativeAd) {
            // Returns null when the wrapper is null or no SDK ad is stored for its adId.
            AppLovinNativeAd appLovinNativeAd = getAppLovinNativeAd(nativeAd.getAdId());
            if (null != appLovinNativeAd) {
                return appLovinNativeAd.getTitle();
            }
        }

        return null;
    }

    @Override
    public void setDebugMode(Context context, AdUnitEntity properties, boolean debug) {

    }

    @Override
    public void startDebuggerView(Context context, AdUnitEntity properties) {

    }

    /**
     * Every debug message goes through here and is written at error level, but only when the build
     * flag held in logable is true.
     */
    private void errorLog(String tag, String content) {
        if (logable) {
            Log.e(tag, content);
        }
    }

    /**
     * Compares elapsed milliseconds with the limit in seconds times 1000; a createTime in the
     * future gives a negative elapsed time and counts as within the period.
     */
    private boolean isInPeriodTime(long createTime, long limitSecond) {
        long time = System.currentTimeMillis() - createTime;
        return time < limitSecond * 1000;
    }

    @Override
    public String getMediationSDKVersion() {
        // Reports the version constant of the AppLovin SDK on the classpath.
        return AppLovinSdk.VERSION;
    }

    @Override
    public String getAdapterVersion() {
        return "2.4.8";
    }
}
