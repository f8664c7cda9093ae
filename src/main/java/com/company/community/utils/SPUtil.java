/*
 * Keeps strings in the private preferences file NAME, and getString falls back to defValue when
 * the key is absent.
 */
package com.company.community.utils;

import android.content.Context;

/**
 * The app's stored values, in one SharedPreferences file.
 */
public class SPUtil {
    private static final String NAME = "community";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk later, so an immediate getString
        // already sees the value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
