package com.braletor.utils;

import com.bradedex.toutiaoadlib.AdConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The values of TrackSdkConfig.properties, read through AdConfig, plus the distributor and channel
 * ids that the loader hands on (keys "distributor_id" and "channel_id").
 */
public class TrackSdkConfig {
    private static TrackSdkConfig instance;
    private final Map<String, String> loaded = new HashMap<>();

    public static TrackSdkConfig getInstance() {
        if (instance == null) {
            instance = new TrackSdkConfig();
        }
        return instance;
    }

    public String get(String key) {
        String value = loaded.get(key);
        return value != null ? value : AdConfig.getInstance().getKey(key);
    }

    public void setDistributorId(int distributorId) {
        loaded.put("distributor_id", String.valueOf(distributorId));
    }

    public void setChannelId(int channelId) {
        loaded.put("channel_id", String.valueOf(channelId));
    }
}
