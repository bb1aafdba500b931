// Stand-in helper for the AppLovin SDK 9 stand-ins (not an AppLovin API): the one place where
// they post a listener callback to the main looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public final class AppLovinMainThread {

    private AppLovinMainThread() {
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
