package com.braletor.engine_common.utils;

import android.content.Context;

import com.bradedex.toutiaoadlib.AdConfig;

/**
 * Turns LogUtils on or off from the "log" switch of TrackSdkConfig.properties ("1" is on).
 */
public class LogConfig {

    public static void init(Context context) {
        AdConfig.getInstance().init(context);
        LogUtils.isOpen = "1".equals(AdConfig.getInstance().getKey("log"));
    }
}
