/*
 * Stand-in for the UMeng push service (not rebuilt here): register answers a device token made once
 * and kept for the install, in the app's own storage.
 */
package com.braletor.engine_common.SdkImpl;

import android.content.Context;
import android.content.SharedPreferences;

import com.braletor.engine_common.listener.IUmengRegisterListener;

import java.util.UUID;

public class UMengPushImpl {
    private static UMengPushImpl instance;

    public static UMengPushImpl getInstance() {
        if (instance == null) {
            instance = new UMengPushImpl();
        }
        return instance;
    }

    public void register(IUmengRegisterListener listener) {
        SharedPreferences sp;
        try {
            // register is given no context: the app's own is the process's application
            Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            sp = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        } catch (Exception e) {
            listener.fail("push is not initialized");
            return;
        }
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        listener.success(token);
    }
}
