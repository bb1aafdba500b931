/*
 * Fetches are refused unless init has succeeded and the placement is in the config. A Waterfall
 * walks the placement's ad units in order, asking each unit's adapter to load, and moves to the
 * next unit on failure. The first success goes to Telnono.cacheAd; if every unit fails,
 * Telnono.loadFailed is called. Banners, interstitials and rewarded videos store their load with
 * Telnono.startLoad, so reload can repeat it later.
 */
package com.talvirio.sdk;

import android.util.Log;

import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.BaseAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.log.MediationEventReport;

import java.util.List;

/**
 * Starts the load of a placement's ad. The placement's ad units are tried in their config order
 * through their adapters until one loads; Telnono keeps the loaded ad for the placement and loads
 * it again, the same way, once that ad was shown. Natives load on every start.
 */
public class TelnonoAdFetcher {
    private static final String TAG = "TelnonoAdFetcher";
    /**
     * Internal codes that pick which adapter load method a Waterfall calls.
     */
    private static final int TYPE_BANNER = 1;
    private static final int TYPE_INTERSTITIAL = 2;
    private static final int TYPE_REWARDED_VIDEO = 3;
    private static final int TYPE_NATIVE = 4;

    /**
     * Read by each Waterfall when it asks for a banner, including on later reloads, so it holds
     * whatever bannerSize last set. It is null for an unknown flag or when bannerSize was never
     * called, and it is passed to the adapter as is.
     */
    private AdSize bannerSize;

    public static TelnonoAdFetcher build() {
        return new TelnonoAdFetcher();
    }

    /**
     * The size of a banner size flag: 1 is 320x50, 2 is 320x100, 3 is 300x250 and 4 the screen's
     * width by a height that fits the screen (-2 x -1); null for any other flag.
     */
    public static AdSize adSizeOf(int flag) {
        switch (flag) {
            case 1:
                return new AdSize(320, 50);
            case 2:
                return new AdSize(320, 100);
            case 3:
                return new AdSize(300, 250);
            case 4:
                return new AdSize(-2, -1);
            default:
                return null;
        }
    }

    /**
     * Returns this so a banner fetch can be chained, as in
     * build().bannerSize(1).startBannerFetch(id, listener).
     */
    public TelnonoAdFetcher bannerSize(int flag) {
        bannerSize = adSizeOf(flag);
        return this;
    }

    public void startBannerFetch(String placementId, OnAdCacheStartListener listener) {
        start(placementId, TYPE_BANNER, 0, listener);
    }

    public void startInterstitialAdFetch(String placementId, OnAdCacheStartListener listener) {
        start(placementId, TYPE_INTERSTITIAL, 0, listener);
    }

    public void startRewardedVideoAdFetch(String placementId, OnAdCacheStartListener listener) {
        start(placementId, TYPE_REWARDED_VIDEO, 0, listener);
    }

    public void startNativeAdFetch(String placementId, int template, OnAdCacheStartListener listener) {
        start(placementId, TYPE_NATIVE, template, listener);
    }

    private void start(String placementId, int type, int template, OnAdCacheStartListener listener) {
        // A null base context means init was never called or its config read failed.
        if (Telnono.getInstance().getBaseContext() == null) {
            listener.startFailed(Telnono.ERROR_NOT_INIT, "sdk not init");
            return;
        }
        PlacementEntity placement = ConfigCache.getInstance().getPlacement(placementId);
        if (placement == null) {
            listener.startFailed(Telnono.ERROR_UNKNOWN_PLACEMENT, "unknown placement " + placementId);
            return;
        }
        // startSuccess means only that the placement is known. For stored loads, reload can still
        // skip the run when the placement is already loading or has an available ad kept.
        listener.startSuccess();
        if (type == TYPE_NATIVE) {
            // Natives bypass startLoad, so they are not tracked as loading, are never rerun by
            // reload, and walk the waterfall again on every start.
            new Waterfall(placement, type, template).loadNext();
        } else {
            // The runnable builds a new Waterfall on each run, so every reload starts again from
            // the first ad unit.
            Telnono.getInstance().startLoad(placementId, () -> new Waterfall(placement, type, template).loadNext());
        }
    }

    /**
     * One fetch's walk down the placement's ad units. It is the load listener of each adapter it
     * asks: a load that fails moves on to the next ad unit.
     */
    private class Waterfall implements OnBannerAdListener, OnInterstitialLoadListener, OnRewardedVideoLoadListener, OnNativeLoadListener {
        private final PlacementEntity placement;
        private final int type;
        private final int template;
        /**
         * Index of the next ad unit to try. adUnit holds the one being loaded, which load-failure
         * reports refer to.
         */
        private int next;
        private AdUnitEntity adUnit;
        /**
         * The banner this waterfall loaded, used to route the adapter's later impression and click
         * callbacks.
         */
        private BannerAd bannerAd;

        Waterfall(PlacementEntity placement, int type, int template) {
            this.placement = placement;
            this.type = type;
            this.template = template;
        }

        void loadNext() {
            Telnono telnono = Telnono.getInstance();
            List<AdUnitEntity> adUnits = placement.getAdUnits();
            // Units whose source has no adapter are skipped. For example, with units [A without
            // adapter, B, C], B is asked and next becomes 2. If B fails, failed calls loadNext and
            // C is asked. If C also fails, the loop ends and the failure branch below runs.
            while (next < adUnits.size()) {
                adUnit = adUnits.get(next++);
                AbstractAdapter adapter = telnono.getAdapter(adUnit.getSourceName());
                if (adapter == null) {
                    continue;
                }
                // Each adapter is initialised with the placement, the base context and the unit
                // before every load, with Telnono as the placement availability listener.
                adapter.init(placement.getPlacementId(), telnono.getBaseContext(), adUnit, telnono);
                MediationEventReport.loadStart(placement, adUnit);
                if (type == TYPE_BANNER) {
                    adapter.loadBannerAd(adUnit, bannerSize, placement, null, this);
                } else if (type == TYPE_INTERSTITIAL) {
                    adapter.loadInterstitialAd(adUnit, null, placement, this);
                } else if (type == TYPE_REWARDED_VIDEO) {
                    adapter.loadRewardedVideo(adUnit, null, placement, this);
                } else {
                    adapter.loadNativeAd(adUnit, null, placement, template, this);
                }
                // One unit loads at a time; the walk continues only from a failure callback, which
                // calls loadNext again.
                return;
            }
            Log.w(TAG, "no ad unit of " + placement.getPlacementId() + " could load");
            // Clears the loading mark so that a later start or reload can try the placement again.
            telnono.loadFailed(placement.getPlacementId());
        }

        private void loaded(BaseAd ad) {
            MediationEventReport.loadSuccess(ad);
            Telnono.getInstance().cacheAd(ad);
        }

        private void failed(int code, String message) {
            MediationEventReport.loadFailed(placement, adUnit, code, message);
            loadNext();
        }

        @Override
        public void onAdLoaded(BannerAd bannerAd) {
            this.bannerAd = bannerAd;
            loaded(bannerAd);
        }

        @Override
        public void onAdError(int code, String message) {
            failed(code, message);
        }

        @Override
        public void onAdImpression() {
            // NoxBannerView.show registers the listener under the ad's id. Before the banner is
            // shown, or after destroyAd, there is none and the callback is dropped.
            OnBannerShowListener listener = Telnono.getInstance().getBannerShowListener(bannerAd.getAdId());
            if (listener != null) {
                listener.onBannerImpression();
            }
        }

        @Override
        public void onAdClick() {
            OnBannerShowListener listener = Telnono.getInstance().getBannerShowListener(bannerAd.getAdId());
            if (listener != null) {
                listener.onBannerClick();
            }
        }

        @Override
        public void onInterstitialLoadSuccess(InterstitialAd interstitialAd) {
            loaded(interstitialAd);
        }

        @Override
        public void onInterstitialLoadFailed(int code, String message) {
            failed(code, message);
        }

        @Override
        public void onLoadSuccess(RewardedVideoAd rewardedVideoAd) {
            loaded(rewardedVideoAd);
        }

        @Override
        public void onLoadFailed(int code, String message) {
            failed(code, message);
        }

        @Override
        public void onNativeLoadSuccess(List<NativeAd> nativeAds) {
            // Only the first native ad of the list is kept for the placement.
            loaded(nativeAds.get(0));
        }

        @Override
        public void onNativeLoadFailed(int code, String message) {
            failed(code, message);
        }
    }
}
