/*
 * init only loads AdConfig, and getInstance returns an object with no state of its own, so every
 * get reads the AdConfig singleton at the moment of the call. getReflexClassName and getPlatformId
 * are fixed keys over get, the first feeding CommonPurchaseFactory.
 */
package com.braletor.lib_billing.common.config;

import android.content.Context;

import com.bradedex.toutiaoadlib.AdConfig;

/**
 * The billing side's view of TrackSdkConfig.properties, read through AdConfig.
 */
public class PlatformConfig {
    private static PlatformConfig instance;

    public static void init(Context context) {
        AdConfig.getInstance().init(context);
    }

    public static PlatformConfig getInstance() {
        if (instance == null) {
            instance = new PlatformConfig();
        }
        return instance;
    }

    public String get(String key) {
        return AdConfig.getInstance().getKey(key);
    }

    public String getReflexClassName() {
        return get("lib_billing_reflex_class_name");
    }

    public String getPlatformId() {
        return get("platform_id");
    }
}
