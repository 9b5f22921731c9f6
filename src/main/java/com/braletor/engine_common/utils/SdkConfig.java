/*
 * Reads the SdkConfig.properties asset into a static map once and answers string lookups by key;
 * the constants name keys for third-party SDK switches and push. init(Context) has to run before
 * getKey can return anything but null, and getInstance only gives access to that shared static
 * map.
 */
package com.braletor.engine_common.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

@SuppressWarnings("all")
public class SdkConfig {
    private static SdkConfig instance;

    public static SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    // map
    private static Map configMap;

    /**
     * The map is created before the asset is read, so if opening or parsing fails it stays empty,
     * later init calls do not retry, and every getKey returns null.
     */
    public static void init(Context context) {
        if (configMap == null) {
            configMap = new HashMap();
            String fileName = "SdkConfig.properties";
            try (InputStream in = context.getAssets().open(fileName)) {
                Properties properties = new Properties();
                properties.load(in);
                Iterator<Map.Entry<Object, Object>> items = properties.entrySet().iterator();
                while (items.hasNext()) {
                    Map.Entry<Object, Object> entry = items.next();
                    configMap.put(entry.getKey(), entry.getValue());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 大键名
    public static final String USER_CENTER_SDK = "UserCenterSdk";
    // option
        // - 第三方SDK
    public static final String OPEN_MAP = "open_map";
    public static final String OPEN_GDT = "open_gdt";
    public static final String OPEN_TOUTIAO = "open_toutiao";
    public static final String OPEN_SHARE = "open_share";
    public static final String OPEN_O7 = "open_o7";
    public static final String OPEN_AD = "open_ad";
        // - 推送
    public static final String PUSH_XINGE = "push_xinge";

    public String getKey(String key) {
        // Properties stores keys and values as strings, so the cast holds; null comes back both
        // before init and for a missing key.
        return configMap != null ? (String) configMap.get(key) : null;
    }
}
