/*
 * Sends every plugin log line through Log.e, so all of them are logged at error level.
 */
package com.telnono.noxmobiunityplugin;

import android.util.Log;

public class PluginUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
