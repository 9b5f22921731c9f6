/*
 * Loads key/value settings from the TrackSdkConfig.properties asset into a static map once and
 * answers lookups from it. init must run first; getKey returns null before that or for an absent
 * key.
 */
package com.bradedex.toutiaoadlib;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class AdConfig {
	private static AdConfig instance;
	public static String AD_APP_NAME = "ad_app_name";
	public static String AD_APP_KEY = "ad_app_key";
	public static String AD_CHANNEl = "ad_channel";
	public static String AD_APP_ID = "ad_app_id";
	
	/**
	 * Its being non-null marks init as done.
	 */
	private static  Map configMap;

	public static AdConfig getInstance() {
		if (instance == null) {
			instance = new AdConfig();
		}
		return instance;
	}

	public void init(Context context) {
		if (configMap == null) {
			// Created before the asset is opened, so a failed read leaves an empty map and later
			// init calls do not retry.
			configMap = new HashMap();
			String adConfig = "TrackSdkConfig.properties";

			try (InputStream in = context.getAssets().open(adConfig)) {
				Properties p = new Properties();
				p.load(in);
				Iterator iterator = p.entrySet().iterator();

				while(iterator.hasNext()) {
					Map.Entry entry = (Map.Entry)iterator.next();
					configMap.put(entry.getKey(), entry.getValue());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	public String getKey(String name) {
		return configMap != null ? (String) configMap.get(name) : null;
	}

}
