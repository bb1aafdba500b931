/*
 * Collects the device's make, OS level and screen metrics into a JSON object for reports, reading
 * the static Build fields and the Context's display metrics.
 */
package com.talvirio.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device info for the SDK's reports.
 */
public class DeviceUtils {

    public static JSONObject getDeviceInfo(Context context) {
        JSONObject device = new JSONObject();
        // The metrics come from the Context's resources, so width and height are in pixels as
        // those resources see them at call time.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        try {
            device.put("brand", Build.BRAND);
            device.put("model", Build.MODEL);
            device.put("os_version", Build.VERSION.RELEASE);
            // SDK_INT is the numeric API level, stored beside the release string so that reports
            // can compare levels as numbers.
            device.put("sdk_int", Build.VERSION.SDK_INT);
            device.put("screen_width", metrics.widthPixels);
            device.put("screen_height", metrics.heightPixels);
            // density is the scale against a 160 dpi baseline, so a 420 dpi screen gives 2.625,
            // stored as a double.
            device.put("density", (double) metrics.density);
        } catch (JSONException e) {
            // only a non-finite number is refused
        }
        return device;
    }
}
