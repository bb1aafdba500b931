/*
 * Checks NativeAdHandler showing an AppLovin native ad in the template the game's listener names,
 * and a template's error when it has no AppLovin ad. game builds that listener as a recorder that
 * answers the placement id, template number, width and position. show registers, creates the view,
 * loads and shows, in that order, then idles once. The show is asked before the load has finished,
 * so the handler holds it until the load is done. The test that hides in between proves this.
 */
package com.telnono.noxmobiunityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.talvirio.sdk.TestSdk;
import com.talvirio.sdk.ads.adapters.applovin.AppLovinBottomInstallView2;
import com.talvirio.sdk.ads.adapters.applovin.AppLovinMagicFloatView;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.export.listener.OnNativeShowListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ads as the Unity game shows them, in AppLovin's templates 5 and 7.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdHandlerTest {
    private final List<String> calls = new ArrayList<>();

    /**
     * The game's listener of the native placement in the template.
     */
    private NoxAdNativeListener game(int template) {
        // Answers placement applovin_native, the given template number, width 600 and position x
        // 0, y 100.
        return TestSdk.recorder(NoxAdNativeListener.class, calls, "getNativeID", "applovin_native",
                "getTelnoNoTemplate", template, "getSizeWidth", 600, "getPoX", 0, "getPoY", 100);
    }

    /**
     * Loads and shows the native placement in the template; answers the template's view.
     */
    private ViewGroup show(NativeAdHandler handler, int template) {
        NoxAdNativeListener nativeAd = game(template);
        handler.registNewNative(nativeAd);
        handler.createNativeView(nativeAd);
        handler.loadNative(nativeAd);
        handler.showNative(nativeAd, null);
        TestSdk.idle(0);
        // The handler's container for the placement holds the template view as its first child.
        return (ViewGroup) handler.nativeViewList.get("applovin_native").getChildAt(0);
    }

    @Test
    public void nativeAdIsShownInTheBottomInstallTemplateAndClicked() {
        TestSdk.start();
        NativeAdHandler handler = new NativeAdHandler();

        ViewGroup template = show(handler, 5);
        // The child at index 2 of template 5 is the one whose click comes back as onTemplateClick.
        template.getChildAt(2).performClick();
        handler.hideNative("applovin_native");

        // Template 5 must give the bottom install view and not the magic float view.
        assertTrue(template instanceof AppLovinBottomInstallView2 && !(template instanceof AppLovinMagicFloatView));
        // The load's finish carries code 0 with startSuccess and a null second value, ahead of the
        // impression.
        assertEquals(List.of("onRequestFinish:NoxEvent{code=0, message=startSuccess},null", "onTemplateImpression",
                "onTemplateClick"), calls);
        // hideNative removes the placement's container.
        assertTrue(handler.nativeViewList.isEmpty());
    }

    @Test
    public void nativeAdIsShownInTheMagicFloatTemplate() {
        TestSdk.start();

        ViewGroup template = show(new NativeAdHandler(), 7);

        assertTrue(template instanceof AppLovinMagicFloatView);
        assertEquals(List.of("onRequestFinish:NoxEvent{code=0, message=startSuccess},null", "onTemplateImpression"), calls);
    }

    @Test
    public void nativeAdHiddenBeforeItLoadedIsNotShown() {
        TestSdk.start();
        NativeAdHandler handler = new NativeAdHandler();
        NoxAdNativeListener nativeAd = game(5);
        handler.registNewNative(nativeAd);
        handler.createNativeView(nativeAd);
        handler.loadNative(nativeAd);
        handler.showNative(nativeAd, null);
        // Hidden after the show is asked but before the idle lets the load finish, so only the
        // load's result is reported and no impression.
        handler.hideNative("applovin_native");
        TestSdk.idle(0);

        assertEquals(List.of("onRequestFinish:NoxEvent{code=0, message=startSuccess},null"), calls);
    }

    @Test
    public void templateWithoutItsAppLovinAdReportsAnError() {
        // Built directly, with no handler and no start; the new NativeAd carries no AppLovin ad,
        // so show reports error -1 during the call.
        AppLovinBottomInstallView2 template = new AppLovinBottomInstallView2(TestSdk.newActivity());

        template.show(new NativeAd(), null, TestSdk.recorder(OnNativeShowListener.class, calls));

        assertEquals(List.of("onTemplateError:-1,applovin native ad missing"), calls);
    }
}
