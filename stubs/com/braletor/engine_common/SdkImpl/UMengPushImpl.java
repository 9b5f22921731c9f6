/*
 * Stand-in for the UMeng push service (not rebuilt here): register answers a token made once per run.
 */
package com.braletor.engine_common.SdkImpl;

import com.braletor.engine_common.listener.IUmengRegisterListener;

import java.util.UUID;

public class UMengPushImpl {
    private static UMengPushImpl instance;
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static UMengPushImpl getInstance() {
        if (instance == null) {
            instance = new UMengPushImpl();
        }
        return instance;
    }

    public void register(IUmengRegisterListener listener) {
        listener.success(token);
    }
}
