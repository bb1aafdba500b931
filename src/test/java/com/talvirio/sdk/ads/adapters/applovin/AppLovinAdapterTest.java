/*
 * Drives the AppLovin adapter directly, without the fetch layer: each load first inits the adapter
 * for the placement through TestSdk.initAdapter, then loads with a recorder, then idles. Shows use
 * the ad that the last load left in TestSdk.handedAd, so a show must follow its load before
 * another load overwrites that field. The expected strings render an ad's toString, whose id ends
 * with a counter that numbers the adapter's successful loads since the test started.
 */
package com.talvirio.sdk.ads.adapters.applovin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.TestSdk;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.BaseAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 8: the AppLovin adapter's interstitial, rewarded video and 320x50 banner, and its rules.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLovinAdapterTest {
    /**
     * The calls of a shown rewarded video, in order; the reward call carries 0 and the placement
     * id.
     */
    private static final List<String> VIDEO_SHOWN = List.of("onVideoStart", "onVideoFinish",
            "onVideoRewarded:0,applovin_rewarded", "onVideoClose");
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private AbstractAdapter adapter;

    @Before
    public void setUp() {
        // start() resets the SDK for every test, so the adapter's ad counter begins at 1 each
        // time.
        activity = TestSdk.start();
        adapter = Telnono.getInstance().getAdapter("AppLovin");
    }

    @Test
    public void interstitialRewardedAndBannerLoadAndShow() {
        // Each show reads handedAd straight after its own load, so every pair stays matched.
        loadInterstitial();
        show((InterstitialAd) TestSdk.handedAd);
        loadRewarded();
        show((RewardedVideoAd) TestSdk.handedAd);
        PlacementEntity p = TestSdk.initAdapter(adapter, "applovin_banner");
        // 320x50 is the banner size that the adapter accepts; other sizes fail in the last test.
        adapter.loadBannerAd(p.getAdUnits().get(0), new AdSize(320, 50), p, null, TestSdk.recorder(OnBannerAdListener.class, calls));
        TestSdk.idle(0);
        NoxBannerView bannerView = new NoxBannerView(activity);
        activity.setContentView(bannerView);
        adapter.showBannerAd(bannerView, (BannerAd) TestSdk.handedAd, TestSdk.recorder(OnBannerShowListener.class, calls));
        TestSdk.idle(0);
        // The ad view is the banner view's first child, and its click is reported as
        // onBannerClick.
        bannerView.getChildAt(0).performClick();
        TestSdk.idle(0);

        // The counters run 1, 2, 3 across the interstitial, rewarded and banner placements, so the
        // adapter numbers all its successful loads in one sequence.
        List<String> expected = new ArrayList<>(List.of(interstitial(1), "onInterstitialImpression",
                "onInterstitialClose", rewarded(2)));
        expected.addAll(VIDEO_SHOWN);
        expected.addAll(List.of(loaded("onAdLoaded:BannerAd", "applovin_banner", 3, "applovin_banner_zone"),
                "onBannerImpression", "onBannerClick"));
        assertEquals(expected, calls);
    }

    @Test
    public void oneInterstitialAndOneRewardedAtATimeUntilShownOrShowFails() {
        loadInterstitial();
        InterstitialAd first = (InterstitialAd) TestSdk.handedAd;
        // A second load while the first interstitial is still unshown fails with -1 "not support
        // reload" and takes no number.
        loadInterstitial();
        // Showing the first ad frees the slot, so the next load succeeds as ad 2.
        show(first);
        loadInterstitial();
        // A show of an id the adapter never loaded fails with "third params error" and also frees
        // the slot, since ad 2 is never shown yet the next load gives ad 3.
        show(unknown(new InterstitialAd()));
        loadInterstitial();
        // Rewarded video has a slot of its own: ad 3 is still unshown, yet this load succeeds as
        // ad 4.
        loadRewarded();
        RewardedVideoAd firstVideo = (RewardedVideoAd) TestSdk.handedAd;
        loadRewarded();
        show(firstVideo);
        loadRewarded();
        // An unknown rewarded video fails with "third source error" instead, and again frees the
        // slot for ad 6.
        show(unknown(new RewardedVideoAd()));
        loadRewarded();

        List<String> expected = new ArrayList<>(List.of(interstitial(1), "onInterstitialLoadFailed:-1,not support reload",
                "onInterstitialImpression", "onInterstitialClose", interstitial(2),
                "onInterstitialError:-1,third params error", interstitial(3),
                rewarded(4), "onLoadFailed:-1,not support reload"));
        expected.addAll(VIDEO_SHOWN);
        expected.addAll(List.of(rewarded(5), "onVideoError:-1,third source error", rewarded(6)));
        assertEquals(expected, calls);
    }

    @Test
    public void bannerOfAnotherSizeNoSizeOrLoadWithoutPlacementFails() {
        PlacementEntity p = TestSdk.initAdapter(adapter, "applovin_banner");
        OnBannerAdListener listener = TestSdk.recorder(OnBannerAdListener.class, calls);
        // 300x250 is refused with "banner size not support".
        adapter.loadBannerAd(p.getAdUnits().get(0), new AdSize(300, 250), p, null, listener);
        // A null size is refused with "size error".
        adapter.loadBannerAd(p.getAdUnits().get(0), null, p, null, listener);
        // A null placement on a banner gives "third params error", while on an interstitial or
        // rewarded load below it gives "params error".
        adapter.loadBannerAd(p.getAdUnits().get(0), new AdSize(320, 50), null, null, listener);
        adapter.loadInterstitialAd(p.getAdUnits().get(0), null, null, TestSdk.recorder(OnInterstitialLoadListener.class, calls));
        adapter.loadRewardedVideo(p.getAdUnits().get(0), null, null, TestSdk.recorder(OnRewardedVideoLoadListener.class, calls));
        TestSdk.idle(0);
        // and the failed loads leave the next ones free to load
        loadInterstitial();
        loadRewarded();

        // Ids 1 and 2 after five failures show that failed loads take no number.
        assertEquals(List.of("onAdError:-1,banner size not support", "onAdError:-1,size error",
                "onAdError:-1,third params error", "onInterstitialLoadFailed:-1,params error",
                "onLoadFailed:-1,params error", interstitial(1), rewarded(2)), calls);
    }


    /**
     * Every load re-inits the adapter for its placement, as a fetch would, then idles once so the
     * load's callback is recorded.
     */
    private void loadInterstitial() {
        PlacementEntity p = TestSdk.initAdapter(adapter, "applovin_interstitial");
        adapter.loadInterstitialAd(p.getAdUnits().get(0), null, p, TestSdk.recorder(OnInterstitialLoadListener.class, calls));
        TestSdk.idle(0);
    }

    private void loadRewarded() {
        PlacementEntity p = TestSdk.initAdapter(adapter, "applovin_rewarded");
        adapter.loadRewardedVideo(p.getAdUnits().get(0), null, p, TestSdk.recorder(OnRewardedVideoLoadListener.class, calls));
        TestSdk.idle(0);
    }

    /**
     * Each show overload passes a fresh recorder and idles so that the show's callbacks run before
     * the next step.
     */
    private void show(InterstitialAd interstitial) {
        adapter.showInterstitialAd(interstitial, TestSdk.recorder(OnInterstitialShowListener.class, calls));
        TestSdk.idle(0);
    }

    private void show(RewardedVideoAd video) {
        adapter.showRewardedVideo(video, TestSdk.recorder(OnAdapterVideoShowListener.class, calls));
        TestSdk.idle(0);
    }

    /**
     * An ad of an id that the adapter never loaded.
     */
    private static <T extends BaseAd> T unknown(T unknown) {
        // Both the id and the placement are "unknown", so the adapter finds no ad with this id.
        unknown.setAdId("unknown");
        unknown.setPlacementId("unknown");
        return unknown;
    }

    private static String interstitial(int n) {
        // The zone ids are the sourceIds that the test config gives these placements.
        return loaded("onInterstitialLoadSuccess:InterstitialAd", "applovin_interstitial", n, "applovin_inter_zone");
    }

    private static String rewarded(int n) {
        return loaded("onLoadSuccess:RewardedVideoAd", "applovin_rewarded", n, "applovin_reward_zone");
    }

    /**
     * The recorded load success of the adapter's n-th ad.
     */
    private static String loaded(String call, String pid, int n, String zone) {
        // Mirrors the ad's toString: the id joins the source name, the placement id and the
        // counter with underscores, for example AppLovin_applovin_banner_3.
        return call + "{placementId=" + pid + ", adId=AppLovin_" + pid + "_" + n
                + ", source=AppLovin, sourceType=AppLovin, sourceId=" + zone + "}";
    }

}
