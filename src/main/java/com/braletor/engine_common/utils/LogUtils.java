package com.braletor.engine_common.utils;

import android.util.Log;

/**
 * Logs under the tag "LogUtils" while logging is on; LogConfig sets the switch from the config.
 */
public class LogUtils {
    public static final String TAG = "LogUtils";
    public static boolean isOpen = true;

    public static void d(String msg) {
        if (isOpen) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (isOpen) {
            Log.i(TAG, msg);
        }
    }
}
