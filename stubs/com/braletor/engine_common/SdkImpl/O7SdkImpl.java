/*
 * Stand-in for the O7 analytics SDK (the service is not rebuilt here): it logs each event under the
 * tag "O7SdkImpl"; getUID gives a local id made once and kept on the device.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

public class O7SdkImpl {
    private static final String TAG = "O7SdkImpl";
    private static O7SdkImpl instance;

    public static O7SdkImpl getInstance() {
        if (instance == null) {
            instance = new O7SdkImpl();
        }
        return instance;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
    }

    public void addEvent(String eventId, String group, String label, String itemId, String itemType, Long orderId, String success, String value, String data, boolean immediately) {
        Log.d(TAG, "addEvent " + Arrays.asList(eventId, group, label, itemId, itemType, orderId, success, value, data, immediately));
    }

    public String getUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("o7sdk", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            sp.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode);
    }

    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
    }
}
