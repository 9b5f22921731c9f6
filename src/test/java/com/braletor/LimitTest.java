/*
 * Robolectric tests of the play-time and spending limits, driven through MainActivity and
 * LimitUtils. Each test logs in through UnityCallImpl, then advances the main looper's clock by
 * whole minutes. It reads which limit prompt is up by finding buttons by text on the latest
 * dialog. The usage maps of LimitDbHelper are read by reflection so the tests can wait for their
 * loads, which run off the main thread, before time moves on. verify clears those maps and records
 * an age, and the age decides which limits the later steps meet. GameTestSupport supplies the
 * shared reset, looper idling, the recorded game callbacks (last) and the stored usage per open
 * id.
 */
package com.braletor;

import static com.braletor.GameTestSupport.await;
import static com.braletor.GameTestSupport.buy;
import static com.braletor.GameTestSupport.config;
import static com.braletor.GameTestSupport.idle;
import static com.braletor.GameTestSupport.last;
import static com.braletor.GameTestSupport.message;
import static com.braletor.GameTestSupport.usage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.braletor.activity.MainActivity;
import com.braletor.engine_common.event.EventBus;
import com.braletor.lib_billing.common.BillStartUp;
import com.braletor.lib_billing.stub.ChannelSdkPurchase;
import com.braletor.unityCall.UnityCallImpl;
import com.ixtenix.talkingfriends.bradedex.LimitBean;
import com.ixtenix.talkingfriends.bradedex.LimitDbHelper;
import com.ixtenix.talkingfriends.bradedex.LimitUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LimitTest {
    // The sample number of GB 11643: born 1949-12-31
    static final String ID_CARD = "11010519491231002X";
    /**
     * Set by login and used by the tests that call MainActivity directly; it stays null in a test
     * until login or start runs.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so state kept in GameTestSupport by an earlier test is reset
        // before this one starts.
        GameTestSupport.reset();
        // Login is refused with code 9998 when this permission is missing, as LoginTest shows, so
        // it is granted up front for every limit test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Starts the activity, asks UnityCallImpl for the login and idles the looper. It waits until
     * fifteen days of play time are loaded, then returns the open id from the latest loginSuccess
     * callback.
     */
    private String login() throws Exception {
        activity = GameTestSupport.start().get();
        UnityCallImpl.getInstance(activity).showLogin();
        idle();
        // Fifteen entries is what a fresh login loads; earlierDaysCountAfterARestart sums the same
        // fifteen days through sumGameTime(15).
        awaitLoaded(15);
        return new JSONObject(last("loginSuccess")).getString("open_id");
    }

    /**
     * setAccessible lets the read pass whatever the field's access is, and get(null) reads it as a
     * static field, so the result is the live map LimitDbHelper fills.
     */
    private static Map<?, ?> loaded(String name) throws Exception {
        Field field = LimitDbHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<?, ?>) field.get(null);
    }

    /** Waits for the usage loads (they run off the main thread) before the clock moves on. */
    private static void awaitLoaded(int days) throws Exception {
        // With days 0, as for an adult, the wait ends once the play-time map is empty and the
        // money map is not checked. Otherwise it also needs the money map to hold 30 entries.
        await(() -> loaded("gameTimeMap").size() == days && (days == 0 || loaded("moneyMap").size() == 30));
    }

    /**
     * Both maps are cleared first, so the wait below sees only what the new save loads. The
     * expected play-time count is 1 under 18 and 0 from 18 up; for example, age 12 waits for 1
     * entry and age 30 for none.
     */
    private static void verify(int age) throws Exception {
        loaded("gameTimeMap").clear();
        loaded("moneyMap").clear();
        LimitUtils.getInstance().saveVeriftStateAndAge(age);
        awaitLoaded(age < 18 ? 1 : 0);
    }

    private static void minutes(int minutes) {
        // Runs every main-looper task due within that many minutes of virtual time, so the
        // play-time timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    /** The shown buttons of the dialog on screen, by their text. */
    private static Button button(String text) {
        List<View> views = new ArrayList<>();
        views.add(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // An index loop rather than for-each, because children are appended to the list while it
        // is walked; this makes the search breadth first. Hidden buttons are skipped, so a dialog
        // that swaps its buttons is read by what the player would see.
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                    views.add(((ViewGroup) view).getChildAt(j));
                }
            } else if (view instanceof Button && view.isShown() && text.equals(((Button) view).getText().toString())) {
                return (Button) view;
            }
        }
        return null;
    }

    @Test
    public void unverifiedPlayerIsStoppedAfterAnHour() throws Exception {
        final String openId = login();
        // Right after login, an unverified account is shown the 前往绑定 prompt.
        assertNotNull(button("前往绑定"));
        minutes(2);
        // The two minutes played are written to the stored usage for this open id before the clock
        // moves on.
        await(() -> usage("gametime", openId) == 2);
        minutes(58);
        // At minute 60 the stop prompt is still absent; one minute later it shows, and usage keeps
        // counting to 61.
        assertNull(button("前往实名"));
        minutes(1);
        assertNotNull(button("前往实名"));
        await(() -> usage("gametime", openId) == 61);
    }

    @Test
    public void verifiedChildIsStoppedAfterNinetyMinutes() throws Exception {
        login();
        // At age 12 the 知道了 stop prompt is still absent at minute 90 and appears at minute 91.
        verify(12);
        minutes(90);
        assertNull(button("知道了"));
        minutes(1);
        assertNotNull(button("知道了"));
    }

    @Test
    public void verifyingAfterTheHourRestartsTheClockUnderTheNewRules() throws Exception {
        final String openId = login();
        // The hour limit is reached first. After verifying as 12, the 61 minutes already played
        // count toward the child's limit: 61 + 29 = 90 shows nothing, and minute 91 brings the
        // prompt, as in the ninety-minute test.
        minutes(61);
        assertNotNull(button("前往实名"));
        await(() -> usage("gametime", openId) == 61);
        verify(12);
        minutes(29);
        assertNull(button("知道了"));
        minutes(1);
        assertNotNull(button("知道了"));
    }

    @Test
    public void boundAccountIsAskedForRealNameNotToBindAgain() throws Exception {
        login();
        // Pressing 前往绑定 swaps that prompt for 取消 and 前往实名, so a bound account is asked only for
        // the real-name step.
        button("前往绑定").performClick();
        idle();
        assertNotNull(button("取消"));
        assertNotNull(button("前往实名"));
        assertNull(button("前往绑定"));
    }

    @Test
    public void refusalOverTheMonthsCapStillReachesTheGame() throws Exception {
        login();
        // Registers the pay listener so that pay results reach the recorded payFail and paySuccess
        // callbacks.
        activity.setPayListener();
        verify(10);
        // For a 10-year-old, a recorded 201 plus a further 10 is over the cap. Confirming the 确认
        // dialog then sends payFail with code 9997 and recharge_amount 0.
        UnityCallImpl.getInstance(activity).purchaseSuccess(201);
        buy(activity, 10);
        button("确认").performClick();
        JSONObject payFail = new JSONObject(last("payFail"));
        assertEquals(9997, payFail.getInt("code"));
        assertEquals(0, payFail.getInt("recharge_amount"));
    }

    @Test
    public void earlierDaysCountAfterARestart() throws Exception {
        String openId = login();
        LimitBean yesterday = new LimitBean();
        yesterday.setOpenId(openId);
        // Usage rows are keyed by a yyyyMMdd date; this row is for the day before now, with 50
        // minutes played.
        yesterday.setDate(new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L)));
        yesterday.setGameTime(50);
        assertTrue(yesterday.save());

        // Resetting and logging in again makes the usage load from storage, so the saved day
        // counts: 50 earlier minutes plus 11 now is 61, past the 60-minute limit.
        GameTestSupport.reset();
        login();
        await(() -> LimitDbHelper.sumGameTime(15) == 50);
        minutes(11);
        assertNotNull(button("前往实名"));
    }

    @Test
    public void remainingTimeForTheGameOnItsOwnApp() throws Exception {
        // With these app_id and platform_id values, the remaining-time callback reports 60 for an
        // unverified player and -1 once the player is verified as 30.
        config("app_id", "56");
        config("platform_id", "47");
        login();
        activity.setRemainingTimeCallback();
        assertEquals("60", last("remainingTimeCallback"));
        verify(30);
        activity.setRemainingTimeCallback();
        assertEquals("-1", last("remainingTimeCallback"));
    }

    @Test
    public void moneyLimitsStopATeenagerButNotAnAdult() throws Exception {
        login();
        activity.setPayListener();
        // At age 16, a purchase of 150 is refused with 防沉迷充值错误 after 确认. A purchase of 80 goes on
        // to the channel, which answers 支付未完成 as it does whenever it is not set paid.
        verify(16);
        buy(activity, 150);
        button("确认").performClick();
        assertEquals("防沉迷充值错误", new JSONObject(last("payFail")).getString("message"));
        buy(activity, 80);
        assertEquals("支付未完成", new JSONObject(last("payFail")).getString("message"));

        // After 350 has been recorded, a purchase of 80 raises the 确认 dialog, whose text view with
        // id 6 carries the 最多可以充值50元 notice.
        UnityCallImpl.getInstance(activity).purchaseSuccess(350);
        buy(activity, 80);
        assertNotNull(button("确认"));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(6)).getText().toString().contains("最多可以充值50元"));

        // Verified as 30, even 10000 reaches the channel with no limit dialog in between.
        verify(30);
        buy(activity, 10000);
        assertEquals("支付未完成", new JSONObject(last("payFail")).getString("message"));
    }

    @Test
    public void realNameCheckThroughTheUserCenterAndTheChannel() throws Exception {
        // Before any login, isRealNameVerify answers code 1203 and the cached check answers -1
        // with 用户未登录.
        activity = GameTestSupport.start().get();
        activity.isRealNameVerify();
        idle();
        assertEquals(1203, new JSONObject(last("verifyResultCallback")).getInt("code"));
        activity.isRealNameVerifyUseCache();
        assertEquals("{\"code\":-1,\"message\":\"用户未登录\"}", last("verifyResultCallback"));

        login();
        // Event 1100 with third_login_message wechat makes a third-party login. The channel check
        // then answers 渠道未实名 until an age is set on ChannelSdkPurchase.
        EventBus.getInstance().fireEvent(1100, message("third_login_message", "wechat"));
        idle();
        activity.isRealNameVerify();
        idle();
        assertEquals("{\"code\":-1,\"message\":\"渠道未实名\"}", last("verifyResultCallback"));
        ChannelSdkPurchase.setVerifiedAge(20);
        activity.isRealNameVerify();
        idle();
        assertEquals(20, new JSONObject(last("verifyResultCallback")).getInt("age"));
        // The cached result is not marked verified, even though the channel check just returned
        // age 20.
        activity.isRealNameVerifyUseCache();
        assertFalse(new JSONObject(last("verifyResultCallback")).getBoolean("verified"));
    }

    @Test
    public void verifyActivityAndIdCard() throws Exception {
        login();
        // startVerifyActivity fails until the channel stub has an age, then reports that age in
        // its callback.
        activity.startVerifyActivity();
        idle();
        assertEquals("{\"code\":-1,\"message\":\"verify failed\"}", last("startVerifyActivityFailed"));
        ChannelSdkPurchase.setVerifiedAge(20);
        activity.startVerifyActivity();
        idle();
        assertEquals(20, new JSONObject(last("startVerifyActivityCallback")).getInt("age"));

        // This number differs from ID_CARD only in its last character and is rejected; ID_CARD
        // itself passes.
        activity.IdCardVerification("张三", "110105194912310021");
        idle();
        assertEquals("{\"code\":-1,\"message\":\"verify failed\"}", last("verifyIDCardFailed"));
        activity.IdCardVerification("张三", ID_CARD);
        idle();
        assertTrue(new JSONObject(last("verifyIDCardCallback")).getBoolean("verified"));
    }

    @Test
    public void pushVerifyInfoAsksTheChannelAgain() throws Exception {
        login();
        EventBus.getInstance().fireEvent(1100, message("third_login_message", "wechat"));
        idle();
        ChannelSdkPurchase.setVerifiedAge(15);
        // getPushVerifyInfo asks the channel again and refreshes the cached result. Age 15 is
        // cached, and a later age of 0 leaves the cache unverified.
        activity.getPushVerifyInfo();
        idle();
        activity.isRealNameVerifyUseCache();
        assertEquals(15, new JSONObject(last("verifyResultCallback")).getInt("age"));
        ChannelSdkPurchase.setVerifiedAge(0);
        activity.getPushVerifyInfo();
        idle();
        activity.isRealNameVerifyUseCache();
        assertFalse(new JSONObject(last("verifyResultCallback")).getBoolean("verified"));
    }

    @Test
    public void tipsGoToTheChannelVerification() throws Exception {
        login();
        // With real-name support on, the 前往实名 button of the again-tips dialog goes to the channel,
        // and its age 20 comes back in realNameResultCallback.
        activity.setRealNameSuccessListener();
        ChannelSdkPurchase.setVerifiedAge(20);
        LimitUtils.getInstance().showAgainTipsActivity();
        button("前往实名").performClick();
        idle();
        assertEquals(20, new JSONObject(last("realNameResultCallback")).getInt("age"));
    }

    @Test
    public void tipsGoToTheIdCardForm() throws Exception {
        // Turning isSupportRealName off makes the same button open an ID card form instead.
        BillStartUp.isSupportRealName = false;
        login();
        activity.setRealNameSuccessListener();
        LimitUtils.getInstance().showAgainTipsActivity();
        button("前往实名").performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // The form's first content child holds the inputs in order: the name EditText at 1, the
        // number EditText at 2 and the submit view at 3.
        ViewGroup fields = (ViewGroup) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) fields.getChildAt(1)).setText("张三");
        ((EditText) fields.getChildAt(2)).setText("110105194912310021");
        // A rejected number keeps the form open for another try; a valid one closes it and reports
        // verified.
        fields.getChildAt(3).performClick();
        assertEquals("{\"code\":-1,\"message\":\"verify failed\"}", last("realNameResultCallback"));
        assertTrue(form.isShowing());
        ((EditText) fields.getChildAt(2)).setText(ID_CARD);
        fields.getChildAt(3).performClick();
        assertTrue(new JSONObject(last("realNameResultCallback")).getBoolean("verified"));
        assertFalse(form.isShowing());
    }
}
