/*
 * Serves as the entry point that the Unity side calls: it reads the activity that Unity currently
 * holds and posts the SDK's init to that activity's UI thread.
 */
package com.telnono.noxmobiunityplugin;

import android.app.Activity;

import com.talvirio.sdk.Telnono;
import com.unity3d.player.UnityPlayer;

/**
 * The plugin's start: the Unity game calls init with its app key once, before any handler.
 */
public class TelnonoSDKUnityPlugin {

    public static Activity getCurrentActivity() {
        // Reads the static field that Unity sets; while the field is still null, init throws a
        // NullPointerException on runOnUiThread.
        return UnityPlayer.currentActivity;
    }

    /**
     * Starts the SDK on the Unity activity's UI thread.
     */
    public static void init(final String appKey) {
        final Activity activity = getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PluginUtils.e("TelnonoSDKUnityPlugin", "init appKey:" + appKey);
                // This runs later on the UI thread, so init returns before the SDK has started;
                // TestSdk.start idles the main looper after calling it for that reason.
                Telnono.getInstance().init(activity, appKey);
            }
        });
    }
}
