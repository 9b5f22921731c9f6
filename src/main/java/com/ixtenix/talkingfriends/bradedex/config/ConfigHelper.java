/*
 * Loads the LimitConfig.properties asset once into a static Properties and answers key lookups
 * from it; init needs the activity held by LimitUtils, and getString gives null before init has
 * run.
 */
package com.ixtenix.talkingfriends.bradedex.config;

import android.util.Log;

import com.ixtenix.talkingfriends.bradedex.LimitUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * LimitConfig.properties of the assets, loaded once.
 */
public class ConfigHelper {
    private static Properties properties;

    public static void init() {
        if (properties == null) {
            properties = new Properties();
            try (InputStream in = LimitUtils.getInstance().getActivity().getAssets().open("LimitConfig.properties")) {
                properties.load(in);
            } catch (IOException e) {
                // After a failed load properties stays an empty object, so later init calls do not
                // retry and every key reads as null.
                Log.e("LIBADS_LimitUtils", "LimitConfig.properties not found", e);
            }
        }
    }

    public static String getString(String key) {
        return properties == null ? null : properties.getProperty(key);
    }
}
