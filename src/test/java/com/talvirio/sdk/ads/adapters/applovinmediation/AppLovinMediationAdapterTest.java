/*
 * Drives the MAX adapter, registered as AppLovinMediation, directly in the same pattern as the
 * AppLovin adapter's tests: init for the placement, load with a recorder, idle, then show the ad
 * left in TestSdk.handedAd. Unlike the AppLovin adapter, a second rewarded load fails with code
 * -3, banner impressions and clicks reach the load listener instead of the show listener, and a
 * ready ad that is already showing is refused.
 */
package com.talvirio.sdk.ads.adapters.applovinmediation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.TestSdk;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterInitListener;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.crazycache.config.ConfigCache;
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
 * Job 9: the AppLovin MAX adapter's init, interstitial, rewarded video and banner (native always
 * fails), and its rules.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLovinMediationAdapterTest {
    /**
     * The calls of a shown rewarded video, in order; the reward call carries 0 and the placement
     * id.
     */
    private static final List<String> VIDEO_SHOWN = List.of("onVideoStart", "onVideoFinish",
            "onVideoRewarded:0,max_rewarded", "onVideoClose");
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private AbstractAdapter adapter;

    @Before
    public void setUp() {
        activity = TestSdk.start();
        adapter = Telnono.getInstance().getAdapter("AppLovinMediation");
    }

    @Test
    public void initInterstitialRewardedBannerAndNoNative() {
        PlacementEntity p = ConfigCache.getInstance().getPlacement("max_interstitial");
        // initForResult reports back, unlike init, so onInitSuccess is the first call recorded.
        adapter.initForResult("max_interstitial", Telnono.getInstance().getBaseContext(), p.getAdUnits().get(0),
                TestSdk.recorder(OnAdapterInitListener.class, calls));
        TestSdk.idle(0);
        loadInterstitial();
        // The interstitial is shown straight from handedAd right after its load.
        adapter.showInterstitialAd((InterstitialAd) TestSdk.handedAd, TestSdk.recorder(OnInterstitialShowListener.class, calls));
        TestSdk.idle(0);
        loadRewarded();
        show((RewardedVideoAd) TestSdk.handedAd);
        p = TestSdk.initAdapter(adapter, "max_banner");
        adapter.loadBannerAd(p.getAdUnits().get(0), new AdSize(320, 50), p, null, TestSdk.recorder(OnBannerAdListener.class, calls));
        TestSdk.idle(0);
        NoxBannerView bannerView = new NoxBannerView(activity);
        activity.setContentView(bannerView);
        adapter.showBannerAd(bannerView, (BannerAd) TestSdk.handedAd, TestSdk.recorder(OnBannerShowListener.class, calls));
        TestSdk.idle(0);
        // The click on the MAX ad view reaches the banner's load recorder.
        bannerView.getChildAt(0).performClick();
        TestSdk.idle(0);
        // The native load fails synchronously; no idle follows it, yet its failure is recorded.
        adapter.loadNativeAd(p.getAdUnits().get(0), null, p, 5, TestSdk.recorder(OnNativeLoadListener.class, calls));

        List<String> expected = new ArrayList<>(List.of("onInitSuccess", loaded("onInterstitialLoadSuccess:InterstitialAd",
                "max_interstitial", 1, "max_inter_unit"), "onInterstitialImpression", "onInterstitialClose", rewarded(2)));
        expected.addAll(VIDEO_SHOWN);
        // The banner's impression and click arrive on the load recorder as onAdImpression and
        // onAdClick, not on the show recorder.
        expected.addAll(List.of(loaded("onAdLoaded:BannerAd", "max_banner", 3, "max_banner_unit"),
                "onAdImpression", "onAdClick", "onNativeLoadFailed:-1,nothing"));
        assertEquals(expected, calls);
        // the mediation debugger is not opened for the game's users
        assertEquals(List.of(), TestSdk.log("AppLovinSdk"));
    }

    @Test
    public void oneRewardedAtATimeUntilShownOrShowFails() {
        loadRewarded();
        RewardedVideoAd first = (RewardedVideoAd) TestSdk.handedAd;
        // A second load while ad 1 is unshown fails with -3 "rewarded video has loaded".
        loadRewarded();
        // Showing ad 1 frees the slot, so the next load succeeds as ad 2.
        show(first);
        loadRewarded();
        RewardedVideoAd unknown = new RewardedVideoAd();
        unknown.setAdId("unknown");
        // The id is unknown under the real placement max_rewarded; the show fails with "third
        // source error" and frees the slot, so the next load gives ad 3.
        unknown.setPlacementId("max_rewarded");
        show(unknown);
        loadRewarded();

        List<String> expected = new ArrayList<>(List.of(rewarded(1), "onLoadFailed:-3,rewarded video has loaded"));
        expected.addAll(VIDEO_SHOWN);
        expected.addAll(List.of(rewarded(2), "onVideoError:-1,third source error", rewarded(3)));
        assertEquals(expected, calls);
    }

    @Test
    public void shownAndClosedAdCanNotBeShownAgain() {
        loadInterstitial();
        InterstitialAd interstitial = (InterstitialAd) TestSdk.handedAd;
        loadRewarded();
        RewardedVideoAd video = (RewardedVideoAd) TestSdk.handedAd;
        // The load callbacks are dropped, so only the show calls are compared.
        calls.clear();
        // Two rounds: in the first, the interstitial's own callbacks wait for the idle inside
        // show(video), so the refused second show's error is recorded ahead of them.
        for (int i = 0; i < 2; i++) {
            // the second show finds the ad showing, no longer ready
            adapter.showInterstitialAd(interstitial, TestSdk.recorder(OnInterstitialShowListener.class, calls));
            adapter.showInterstitialAd(interstitial, TestSdk.recorder(OnInterstitialShowListener.class, calls));
            // In the second round the closed interstitial is refused twice with "third params
            // error" and the finished video with "third source error".
            show(video);
        }

        List<String> expected = new ArrayList<>(List.of("onInterstitialError:-1,third source error",
                "onInterstitialImpression", "onInterstitialClose"));
        expected.addAll(VIDEO_SHOWN);
        expected.addAll(List.of("onInterstitialError:-1,third params error", "onInterstitialError:-1,third params error",
                "onVideoError:-1,third source error"));
        assertEquals(expected, calls);
    }

    @Test
    public void loadWithoutAdUnitFails() {
        // The adapter is inited once, with the interstitial placement, and all three loads then
        // pass a null ad unit.
        TestSdk.initAdapter(adapter, "max_interstitial");
        adapter.loadInterstitialAd(null, null, ConfigCache.getInstance().getPlacement("max_interstitial"), TestSdk.recorder(OnInterstitialLoadListener.class, calls));
        adapter.loadRewardedVideo(null, null, ConfigCache.getInstance().getPlacement("max_rewarded"), TestSdk.recorder(OnRewardedVideoLoadListener.class, calls));
        adapter.loadBannerAd(null, new AdSize(320, 50), ConfigCache.getInstance().getPlacement("max_banner"), null, TestSdk.recorder(OnBannerAdListener.class, calls));
        TestSdk.idle(0);

        // Interstitial and rewarded loads report "params error", while the banner reports "third
        // params error".
        assertEquals(List.of("onInterstitialLoadFailed:-1,params error", "onLoadFailed:-1,params error",
                "onAdError:-1,third params error"), calls);
    }


    /**
     * Every load re-inits the adapter for its placement, then idles once.
     */
    private void loadInterstitial() {
        PlacementEntity p = TestSdk.initAdapter(adapter, "max_interstitial");
        adapter.loadInterstitialAd(p.getAdUnits().get(0), null, p, TestSdk.recorder(OnInterstitialLoadListener.class, calls));
        TestSdk.idle(0);
    }

    private void loadRewarded() {
        PlacementEntity p = TestSdk.initAdapter(adapter, "max_rewarded");
        adapter.loadRewardedVideo(p.getAdUnits().get(0), null, p, TestSdk.recorder(OnRewardedVideoLoadListener.class, calls));
        TestSdk.idle(0);
    }

    /**
     * Passes a fresh recorder and idles, so the video's callbacks are recorded before the next
     * step.
     */
    private void show(RewardedVideoAd video) {
        adapter.showRewardedVideo(video, TestSdk.recorder(OnAdapterVideoShowListener.class, calls));
        TestSdk.idle(0);
    }

    private static String rewarded(int n) {
        return loaded("onLoadSuccess:RewardedVideoAd", "max_rewarded", n, "max_reward_unit");
    }

    /**
     * The recorded load success of the adapter's n-th ad.
     */
    private static String loaded(String call, String pid, int n, String adUnitId) {
        // The id joins AppLovinMediation, the placement id and the counter, for example
        // AppLovinMediation_max_banner_3.
        return call + "{placementId=" + pid + ", adId=AppLovinMediation_" + pid + "_" + n
                + ", source=AppLovinMediation, sourceType=AppLovinMediation, sourceId=" + adUnitId + "}";
    }

}
