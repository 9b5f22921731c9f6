/*
 * Declares the calls every channel implementation must provide: capability flags, SDK setup, login
 * and logout reported through a LoginListener, purchases reported through a PayListener, a hook
 * for activity results of payment, the permissions to check, and real-name verification reported
 * through VerificationInfoListener.
 */
package com.braletor.lib_billing.common;

import android.app.Activity;
import android.content.Intent;

/**
 * One channel's billing and sign-in SDK, as BillStartUp drives it. The class is named by
 * lib_billing_reflex_class_name and made by CommonPurchaseFactory.
 */
public abstract class CommonPurchase {
    public abstract boolean isBradedex();

    public abstract boolean isSupportRealName();

    public abstract boolean isSupportPushVerify();

    public abstract void initSdk(Activity activity);

    public abstract void setLoginListener(LoginListener loginListener);

    public abstract void login();

    public abstract void logout();

    public abstract void setPayListener(PayListener payListener);

    /**
     * Two buy forms: one with every order field as its own argument, one with a single string
     * body.
     */
    public abstract void buy(String iapId, String cpOrderId, String cpTransInfo, int realCurrencyAmount, String realCurrencyType, int serverId, String roleId, String cpOpenId, String roleName, int roleLevel, int vipLevel, String paymentType);

    public abstract void buy(String body);

    public abstract void initGooglePay(int serverId, String accessToken, int accounType, String accounName, String openId);

    public abstract boolean handleGooglePayResult(int requestCode, int resultCode, Intent data);

    /**
     * A null array, when passed to CheckPermissionUtils.checkPermissions, counts as no permission
     * required.
     */
    public abstract String[] getPermissions();

    public abstract void getVerificationInfo(VerificationInfoListener verificationInfoListener);

    public abstract void startVerifyActivity(VerificationInfoListener listener);
}
