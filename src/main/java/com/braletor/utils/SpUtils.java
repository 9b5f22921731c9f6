/*
 * Reads and writes ints, booleans and strings in one private preferences file, looked up again on
 * each call. Missing keys read as 0, false or null. Writes use apply, so the new value is visible
 * at once in memory while the disk write happens in the background, and a failed disk write is not
 * reported to the caller.
 */
package com.braletor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept on the device, all in one SharedPreferences file.
 */
public class SpUtils {
    private static final String FILE_NAME = "sp_utils";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
