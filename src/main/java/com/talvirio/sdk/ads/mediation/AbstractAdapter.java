/*
 * Base of every ad network adapter. It keeps the context and availability listener from init and
 * numbers the ads an adapter loads, while each subclass implements the load, show, validity,
 * destroy and debug calls for each ad kind. A load takes the placement's AdUnitEntity and reports
 * through that kind's listener with an entity carrying an adId. Later show, availability and
 * destroy calls pass that entity or its adId back, so the subclass has to find what it loaded
 * under that id.
 */
package com.talvirio.sdk.ads.mediation;

import android.content.Context;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.NoxMediaListener;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad network, as the SDK drives it: init before a load, then load, tell availability, show
 * and destroy each kind of ad. An adapter class offers itself through a static
 * setupAdapter(String sourceName), which answers null when the network's SDK is missing.
 */
public abstract class AbstractAdapter {
    /**
     * Prefix of every adId this adapter makes, which keeps ids from different adapters apart.
     */
    private final String sourceName;
    /**
     * Counts every id this adapter instance makes across all placements, starting from 0. It is an
     * int, so after 2,147,483,647 ids it wraps to negative numbers.
     */
    private int adCount;

    /**
     * The activity the SDK was started with.
     */
    protected Context context;
    /**
     * In the base code only init sets this, so it stays null for an adapter started only through
     * initForResult.
     */
    protected OnVideoPlacementAvailableListener availableListener;
    /**
     * Rewarded video show listeners, by adId, for adapters whose video events arrive on the load.
     */
    protected Map<String, OnAdapterVideoShowListener> videoShowListeners = new HashMap<>();

    public AbstractAdapter(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * placementId and adUnit are unused here and are meant for overrides. An override that skips
     * the super call leaves context and availableListener null.
     */
    public void init(String placementId, BaseContext baseContext, AdUnitEntity adUnit, OnVideoPlacementAvailableListener availableListener) {
        this.context = baseContext.getContext();
        this.availableListener = availableListener;
    }

    /**
     * The base never calls listener, so any success or failure report has to come from an
     * override.
     */
    public void initForResult(String placementId, BaseContext baseContext, AdUnitEntity adUnit, OnAdapterInitListener listener) {
        this.context = baseContext.getContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * A new id on each call, under which the adapter keeps the ad it loads.
     */
    protected String generateAdId(String placementId) {
        // The counter goes up before the id is built, so the first id ends in 1. An adapter named
        // AppLovin loading for p1 makes AppLovin_p1_1 and then AppLovin_p1_2, and a later load for
        // p2 goes on to AppLovin_p2_3.
        adCount++;
        return sourceName + "_" + placementId + "_" + adCount;
    }

    /**
     * The result arrives as a list, so one load may yield several NativeAd entities.
     */
    public abstract void loadNativeAd(AdUnitEntity adUnit, AdSize size, PlacementEntity placementEntity, int nativeLayoutType, OnNativeLoadListener listener);

    /**
     * NoxNativeView.show calls this with itself and a wrapping listener that reports impressions
     * and clicks before passing them on.
     */
    public abstract void showNativeAd(NoxNativeView nativeView, NativeAd nativeAd, OnNativeShowListener listener);

    public abstract boolean isNativeAdValid(NativeAd nativeAd);

    /**
     * NoxNativeView calls this with the ad it showed last, both before it shows another ad and
     * from its destroyAd.
     */
    public abstract void destroyNativeAd(NativeAd nativeAd);

    public abstract String getNativeAdTitle(NativeAd nativeAd);

    public abstract void fillNoxMediaView(NoxMediaView mediaView, NativeAd nativeAd, NoxMediaListener listener);

    /**
     * Unlike the other kinds, a banner is given its target view already at load time.
     */
    public abstract void loadBannerAd(AdUnitEntity adUnit, AdSize size, PlacementEntity placementEntity, NoxBannerView bannerView, OnBannerAdListener listener);

    public abstract void showBannerAd(NoxBannerView bannerView, BannerAd bannerAd, OnBannerShowListener listener);

    public abstract void destroyBannerAd(BannerAd bannerAd);

    /**
     * It takes no ad or id, so it answers for the adapter as a whole.
     */
    public abstract boolean isBannerAvailable();

    public abstract void loadInterstitialAd(AdUnitEntity adUnit, AdSize size, PlacementEntity placementEntity, OnInterstitialLoadListener listener);

    public abstract void showInterstitialAd(InterstitialAd interstitialAd, OnInterstitialShowListener listener);

    /**
     * Takes the adId given to the loaded interstitial, so the adapter answers about that single
     * ad.
     */
    public abstract boolean isInterstitialAvailable(String adId);

    public abstract void loadRewardedVideo(AdUnitEntity adUnit, AdSize size, PlacementEntity placementEntity, OnRewardedVideoLoadListener listener);

    public abstract void showRewardedVideo(RewardedVideoAd rewardedVideoAd, OnAdapterVideoShowListener listener);

    /**
     * Takes the adId given to the loaded video, so the adapter answers about that single ad.
     */
    public abstract boolean isRewardedVideoAvailable(String adId);

    public abstract void setDebugMode(Context context, AdUnitEntity adUnit, boolean debug);

    public abstract void startDebuggerView(Context context, AdUnitEntity adUnit);

    public abstract String getMediationSDKVersion();

    public abstract String getAdapterVersion();
}
