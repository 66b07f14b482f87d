package com.dorrivik.qiyiredbag.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's key/value settings (login state, cached URLs, location). */
public class SharePrefUtil {
    private static final String NAME = "qiyiredbag";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, or null when the key was never saved. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
