/*
 * Routes the game's login, purchase, push and order calls to either the channel billing SDK or
 * UserCenterImpl, and relays screen-capture results back to a registered listener. isChannelLogin
 * picks the route from BillStartUp.isBradedex and two config switches, and login and purchase both
 * check BillStartUp's permissions first. One shared instance holds the activity of the latest
 * getInstance call, the amount of the last purchase request and the capture listener; isLogining
 * is set by showLogin and cleared only by loginFinish.
 */
package com.braletor.unityCall;

import android.app.Activity;

import com.braletor.activity.MainActivity;
import com.braletor.contract.CaptureScreenListener;
import com.braletor.engine_common.SdkImpl.PushImpl;
import com.braletor.engine_common.SdkImpl.UserCenterImpl;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.lib_billing.common.BillStartUp;
import com.braletor.utils.CheckPermissionUtils;
import com.braletor.utils.TrackSdkConfig;
import com.ixtenix.talkingfriends.bradedex.LimitUtils;

/**
 * The game's calls beside MainActivity's: login, pay, push and the channel's order calls.
 */
public class UnityCallImpl {
    private static UnityCallImpl instance;
    private static boolean isLogining = false;
    private Activity activity;
    private int realCurrencyAmount;
    private CaptureScreenListener captureScreenListener;

    /**
     * Each call replaces the stored activity, so later calls act on the activity passed most
     * recently; the lazy creation is not synchronized.
     */
    public static UnityCallImpl getInstance(Activity activity) {
        if (instance == null) {
            instance = new UnityCallImpl();
        }
        instance.activity = activity;
        return instance;
    }

    public static void loginFinish() {
        isLogining = false;
    }

    public static boolean isLogining() {
        return isLogining;
    }

    // 与MainActivity.setLoginListener的判断一致：渠道sdk登录，否则竞客sdk登录
    private static boolean isChannelLogin() {
        // Channel login only when BillStartUp.isBradedex is false and neither single nor
        // channel_type is "1"; a missing key reads as not "1".
        return !BillStartUp.isBradedex && !"1".equals(TrackSdkConfig.getInstance().get("single"))
                && !"1".equals(TrackSdkConfig.getInstance().get("channel_type"));
    }

    public void initPush() {
        LogUtils.d("UnityCallImpl--initPush");
        PushImpl.getInstance().init(activity);
    }

    public void registerPush() {
        LogUtils.d("UnityCallImpl--registerPush");
        PushImpl.getInstance().register(activity);
    }

    public void showLogin() {
        LogUtils.d("UnityCallImpl--showLogin");
        // The cast requires the activity to be a MainActivity; the message shows denyPermissions
        // in List form, a bracketed, comma-separated list.
        if (!CheckPermissionUtils.checkPermissions(activity, BillStartUp.getPermissions())) {
            ((MainActivity) activity).showLoginErrorWithoutPermission("缺少必要权限：" + CheckPermissionUtils.denyPermissions);
            return;
        }
        // Set only after the permission check passes, so a refused login leaves the flag as it
        // was.
        isLogining = true;
        if (isChannelLogin()) {
            BillStartUp.showLogin();
        } else {
            UserCenterImpl.getInstance().showLogin(activity);
        }
    }

    /**
     * 游戏发起支付，参数同BillStartUp.buy
     */
    public void launchPurchase(String iapId, String cpOrderId, String cpTransInfo, int realCurrencyAmount, String realCurrencyType, int serverId, String roleId, String cpOpenId, String roleName, int roleLevel, int vipLevel, String paymentType) {
        LogUtils.d("UnityCallImpl--launchPurchase");
        // Stored before the checks, so getRealCurrencyAmount reports the latest request even when
        // it is blocked below.
        this.realCurrencyAmount = realCurrencyAmount;
        // With limit_type "1" LimitUtils decides; when it refuses, this method just returns with
        // no callback to the game, and any notice comes from LimitUtils.
        if ("1".equals(TrackSdkConfig.getInstance().get("limit_type")) && !LimitUtils.getInstance().canChargeMoney(realCurrencyAmount)) {
            return;
        }
        if (!CheckPermissionUtils.checkPermissions(activity, BillStartUp.getPermissions())) {
            ((MainActivity) activity).showPayErrorWithoutPermission("缺少必要权限：" + CheckPermissionUtils.denyPermissions);
            return;
        }
        if (isChannelLogin()) {
            BillStartUp.buy(iapId, cpOrderId, cpTransInfo, realCurrencyAmount, realCurrencyType, serverId, roleId, cpOpenId, roleName, roleLevel, vipLevel, paymentType);
        } else {
            // UserCenterImpl takes a different argument list: cpOpenId is not passed and a 0 goes
            // after roleName.
            UserCenterImpl.getInstance().launchPurchase(iapId, cpOrderId, cpTransInfo, realCurrencyAmount, realCurrencyType, serverId, roleId, roleName, 0, roleLevel, vipLevel, paymentType);
        }
    }

    public int getRealCurrencyAmount() {
        return realCurrencyAmount;
    }

    public void purchaseSuccess(int money) {
        LogUtils.d("UnityCallImpl--purchaseSuccess:" + money);
        // Passes the paid amount to LimitUtils, which records it under its current openId.
        LimitUtils.getInstance().purchaseSuccess(money);
    }

    public void loginThirdAccount(String thirdLoginMessage) {
        UserCenterImpl.getInstance().loginThirdAccount(thirdLoginMessage);
    }

    public void obtainSign(String signStr, String signType) {
        UserCenterImpl.getInstance().obtainSign(signStr, signType);
    }

    public void commonPayVerify(String orderInfo) {
        UserCenterImpl.getInstance().commonPayVerify(orderInfo);
    }

    public void renewPostCommonPayVerify(String extraStr) {
        UserCenterImpl.getInstance().renewPostCommonPayVerify(extraStr);
    }

    public void queryOrder(String jkOrderId) {
        UserCenterImpl.getInstance().queryOrder(jkOrderId);
    }

    public void setCaptureScreenListener(CaptureScreenListener listener) {
        captureScreenListener = listener;
    }

    /**
     * 游戏截图已写入文件
     */
    public void captureScreenSucceed(String path) {
        // Results that arrive before any listener is set are dropped.
        if (captureScreenListener != null) {
            captureScreenListener.onGetCaptureScreenSucceed(path);
        }
    }

    /**
     * 游戏截图失败
     */
    public void captureScreenFail(String msg) {
        if (captureScreenListener != null) {
            captureScreenListener.onGetCaptureScreenFail(msg);
        }
    }
}
