/*
 * Stand-in for the social share SDK (not rebuilt here): it hands the text to Android's share
 * chooser; nothing to share is a cancel, no app to take it a failure.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.braletor.engine_common.listener.IShareCallback;

public class ShareImpl {
    private static ShareImpl instance;

    public static ShareImpl getInstance() {
        if (instance == null) {
            instance = new ShareImpl();
        }
        return instance;
    }

    public void showShare(Activity activity, int wechatType, String title, String qqTitleUrl, String content, String imagePath, String url,
                          String site, String siteUrl, IShareCallback callback) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && TextUtils.isEmpty(url)) {
            callback.onCancel();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? content : content + " " + url);
        try {
            activity.startActivity(Intent.createChooser(intent, title));
            callback.onSuccess();
        } catch (ActivityNotFoundException e) {
            callback.onFail();
        }
    }
}
