/*
 * Robolectric tests of purchases on four routes: the channel route through buy and
 * ChannelSdkPurchase, the user-center route through UserCenterImpl and BillStartUp.buy, order
 * events posted on EventBus, and broadcasts that reach the AppLog tracker. Most tests start the
 * activity, log in and register the pay listener through startAndLogin, then read payFail,
 * paySuccess and related callbacks recorded by GameTestSupport. Whether a payment goes through is
 * set by the setPaid flags on ChannelSdkPurchase and UserCenterImpl. setUp sets limit_type to 0,
 * which one test overrides with 1 to see the money usage counted.
 */
package com.braletor;

import static com.braletor.GameTestSupport.config;
import static com.braletor.GameTestSupport.heard;
import static com.braletor.GameTestSupport.await;
import static com.braletor.GameTestSupport.buy;
import static com.braletor.GameTestSupport.idle;
import static com.braletor.GameTestSupport.last;
import static com.braletor.GameTestSupport.listen;
import static com.braletor.GameTestSupport.logged;
import static com.braletor.GameTestSupport.message;
import static com.braletor.GameTestSupport.offline;
import static com.braletor.GameTestSupport.usage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.braletor.activity.MainActivity;
import com.braletor.engine_common.SdkImpl.UserCenterImpl;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.listener.IPayListener;
import com.braletor.lib_billing.common.BillStartUp;
import com.braletor.lib_billing.stub.ChannelSdkPurchase;
import com.braletor.unityCall.UnityCallImpl;
import com.ixtenix.talkingfriends.bradedex.LimitUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Payloads of the EventBus ids passed to listen, keyed by event id, fresh for each test
     * instance.
     */
    private final Map<Integer, Object> bus = new HashMap<>();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        GameTestSupport.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        config("limit_type", "0");
    }

    /**
     * Leaves activity set, the login done and the pay listener registered; the account stays
     * unverified unless a test verifies it.
     */
    private void startAndLogin() {
        activity = GameTestSupport.start().get();
        UnityCallImpl.getInstance(activity).showLogin();
        idle();
        activity.setPayListener();
    }

    @Test
    public void channelPayAnswersUnpaidUnlessSetPaid() throws Exception {
        startAndLogin();
        buy(activity, 600);
        assertEquals("支付未完成", new JSONObject(last("payFail")).getString("message"));
        // The amount of the refused purchase is still kept as the current real-currency amount.
        assertEquals(600, UnityCallImpl.getInstance(activity).getRealCurrencyAmount());

        ChannelSdkPurchase.setPaid(true);
        buy(activity, 600);
        assertEquals(600, new JSONObject(last("paySuccess")).getInt("realAmount"));
        // The 600 paid is reported to GdtImpl as a purchase value of 60.
        assertTrue(logged("GdtImpl").contains("purchase {\"value\":60}"));
    }

    @Test
    public void payWithoutPermissionTellsTheGame() throws Exception {
        startAndLogin();
        // Denying the permission after login makes the next purchase fail with 9998, and no
        // success is ever sent.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        buy(activity, 6);
        assertEquals(9998, new JSONObject(last("payFail")).getInt("code"));
        assertNull(last("paySuccess"));
    }

    @Test
    public void userCenterPayReportsAndCountsForTheLimits() throws Exception {
        config("single", "1");
        config("limit_type", "1");
        startAndLogin();
        // Verified as 30, so the 600 purchase goes through. It is logged as a be_verification
        // purchase event for iap_1 and added as 600 to the money usage for the open id; that write
        // runs off the main thread, hence the await.
        LimitUtils.getInstance().saveVeriftStateAndAge(30);
        UserCenterImpl.setPaid(true);
        buy(activity, 600);
        assertEquals(600, new JSONObject(last("paySuccess")).getInt("realAmount"));
        String event = logged("O7SdkImpl").get(logged("O7SdkImpl").size() - 1);
        assertTrue(event, event.startsWith("addEvent [be_verification, purchase, 600, iap_1, null, "));
        assertTrue(logged("GdtImpl").contains("purchase {\"value\":60}"));
        String openId = new JSONObject(last("loginSuccess")).getString("open_id");
        await(() -> usage("money", openId) == 600);
    }

    @Test
    public void selectedPayGoesThroughTheUserCenter() throws Exception {
        startAndLogin();
        // roleInfo and orderInfo are JSON strings nested inside the body, not nested objects.
        String order = "{\"iap_id\":\"iap_2\",\"real_currency_amount\":6,\"goods_name\":\"gem\"}";
        String body = new JSONObject().put("roleInfo", "{\"server_id\":1}").put("orderInfo", order).toString();
        BillStartUp.buy(body);
        idle();
        // Without a user-center login, BillStartUp.buy fails with 1203. After a third-party login
        // it fails with code 1 until UserCenterImpl is set paid, and then it succeeds.
        assertEquals("{\"code\":1203,\"message\":\"用户未登录\"}", last("payFail"));

        EventBus.getInstance().fireEvent(1100, message("third_login_message", "wechat"));
        idle();
        BillStartUp.buy(body);
        idle();
        assertEquals("{\"code\":1,\"message\":\"订单未支付\"}", last("payFail"));
        UserCenterImpl.setPaid(true);
        BillStartUp.buy(body);
        idle();
        assertEquals("iap_2", new JSONObject(last("paySuccess")).getString("iap_id"));

        int heardBefore = heard().size();
        // A body with no orderInfo sends nothing back to the game.
        BillStartUp.buy(new JSONObject().put("roleInfo", "{}").toString());
        idle();
        assertEquals(heardBefore, heard().size());
    }

    @Test
    public void payFailuresAreMappedForTheGame() throws Exception {
        startAndLogin();
        // Reads UserCenterImpl's payListener by reflection to feed it results. 1203 gets the fixed
        // 用户未登录 message, other codes keep the message given, and cancel and processing pass on
        // only the message text.
        Field field = UserCenterImpl.class.getDeclaredField("payListener");
        field.setAccessible(true);
        IPayListener listener = (IPayListener) field.get(UserCenterImpl.getInstance());
        listener.onFail(1203, "not login");
        assertEquals("{\"code\":1203,\"message\":\"用户未登录\"}", last("payFail"));
        listener.onFail(7, "declined");
        assertEquals("{\"code\":7,\"message\":\"declined\"}", last("payFail"));
        listener.onCancel(2, "cancelled");
        assertEquals("cancelled", last("payCancel"));
        listener.onProcessing(3, "waiting");
        assertEquals("waiting", last("paying"));

        offline();
        // Offline, launchPurchase fails with code 9999 and 网络开小差了.
        UserCenterImpl.getInstance().launchPurchase("iap_1", "cp_1", "", 6, "CNY", 1, "r", "n", 0, 1, 0, "gem");
        idle();
        assertEquals("{\"code\":9999,\"message\":\"网络开小差了\"}", last("payFail"));
    }

    @Test
    public void channelOrderEventsOnTheBus() throws Exception {
        startAndLogin();
        listen(bus, 1106, 1107, 1109, 1110);
        // A sign request without sign_type fails with 签名失败：null, both on 1110 and in payFail. With
        // sign_type MD5, the MD5 hex digest comes back on 1107.
        EventBus.getInstance().fireEvent(1101, message("sign_str", "abc"));
        idle();
        assertEquals("签名失败：null", bus.get(1110));
        assertEquals("签名失败：null", last("payFail"));
        Map<String, String> sign = message("sign_str", "abc");
        sign.put("sign_type", "MD5");
        EventBus.getInstance().fireEvent(1101, sign);
        idle();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", bus.get(1107));

        EventBus.getInstance().fireEvent(1100, message("third_login_message", "wechat"));
        idle();
        activity.setCreateOrderListener();
        // The third-party login, the createOrder listener and a zero-amount launchPurchase all run
        // before single is set to 1 for the order checks below.
        UnityCallImpl.getInstance(activity).launchPurchase("iap_3", "cp_3", "", 0, "CNY", 1, "r", "o", "n", 1, 0, "");
        idle();
        config("single", "1");
        // Under single 1, an amount of 0 is refused with 订单金额错误 on 1109 and code 2, while 6
        // creates an order posted on 1106 with iap_id iap_1.
        buy(activity, 0);
        assertEquals("订单金额错误", bus.get(1109));
        assertEquals("{\"code\":2,\"message\":\"订单金额错误\"}", last("payFail"));
        buy(activity, 6);
        JSONObject order = new JSONObject((String) bus.get(1106));
        assertEquals("iap_1", order.getString("iap_id"));

        UserCenterImpl.setPaid(true);
        // Event 1104 looks up an order by jk_order_id: the created order pays, and an unknown id
        // fails with code 4. Then 1102 with invalid orderInfo fails with code 3, and 1103 with the
        // order JSON as extra_str pays it.
        EventBus.getInstance().fireEvent(1104, message("jk_order_id", order.getString("order_id")));
        idle();
        assertEquals(order.getString("order_id"), new JSONObject(last("paySuccess")).getString("order_id"));
        EventBus.getInstance().fireEvent(1104, message("jk_order_id", "404"));
        idle();
        assertEquals("{\"code\":4,\"message\":\"订单不存在\"}", last("payFail"));
        EventBus.getInstance().fireEvent(1102, message("orderInfo", "not json"));
        idle();
        assertEquals("{\"code\":3,\"message\":\"订单信息错误\"}", last("payFail"));
        EventBus.getInstance().fireEvent(1103, message("extra_str", order.toString()));
        idle();
        assertEquals("iap_1", new JSONObject(last("paySuccess")).getString("iap_id"));

        int heardBefore = heard().size();
        // A payload on 1104 that is not a map is ignored, and nothing reaches the game.
        EventBus.getInstance().fireEvent(1104, "not a map");
        idle();
        assertEquals(heardBefore, heard().size());
    }

    @Test
    public void adTrackingBroadcastsReachTheTracker() {
        Context app = RuntimeEnvironment.getApplication();
        // Broadcasts sent on the application context are expected to appear as AppLog lines. Of
        // two purchases with currency_amount 1 and 6, only the line for 6 appears, and an empty
        // open_id is logged as setUserUniqueID null.
        app.sendBroadcast(new Intent("com.bradedex.action.register").putExtra("login_type", "guest"));
        Intent purchase = new Intent("com.bradedex.action.purchase").putExtra("content_type", "gem").putExtra("content_name", "gems")
                .putExtra("content_id", "g1").putExtra("content_num", 2).putExtra("payment_channel", "wx")
                .putExtra("currency", "CNY").putExtra("is_success", true);
        // new Intent(purchase) copies the shared extras, so the two broadcasts differ only in
        // currency_amount.
        app.sendBroadcast(new Intent(purchase).putExtra("currency_amount", 1));
        app.sendBroadcast(new Intent(purchase).putExtra("currency_amount", 6));
        app.sendBroadcast(new Intent("com.bradedex.action.userId").putExtra("open_id", ""));
        idle();
        assertTrue(logged("AppLog").contains("register guest true"));
        assertTrue(logged("AppLog").contains("purchase gem gems g1 2 wx CNY true 6"));
        assertFalse(logged("AppLog").contains("purchase gem gems g1 2 wx CNY true 1"));
        assertTrue(logged("AppLog").contains("setUserUniqueID null"));
    }
}
