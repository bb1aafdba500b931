/*
 * Drives the Unity Ads adapter through its loads and shows, with TestSdk.idle moving time on by
 * the given milliseconds. Each load or show gets a recorder listener that writes one string per
 * callback into calls. The test compares that list as a whole, so the order and text of every
 * callback are pinned. The show calls take their ad from TestSdk.handedAd, the ad the latest
 * successful load gave out. calls is shared by the steps of a test, so it is cleared wherever an
 * earlier phase's callbacks must not count.
 */
package com.talvirio.sdk.ads.adapters.unityads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.TestSdk;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.entity.PlacementEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 10: the Unity Ads adapter's interstitial and rewarded video, which wait for the placement to
 * be ready, and their 8 s timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityAdsAdapterTest {
    /**
     * Every recorder of a test appends here in call order; JUnit makes a new instance per test, so
     * the list starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void loadsWaitForReadyThenShowCountsAndUsesTheAdUp() {
        // start gives the activity whose private preferences hold one show count per placement id;
        // the test reads them to see that each show is counted.
        SharedPreferences counts = TestSdk.start().getSharedPreferences("telnono_placement_frequency",
                Context.MODE_PRIVATE);
        AbstractAdapter adapter = Telnono.getInstance().getAdapter("UnityAds");

        PlacementEntity p = TestSdk.initAdapter(adapter, "unity_interstitial");
        adapter.loadInterstitialAd(p.getAdUnits().get(0), null, p, TestSdk.recorder(OnInterstitialLoadListener.class, calls));
        // Nothing has arrived after 400 ms, yet success has by 600 ms, so the load answers only
        // once the Unity placement reports ready, somewhere between those two points.
        TestSdk.idle(400);
        assertEquals(List.of(), calls);
        TestSdk.idle(200);
        // Kept here because the rewarded load below replaces handedAd, and the last check must
        // still name the interstitial.
        String interstitialId = TestSdk.handedAd.getAdId();
        // Read just before the show so the check holds whatever count earlier runs left; for
        // example, 3 stored must become 4.
        int shown = counts.getInt("unity_interstitial", 0);
        adapter.showInterstitialAd((InterstitialAd) TestSdk.handedAd, TestSdk.recorder(OnInterstitialShowListener.class, calls));
        TestSdk.idle(0);
        assertEquals(shown + 1, counts.getInt("unity_interstitial", 0));
        // Availability is asked by ad id, and the shown ad is used up at once.
        assertFalse(adapter.isInterstitialAvailable(interstitialId));
        // The expected ids end in 1 here and 2 for the rewarded ad, so the test relies on one
        // running number across both ad types since start; sourceId is the placement's ad unit.
        assertEquals(List.of("onInterstitialLoadSuccess:InterstitialAd{placementId=unity_interstitial, "
                        + "adId=UnityAds_unity_interstitial_1, source=UnityAds, sourceType=UnityAds, sourceId=video}",
                "onInterstitialImpression", "onInterstitialClose"), calls);

        // Drops the interstitial's callbacks so the rewarded list starts empty.
        calls.clear();
        p = TestSdk.initAdapter(adapter, "unity_rewarded");
        adapter.loadRewardedVideo(p.getAdUnits().get(0), null, p, TestSdk.recorder(OnRewardedVideoLoadListener.class, calls));
        TestSdk.idle(400);
        assertEquals(List.of(), calls);
        TestSdk.idle(200);
        shown = counts.getInt("unity_rewarded", 0);
        adapter.showRewardedVideo((RewardedVideoAd) TestSdk.handedAd, TestSdk.recorder(OnAdapterVideoShowListener.class, calls));
        TestSdk.idle(0);
        assertEquals(shown + 1, counts.getInt("unity_rewarded", 0));
        assertFalse(adapter.isRewardedVideoAvailable(TestSdk.handedAd.getAdId()));
        // The reward line carries amount 10 and the placement id, and it comes after the finish
        // and before the close.
        assertEquals(List.of("onLoadSuccess:RewardedVideoAd{placementId=unity_rewarded, adId=UnityAds_unity_rewarded_2, "
                        + "source=UnityAds, sourceType=UnityAds, sourceId=rewardedVideo}",
                "onVideoStart", "onVideoFinish", "onVideoRewarded:10,unity_rewarded", "onVideoClose"), calls);

        // and they stay so once their Unity placements are ready again
        TestSdk.idle(600);
        assertFalse(adapter.isInterstitialAvailable(interstitialId));
        assertFalse(adapter.isRewardedVideoAvailable(TestSdk.handedAd.getAdId()));
    }

    @Test
    public void showThatEndsInAnErrorReportsItAndUsesTheAdUp() {
        Activity activity = TestSdk.start();
        AbstractAdapter adapter = Telnono.getInstance().getAdapter("UnityAds");
        PlacementEntity p = TestSdk.initAdapter(adapter, "unity_interstitial");
        adapter.loadInterstitialAd(p.getAdUnits().get(0), null, p, TestSdk.recorder(OnInterstitialLoadListener.class, calls));
        // Each load idles 600 ms, past the ready point the first test finds, so both ads are
        // loaded before any show.
        TestSdk.idle(600);
        InterstitialAd interstitial = (InterstitialAd) TestSdk.handedAd;
        p = TestSdk.initAdapter(adapter, "unity_rewarded");
        adapter.loadRewardedVideo(p.getAdUnits().get(0), null, p, TestSdk.recorder(OnRewardedVideoLoadListener.class, calls));
        TestSdk.idle(600);
        RewardedVideoAd video = (RewardedVideoAd) TestSdk.handedAd;
        // Only the show callbacks are compared below.
        calls.clear();

        // Finishing the activity before the shows is what makes both end in the show error instead
        // of playing.
        activity.finish();
        adapter.showInterstitialAd(interstitial, TestSdk.recorder(OnInterstitialShowListener.class, calls));
        adapter.showRewardedVideo(video, TestSdk.recorder(OnAdapterVideoShowListener.class, calls));
        // One idle runs both shows; the expected errors come in the order the shows were asked.
        TestSdk.idle(0);

        assertEquals(List.of("onInterstitialError:-1,show error", "onVideoError:-1,show error"), calls);
        // A show that failed still uses its ad up.
        assertFalse(adapter.isInterstitialAvailable(interstitial.getAdId()));
        assertFalse(adapter.isRewardedVideoAvailable(video.getAdId()));
    }

    @Test
    public void loadsWithoutReadyCallbackTimeOutAfterEightSeconds() throws Exception {
        // The config holds one placement of type 2 whose only ad unit is Unity Ads, so it exists
        // without TestSdk.start.
        ConfigCache.getInstance().load("{\"token\":\"t\",\"placements\":[{\"placementId\":\"never_ready\",\"adType\":2,"
                + "\"adUnits\":[{\"sourceName\":\"UnityAds\",\"sourceId\":\"never_ready_unit\"}]}]}");
        PlacementEntity p = ConfigCache.getInstance().getPlacement("never_ready");
        // never init'ed, so the stand-in never tells this adapter that a placement is ready
        UnityAdsAdapter adapter = UnityAdsAdapter.setupAdapter("UnityAds");

        adapter.loadInterstitialAd(p.getAdUnits().get(0), null, p, TestSdk.recorder(OnInterstitialLoadListener.class, calls));
        // Both loads use the same ad unit and run their timeouts side by side.
        adapter.loadRewardedVideo(p.getAdUnits().get(0), null, p, TestSdk.recorder(OnRewardedVideoLoadListener.class, calls));
        // After 7999 ms no callback has come; the one more millisecond makes 8000, where both
        // fail, which pins the timeout to exactly 8 s from the load.
        TestSdk.idle(7999);
        assertEquals(List.of(), calls);
        TestSdk.idle(1);

        // Failures come in the order the loads started, each with code -1 and the text time out.
        assertEquals(List.of("onInterstitialLoadFailed:-1,time out", "onLoadFailed:-1,time out"), calls);
    }



}
