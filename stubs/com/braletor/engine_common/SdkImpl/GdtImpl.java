/*
 * Stand-in for the ad-attribution SDK (the service is not rebuilt here): it logs what it is told
 * under the tag "GdtImpl".
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;
import android.util.Log;

public class GdtImpl {
    private static final String TAG = "GdtImpl";
    private static GdtImpl instance;

    public static GdtImpl getInstance() {
        if (instance == null) {
            instance = new GdtImpl();
        }
        return instance;
    }

    public void register() {
        Log.d(TAG, "register");
    }

    public void startApp(Activity activity) {
        Log.d(TAG, "startApp");
    }

    public void purchase(String json) {
        Log.d(TAG, "purchase " + json);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode);
    }
}
