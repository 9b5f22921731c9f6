/*
 * Drives MainActivity under Robolectric and checks what reaches the game for ads, push, location,
 * sharing, friends, sensors, analytics and screen capture. Each test starts an activity through
 * GameTestSupport and then calls the activity, UnityCallImpl or an SDK singleton. It then reads
 * the newest message the game got under a name with last(...), or the full record with heard().
 * Answers the SDK posts to the main looper are only expected after idle(), so an assertion placed
 * before idle() checks the state in between.
 */
package com.braletor;

import static com.braletor.GameTestSupport.config;
import static com.braletor.GameTestSupport.heard;
import static com.braletor.GameTestSupport.idle;
import static com.braletor.GameTestSupport.last;
import static com.braletor.GameTestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import com.braletor.activity.MainActivity;
import com.braletor.engine_common.SdkImpl.PushImpl;
import com.braletor.engine_common.SdkImpl.UserCenterImpl;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.event.EventListener;
import com.braletor.unityCall.UnityCallImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Before
    public void setUp() throws Exception {
        GameTestSupport.reset();
    }

    /**
     * Parses only the newest adStatus message, so each call sees the answer to the latest ad call.
     */
    private static JSONObject adStatus() throws Exception {
        return new JSONObject(last("adStatus"));
    }

    @Test
    public void rewardAdIsFetchedShownAndClosed() throws Exception {
        MainActivity activity = GameTestSupport.start().get();
        // The listeners are added after the activity has started, so startup events are not
        // recorded. The expected sequence is -7 once when the reward ad shows, then -1 twice once
        // it has closed.
        final List<Integer> events = new ArrayList<>();
        for (int id : new int[]{-7, -1}) {
            EventBus.getInstance().addListener(id, new EventListener() {
                @Override
                public void onEvent(int eventId, Object data) {
                    events.add(eventId);
                }
            });
        }
        activity.initAd("1");
        // AdImpl.initAd echoes the app id it is given into its JSON, so 32 is the app id the
        // activity is expected to pass.
        assertEquals(32, new JSONObject(last("load_ad_config_success")).getInt("app_id"));
        activity.showRewardAd("r1");
        // Showing before fetching answers showFail, because AdImpl.show only shows an id it can
        // remove from its fetched set.
        assertEquals("adShowFail", adStatus().getString("ad_status"));
        activity.fetchRewardAd("r1");
        assertEquals("{\"ad_status\":\"adFetchSuccess\",\"ad_type\":\"r1\"}", last("adStatus"));
        activity.showRewardAd("r1");
        assertEquals("adShowSuccess", adStatus().getString("ad_status"));
        assertTrue(adStatus().getString("ad_view_config").contains("r1"));
        assertTrue(activity.isOpeningAd("r1"));
        assertEquals(List.of(-7), events);
        // Running the looper runs the posted step: it takes r1 out of the opening set and answers
        // showComplete, then adClosed(r1, true). That is why the complete message is second-last
        // and the close with is_complete true is last.
        idle();
        assertFalse(activity.isOpeningAd("r1"));
        List<String> all = heard();
        assertEquals("adStatus: {\"ad_status\":\"adShowCmplete\",\"ad_type\":\"r1\"}", all.get(all.size() - 2));
        assertEquals("{\"ad_status\":\"adClose\",\"ad_type\":\"r1\",\"is_complete\":true}", last("adStatus"));
        assertEquals(List.of(-7, -1, -1), events);
        // The first show used up the fetch, so showing again without a new fetch fails.
        activity.showRewardAd("r1");
        assertEquals("adShowFail", adStatus().getString("ad_status"));
    }

    @Test
    public void interBannerAndDeprecatedAds() throws Exception {
        MainActivity activity = GameTestSupport.start().get();
        activity.initAd("1");
        activity.fetchInterAd("slot", "i1");
        activity.showInterAd("i1");
        assertEquals("adShowSuccess", adStatus().getString("ad_status"));
        idle();
        assertTrue(adStatus().getBoolean("is_complete"));

        activity.fetchBannerAd("slot", "b1");
        // Banners are checked with contains, not remove, so one fetch lets b1 be hidden and shown
        // again. A banner has no posted close and stays opening until it is hidden.
        activity.showBannerAd(0, "b1");
        assertTrue(activity.isOpeningAd("b1"));
        activity.isShowBannerAd(false, "b1");
        assertFalse(activity.isOpeningAd("b1"));
        activity.isShowBannerAd(true, "b1");
        assertTrue(activity.isOpeningAd("b1"));

        activity.initAd();
        activity.fetchAd("old");
        activity.showAd("old");
        assertTrue(activity.isOpeningAd("old"));
        // closeAd runs before the looper, so it takes old out of the opening set and answers
        // adClosed(old, false). The posted step later finds old gone and reports nothing more.
        activity.closeAd("old");
        assertEquals("{\"ad_status\":\"adClose\",\"ad_type\":\"old\",\"is_complete\":false}", last("adStatus"));
        assertFalse(activity.isOpeningAd("old"));
    }

    @Test
    public void pushTokenMessagesAndErrors() {
        // Started without the hasPushPermission extra, the activity is expected not to initialise
        // push. PushImpl.register then has no context and answers onRegisterFail.
        MainActivity withoutPush = GameTestSupport.start().get();
        withoutPush.setPushListener();
        UnityCallImpl.getInstance(withoutPush).registerPush();
        assertEquals("push is not initialized", last("pushErrorMsg"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("hasPushPermission", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        String token = last("pushToken");
        assertFalse(token.isEmpty());
        PushImpl.getInstance().onMessage("hello");
        assertEquals("hello", last("pushMsg"));
        activity.setUMengPushListener();
        // The first token comes from PushImpl's "push" store, while UMengPushImpl draws from its
        // own "umeng_push" store, so the two tokens are expected to differ.
        assertFalse(token.equals(last("pushToken")));
    }

    @Test
    public void locationNeedsTheMapKey() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = GameTestSupport.start().get();
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(31.2);
        location.setLongitude(121.5);
        location.setTime(System.currentTimeMillis());
        // The network fix fed to the shadow LocationManager is what MapImpl.init picks as the
        // newest last known location.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Without a map key, initMap is expected to send no locationMsg. With a key, the simulated
        // 31.2 and 121.5 come back, compared within 1e-9.
        config("map_key", null);
        activity.initMap();
        assertNull(last("locationMsg"));
        config("map_key", "key");
        activity.initMap();
        JSONObject msg = new JSONObject(last("locationMsg"));
        assertEquals(31.2, msg.getDouble("latitude"), 1e-9);
        assertEquals(121.5, msg.getDouble("longitude"), 1e-9);
    }

    @Test
    public void shareAndFriends() throws Exception {
        MainActivity activity = GameTestSupport.start().get();
        // With text and a URL but no image, ShareImpl opens a chooser for a text/plain send and
        // answers success. With every field empty it answers cancel and starts nothing.
        activity.share(0, "title", "", "text", "", "https://example.invalid/", "", "");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("分享成功", last("oneKeyShareSuccess"));
        activity.share(0, "", "", "", "", "", "", "");
        assertEquals("分享取消", last("oneKeyShareCancel"));

        // Before any sign-in UserCenterImpl has no open id and answers onError, which the game
        // receives as an empty friends list. After the posted showLogin has run, the same call
        // answers "[]".
        activity.getFriendList();
        idle();
        assertEquals("", last("getFriendsList"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        config("single", "1");
        MainActivity centralised = GameTestSupport.start().get();
        UnityCallImpl.getInstance(centralised).showLogin();
        idle();
        centralised.getFriendList();
        idle();
        assertEquals("[]", last("getFriendsList"));
    }

    @Test
    public void sensorEventsReachTheGame() throws Exception {
        MainActivity activity = GameTestSupport.start().get();
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(manager);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        // Without these sensors, UserCenterImpl.startSensor finds no default sensor and registers
        // nothing.
        shadow.addSensor(gravity);
        shadow.addSensor(gyroscope);
        activity.setSensorListener();
        UserCenterImpl.getInstance().startGravitySensor();
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{9.5f, 0, 0}).build(), gravity);
        assertEquals(9.5, new JSONObject(last("gravityMsg")).getDouble("x"), 1e-6);
        // Only the gravity listener is registered so far, so no gyroscope message exists until
        // startGyroscopeSensor adds its own listener.
        assertNull(last("gyroscopeMsg"));
        UserCenterImpl.getInstance().startGyroscopeSensor();
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[]{0, 0, 0.25f}).build(), gyroscope);
        assertEquals(0.25, new JSONObject(last("gyroscopeMsg")).getDouble("z"), 1e-6);
    }

    @Test
    public void heartbeatOncePerDayAndStartAppOnEachResume() {
        ActivityController<MainActivity> controller = GameTestSupport.start();
        controller.pause().resume();
        controller = GameTestSupport.start();
        // This matches O7SdkImpl's log format, "addEvent " followed by all ten arguments as a
        // list, with only the event id and group set.
        String heartbeat = "addEvent [heartbeat, session, null, null, null, null, null, null, null, false]";
        assertEquals(1, Collections.frequency(logged("O7SdkImpl"), heartbeat));
        // The heartbeat is expected once across both starts. startApp is expected on each resume:
        // one per start() plus the explicit resume makes three.
        assertEquals(3, Collections.frequency(logged("GdtImpl"), "startApp"));
    }

    @Test
    public void screenshotPathGoesToTheGameAndTheReportComesBack() {
        MainActivity activity = GameTestSupport.start().get();
        final List<Object> reports = new ArrayList<>();
        EventBus.getInstance().addListener(1015, new EventListener() {
            @Override
            public void onEvent(int eventId, Object data) {
                reports.add(data);
            }
        });
        // Event -5000 is expected to send a capture path whose folder already exists. The two
        // UnityCallImpl answers reach the bus as event 1015 only after the looper runs: the path
        // on success, and "GET CAPTURE FAIL" on failure whatever reason was given.
        EventBus.getInstance().fireEvent(-5000);
        String path = last("getCapture");
        assertTrue(path.endsWith("/unity3d/32/dessertchain.jpg"));
        assertTrue(new File(path).getParentFile().isDirectory());
        UnityCallImpl.getInstance(activity).captureScreenSucceed(path);
        UnityCallImpl.getInstance(activity).captureScreenFail("disk full");
        idle();
        assertEquals(List.of(path, "GET CAPTURE FAIL"), reports);
    }
}
