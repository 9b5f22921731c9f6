/*
 * Enforces play-time and payment limits per account by real-name status and age. checkIsVerify
 * loads an openId's saved status and its usage through LimitDbHelper and VerifyLimitHelper;
 * timeRules, moneyRules and singlePayLimit then pick the limits from verified and age. While the
 * game is in the foreground a main-thread task checks play time once a minute and shows a dialog
 * when time runs out; canChargeMoney checks each payment before it starts and purchaseSuccess
 * records it afterwards. The built-in ID form and saveVeriftStateAndAge both go through
 * saveVerifyState, which reloads usage and restarts a finished timer. init must run first.
 */
package com.ixtenix.talkingfriends.bradedex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braletor.engine_common.event.EventBus;
import com.braletor.lib_billing.common.BillStartUp;
import com.ixtenix.talkingfriends.bradedex.listener.CanCahrgeMoneyCallback;
import com.ixtenix.talkingfriends.bradedex.listener.ChannnelVerificationCallBack;
import com.ixtenix.talkingfriends.bradedex.listener.IsVerificationCallBack;
import com.ixtenix.talkingfriends.bradedex.listener.LimitMoneyListener;
import com.ixtenix.talkingfriends.bradedex.listener.LoaderIsVerifyListener;
import com.ixtenix.talkingfriends.bradedex.listener.RemainingTimeCallback;
import com.ixtenix.talkingfriends.bradedex.listener.VerificationResultCallBack;
import com.ixtenix.talkingfriends.bradedex.model.LimitRule;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 防沉迷：实名状态、游戏时长计时和充值限制。每个openId的实名状态和年龄存在名为storeName的SharedPreferences中。
 */
public class LimitUtils {
    // 游客账号的accountType
    public static final int ACCOUNT_TYPE_GUEST = 0;
    /**
     * Code sent to the game with the limit values in setLimitMoney.
     */
    private static final int LIMIT_MONEY_CODE = 9997;
    /**
     * One minute in milliseconds, the interval of the play-time check.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final String UNVERIFIED_TIME_TIPS = "哎呀，妈妈和我说只能陪你玩一个小时，你去完成实名认证好不好，认证完了我就可以陪你玩了";

    // 游戏时长规则（分钟）：未实名15天内60分钟，未成年每天90分钟，成年不限
    private static final List<LimitRule> UNVERIFIED_TIME_RULES = Collections.singletonList(new LimitRule(15, 60));
    private static final List<LimitRule> MINOR_TIME_RULES = Collections.singletonList(new LimitRule(1, 90));
    private static final List<LimitRule> ADULT_TIME_RULES = Collections.emptyList();
    // 充值规则（元）：30天内累计
    private static final List<LimitRule> NO_PAY_MONEY_RULES = Collections.singletonList(new LimitRule(30, 0));
    private static final List<LimitRule> UNDER_16_MONEY_RULES = Collections.singletonList(new LimitRule(30, 200));
    private static final List<LimitRule> UNDER_18_MONEY_RULES = Collections.singletonList(new LimitRule(30, 400));

    /**
     * Weights for the first 17 digits in ageOfIdCard's checksum; ID_CHECK_CODES is indexed by the
     * weighted sum modulo 11.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    private static LimitUtils instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private String storeName;
    private String openId;
    /**
     * -1 means not yet known; checkIsVerify resets it and accountType() sets it.
     */
    private int accountType = -1;
    /**
     * Turned back on by every init; setIsVerificationOpen can switch off the prompt shown in
     * checkIsVerify.
     */
    private boolean verificationOpen = true;
    private boolean verified;
    private int age;
    /**
     * True while the minute check should run; the time-up branch clears it so onResume does not
     * restart a finished timer.
     */
    private boolean timeStarted;
    // 本次登录已开始计时（scheduleTimeStart），onLogout时结束
    private boolean timeScheduled;
    /**
     * Set between onPause and onResume, so saveVerifyState does not post the timer while the game
     * is in the background.
     */
    private boolean paused;
    private ChannelVerifyInterface channelVerifyInterface;
    private LimitMoneyListener limitMoneyListener;
    private LoaderIsVerifyListener loaderListener;
    private RemainingTimeCallback remainingTimeCallback;
    private VerificationResultCallBack verificationResultCallBack;
    private ChannnelVerificationCallBack channnelVerificationCallBack;

    public interface ChannelVerifyInterface {
        void channelVerify();
    }

    public static LimitUtils getInstance() {
        if (instance == null) {
            instance = new LimitUtils();
        }
        return instance;
    }

    /**
     * Must precede any call that reads preferences, since getSP uses this activity and a null
     * activity there throws; it also stores the channel's real-name support flag under
     * isChannelVerfy.
     */
    public void init(Activity activity, String storeName) {
        this.activity = activity;
        this.storeName = storeName;
        verificationOpen = true;
        getSP().edit().putBoolean("isChannelVerfy", BillStartUp.isSupportRealName).apply();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Looked up on each call, so it always uses the activity and storeName given to the latest
     * init.
     */
    public SharedPreferences getSP() {
        return activity.getSharedPreferences(storeName, Context.MODE_PRIVATE);
    }

    private List<LimitRule> timeRules() {
        // Unverified accounts get the unverified limit whatever age is saved; verified under-18s
        // get the daily minor limit and adults the empty list.
        if (!verified) {
            return UNVERIFIED_TIME_RULES;
        }
        return age < 18 ? MINOR_TIME_RULES : ADULT_TIME_RULES;
    }

    private List<LimitRule> moneyRules() {
        // Age bands: unverified or under 8 may not pay, 8 to 15 and 16 to 17 get 30-day totals,
        // and 18 and over gets null, no rule list.
        if (!verified || age < 8) {
            return NO_PAY_MONEY_RULES;
        } else if (age < 16) {
            return UNDER_16_MONEY_RULES;
        }
        return age < 18 ? UNDER_18_MONEY_RULES : null;
    }

    // 单次充值上限（元）
    private int singlePayLimit() {
        // Matches moneyRules' bands. Example: a verified 15-year-old may pay at most 50 per
        // payment and 200 over 30 days, a 17-year-old 100 and 400, and an adult has
        // Integer.MAX_VALUE, no cap.
        if (!verified || age < 8) {
            return 0;
        } else if (age < 16) {
            return 50;
        }
        return age < 18 ? 100 : Integer.MAX_VALUE;
    }

    // 重新读取已保存的用量，本次会话的计数已在其中
    private void loadUsage() {
        // Clears the in-memory counts before reloading; it must follow any change of verified or
        // age, because the rule lists passed in depend on them.
        VerifyLimitHelper.reset();
        LimitDbHelper.loadGameTime(timeRules(), openId);
        LimitDbHelper.loadMoney(moneyRules(), openId);
    }

    /**
     * 读取账号的实名状态和已用时长、金额，稍后在主线程回调LoaderIsVerifyListener
     */
    public void checkIsVerify(String openId) {
        // accountType is reset here, so the guest button label only appears if accountType() is
        // called after this and before the posted block runs.
        this.openId = openId;
        accountType = -1;
        // Keys are openId + "_verified" and openId + "_age"; an openId with nothing saved counts
        // as unverified, age 0.
        verified = getSP().getBoolean(openId + "_verified", false);
        age = getSP().getInt(openId + "_age", 0);
        loadUsage();
        // The dialog, the loader callback and the first remaining-time report run later on the
        // main thread, after the state above is loaded.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (verificationOpen && !verified) {
                    RealNameDialog dialog = new RealNameDialog(activity);
                    dialog.setContentText("根据国家规定，游戏用户需要完成实名认证").setSingleButton("", false);
                    if (accountType == ACCOUNT_TYPE_GUEST) {
                        dialog.confirmButton.setText("前往绑定");
                    }
                    dialog.show();
                }
                if (loaderListener != null) {
                    loaderListener.onLoaderSuccess(verificationOpen, verified);
                }
                reportRemainingTime();
            }
        });
    }

    public void accountType(int accountType) {
        this.accountType = accountType;
    }

    public void setIsVerificationOpen(boolean isVerificationOpen, boolean isVerify) {
        verificationOpen = isVerificationOpen;
        verified = isVerify;
    }

    private final Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            // Called once per foreground minute with 1, where reportRemainingTime passes 0. A true
            // result means time is up: the task stops, verified accounts are told to come back
            // tomorrow, and unverified ones get the real-name prompt.
            if (VerifyLimitHelper.verifyGameTime(openId, 1, timeRules(), remainingTimeCallback, age, 0)) {
                timeStarted = false;
                if (verified) {
                    showSingleTips("今天的游戏时间已经用完了，明天再来玩吧", "知道了");
                } else {
                    showAgainTipsActivity();
                }
            } else {
                // Reposts itself to check again one minute later.
                handler.postDelayed(this, MINUTE);
            }
        }
    };

    public void scheduleTimeStart() {
        // Marks timing for this login and starts the first minute; removing any pending run first
        // keeps a single timer.
        timeScheduled = true;
        timeStarted = true;
        handler.removeCallbacks(timeTask);
        handler.postDelayed(timeTask, MINUTE);
    }

    public void onResume() {
        paused = false;
        if (timeStarted) {
            // A full new minute starts on each resume, so the part-minute before the pause is not
            // counted.
            handler.removeCallbacks(timeTask);
            handler.postDelayed(timeTask, MINUTE);
        }
    }

    public void onPause() {
        paused = true;
        handler.removeCallbacks(timeTask);
    }

    /**
     * Ends timing and drops the openId; until the next checkIsVerify, reportRemainingTime reports
     * nothing and getVerificationInfo fails.
     */
    public void onLogout() {
        timeScheduled = false;
        timeStarted = false;
        handler.removeCallbacks(timeTask);
        VerifyLimitHelper.reset();
        openId = null;
    }

    private void showSingleTips(String content, String buttonText) {
        new RealNameDialog(activity).setContentText(content).setSingleButton(buttonText, true).show();
    }

    public void showAgainTipsActivity() {
        showSingleTips(UNVERIFIED_TIME_TIPS, "前往实名");
    }

    private void reportRemainingTime() {
        // Skipped while no callback is set or no account is checked in; it passes 0 where the
        // timer passes 1.
        if (remainingTimeCallback != null && openId != null) {
            VerifyLimitHelper.verifyGameTime(openId, 0, timeRules(), remainingTimeCallback, age, 0);
        }
    }

    /**
     * 充值前检查，不能充值时弹出提示
     *
     * @return 是否可以充值money元
     */
    public boolean canChargeMoney(int money) {
        // Only a result of -1 lets the payment go ahead. The callback shows a dialog with the
        // allowed amount, floored at 0, and stores the amount and limit on it.
        int result = VerifyLimitHelper.canCharge(singlePayLimit(), money, moneyRules(), new CanCahrgeMoneyCallback() {
            @Override
            public void canCahrgeMoney(int code, int amount, int limitDays, int limitAmount, int totalUsed) {
                RealNameDialog dialog = new RealNameDialog(activity);
                dialog.rechargeAmount = Math.max(amount, 0);
                dialog.rechargeLimit = limitAmount;
                dialog.setContentText(amount > 0 ? "根据国家规定，您本次最多可以充值" + amount + "元" : "根据国家规定，您当前不能充值")
                        .setSingleButton("确认", true).show();
            }
        });
        return result == -1;
    }

    public void purchaseSuccess(int money) {
        // Recorded under the current openId.
        VerifyLimitHelper.recordMoney(money, openId);
    }

    /**
     * Sends the limit values to the game as JSON with code LIMIT_MONEY_CODE; without a listener
     * nothing is sent.
     */
    public void setLimitMoney(int rechargeAmount, int rechargeLimit) {
        if (limitMoneyListener != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", LIMIT_MONEY_CODE);
                jsonObject.put("recharge_amount", rechargeAmount);
                jsonObject.put("recharge_limit", rechargeLimit);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            limitMoneyListener.limitMoney(LIMIT_MONEY_CODE, jsonObject.toString());
        }
    }

    /**
     * The JSON returned by each verification callback in this class: code 0, verification_open,
     * verified and age.
     */
    private String verificationJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 0);
            jsonObject.put("verification_open", verificationOpen);
            jsonObject.put("verified", verified);
            jsonObject.put("age", age);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Saves in memory and in preferences, then reloads usage so the rules for the new age apply at
     * once.
     */
    private void saveVerifyState(int age) {
        verified = true;
        this.age = age;
        getSP().edit().putBoolean(openId + "_verified", true).putInt(openId + "_age", age).apply();
        loadUsage();
        // 时间用完后实名：按新的规则重新计时
        if (timeScheduled && !timeStarted) {
            timeStarted = true;
            // While paused, onResume posts the task instead, since timeStarted is now true.
            if (!paused) {
                handler.postDelayed(timeTask, MINUTE);
            }
        }
    }

    /**
     * Used for channel verification; only this path notifies channnelVerificationCallBack.
     */
    public void saveVeriftStateAndAge(int age) {
        saveVerifyState(age);
        if (channnelVerificationCallBack != null) {
            channnelVerificationCallBack.onSuccess(verificationJson());
        }
    }

    /**
     * Back to unverified, age 0, for the current openId, with usage reloaded under the unverified
     * rules.
     */
    public void cleanVeriftStateAndAge() {
        verified = false;
        age = 0;
        getSP().edit().remove(openId + "_verified").remove(openId + "_age").apply();
        loadUsage();
    }

    public void getVerificationInfo(IsVerificationCallBack callBack) {
        if (openId == null) {
            // openId is null before checkIsVerify and after onLogout.
            callBack.onFail("用户未登录", -1);
        } else {
            callBack.onSuccess(verificationJson());
        }
    }

    // 游客前往绑定：打开第三方登录
    public void startUserCenter() {
        Map<String, String> data = new HashMap<>();
        data.put("third_login_message", "bradedex");
        // fireEvent runs the listeners of event 1100 at once on this thread, with the map as data.
        EventBus.getInstance().fireEvent(1100, data);
    }

    /**
     * 身份证号码（18位，校验位和出生日期）得出的年龄，号码不合法时为-1
     */
    public static int ageOfIdCard(String idCard) {
        // Accepts 17 digits plus a final digit, X or x; anything else, including null, gives -1.
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Example: a weighted sum with remainder 0 modulo 11 needs a last character of 1, and
            // remainder 2 needs X.
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (Character.toUpperCase(idCard.charAt(17)) != ID_CHECK_CODES.charAt(sum % 11)) {
            return -1;
        }
        // Characters 7 to 14 are the birth date; non-lenient parsing rejects impossible dates such
        // as month 13 instead of rolling them over.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        sdf.setLenient(false);
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(sdf.parse(idCard.substring(6, 14)));
        } catch (ParseException e) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        // A birth date in the future is rejected.
        if (birth.after(now)) {
            return -1;
        }
        int years = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // One year is taken off when this year's birthday is still ahead. Example: born in June,
        // checked in March, 14 calendar years apart, gives 13.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        return years;
    }

    /**
     * 实名认证表单：姓名和18位身份证号码
     */
    public void showBradedexIDCardView() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.toPx(activity, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundResource(R.drawable.shape_dialogbg);
        TextView titleView = new TextView(activity);
        titleView.setText("实名认证");
        layout.addView(titleView);
        final EditText nameEdit = new EditText(activity);
        nameEdit.setHint("请输入真实姓名");
        layout.addView(nameEdit);
        final EditText idCardEdit = new EditText(activity);
        idCardEdit.setHint("请输入18位身份证号码");
        // Caps input at 18 characters; the checksum and date checks in ageOfIdCard decide
        // validity.
        idCardEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        layout.addView(idCardEdit);
        StyledButton submitButton = new StyledButton(activity);
        submitButton.setText("提交");
        submitButton.setTextColor(0xffffffff);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int idCardAge = ageOfIdCard(idCardEdit.getText().toString());
                // A blank name or an invalid number reports failure and leaves the dialog open for
                // another try.
                if (TextUtils.isEmpty(nameEdit.getText()) || idCardAge < 0) {
                    if (verificationResultCallBack != null) {
                        verificationResultCallBack.onFail("姓名或身份证号码有误", -1);
                    }
                    return;
                }
                // Saved before the dialog closes and the callback fires, so the callback's JSON
                // carries the new age.
                saveVerifyState(idCardAge);
                dialog.dismiss();
                if (verificationResultCallBack != null) {
                    verificationResultCallBack.onSuccess(verificationJson());
                }
            }
        });
        layout.addView(submitButton);
        dialog.setContentView(layout);
        dialog.show();
    }

    public void setChannelVerifyInterface(ChannelVerifyInterface channelVerifyInterface) {
        this.channelVerifyInterface = channelVerifyInterface;
    }

    public ChannelVerifyInterface getChannelVerifyInterface() {
        return channelVerifyInterface;
    }

    public void setLimitMoneyListener(LimitMoneyListener limitMoneyListener) {
        this.limitMoneyListener = limitMoneyListener;
    }

    public void setLoaderListener(LoaderIsVerifyListener loaderListener) {
        this.loaderListener = loaderListener;
    }

    public void setRemainingTimeCallback(RemainingTimeCallback remainingTimeCallback) {
        this.remainingTimeCallback = remainingTimeCallback;
        // Reports at once when an account is already checked in, so a listener set late still gets
        // the current figure.
        reportRemainingTime();
    }

    public void setVerificationResultCallBack(VerificationResultCallBack verificationResultCallBack) {
        this.verificationResultCallBack = verificationResultCallBack;
    }

    public void setChannnelVerificationCallBack(ChannnelVerificationCallBack channnelVerificationCallBack) {
        this.channnelVerificationCallBack = channnelVerificationCallBack;
    }
}
