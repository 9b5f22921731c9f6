/*
 * Stand-in for the ad SDK (the ad service is not rebuilt here): it remembers which ad ids were
 * fetched; showing a fetched one answers showSuccess, then, as the ad ends, showComplete and
 * adClosed(id, true), unless closeAd closed it first; showing one never fetched answers showFail.
 * A banner stays on screen until it is hidden. The deprecated forms without an id use the ids
 * "banner", "inter" and "reward".
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.braletor.engine_common.listener.IAdConfigLoadListener;
import com.braletor.engine_common.listener.IAdListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class AdImpl {
    private static AdImpl instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> fetched = new HashSet<>();
    private final Set<String> opening = new HashSet<>();
    private IAdListener adListener;

    public static AdImpl getInstance() {
        if (instance == null) {
            instance = new AdImpl();
        }
        return instance;
    }

    public void initAd(Activity activity) {
    }

    public void initAd(Activity activity, String serverId, int appId, int platformId, IAdConfigLoadListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_id", serverId);
            jsonObject.put("app_id", appId);
            jsonObject.put("platform_id", platformId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (appId < 0 || platformId < 0) {
            listener.onFail(jsonObject.toString());
        } else {
            listener.onSuccess(jsonObject.toString());
        }
    }

    public void setAdListener(IAdListener listener) {
        adListener = listener;
    }

    public boolean isOpeningAd(String objectId) {
        return opening.contains(objectId);
    }

    private void fetch(String id) {
        fetched.add(id);
        adListener.loadSuccess(id);
    }

    private String viewConfig(String id, String form) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_id", id);
            jsonObject.put("form", form);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    // 全屏广告：展示后结束并关闭
    private void show(final String id) {
        if (!fetched.remove(id)) {
            adListener.showFail(id);
            return;
        }
        opening.add(id);
        adListener.showSuccess(id, viewConfig(id, "fullscreen"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 提前关闭的广告不再算作看完
                if (!opening.remove(id)) {
                    return;
                }
                adListener.showComplete(id);
                adListener.adClosed(id, true);
            }
        });
    }

    private void showBanner(String id, String where) {
        if (!fetched.contains(id)) {
            adListener.showFail(id);
            return;
        }
        opening.add(id);
        adListener.showSuccess(id, viewConfig(id, where));
    }

    public void fetchAd(String type) {
        fetch(type);
    }

    public void showAd(String type) {
        show(type);
    }

    public void closeAd(String type) {
        if (opening.remove(type)) {
            adListener.adClosed(type, false);
        }
    }

    public void fetchBannerAd() {
        fetch("banner");
    }

    public void fetchBannerAd(String objectId) {
        fetch(objectId);
    }

    public void fetchBannerAd(String objectId, String adId) {
        fetch(adId);
    }

    public void isShowBannerAd(boolean isShow) {
        isShowBannerAd("banner", isShow);
    }

    public void isShowBannerAd(String adId, boolean isShow) {
        if (isShow) {
            showBanner(adId, "banner");
        } else {
            opening.remove(adId);
        }
    }

    public void showBannerAd(Activity activity, int position) {
        showBannerAd(activity, position, "banner");
    }

    public void showBannerAd(Activity activity, int position, String adId) {
        showBanner(adId, "position " + position);
    }

    public void showBannerAd(Activity activity, int x, int y) {
        showBannerAd(activity, x, y, "banner");
    }

    public void showBannerAd(Activity activity, int x, int y, String adId) {
        showBanner(adId, "x " + x + " y " + y);
    }

    public void fetchInterAd() {
        fetch("inter");
    }

    public void fetchInterAd(String objectId) {
        fetch(objectId);
    }

    public void fetchInterAd(String objectId, String adId) {
        fetch(adId);
    }

    public void showInterAd() {
        show("inter");
    }

    public void showInterAd(String adId) {
        show(adId);
    }

    public void fetchRewardAd() {
        fetch("reward");
    }

    public void fetchRewardAd(String adId) {
        fetch(adId);
    }

    public void fetchRewardAd(String adId, String channelId) {
        fetch(adId);
    }

    public void showRewardAd() {
        show("reward");
    }

    public void showRewardAd(String adId) {
        show(adId);
    }

    public void recycle() {
        fetched.clear();
        opening.clear();
    }
}
