/*
 * Stand-in for the social share SDK (not rebuilt here): it hands the text, and the image when its
 * file can be read, to Android's share chooser; nothing to share is a cancel, no app to take it a
 * failure.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.braletor.engine_common.listener.IShareCallback;

import java.io.File;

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
        File image = TextUtils.isEmpty(imagePath) ? null : new File(imagePath);
        boolean hasImage = image != null && image.isFile() && image.canRead();
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && TextUtils.isEmpty(url) && !hasImage) {
            callback.onCancel();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(hasImage ? "image/*" : "text/plain");
        if (hasImage) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        }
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
