/*
 * Robolectric tests of login and logout as the game sees them, started through UnityCallImpl,
 * BillStartUp and events on the shared EventBus. Results are read from the game callbacks
 * GameTestSupport records (last, heard) and from the tagged log lines of the SDK classes (logged).
 * The config keys single and bradedex_login_on_platform_fail switch the route and the failure
 * reporting. The permission test drives MainActivity's onRequestPermissionsResult directly.
 */
package com.braletor;

import static com.braletor.GameTestSupport.config;
import static com.braletor.GameTestSupport.heard;
import static com.braletor.GameTestSupport.idle;
import static com.braletor.GameTestSupport.last;
import static com.braletor.GameTestSupport.listen;
import static com.braletor.GameTestSupport.logged;
import static com.braletor.GameTestSupport.message;
import static com.braletor.GameTestSupport.offline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.braletor.activity.MainActivity;
import com.braletor.engine_common.SdkImpl.O7SdkImpl;
import com.braletor.engine_common.SdkImpl.UserCenterImpl;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.listener.IThirdLoginListener;
import com.braletor.lib_billing.common.BillStartUp;
import com.braletor.unityCall.UnityCallImpl;
import com.braletor.utils.CheckPermissionUtils;
import com.braletor.utils.SpUtils;
import com.braletor.utils.TrackSdkConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Holds the payloads of the EventBus ids passed to listen, keyed by event id. JUnit creates a
     * new instance for each test, so it starts empty every time.
     */
    private final Map<Integer, Object> bus = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        GameTestSupport.reset();
        // Granted so login can proceed; the missing-permission test denies it again itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void channelLoginReachesTheGame() throws Exception {
        MainActivity activity = GameTestSupport.start().get();
        UnityCallImpl.getInstance(activity).showLogin();
        // isLogining is true from showLogin until the looper is idled and the login finishes.
        assertTrue(UnityCallImpl.isLogining());
        idle();
        assertFalse(UnityCallImpl.isLogining());
        JSONObject login = new JSONObject(last("loginSuccess"));
        assertEquals(0, login.getInt("code"));
        // A channel login has account_type 0 and an empty user_id, while the user-center route
        // fills user_id and a third-party login has account_type 11.
        assertEquals(0, login.getInt("account_type"));
        assertEquals("", login.getString("user_id"));
        assertFalse(login.getString("open_id").isEmpty());
        assertFalse(login.getString("access_token").isEmpty());
        assertTrue(logged("GdtImpl").contains("register"));
    }

    @Test
    public void centralisedLoginGoesThroughTheUserCenter() throws Exception {
        // Setting single to 1 sends the login through the user center, which binds the O7 UID and
        // logs a session event.
        config("single", "1");
        MainActivity activity = GameTestSupport.start().get();
        UnityCallImpl.getInstance(activity).showLogin();
        idle();
        JSONObject login = new JSONObject(last("loginSuccess"));
        assertFalse(login.getString("user_id").isEmpty());
        String uid = O7SdkImpl.getInstance().getUID(activity);
        assertTrue(logged("UserCenterImpl").contains("bindO7UID " + uid));
        assertTrue(logged("O7SdkImpl").contains("addEvent [log-in, session, new, null, null, null, null, null, null, false]"));

        // A second login logs the same event with null where the first had new.
        UnityCallImpl.getInstance(activity).showLogin();
        idle();
        assertTrue(logged("O7SdkImpl").contains("addEvent [log-in, session, null, null, null, null, null, null, null, false]"));
        UserCenterImpl.getInstance().logout();
        idle();
        assertEquals("logoutSuccess", last("logoutSuccess"));
    }

    @Test
    public void thirdPartyLoginSucceedsFailsOrLacksAnOpenId() throws Exception {
        GameTestSupport.start();
        // Captures events 1105 and 1108, which carry the third-party login result and its failure
        // message, as the assertions below read them.
        listen(bus, 1105, 1108);
        EventBus.getInstance().fireEvent(1100, message("third_login_message", "wechat"));
        idle();
        assertTrue(new JSONObject((String) bus.get(1105)).has("open_id"));
        // The 181 customize event is one line before the last UserCenterImpl line, not the last
        // one.
        assertTrue(logged("UserCenterImpl").get(logged("UserCenterImpl").size() - 2).startsWith("customizeEvent [181, "));
        assertEquals(11, new JSONObject(last("loginSuccess")).getInt("account_type"));

        int heardBefore = heard().size();
        // Calling the stored thirdLoginListener directly, with JSON that has no open_id, posts the
        // raw string on 1105 but sends nothing to the game, so heard() does not grow.
        Field field = UserCenterImpl.class.getDeclaredField("thirdLoginListener");
        field.setAccessible(true);
        ((IThirdLoginListener) field.get(UserCenterImpl.getInstance())).onSuccess(0, "{\"access_token\":\"t\"}");
        assertEquals("{\"access_token\":\"t\"}", bus.get(1105));
        assertEquals(heardBefore, heard().size());

        // An empty login type fails with 登录类型为空 on 1108, a 182 customize event and loginError code
        // -1.
        EventBus.getInstance().fireEvent(1100, message("third_login_message", ""));
        idle();
        assertEquals("登录类型为空", bus.get(1108));
        assertTrue(lastLogged("UserCenterImpl").startsWith("customizeEvent [182, "));
        assertEquals(-1, new JSONObject(last("loginError")).getInt("code"));

        // With bradedex_login_on_platform_fail set, the same failure sends nothing to the game.
        config("bradedex_login_on_platform_fail", "1");
        heardBefore = heard().size();
        EventBus.getInstance().fireEvent(1100, message("third_login_message", ""));
        idle();
        assertEquals(heardBefore, heard().size());
    }

    /**
     * Expects at least one line under the tag; an empty list throws IndexOutOfBoundsException.
     */
    private static String lastLogged(String tag) {
        List<String> lines = logged(tag);
        return lines.get(lines.size() - 1);
    }

    @Test
    public void channelLogoutTellsTheGameAndTheUserCenter() throws Exception {
        MainActivity activity = GameTestSupport.start().get();
        // A logout before any login reaches the game as loginError code -2.
        BillStartUp.logout();
        idle();
        assertEquals(-2, new JSONObject(last("loginError")).getInt("code"));

        UnityCallImpl.getInstance(activity).showLogin();
        idle();
        BillStartUp.logout();
        idle();
        assertEquals("logoutSuccess", last("logoutSuccess"));
        assertTrue(logged("UserCenterImpl").contains("logout"));

        // With single set to 2, a channel logout no longer logs a UserCenterImpl logout. Only the
        // lines after the count taken below are searched, because the earlier logout is in the
        // same log.
        config("single", "2");
        UnityCallImpl.getInstance(activity).showLogin();
        idle();
        int userCenterLines = logged("UserCenterImpl").size();
        BillStartUp.logout();
        idle();
        assertFalse(logged("UserCenterImpl").subList(userCenterLines, logged("UserCenterImpl").size()).contains("logout"));
    }

    @Test
    public void failedLoginTellsTheGameAndEndsTheLogin() throws Exception {
        MainActivity activity = GameTestSupport.start().get();
        // Offline, the login ends with loginError -1 and 网络连接失败 and logs a 182 event. isLogining
        // is cleared, so a later showLogin can start again.
        offline();
        UnityCallImpl.getInstance(activity).showLogin();
        idle();
        JSONObject error = new JSONObject(last("loginError"));
        assertEquals(-1, error.getInt("code"));
        assertEquals("网络连接失败", error.getString("message"));
        assertFalse(UnityCallImpl.isLogining());
        assertTrue(lastLogged("UserCenterImpl").startsWith("customizeEvent [182, "));
    }

    @Test
    public void missingPermissionStopsLoginAndRefusalsAreReported() throws Exception {
        // Without the permission, login stops with 9998 before any loginSuccess and asks for
        // READ_PHONE_STATE.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = GameTestSupport.start().get();
        UnityCallImpl.getInstance(activity).showLogin();
        idle();
        assertEquals(9998, new JSONObject(last("loginError")).getInt("code"));
        assertNull(last("loginSuccess"));
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, requested[0]);

        // A denial for request code 1000 logs event 193 naming the permission and adds it to
        // denyPermissions; a later grant empties that set again.
        activity.onRequestPermissionsResult(1000, requested, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("customizeEvent [193, {\"reason\":\"android.permission.READ_PHONE_STATE\"}]", lastLogged("UserCenterImpl"));
        assertTrue(CheckPermissionUtils.denyPermissions.contains(Manifest.permission.READ_PHONE_STATE));
        activity.onRequestPermissionsResult(1000, requested, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(CheckPermissionUtils.denyPermissions.isEmpty());
    }

    @Test
    public void firstRunLoaderAndHotUpdateReachTheGame() {
        // The first start reports is_first_run true and a second start in the same test reports
        // false, so the flag outlives the first activity.
        GameTestSupport.start();
        assertEquals("true", last("is_first_run"));
        MainActivity activity = GameTestSupport.start().get();
        assertEquals("false", last("is_first_run"));

        // The ids stored through SpUtils reach TrackSdkConfig as strings once the loader listener
        // is set and the looper idles.
        SpUtils.putInt(activity, "distributor_id", 7);
        SpUtils.putInt(activity, "channel_id", 9);
        activity.setLoaderListener();
        idle();
        assertEquals("loader success", last("loaderSuccess"));
        assertEquals("7", TrackSdkConfig.getInstance().get("distributor_id"));
        assertEquals("9", TrackSdkConfig.getInstance().get("channel_id"));

        // Asking for hot-update version 3 answers with that version and need_update false.
        UserCenterImpl.getInstance().getHotUpdateConfig(3);
        idle();
        assertEquals("{\"version\":3,\"need_update\":false}", last("getHotUpdateConfigCallback"));
    }
}
