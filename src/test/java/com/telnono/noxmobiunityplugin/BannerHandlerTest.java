/*
 * Checks BannerHandler's two ways of showing a banner for the Unity game: a popup at absolute
 * coordinates, and a view anchored at a fixed spot over the activity. The game's banner listener
 * is a recorder that answers the id and size getters and writes each callback into calls. Each
 * flow registers the listener, creates the banner and shows it. Loads and shows finish only when
 * TestSdk.idle runs, while an error for a missing banner comes during the call.
 */
package com.telnono.noxmobiunityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvirio.sdk.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Banners as the Unity game shows them: in a popup, and anchored over the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerHandlerTest {
    private final List<String> calls = new ArrayList<>();

    /**
     * Answers the given placement id and a 320 by 50 size when the handler asks the listener.
     */
    private NoxAdBannerListener banner(String placementId) {
        return TestSdk.recorder(NoxAdBannerListener.class, calls,
                "getBannerID", placementId, "getSizeWidth", 320, "getSizeHeight", 50);
    }

    @Test
    public void popupBannerIsShownOnceLoaded() {
        TestSdk.start();
        BannerHandler handler = new BannerHandler();
        NoxAdBannerListener banner = banner("applovin_banner");

        handler.registNewBanner(banner);
        handler.createBanner(banner);
        // Shows at x 10, y 20; no load call comes first, yet onAdLoaded is expected, so this path
        // loads the banner itself.
        handler.showBannerABS("applovin_banner", 10, 20);
        TestSdk.idle(0);

        assertTrue(handler.bannerPopupList.get("applovin_banner").isShowing());
        // The popup's banner prints with placement id null, unlike the anchored banner below.
        assertEquals(List.of("onAdLoaded:AiadBanner{placementId=null}", "onAdImpression"), calls);
    }

    @Test
    public void anchoredBannerIsLoadedShownAndHiddenTwiceThroughOneHandler() {
        TestSdk.start();
        BannerHandler handler = new BannerHandler();
        NoxAdBannerListener banner = banner("max_banner");

        // The second round checks that hiding leaves the handler able to register, load and show
        // the same placement again.
        for (int round = 0; round < 2; round++) {
            handler.registerNewBanner(banner);
            handler.loadBannerAd(banner);
            TestSdk.idle(0);
            assertTrue(handler.isBannerAvailable("max_banner"));
            handler.createFixedBanner(banner);
            handler.showBannerFixed("max_banner", BannerHandler.BANNER_POS_BOTTOM_CENTER, 0, 0);
            TestSdk.idle(0);
            // After the show, the anchored container holds exactly the one banner view.
            assertEquals(1, handler.bannerViewList.get("max_banner").getChildCount());
            handler.hideBanner("max_banner");
            // Hiding removes the placement's container from the map, so the next round starts from
            // nothing.
            assertTrue(handler.bannerViewList.isEmpty());
        }

        String loaded = "onAdLoaded:AiadBanner{placementId=max_banner}";
        assertEquals(List.of(loaded, "onAdImpression", loaded, "onAdImpression"), calls);
    }

    @Test
    public void cachedShowWithNothingKeptReportsAnError() {
        TestSdk.start();
        BannerHandler handler = new BannerHandler();
        NoxAdBannerListener banner = banner("max_banner");

        handler.registerNewBanner(banner);
        handler.createFixedBanner(banner);
        // No load came first, so nothing is kept; the error 1003 arrives during this call, as no
        // idle runs before the check.
        handler.showBannerCached("max_banner", BannerHandler.BANNER_POS_TOP_CENTER, 0, 0);

        assertEquals(List.of("onAdError:1003,no banner cached for max_banner"), calls);
    }
}
