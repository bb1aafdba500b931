/*
 * Checks the Unity plugin's start and its interstitial, rewarded and plain video handlers. Each
 * handler gets a recorder as its listener, and calls collects the callbacks in order for one
 * whole-list comparison. Loads and shows finish only when TestSdk.idle runs the queued work. A
 * load or show that can not start reports its failure during the call. Unity Ads placements are
 * given 1000 ms, past the wait until the Unity placement is ready; AppLovin ones finish with
 * idle(0).
 */
package com.telnono.noxmobiunityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.TestSdk;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.log.mediationlog.MediationActionLogContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin's start, and its full-screen ads loaded and shown as the Unity game does it.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAdHandlersTest {
    private final List<String> calls = new ArrayList<>();

    @Test
    public void initStartsTheSdkOnTheUnityActivity() {
        // Creates the activity that the plugin takes as its current one; init gets only the app
        // key.
        TestSdk.newActivity();
        TelnonoSDKUnityPlugin.init("game-key");
        TestSdk.idle(0);

        BaseContext started = Telnono.getInstance().getBaseContext();
        assertSame(TelnonoSDKUnityPlugin.getCurrentActivity(), started.getContext());
        assertEquals("game-key", started.getAppInfo().getAppkey());
        // The token is not an argument of init; it comes from the config.
        assertEquals("telnono-local-config", started.getAppInfo().getToken());
        // init also registers the mediation action log context under this name, which the
        // mediation log needs before it writes any report.
        assertTrue(ContextProxy.getNoxContext("aiad_mediation_action_log_context") instanceof MediationActionLogContext);
    }

    @Test
    public void interstitialIsLoadedAndShownTwiceThroughOneHandler() {
        TestSdk.start();
        InterstitialHandler handler = new InterstitialHandler();
        handler.setListener(TestSdk.recorder(NoxInterstitialListener.class, calls));

        // AppLovin refuses a load until the shown ad is hidden: the SDK loads the placement again
        // only after the close
        for (int round = 0; round < 2; round++) {
            handler.loadInterstitial("applovin_interstitial");
            TestSdk.idle(0);
            // Checked each round, so the placement must be loaded again after the first close.
            assertTrue(handler.isInterstitialAvailable("applovin_interstitial"));
            handler.showInterstitial("applovin_interstitial");
            // The impression and the close both arrive within this one idle.
            TestSdk.idle(0);
        }

        String loaded = "onInterstitialLoadSuccess:AiadInterstitial{placementId=applovin_interstitial}";
        assertEquals(List.of(loaded, "onInterstitialImpression", "onInterstitialClose",
                loaded, "onInterstitialImpression", "onInterstitialClose"), calls);
    }

    @Test
    public void loadOfAPlacementThatCanNotStartReportsTheFailure() {
        TestSdk.start();
        InterstitialHandler handler = new InterstitialHandler();
        handler.setListener(TestSdk.recorder(NoxInterstitialListener.class, calls));

        // unknown_interstitial is not in the config: the load fails at once with 1002 and the show
        // with 1003, with no idle for either.
        handler.loadInterstitial("unknown_interstitial");
        handler.showInterstitial("unknown_interstitial");

        assertEquals(List.of("onInterstitialLoadFailed:1002,unknown placement unknown_interstitial",
                "onInterstitialError:1003,no interstitial cached for unknown_interstitial"), calls);
    }

    @Test
    public void rewardedVideoIsLoadedAndShownWithItsReward() {
        TestSdk.start();
        RewardVideoHandler handler = new RewardVideoHandler();
        handler.setListener(TestSdk.recorder(NoxRewardVideoAdListener.class, calls));

        handler.loadRewardVideo("unity_rewarded");
        // 1000 ms covers the wait until the Unity placement is ready.
        TestSdk.idle(1000);
        assertTrue(handler.isRewardVideoAvailable("unity_rewarded"));
        handler.showRewardVideo("unity_rewarded");
        TestSdk.idle(0);

        // The reward reaches the game as the amount 10 alone, without the placement id that the
        // adapter's callback carries.
        assertEquals(List.of("onLoadSuccess:AiadVideo{placementId=unity_rewarded}", "onRewardedVideoStart",
                "onRewardedVideoFinish", "onRewardedVideoRewarded:10", "onRewardedVideoClose"), calls);
    }

    @Test
    public void fullScreenVideoIsLoadedAndShownWithoutAReward() {
        TestSdk.start();
        VideoHandler handler = new VideoHandler();
        handler.setListener(TestSdk.recorder(NoxVideoAdListener.class, calls));

        handler.loadFullScreenVideo("unity_video");
        TestSdk.idle(1000);
        assertTrue(handler.isFullScreenVideoAvailable("unity_video"));
        handler.showFullScreenVideo("unity_video");
        TestSdk.idle(0);
        // Sent after the show, a load of an id missing from the config fails at once with 1002.
        handler.loadFullScreenVideo("unknown_video");

        assertEquals(List.of("onLoadSuccess:AiadVideo{placementId=unity_video}", "onVideoStart", "onVideoFinish",
                "onVideoClose", "onLoadFailed:1002,unknown placement unknown_video"), calls);
        // The shown video is used up.
        assertFalse(handler.isFullScreenVideoAvailable("unity_video"));
    }
}
