package com.braletor.engine_common.listener;

/**
 * Ad callbacks. Each one passes a string s, and adClosed also reports whether the rewarded-video
 * reward condition was met.
 */
public interface IAdListener {
    /**
     * 添加请求串成功回调
     * @param s
     */
    void loadSuccess(String s);

    /**
     * 添加请求串失败回调
     * @param s
     */
    void loadFail(String s);

    /**
     * 添加播放成功回调
     * @param desc
     * @param s
     */
    void showSuccess(String desc, String s);

    /**
     * 添加播放结束回调
     * @param s
     */
    void showComplete(String s);

    /**
     * 添加播放失败回调
     * @param s
     */
    void showFail(String s);

    /**
     * 添加点击回调
     * @param s
     */
    void adClicked(String s);

    /**
     * 添加从结束播放页面退出回调
     * @param s
     * @param b 是否达到激励视频奖励条件
     */
    void adClosed(String s, boolean b);
}
