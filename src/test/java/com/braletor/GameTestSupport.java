package com.braletor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bradedex.toutiaoadlib.AdConfig;
import com.braletor.activity.MainActivity;
import com.braletor.engine_common.SdkImpl.UserCenterImpl;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.event.EventListener;
import com.braletor.lib_billing.common.BillStartUp;
import com.braletor.lib_billing.stub.ChannelSdkPurchase;
import com.braletor.unityCall.UnityCallImpl;
import com.ixtenix.talkingfriends.bradedex.VerifyLimitHelper;

import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Robolectric keeps static fields from one test to the next; this puts the app's singletons and the
 * shipped config back as a new process would have them, and reads what the game heard.
 */
public final class GameTestSupport {
    private static final String[] SINGLETONS = {
            "com.braletor.engine_common.event.EventBus", "com.braletor.unityCall.UnityCallImpl",
            "com.braletor.utils.TrackSdkConfig", "com.ixtenix.talkingfriends.bradedex.LimitUtils",
            "com.braletor.engine_common.SdkImpl.UserCenterImpl", "com.braletor.engine_common.SdkImpl.AdImpl",
            "com.braletor.engine_common.SdkImpl.PushImpl", "com.braletor.engine_common.SdkImpl.MapImpl",
            "com.braletor.engine_common.SdkImpl.UMengPushImpl"};

    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            staticField(Class.forName(name), "instance").set(null, null);
        }
        staticField(AdConfig.class, "configMap").set(null, null);
        AdConfig.getInstance().init(RuntimeEnvironment.getApplication());
        for (String map : new String[]{"gameTimeMap", "moneyMap"}) {
            ((Map<?, ?>) staticField(Class.forName("com.ixtenix.talkingfriends.bradedex.LimitDbHelper"), map).get(null)).clear();
        }
        staticField(BillStartUp.class, "isInit").set(null, false);
        BillStartUp.initApplication(RuntimeEnvironment.getApplication());
        VerifyLimitHelper.reset();
        VerifyLimitHelper.disableHoliday();
        UnityCallImpl.loginFinish();
        UserCenterImpl.setPaid(false);
        ChannelSdkPurchase.setPaid(false);
        ChannelSdkPurchase.setVerifiedAge(0);
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Changes one value of the loaded TrackSdkConfig.properties, as another channel's file would. */
    @SuppressWarnings("unchecked")
    public static void config(String key, String value) throws Exception {
        ((Map<Object, Object>) staticField(AdConfig.class, "configMap").get(null)).put(key, value);
    }

    public static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game heard, each as "method: message". */
    public static List<String> heard() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("JKSdk.")) {
                messages.add(item.msg.substring("JKSdk.".length()));
            }
        }
        return messages;
    }

    /** The message of the last call of the game's method, or null. */
    public static String last(String method) {
        String message = null;
        for (String line : heard()) {
            if (line.startsWith(method + ": ")) {
                message = line.substring(method.length() + 2);
            }
        }
        return message;
    }

    /** The lines a stand-in logged under its tag. */
    public static List<String> logged(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Bus event data as the game's side sends it: a Map of one entry. */
    public static Map<String, String> message(String key, String value) {
        Map<String, String> data = new HashMap<>();
        data.put(key, value);
        return data;
    }

    /** Keeps the last data of each of these bus events in events. */
    public static void listen(final Map<Integer, Object> events, int... ids) {
        for (int id : ids) {
            EventBus.getInstance().addListener(id, new EventListener() {
                @Override
                public void onEvent(int eventId, Object data) {
                    events.put(eventId, data);
                }
            });
        }
    }

    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** The game's pay call. */
    public static void buy(MainActivity activity, int amount) {
        UnityCallImpl.getInstance(activity).launchPurchase("iap_1", "cp_1", "", amount, "CNY", 1, "role_1", "open_1", "hero", 10, 0, "");
        idle();
    }

    /** Waits for work done off the main thread (saves and loads of usage). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** The sum of one usage column (gametime, money) saved for the account. */
    public static int usage(String column, String openId) {
        Cursor cursor = LitePal.findBySQL("select sum(" + column + ") from limitbean where openid = ?", openId);
        int sum = cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        if (cursor != null) {
            cursor.close();
        }
        return sum;
    }
}
