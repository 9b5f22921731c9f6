/*
 * Stand-in for the Unity engine's player view (the engine is not rebuilt here). It shows a plain
 * view and logs each message sent to the game, under the tag "Unity", as "object.method: message".
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {
    public static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.d(TAG, obj + "." + method + ": " + msg);
    }

    public void pause() {
        Log.d(TAG, "pause");
    }
}
