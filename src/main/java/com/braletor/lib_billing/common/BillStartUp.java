/*
 * Static entry point that loads platform configuration, builds one CommonPurchase implementation
 * from a configured class name, and forwards login, payment, logout, permission and real-name
 * calls to it. initApplication or initPurchase should run first: each calls initPurchaseManager,
 * which only does work while isInit is false, and then sets isInit. Each forwarding method returns
 * early when the implementation is missing (null from getPermissions, true from
 * handleGooglePayResult). Each also catches any Exception the implementation throws and logs its
 * message instead of passing it up.
 */
package com.braletor.lib_billing.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.braletor.engine_common.utils.LogConfig;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.lib_billing.common.config.PlatformConfig;
import com.braletor.lib_billing.common.util.BLog;
import com.braletor.lib_billing.common.util.EmptyUtils;

@SuppressWarnings("all")
public class BillStartUp {
    /**
     * isBradedex and the isSupport flags below stay false unless a reflex class name is configured
     * and the implementation is created.
     */
    public static boolean isBradedex;
    /**
     * Stays null unless a non-empty reflex class name is configured; while it is null, each
     * forwarding method below logs and returns without doing anything.
     */
    private static CommonPurchase sCommonPurchase;

    /**
     * Set by initApplication and initPurchase only after initPurchaseManager returns, and never
     * reset here, so whichever of them runs first does the only configuration load.
     */
    private static boolean isInit = false;
    public static boolean isCanLogout = false;//平台是否支持callback取完logout事件
    public static boolean isSupportRealName = false;//平台是否支持实名制
    public static boolean isSupportPushVerify = false;//平台是否支持推送验证信息

    // 初始化applicaiton
    public static void initApplication(Application application) {
        LogUtils.d("BillStartUp--initApplication");

        initPurchaseManager(application.getApplicationContext());
        isInit = true;
    }

    // 配置Manager
    private static void initPurchaseManager(Context context) {
        LogUtils.d("BillStartUp--initPurchaseManager");
        // Because of this guard, if the first load found no reflex class name, a later
        // initPurchase call neither reloads config nor creates an implementation.
        if (!isInit) {
            PlatformConfig.init(context);
            // logconfig
            LogConfig.init(context);

            // The optional log key overrides BLog.canLog only when present; otherwise its existing
            // value stays.
            String log = PlatformConfig.getInstance().get("log");
            if (log != null) {
                BLog.canLog = log;
            }

            String reflexClassName = PlatformConfig.getInstance().getReflexClassName();
            if (!TextUtils.isEmpty(reflexClassName)) {
                // sCommonPurchase must be assigned before the isBradedex and isSupport reads below,
                // which call into it.
                sCommonPurchase = CommonPurchaseFactory.createCommonPurchase(reflexClassName);
                isBradedex = sCommonPurchase.isBradedex();
                LogUtils.i("BillStartUp--initPurchase--getPlatformId:"+PlatformConfig.getInstance().getPlatformId());
                // Unlike the other two support flags, this one is decided by the factory from the
                // platform id rather than asked of the implementation.
                isCanLogout= CommonPurchaseFactory.isCanLogout(PlatformConfig.getInstance().getPlatformId());
                LogUtils.i("BillStartUp--initPurchase--isCanLogout:"+isCanLogout);
                isSupportRealName= sCommonPurchase.isSupportRealName();
                LogUtils.i("BillStartUp--initPurchase--isSupportRealName:"+isSupportRealName);
                isSupportPushVerify = sCommonPurchase.isSupportPushVerify();
                LogUtils.i("BillStartUp--initPurchase--isSupportPushVerify:"+isSupportPushVerify);
            } else {
                LogUtils.i("BillStartUp--initPurchase--sReflexClassName is null");
            }
        }
    }

    // 初始化SDK
    public static void initPurchase(Activity activity) {
        LogUtils.d("BillStartUp--initPurchase");
        // Config loads before the activity is checked, and isInit is set even when the method then
        // returns early for a missing activity or implementation.
        initPurchaseManager(activity);
        isInit = true;

        if (EmptyUtils.checkObject(activity)) {
            LogUtils.i("BillStartUp--initPurchase--activity is null");
            return;
        }
        if (EmptyUtils.checkObject(sCommonPurchase)) {
            LogUtils.i("BillStartUp--initPurchase--sCommonPurchase is null");
            return;
        }
        try {
            // Exceptions from the platform SDK setup are logged and swallowed, so a failed initSdk
            // leaves sCommonPurchase in place and later calls still reach it.
            sCommonPurchase.initSdk(activity);
        } catch (Exception e) {
            LogUtils.i("BillStartUp--initPurchase error : "+e.getMessage());
            e.printStackTrace();
        }
    }

    // 设置登录监听器
    public static void setLoginListener(LoginListener loginListener) {
        LogUtils.d("BillStartUp--setLoginListener");
        if (EmptyUtils.checkObject(sCommonPurchase)) {
            LogUtils.i("BillStartUp--setLoginListener--sCommonPurchase is null");
            return;
        }
        try {
            // A listener set before the implementation exists is dropped rather than kept for
            // later, so this must be called after initialization.
            sCommonPurchase.setLoginListener(loginListener);
        } catch (Exception e) {
            LogUtils.i("BillStartUp--setLoginListener error : "+e.getMessage());
            e.printStackTrace();
        }
    }

    // 显示登陆页
    public static void showLogin() {
        LogUtils.d("BillStartUp--showLogin");
        if (EmptyUtils.checkObject(sCommonPurchase)) {
            LogUtils.i("BillStartUp--showLogin--sCommonPurchase is null");
            return;
        }
        try {
            sCommonPurchase.login();
        } catch (Exception e) {
            LogUtils.i("BillStartUp--showLogin error : "+e.getMessage());
            e.printStackTrace();
        }
    }

    // 设置支付监听器
    public static void setPayListener(PayListener payListener) {
        LogUtils.d("BillStartUp--setPayListener");
        if (EmptyUtils.checkObject(sCommonPurchase)) {
            LogUtils.i("BillStartUp--setPayListener--sCommonPurchase is null");
            return;
        }
        try {
            sCommonPurchase.setPayListener(payListener);
        } catch (Exception e) {
            LogUtils.i("BillStartUp--setPayListener error : "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     *
     * @param iapId             购买ID代码
     * @param cpOrderId         游戏生成的订单编号
     * @param cpTransInfo       透传信息（可选）
     * @param realCurrencyAmount    实际钱数
     * @param realCurrencyType   货币类型
     * @param serverId       游戏服务器代号
     * @param roleId        购买金币游戏角色Id
     * @param cpOpenId      游戏方用户openId
     * @param roleName      购买金币游戏角色名
     * @param roleLevel     购买金币游戏角色等级
     * @param vipLevel      购买金币游戏角色vip等级
     * @param paymentType     支付方式
     */
    public static void buy(String iapId, String cpOrderId, String cpTransInfo, int realCurrencyAmount, String realCurrencyType, int serverId, String roleId, String cpOpenId, String roleName, int roleLevel, int vipLevel, String paymentType) {
        LogUtils.d("BillStartUp--buy");
        if (EmptyUtils.checkObject(sCommonPurchase)) {
            LogUtils.i("BillStartUp--buy--sCommonPurchase is null");
            return;
        }
        try {
            // Arguments pass through in the documented order; since roleId, cpOpenId and roleName
            // are all strings, the compiler will not catch a caller that swaps them.
            sCommonPurchase.buy(iapId, cpOrderId, cpTransInfo,
                    realCurrencyAmount, realCurrencyType, serverId, roleId, cpOpenId, roleName, roleLevel, vipLevel, paymentType);
        } catch (Exception e) {
            LogUtils.i("BillStartUp--buy error : "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Single-string variant whose content is interpreted entirely by the implementation; unlike
     * the other methods it writes no debug log on entry.
     */
    public static void buy(String body) {
        if (EmptyUtils.checkObject(sCommonPurchase)) {
            LogUtils.i("BillStartUp--buy--sCommonPurchase is null");
            return;
        }
        try {
            sCommonPurchase.buy(body);
        } catch (Exception e) {
            LogUtils.i("BillStartUp--buy error : "+e.getMessage());
            e.printStackTrace();
        }
    }

    public static void initGooglePay(int serverId,String accessToken,int accounType,String accounName,String openId){
        LogUtils.d("BillStartUp--initGooglePay");
        if (EmptyUtils.checkObject(sCommonPurchase)) {
            LogUtils.i("BillStartUp--initGooglePay--sCommonPurchase is null");
            return;
        }
        try {
            // All five values go to the implementation unchanged; what each accounType number
            // means is decided there.
            sCommonPurchase.initGooglePay(serverId,accessToken,accounType,accounName,openId);
        } catch (Exception e) {
            LogUtils.i("BillStartUp--initGooglePay error : "+e.getMessage());
            e.printStackTrace();
        }
    }

    public static boolean handleGooglePayResult(int requestCode, int resultCode, Intent data){
        LogUtils.d("BillStartUp--handleGooglePayResult");
        // Defaults to true, so with no implementation, or when the implementation throws, the
        // result is still reported as handled; for example, a null sCommonPurchase returns true
        // without any call.
        boolean bRet = true;
        if (!EmptyUtils.checkObject(sCommonPurchase)) {
            try {
                bRet = sCommonPurchase.handleGooglePayResult(requestCode, resultCode, data);
            } catch (Exception e) {
                LogUtils.i("BillStartUp--handleGooglePayResult error : "+e.getMessage());
                e.printStackTrace();
            }
        }
        return bRet;
    }

    // 登出
    public static void logout() {
        LogUtils.d("BillStartUp--logout");
        if (EmptyUtils.checkObject(sCommonPurchase)) {
            LogUtils.i("BillStartUp--logout--sCommonPurchase is null");
            return;
        }
        try {
            // Only asks the implementation to log out; whether a logout callback follows is what
            // isCanLogout records per platform.
            sCommonPurchase.logout();
        } catch (Exception e) {
            LogUtils.i("BillStartUp--logout error : "+e.getMessage());
            e.printStackTrace();
        }
    }

    // 获取权限字符串
    public static String[] getPermissions() {
        LogUtils.d("BillStartUp--getPermissions");
        if (EmptyUtils.checkObject(sCommonPurchase)) {
            LogUtils.i("BillStartUp--getPermissions--sCommonPurchase is null");
            // Returns null instead of an empty array, both here and after an exception, so callers
            // need a null check.
            return null;
        }
        try {
            return sCommonPurchase.getPermissions();
        } catch (Exception e) {
            LogUtils.i("BillStartUp--getPermissions error : "+e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    // 获取实名制参数
    public static void getVerificationInfo(VerificationInfoListener verificationInfoListener) {
        LogUtils.d("BillStartUp--getVerificationInfo");
        if (EmptyUtils.checkObject(sCommonPurchase)) {
            LogUtils.i("BillStartUp--getVerificationInfo--sCommonPurchase is null");
            return;
        }
        try {
            // The outcome arrives through verificationInfoListener; if there is no implementation,
            // the listener is never called.
            sCommonPurchase.getVerificationInfo(verificationInfoListener);
        } catch (Exception e) {
            LogUtils.i("BillStartUp--getVerificationInfo error : "+e.getMessage());
            e.printStackTrace();
        }
    }

    public static void startVerifyActivity(VerificationInfoListener listener) {
        LogUtils.d("BillStartUp--startVerifyActivity");
        if (EmptyUtils.checkObject(sCommonPurchase)) {
            LogUtils.i("BillStartUp--startVerifyActivity--sCommonPurchase is null");
            return;
        }
        try {
            // Same pattern as getVerificationInfo, but the implementation opens a verification
            // screen; the listener is discarded when no implementation exists.
            sCommonPurchase.startVerifyActivity(listener);
        } catch (Exception e) {
            LogUtils.i("BillStartUp--startVerifyActivity error : "+e.getMessage());
            e.printStackTrace();
        }
    }
}
