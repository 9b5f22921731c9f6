package com.braletor;

import com.braletor.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: plays the Unity game's part. It starts MainActivity with the shipped config, takes it
 * through resume, pause and destroy, and prints what the game hears (tag "Unity").
 * Run: mvn -q test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() {
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
        GameTestSupport.idle();
        MainActivity activity = controller.get();
        activity.initAd("1");
        activity.fetchRewardAd("reward_1");
        activity.showRewardAd("reward_1");
        GameTestSupport.idle();
        controller.pause().stop().destroy();
        GameTestSupport.idle();
        System.out.println("The game heard:");
        for (String line : GameTestSupport.heard()) {
            System.out.println("  " + line);
        }
    }
}
