/*
 * Builds a JSON object that describes the host app from the Context's package name and the
 * PackageManager's record of that same package.
 */
package com.talvirio.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App info for the SDK's reports: the package and its version.
 */
public class AppUtils {

    public static JSONObject getAppInfo(Context context) {
        JSONObject app = new JSONObject();
        try {
            // The package name is put before the lookup, so it stays in the object even when the
            // lookup fails.
            app.put("package_name", context.getPackageName());
            // Flag 0 asks for the basic package record with no extra sections.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            app.put("version_name", packageInfo.versionName);
            // The long version code combines the major and minor version codes, so it is stored as
            // a long.
            app.put("version_code", packageInfo.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            // the version is left out
        }
        return app;
    }
}
