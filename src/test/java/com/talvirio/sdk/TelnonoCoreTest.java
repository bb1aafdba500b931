/*
 * Robolectric tests of the SDK core, driven through TelnonoAdFetcher and Telnono.getInstance().
 * Each test begins with TestSdk.start(), or with newActivity() for the case where the SDK is not
 * yet inited, so singletons and logs are fresh. Listeners are TestSdk recorders that append to the
 * shared calls list, and the assertions compare that list, or the Firebase Analytics log lines,
 * with the expected sequence. Work on the main looper runs only when TestSdk.idle is called, so
 * where idle is called decides which callbacks have happened by each assert.
 */
package com.talvirio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnWaitListener;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The core's rules: when a fetch may start, the waterfall, the waiting, and what showing takes.
 */
@RunWith(RobolectricTestRunner.class)
public class TelnonoCoreTest {
    /**
     * JUnit creates a new test instance for every test, so this list starts empty each time and
     * collects calls from every recorder made in that test.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Records startSuccess, or startFailed with its code and message.
     */
    private OnAdCacheStartListener start() {
        return TestSdk.recorder(OnAdCacheStartListener.class, calls);
    }

    @Test
    public void fetchBeforeInitOrOfAnUnknownPlacementFailsToStart() {
        // This gives a new activity whose SDK has not been inited, so the first fetch fails with
        // 1001.
        TestSdk.newActivity();
        TelnonoAdFetcher.build().startInterstitialAdFetch("applovin_interstitial", start());
        // init goes through the plugin, and start() resets the singletons again before it, just as
        // newActivity does.
        TestSdk.start();
        // After init the config knows applovin_interstitial but not no_such_placement, which fails
        // with 1002.
        TelnonoAdFetcher.build().startInterstitialAdFetch("no_such_placement", start());
        TelnonoAdFetcher.build().startInterstitialAdFetch("applovin_interstitial", start());

        // No idle runs after the last fetch, so both failures and the success are reported
        // synchronously.
        assertEquals(List.of("startFailed:1001,sdk not init", "startFailed:1002,unknown placement no_such_placement",
                "startSuccess"), calls);
    }

    @Test
    public void waterfallFallsThroughToTheNextAdUnit() throws JSONException {
        TestSdk.start();
        // a network that is not in the app, an AppLovin unit without its zone, then one with it
        ConfigCache.getInstance().load("{\"token\":\"t\",\"placements\":[{\"placementId\":\"waterfall\",\"adType\":2,\"adUnits\":["
                + "{\"sourceName\":\"Facebook\",\"sourceId\":\"fb\"},{\"sourceName\":\"AppLovin\",\"sourceId\":\"\"},"
                + "{\"sourceName\":\"AppLovin\",\"sourceId\":\"zone\"}]}]}");

        // The fetch starts the load, and idle(0) then runs its queued steps through all three
        // units.
        TelnonoAdFetcher.build().startInterstitialAdFetch("waterfall", start());
        TestSdk.idle(0);

        // The ad from the third unit is kept, so the placement has an available source.
        assertTrue(Telnono.getInstance().hasAvailableAdSource("waterfall"));
        List<String> steps = new ArrayList<>();
        for (String event : TestSdk.log("FirebaseAnalytics")) {
            // Each analytics line is cut down to its request status and its ad unit; the unit is
            // the text after ad_sdk_mediation_ad_unit= up to the next whitespace, and it is empty
            // for a unit with an empty sourceId.
            steps.add(event.replaceAll(".*sdk_mediation_request_ad_status=(\\S+).*ad_sdk_mediation_ad_unit=(\\S*).*", "$1 $2"));
        }
        // Three units give four events: the network that is missing from the app gives none, the
        // AppLovin unit without a zone starts and fails with an empty unit, and the unit with a
        // zone starts and succeeds.
        assertEquals(List.of("mediation_request_start ", "mediation_request_fail ", "mediation_request_start zone",
                "mediation_request_success zone"), steps);
    }

    @Test
    public void placementWhoseEveryAdUnitFailedLoadsAgainOnTheNextStart() throws JSONException {
        TestSdk.start();
        ConfigCache.getInstance().load("{\"token\":\"t\",\"placements\":[{\"placementId\":\"failing\",\"adType\":2,\"adUnits\":["
                + "{\"sourceName\":\"AppLovin\",\"sourceId\":\"\"}]}]}");

        // The single unit fails without an idle, so by the second start no load is running and the
        // placement loads again.
        TelnonoAdFetcher.build().startInterstitialAdFetch("failing", start());
        TelnonoAdFetcher.build().startInterstitialAdFetch("failing", start());

        // Two request-start events prove that a placement whose every unit failed is free to load
        // again.
        assertEquals(2, loadStarts());
    }

    private static long loadStarts() {
        // The '=' before the status and the space after it pin the whole value, so only
        // mediation_request_start itself is counted.
        return TestSdk.log("FirebaseAnalytics").stream().filter(event -> event.contains("=mediation_request_start ")).count();
    }

    @Test
    public void placementRunsOneLoadAtATimeAndWaitListenerIsCalledOnce() {
        TestSdk.start();
        // The wait listener is registered before any load, and it must fire once, when the first
        // load succeeds.
        Telnono.getInstance().waitAdCacheForSuccess("unity_interstitial", TestSdk.recorder(OnWaitListener.class, calls));

        // a start while the load runs, then one while the kept ad is available, start no load
        TelnonoAdFetcher.build().startInterstitialAdFetch("unity_interstitial", start());
        TelnonoAdFetcher.build().startInterstitialAdFetch("unity_interstitial", start());
        // One simulated second lets the load finish, which calls waitBack on the recorder.
        TestSdk.idle(1000);
        TelnonoAdFetcher.build().startInterstitialAdFetch("unity_interstitial", start());
        TestSdk.idle(1000);

        // Three startSuccess calls but only one waitBack and one load start: the start after
        // waitBack, made while an ad is kept, triggers neither.
        assertEquals(List.of("startSuccess", "startSuccess", "waitBack:unity_interstitial", "startSuccess"), calls);
        assertEquals(1, loadStarts());
    }

    @Test
    public void showingTakesTheKeptAdOut() {
        TestSdk.start();
        TelnonoAdFetcher.build().startInterstitialAdFetch("max_interstitial", start());
        // The load completes here, so a kept interstitial exists before the shows.
        TestSdk.idle(0);
        OnInterstitialShowListener show = TestSdk.recorder(OnInterstitialShowListener.class, calls);

        // The first show takes the kept ad out at once, while its callbacks run only on the idle
        // below.
        Telnono.getInstance().showInterstitialAd("max_interstitial", show);
        assertFalse(Telnono.getInstance().hasAvailableAdSource("max_interstitial"));
        // Nothing is kept now, so this show fails synchronously with 1003, and its error is
        // recorded ahead of the first show's impression and close.
        Telnono.getInstance().showInterstitialAd("max_interstitial", show);
        TestSdk.idle(0);

        assertEquals(List.of("startSuccess", "onInterstitialError:1003,no interstitial cached for max_interstitial",
                "onInterstitialImpression", "onInterstitialClose"), calls);
    }

    @Test
    public void placementMarkedUnavailableLosesItsKeptAd() {
        TestSdk.start();
        TelnonoAdFetcher.build().startRewardedVideoAdFetch("applovin_rewarded", start());
        TestSdk.idle(0);
        assertTrue(Telnono.getInstance().hasAvailableAdSource("applovin_rewarded"));

        // a show of an ad that the adapter no longer has marks the placement unavailable
        RewardedVideoAd gone = new RewardedVideoAd();
        gone.setAdId("gone");
        gone.setPlacementId("applovin_rewarded");
        // No show listener is given; the assertion looks only at the placement's availability.
        Telnono.getInstance().getAdapter("AppLovin").showRewardedVideo(gone, null);

        assertFalse(Telnono.getInstance().hasAvailableAdSource("applovin_rewarded"));
    }

    @Test
    public void bannerImpressionAndClickThatMaxReportsOnTheLoadReachTheShowingView() {
        Activity activity = TestSdk.start();
        TelnonoAdFetcher.build().bannerSize(1).startBannerFetch("max_banner", start());
        TestSdk.idle(0);
        // The banner view is made the activity's content, so the ad view added to it belongs to
        // the window.
        NoxBannerView bannerView = new NoxBannerView(activity);
        activity.setContentView(bannerView);

        bannerView.show("max_banner", TestSdk.recorder(OnBannerShowListener.class, calls));
        TestSdk.idle(0);
        // The ad view that the adapter added is the banner view's first child.
        View maxAdView = bannerView.getChildAt(0);
        maxAdView.performClick();
        TestSdk.idle(0);

        // The impression and click that MAX reported during the load still reach the recorder
        // passed to show, after startSuccess.
        assertEquals(List.of("startSuccess", "onBannerImpression", "onBannerClick"), calls);
        List<String> events = TestSdk.log("FirebaseAnalytics");
        // The last analytics line is the click, so the click is reported to analytics as well.
        assertTrue(events.get(events.size() - 1).contains("status=mediation_ad_event_click"));
    }
}
