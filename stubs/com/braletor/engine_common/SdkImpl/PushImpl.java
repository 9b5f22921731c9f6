/*
 * Stand-in for the push service (not rebuilt here): registering after init answers a device token
 * made once and kept on the device; registering before init fails. onMessage is where the service
 * delivers a message.
 */
package com.braletor.engine_common.SdkImpl;

import android.content.Context;
import android.content.SharedPreferences;

import com.braletor.engine_common.listener.IPushListener;

import java.util.UUID;

public class PushImpl {
    private static PushImpl instance;
    private Context context;
    private IPushListener pushListener;

    public static PushImpl getInstance() {
        if (instance == null) {
            instance = new PushImpl();
        }
        return instance;
    }

    public void setPushListener(IPushListener listener) {
        pushListener = listener;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void register(Context context) {
        if (this.context == null) {
            pushListener.onRegisterFail("push is not initialized");
            return;
        }
        pushListener.onRegisterSuccess(deviceToken(this.context, "push"));
    }

    // 设备token：首次生成后保存在store中，安装期间不变
    static String deviceToken(Context context, String store) {
        SharedPreferences sp = context.getSharedPreferences(store, Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        return token;
    }

    public void onMessage(String message) {
        pushListener.onMessage(message);
    }
}
