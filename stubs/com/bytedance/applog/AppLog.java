/*
 * Stand-in for the ad-tracking SDK (the tracking service is not rebuilt here): it logs what it is
 * told under the tag "AppLog".
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    static final String TAG = "AppLog";

    public static void init(Context context, InitConfig config) {
        Log.d(TAG, "init app_id=" + config.appId + " channel=" + config.channel + " uri_config=" + config.uriConfig + " play=" + config.enablePlay);
    }

    public static void setEnableLog(boolean enableLog) {
        Log.d(TAG, "setEnableLog " + enableLog);
    }

    public static void setUserUniqueID(String id) {
        Log.d(TAG, "setUserUniqueID " + id);
    }
}
