/*
 * Declares what a platform user-center layer offers the game: login and third-party accounts,
 * real-name checks, purchases and order queries, a floating view, vibration and motion sensors,
 * hot-update config, photo album access and many event-reporting calls. Apart from
 * getPhoneMessages and getPhoneNotchInfo, every method returns void, so a result can come back
 * only through a callback, such as the objects handed to the set...Listener and set...Lister
 * methods. Many reporting methods take Object varargs, so the compiler does not check the number,
 * order or types of their values; these must match what the implementation reads.
 */
package com.braletor.engine_common.listener;

import android.app.Activity;
import android.content.Context;

public interface IUserCenter {
    void showLogin(Activity activity);

    /**
     * 回调
     * @param listener
     */
    void setLoginListener(ILoginListener listener);

    /**
     * 初始化三方SDK
     * @param context
     */
    void init(Context context);

    void hiddenFloatView();

    /**
     * Overload of the one-argument setFloatViewLocation that also passes x and y coordinates with
     * the location value.
     */
    void setFloatViewLocation(int location, int x, int y);

    void showFloatView();

    void setFloatViewLocation(int location);

    void logout();

    void setLogFileEnable(boolean logFileName, int debugLogin);

    void showPermissions(Activity activity);

    /**
     * Sends a name and ID number directly, while startVerifyActivity shows a dialog instead; both
     * return void, so the outcome arrives through the listener set by
     * setIdCardVerificationResultLister.
     */
    void IdCardVerification(String name, String idCard);

    /**
     * 显示实名认证弹窗
     */
    void startVerifyActivity();

    /**
     * 实名制回调
     * @param listener
     */
    void setIdCardVerificationResultLister(IIdCardVerificationResultListener listener);

    void gotoMarket();

    void startVibrate(long value);

    void setSensorListener(ISensorListener listener);

    void startGravitySensor();

    void startGyroscopeSensor();

    void restartApp();

    /**
     * Has no return value despite its is- prefix; the listener set by
     * setIsVerificationResultListener is the declared channel for the answer.
     */
    void isRealNameVerification();

    void setIsVerificationResultListener(IIsVerificationResultListener listener);

    void setIsFirstRunListener(IIsFirstRunListener listener);

    void loginThirdAccount(String loginType);

    /**
     * Takes the same IIsFirstRunListener type as setIsFirstRunListener, so one listener class can
     * serve both registrations.
     */
    void setIsFirstLoginListener(IIsFirstRunListener listener);

    void goToWebDialog(String url, int style);

    void accountAuthToGameTime();

    void commonPayVerify(String orderInfo);

    /**
     * 该接口用于查询订单状态
     * @param orderId
     */
    void queryOrder(String orderId);

    /**
     * 广告事件
     * @param adCustomizeEvent
     */
    void adCustomizeEvent(Object... adCustomizeEvent);

    void setLoaderListener(ILoaderLister loaderListener);

    void obtainSign(String key, String value);

    void setObtainSignListener(IObtainSignListener obtainSignListener);

    /**
     * 绑定O7用户ID
     * @param userCode
     */
    void bindO7UID(String userCode);

    /**
     * 支付界面
     * @param payInfo
     */
    void launchPurchase(String payInfo);

    /**
     * 设置支付回调
     * @param payListener
     */
    void setPayListener(IPayListener payListener);

    void initAliyunParameter(String accessKeyId, String accessKeySecret, String endpoint);

    void setHotUpdateLoadListener(IHotUpdateLoadListener hotUpdateLoadListener);

    /**
     * 版本是否更新
     * @param version
     */
    void getHotUpdateConfig(int version);

    /**
     * One of only two methods here that return a value; the string's format is left to the
     * implementation.
     */
    String getPhoneMessages();

    String getPhoneNotchInfo();

    void thirdVerificationInfo(int loginType);

    /**
     * 再次请求验证
     * @param renewPostCommonPayVerify
     */
    void renewPostCommonPayVerify(String renewPostCommonPayVerify);

    /**
     * 货币变动
     * @param realCurrencyType
     */
    void alterCurrency(Object... realCurrencyType);

    void goToWeb(String phoneNumber, int contactNumber);

    /**
     * 添加第三方用户信息
     * @param type
     */
    void addThirdUser(int type, String userid, String openid, String accessToken, String refreshToken, String channel, String subchannel, String gameuid);

    /**
     * One of four launchPurchase overloads; this one carries amount and amountCurrency as ints,
     * along with order, player and server details.
     */
    void launchPurchase(String orderId, String s, String gameOrderId, int amount, String subject, int amountCurrency, String body, String playerId, String playerName, int level, int vipLevel, int serverId, String zoneOrAppName);

    /**
     * 打开本地相册
     */
    void jumpPhotoAlbum();

    void setPhotoAlbumListener(IPhotoAlbumListener photoAlbumListener);

    /**
     * 角色登录
     * @param gender
     */
    void roleLogin(Object... gender);

    /**
     * 角色注册
     * @param vipId
     */
    void roleRegister(Object... vipId);

    /**
     * Task and step tracking calls take untyped varargs; callers must pass values in the order the
     * implementation expects.
     */
    void taskStart(Object... prop);

    void taskProcessing(Object... gamesguide);

    void taskFinish(Object... gamesguide);

    void stepStart(Object... gamesguide);

    void stepEnd(Object... gamesguide);

    void setThirdLoginListener(IThirdLoginListener loginListener);

    void setVerificationResultListener(IVerificationResultListener loginResultListener);

    void setThirdVerificationResultLister(IThirdVerificationResultListener verificationResultLister);

    void postErrorLog(Object... expend);

    void payFail(Object... body);

    void paySuccess(Object... body);

    void payCancel(Object... body);

    void payRequest(Object... body);

    void setCreateOrderListener(ICreateOrderListener createOrderListener);

    void launchPurchase(String iapId, String cpOrderId, String extraParams, int realCurrencyAmount, String realCurrencyType, int serverId, String roleId, String roleName, int roleLevel, int vipLevel, int channelId, String paymentType);

    /**
     * Same as the overload above with two more strings: cpOpenId inserted after roleId and extra
     * appended last, so every positional argument after roleId shifts by one.
     */
    void launchPurchase(String iapId, String cpOrderId, String extraParams, int realCurrencyAmount, String realCurrencyType, int serverId, String roleId, String cpOpenId, String roleName, int roleLevel, int vipLevel, int channelId, String paymentType, String extra);

    void customizeEvent(Object... customizeEvent);

    void customizeEventToALiYun(Object... customizeEventToALiYun);

    void sendAliyun(String attr, String channelId, String registerTime, String requestCount, String appVersion);

    void postCrashLog(Object... className);

    void operateFinal(Object... appVersion);
}
