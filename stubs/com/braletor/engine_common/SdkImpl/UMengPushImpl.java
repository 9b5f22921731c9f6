/*
 * Stand-in for the UMeng push service (not rebuilt here): register answers a device token made once
 * and kept for the install, in the app's own storage.
 */
package com.braletor.engine_common.SdkImpl;

import android.content.Context;

import com.braletor.engine_common.listener.IUmengRegisterListener;

public class UMengPushImpl {
    private static UMengPushImpl instance;

    public static UMengPushImpl getInstance() {
        if (instance == null) {
            instance = new UMengPushImpl();
        }
        return instance;
    }

    public void register(IUmengRegisterListener listener) {
        Context context;
        try {
            // register is given no context: the app's own is the process's application
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            listener.fail("push is not initialized");
            return;
        }
        listener.success(PushImpl.deviceToken(context, "umeng_push"));
    }
}
