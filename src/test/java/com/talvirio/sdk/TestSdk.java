/*
 * Test helpers that reset the SDK's static state by reflection, start the SDK as the Unity plugin
 * does, drive Robolectric's main looper, read ShadowLog, and build recording listeners with
 * java.lang.reflect.Proxy. Tests call start(), or newActivity() for an uninited SDK, then fetch or
 * load, then idle so the queued main-looper work runs, and then compare recorded calls or log
 * lines. Every recorder writes the last ad it was handed into the single static handedAd, so tests
 * read it right after the load that handed the ad.
 */
package com.talvirio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.talvirio.sdk.ads.entity.BaseAd;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.ConfigCache;
import com.talvirio.sdk.entity.PlacementEntity;
import com.telnono.noxmobiunityplugin.TelnonoSDKUnityPlugin;
import com.unity3d.player.UnityPlayer;
import com.unity3d.services.core.PlacementReadiness;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the tests share: a fresh SDK on a new activity, the main looper's time, the log, and
 * listeners that record their calls.
 */
public final class TestSdk {

    private TestSdk() {
    }

    /**
     * The last ad that a recorder was handed.
     */
    public static BaseAd handedAd;

    /**
     * A new Unity activity and an SDK that knows nothing yet: the singletons of the sandbox, and
     * the Unity Ads stand-in's ready placements, are dropped, as a new app process would have them
     * (a placement that a test left preparing would otherwise never get ready: Robolectric drops
     * the pending message).
     */
    public static Activity newActivity() {
        // Each reflective step throws if a named private field is missing, and the catch turns
        // that into a test failure.
        try {
            // Nulling each static instance field leaves no earlier Telnono or ConfigCache, with
            // its config and kept ads, reachable through that field.
            for (Class<?> type : new Class<?>[]{Telnono.class, ConfigCache.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            // noxContexts is a static map, so clearing it keeps the previous test's contexts out
            // of this one.
            Field contexts = ContextProxy.class.getDeclaredField("noxContexts");
            contexts.setAccessible(true);
            ((Map<?, ?>) contexts.get(null)).clear();
            // Both the ready set and the preparing set are emptied, so no placement carries its
            // readiness into the next test.
            for (String placements : new String[]{"ready", "preparing"}) {
                Field field = PlacementReadiness.class.getDeclaredField(placements);
                field.setAccessible(true);
                ((Set<?>) field.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Clearing the log here means log(tag) reads only lines written since this reset.
        ShadowLog.clear();
        // setup() drives the activity to the resumed, visible state; it then becomes Unity's
        // current activity, which the plugin's init reads.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        return activity;
    }

    /**
     * A new activity with the SDK started through the plugin, as the Unity game starts it.
     */
    public static Activity start() {
        Activity activity = newActivity();
        // init only posts to the UI thread, so idle(0) is needed to run the posted init and
        // whatever it queued that is already due.
        TelnonoSDKUnityPlugin.init("test-app-key");
        idle(0);
        return activity;
    }

    /**
     * Inits the adapter for the placement of the config, as a fetch does before a load; answers
     * the placement.
     */
    public static PlacementEntity initAdapter(AbstractAdapter adapter, String placementId) {
        // The placement is used without a null check, so the id must be in the loaded config; only
        // its first ad unit is inited.
        PlacementEntity placement = ConfigCache.getInstance().getPlacement(placementId);
        adapter.init(placementId, Telnono.getInstance().getBaseContext(), placement.getAdUnits().get(0), Telnono.getInstance());
        return placement;
    }

    /**
     * Runs what the main looper has due within the next milliseconds.
     */
    public static void idle(long millis) {
        // idleFor advances the looper's clock by the duration and runs every message due by then,
        // so 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The messages written to the log under the tag.
     */
    public static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only the message text is kept; the level and any throwable are dropped, in the order
            // the lines were logged.
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * A listener that answers its getters from the values and records every other call, as
     * "name" or "name:arg,arg"; an ad that it is handed is kept in handedAd.
     */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, List<String> calls, Object... values) {
        // The handler checks in order: configured getter answers first, then Object's methods,
        // then everything else, which is recorded.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // values is read as name and answer pairs, for example ("getBannerID", "b1",
            // "getSizeWidth", 320).
            for (int i = 0; i < values.length; i += 2) {
                // A matching name is answered without recording, so getters never appear in calls.
                if (values[i].equals(method.getName())) {
                    return values[i + 1];
                }
            }
            // equals, hashCode and toString are answered here without recording: identity
            // equality, the identity hash, and the interface's simple name as the text.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode")
                        ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            StringBuilder call = new StringBuilder(method.getName());
            if (args != null) {
                // Only the first argument is checked for an ad, so an ad passed later is recorded
                // but not kept in handedAd.
                if (args[0] instanceof BaseAd) {
                    handedAd = (BaseAd) args[0];
                }
                call.append(':');
                for (int i = 0; i < args.length; i++) {
                    // Arguments are joined with commas through their toString, so
                    // onBannerError(-1, "x") is recorded as "onBannerError:-1,x".
                    call.append(i == 0 ? "" : ",").append(args[i]);
                }
            }
            calls.add(call.toString());
            // Returning null requires every recorded method to return void or an object type; a
            // primitive return type would make the proxy throw.
            return null;
        });
    }
}
