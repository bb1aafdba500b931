/*
 * Drives the plugin the way a Unity game's scripts would, inside a Robolectric test. It starts the
 * plugin and then, for each kind of ad, loads, asks for availability and shows, printing every
 * callback. Every listener comes from game(), a dynamic proxy that answers getters from a map and
 * prints all other calls. After each step, frames() advances the main looper's clock by one second
 * so that work posted to it can run. Interstitials and rewarded videos each get a fresh handler
 * per placement, and that handler is kept for two rounds.
 */
package com.telnono.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telnono.noxmobiunityplugin.BannerHandler;
import com.telnono.noxmobiunityplugin.InterstitialHandler;
import com.telnono.noxmobiunityplugin.NativeAdHandler;
import com.telnono.noxmobiunityplugin.NoxAdBannerListener;
import com.telnono.noxmobiunityplugin.NoxAdNativeListener;
import com.telnono.noxmobiunityplugin.NoxInterstitialListener;
import com.telnono.noxmobiunityplugin.NoxRewardVideoAdListener;
import com.telnono.noxmobiunityplugin.NoxVideoAdListener;
import com.telnono.noxmobiunityplugin.RewardVideoHandler;
import com.telnono.noxmobiunityplugin.TelnonoSDKUnityPlugin;
import com.telnono.noxmobiunityplugin.VideoHandler;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/**
 * The Unity game's part, as its C# scripts do it through AndroidJavaObject and AndroidJavaProxy:
 * start the plugin, then load and show each kind of ad, printing every callback it gets.
 * Run with: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    /**
     * Each phase runs its rounds in the same order: load, advance the looper, query availability,
     * show, advance the looper again. This lets callbacks posted to the main thread print between
     * the steps.
     */
    @Test
    public void playTheGame() {
        // Robolectric builds and starts a plain Activity and sets it as the player's current
        // activity before the plugin starts, because init is given only the app key.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        TelnonoSDKUnityPlugin.init("demo-app-key");
        // Runs anything that init posted to the main looper before the first load.
        frames();

        // each placement twice through one handler, as a game keeps its handler objects
        for (String placement : new String[]{"applovin_interstitial", "max_interstitial", "unity_interstitial"}) {
            // A new handler per placement, so each placement's callbacks go to its own printing
            // listener.
            InterstitialHandler interstitials = new InterstitialHandler();
            interstitials.setListener(game(NoxInterstitialListener.class, Map.of()));
            // The second round reuses the same handler after its first show, so it loads and shows
            // the placement again through an object the game keeps.
            for (int round = 1; round <= 2; round++) {
                say("interstitial " + placement + ", round " + round);
                interstitials.loadInterstitial(placement);
                frames();
                say("isInterstitialAvailable: " + interstitials.isInterstitialAvailable(placement));
                // Shown even when the line above printed false, so the error callback path is
                // printed too.
                interstitials.showInterstitial(placement);
                frames();
            }
        }

        for (String placement : new String[]{"applovin_rewarded", "max_rewarded", "unity_rewarded"}) {
            RewardVideoHandler rewarded = new RewardVideoHandler();
            rewarded.setListener(game(NoxRewardVideoAdListener.class, Map.of()));
            for (int round = 1; round <= 2; round++) {
                say("rewarded video " + placement + ", round " + round);
                rewarded.loadRewardVideo(placement);
                frames();
                say("isRewardVideoAvailable: " + rewarded.isRewardVideoAvailable(placement));
                rewarded.showRewardVideo(placement);
                frames();
            }
        }

        // Video and banner handlers are created once, outside the round loop, so both rounds go
        // through the same objects.
        VideoHandler videos = new VideoHandler();
        videos.setListener(game(NoxVideoAdListener.class, Map.of()));
        BannerHandler banners = new BannerHandler();
        for (int round = 1; round <= 2; round++) {
            say("full-screen video unity_video, round " + round);
            videos.loadFullScreenVideo("unity_video");
            frames();
            say("isFullScreenVideoAvailable: " + videos.isFullScreenVideoAvailable("unity_video"));
            videos.showFullScreenVideo("unity_video");
            frames();

            say("popup banner applovin_banner, round " + round);
            // The popup listener answers only its banner id and a 320x50 size; every other call to
            // it is printed.
            NoxAdBannerListener popup = game(NoxAdBannerListener.class,
                    Map.of("getBannerID", "applovin_banner", "getSizeWidth", 320, "getSizeHeight", 50));
            // The popup banner is registered and created with registNewBanner and createBanner,
            // then shown at an absolute position of 0,0 without a separate load step.
            banners.registNewBanner(popup);
            banners.createBanner(popup);
            banners.showBannerABS("applovin_banner", 0, 0);
            frames();
            banners.hideBanner("applovin_banner");

            say("anchored banner max_banner, round " + round);
            NoxAdBannerListener anchored = game(NoxAdBannerListener.class,
                    Map.of("getBannerID", "max_banner", "getSizeWidth", 320, "getSizeHeight", 50));
            // The anchored banner uses registerNewBanner and an explicit loadBannerAd, then waits
            // a frame before asking isBannerAvailable and showing at the bottom centre.
            banners.registerNewBanner(anchored);
            banners.loadBannerAd(anchored);
            frames();
            say("isBannerAvailable: " + banners.isBannerAvailable("max_banner"));
            banners.createFixedBanner(anchored);
            banners.showBannerFixed("max_banner", BannerHandler.BANNER_POS_BOTTOM_CENTER, 0, 0);
            frames();
            banners.hideBanner("max_banner");
        }

        NativeAdHandler natives = new NativeAdHandler();
        // Template 5 and template 7 are the two AppLovin native template views.
        for (int template : new int[]{5, 7}) {
            say("native applovin_native, template " + template);
            // The native listener also answers a width of 600 and a position of x 0, y 200, under
            // the getter names the plugin calls.
            NoxAdNativeListener nativeAd = game(NoxAdNativeListener.class, Map.of("getNativeID", "applovin_native",
                    "getTelnoNoTemplate", template, "getSizeWidth", 600, "getPoX", 0, "getPoY", 200));
            natives.registNewNative(nativeAd);
            natives.createNativeView(nativeAd);
            natives.loadNative(nativeAd);
            // Passes null as the second argument of showNative.
            natives.showNative(nativeAd, null);
            frames();
            natives.hideNative("applovin_native");
        }
        // One last second of frames, so callbacks from the final hide still print before the test
        // ends.
        frames();
    }

    /**
     * A listener of the game: answers its getters from the values given, prints every callback.
     */
    @SuppressWarnings("unchecked")
    private static <T> T game(Class<T> type, Map<String, Object> values) {
        // Getter answers come from the map by method name alone, so one map entry serves every
        // overload of that name. A getter with a primitive return type must be in the map, because
        // the null returned for unknown calls can't be unboxed.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (values.containsKey(method.getName())) {
                return values.get(method.getName());
            }
            if (method.getDeclaringClass() == Object.class) {
                // toString names the interface and its map; other Object methods such as hashCode
                // are answered by the values map itself.
                return method.getName().equals("toString") ? type.getSimpleName() + values : method.invoke(values, args);
            }
            say("  game <- " + method.getName() + (args == null ? "()" : Arrays.toString(args)));
            return null;
        });
    }

    /**
     * Lets a second of the game's frames pass, in which the ad networks answer.
     */
    private static void frames() {
        // idleFor moves the paused main looper's clock forward and runs every task due within that
        // second, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
