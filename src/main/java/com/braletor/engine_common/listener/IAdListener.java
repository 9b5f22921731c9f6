package com.braletor.engine_common.listener;

/**
 * Ad callbacks. Each one passes the ad type, and adClosed also reports whether the rewarded-video
 * reward condition was met.
 */
public interface IAdListener {
    /**
     * 添加请求串成功回调
     * @param type
     */
    void loadSuccess(String type);

    /**
     * 添加请求串失败回调
     * @param type
     */
    void loadFail(String type);

    /**
     * 添加播放成功回调
     * @param type
     * @param adViewConfig
     */
    void showSuccess(String type, String adViewConfig);

    /**
     * 添加播放结束回调
     * @param type
     */
    void showComplete(String type);

    /**
     * 添加播放失败回调
     * @param type
     */
    void showFail(String type);

    /**
     * 添加点击回调
     * @param type
     */
    void adClicked(String type);

    /**
     * 添加从结束播放页面退出回调
     * @param type
     * @param isComplete 是否达到激励视频奖励条件
     */
    void adClosed(String type, boolean isComplete);
}
