/*
 * Reads the first locale of the current configuration and the default time zone of the JVM into a
 * JSON object for reports.
 */
package com.talvirio.sdk.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * User info for the SDK's reports: the user's language, country and time zone.
 */
public class UserUtils {

    public static JSONObject getUserInfo(Context context) {
        JSONObject user = new JSONObject();
        // Only the first locale, the most preferred one, is reported; any other locales in the
        // list are ignored.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        try {
            user.put("language", locale.getLanguage());
            // getCountry is an empty string when the locale names only a language, and it is
            // stored as such.
            user.put("country", locale.getCountry());
            // The ID is a region name such as Europe/Paris, or a custom offset ID.
            user.put("time_zone", TimeZone.getDefault().getID());
        } catch (JSONException e) {
            // only a non-finite number is refused
        }
        return user;
    }
}
