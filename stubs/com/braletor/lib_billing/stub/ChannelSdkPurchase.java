/*
 * Stand-in for a channel's billing and sign-in SDK (the channel's service is not rebuilt here),
 * named by lib_billing_reflex_class_name. Login answers a local guest account (an open id made once
 * and kept on the device; it fails while the device is offline); every buy answers unpaid unless a test's own call
 * to setPaid(true) says otherwise; real-name info answers the age a test's own call set (0: none).
 * Answers come later on the main thread, as the SDK's would.
 */
package com.braletor.lib_billing.stub;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.braletor.lib_billing.common.CommonPurchase;
import com.braletor.lib_billing.common.LoginListener;
import com.braletor.lib_billing.common.PayListener;
import com.braletor.lib_billing.common.VerificationInfoListener;
import com.braletor.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class ChannelSdkPurchase extends CommonPurchase {
    // 渠道游客账号的accountType
    private static final int ACCOUNT_TYPE_GUEST = 0;
    private static boolean paid = false;
    private static int verifiedAge = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private LoginListener loginListener;
    private PayListener payListener;
    private String loginOpenId;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void setVerifiedAge(int age) {
        verifiedAge = age;
    }

    @Override
    public boolean isBradedex() {
        return false;
    }

    @Override
    public boolean isSupportRealName() {
        return true;
    }

    @Override
    public boolean isSupportPushVerify() {
        return false;
    }

    @Override
    public void initSdk(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void login() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.isNetworkConnected(activity)) {
                    loginListener.loginFail("网络连接失败", -1);
                    return;
                }
                SharedPreferences sp = activity.getSharedPreferences("channel_sdk", Activity.MODE_PRIVATE);
                String openId = sp.getString("guest_open_id", null);
                if (openId == null) {
                    openId = UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString("guest_open_id", openId).apply();
                }
                loginOpenId = openId;
                loginListener.loginSuccess("guest", "游客", ACCOUNT_TYPE_GUEST, openId, UUID.randomUUID().toString(), "{}");
            }
        });
    }

    @Override
    public void logout() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loginOpenId == null) {
                    loginListener.logoutFail("用户未登录", -2);
                } else {
                    loginOpenId = null;
                    loginListener.logoutSuccess();
                }
            }
        });
    }

    @Override
    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    @Override
    public void buy(final String iapId, final String cpOrderId, String cpTransInfo, final int realCurrencyAmount, String realCurrencyType, int serverId, String roleId, String cpOpenId, String roleName, int roleLevel, int vipLevel, String paymentType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("iap_id", iapId);
                    jsonObject.put("cp_order_id", cpOrderId);
                    jsonObject.put("realAmount", realCurrencyAmount);
                    if (!paid) {
                        jsonObject.put("code", 1);
                        jsonObject.put("message", "支付未完成");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (paid) {
                    payListener.paySuccess(jsonObject.toString());
                } else {
                    payListener.payFail(jsonObject.toString());
                }
            }
        });
    }

    @Override
    public void buy(String body) {
        payListener.selectPay(body);
    }

    @Override
    public void initGooglePay(int serverId, String accessToken, int accounType, String accounName, String openId) {
    }

    @Override
    public boolean handleGooglePayResult(int requestCode, int resultCode, Intent data) {
        return true;
    }

    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }

    @Override
    public void getVerificationInfo(final VerificationInfoListener verificationInfoListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                verificationInfoListener.verificationSuccess(verifiedAge);
            }
        });
    }

    @Override
    public void startVerifyActivity(final VerificationInfoListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (verifiedAge > 0) {
                    listener.verificationSuccess(verifiedAge);
                } else {
                    listener.verificationFail("用户未完成实名认证", -1);
                }
            }
        });
    }
}
