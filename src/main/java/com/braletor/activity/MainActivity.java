/*
 * Hosts the Unity game and bridges it to a set of native SDK singletons for login, payment, push,
 * map, ads, sharing, sensors, real-name verification and play-time limits. Public methods install
 * listeners on those singletons or start requests, and most listener results are packed into a
 * string, often a small JSON object, and sent to the Unity object "JKSdk" through
 * sendMessageToUnity. Lifecycle callbacks are passed to the singletons and announced on EventBus
 * as negative event ids, while onEvent receives ids 1100 to 1104 and -5000 from the same bus.
 * onCreate reads TrackSdkConfig flags (limit_type, bradedex_login_on_platform_fail, single,
 * channel_type) that choose the login path and whether LimitUtils takes part, and limitType and
 * isOpenBradedexLogin keep those choices for later callbacks.
 */
package com.braletor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.braletor.contract.CaptureScreenListener;
import com.braletor.engine_common.SdkImpl.AdImpl;
import com.braletor.engine_common.SdkImpl.GdtImpl;
import com.braletor.engine_common.SdkImpl.MapImpl;
import com.braletor.engine_common.SdkImpl.O7SdkImpl;
import com.braletor.engine_common.SdkImpl.PushImpl;
import com.braletor.engine_common.SdkImpl.ShareImpl;
import com.braletor.engine_common.SdkImpl.UMengPushImpl;
import com.braletor.engine_common.SdkImpl.UserCenterImpl;
import com.braletor.engine_common.event.ActivityResult;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.event.EventListener;
import com.braletor.engine_common.listener.IAdConfigLoadListener;
import com.braletor.engine_common.listener.IAdListener;
import com.braletor.engine_common.listener.ICreateOrderListener;
import com.braletor.engine_common.listener.IGameFriendsListener;
import com.braletor.engine_common.listener.IHotUpdateLoadListener;
import com.braletor.engine_common.listener.IIdCardVerificationResultListener;
import com.braletor.engine_common.listener.IIsFirstRunListener;
import com.braletor.engine_common.listener.IIsVerificationResultListener;
import com.braletor.engine_common.listener.ILoaderLister;
import com.braletor.engine_common.listener.ILoginListener;
import com.braletor.engine_common.listener.IMapEventListener;
import com.braletor.engine_common.listener.IObtainSignListener;
import com.braletor.engine_common.listener.IPayListener;
import com.braletor.engine_common.listener.IPhotoAlbumListener;
import com.braletor.engine_common.listener.IPushListener;
import com.braletor.engine_common.listener.ISensorListener;
import com.braletor.engine_common.listener.IShareCallback;
import com.braletor.engine_common.listener.IShareListener;
import com.braletor.engine_common.listener.IThirdLoginListener;
import com.braletor.engine_common.listener.IThirdVerificationResultListener;
import com.braletor.engine_common.listener.IUmengRegisterListener;
import com.braletor.engine_common.listener.IVerificationResultListener;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.engine_common.utils.SdkConfig;
import com.braletor.imagecroplib.ImageCropActivity;
import com.braletor.lib_billing.common.BillStartUp;
import com.braletor.lib_billing.common.LoginListener;
import com.braletor.lib_billing.common.PayListener;
import com.braletor.lib_billing.common.VerificationInfoListener;
import com.braletor.unityCall.UnityCallImpl;
import com.braletor.utils.CheckPermissionUtils;
import com.braletor.utils.NetworkUtils;
import com.braletor.utils.SpUtils;
import com.braletor.utils.TrackSdkConfig;
import com.ixtenix.talkingfriends.bradedex.LimitUtils;
import com.ixtenix.talkingfriends.bradedex.listener.ChannnelVerificationCallBack;
import com.ixtenix.talkingfriends.bradedex.listener.IsVerificationCallBack;
import com.ixtenix.talkingfriends.bradedex.listener.LimitMoneyListener;
import com.ixtenix.talkingfriends.bradedex.listener.LoaderIsVerifyListener;
import com.ixtenix.talkingfriends.bradedex.listener.RemainingTimeCallback;
import com.ixtenix.talkingfriends.bradedex.listener.VerificationResultCallBack;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏的activity
 */
public class MainActivity extends UnityPlayerActivity implements EventListener {

    // 存储卡截图缓存位置
    private final String CAPTURE_SCREEN_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/unity3d";
    /**
     * File name appended to the per-app directory built in onEvent case -5000, which is
     * CAPTURE_SCREEN_PATH plus a separator plus the app_id config value, giving "<external
     * storage>/unity3d/<app_id>/dessertchain.jpg". Both fields are instance fields, so the
     * external storage path is resolved when the activity object is constructed.
     */
    private final String CAPTURE_SCREEN_NAME = "/dessertchain.jpg";
    //截图获取失败
    public static final String getCaptureScreenFailMsg = "GET CAPTURE FAIL";

    /**
     * Request codes for requestPermissions. onRequestPermissionsResult treats only
     * PERMISSON_REQUESTCODE_PAY specially, calling unityCall.showLogin once the shared deny list
     * is empty. REQUEST_CROP_IMAGE is the startActivityForResult code for the crop screen and is
     * the only code matched in the switch in onActivityResult.
     */
    private static final int PERMISSON_REQUESTCODE_LOGIN = 1000;
    private static final int PERMISSON_REQUESTCODE_PAY = 1001;
    private static final int REQUEST_CROP_IMAGE = 1002;
    /**
     * SDK singletons are fetched in onCreate, so they are null until then. The lifecycle methods
     * check unityCall or the individual field for null before forwarding, which keeps a callback
     * that arrives before onCreate has finished from failing.
     */
    private O7SdkImpl mO7SdkImpl;
    private UnityCallImpl unityCall;
    /**
     * Set to true right after the first setLoginListener call in onCreate. setLoginListener checks
     * it too, so any later call only logs and installs nothing, and login listeners are wired once
     * per activity instance.
     */
    private boolean hasSetLoginListener = false;
    private MapImpl mMapImpl;
    private PushImpl mPushImpl;
    private AdImpl mAdImpl;

    /**
     * Crop settings sent as extras by jumpToImageCrop. mWidth and mHeight size the crop frame, and
     * onCreate replaces the 800x800 default with 600x800. mImgWidth, mImgHeight, mCompressRate and
     * mAlpha describe the saved image, and mRadius and isDrawCircle the circle overlay. Values
     * stay until a setter changes them, so one call affects every later crop.
     */
    private int mWidth = 800;
    private int mHeight = 800;
    private int mRadius = 400;
    private int mImgWidth = 400;
    private int mImgHeight = 400;
    private int mCompressRate = 100;
    private int mAlpha = 0;
    private boolean isDrawCircle = false;

    /**
     * JSON keys written by handleAdListener into the "adStatus" message sent to Unity.
     */
    public static final String AD_STATUS = "ad_status";
    public static final String AD_TYPE = "ad_type";
    public static final String IS_COMPLETE = "is_complete";
    public static final String AD_VIEW_CONFIG = "ad_view_config";

    /**
     * Package-private and assigned in onCreate. Most listener installers in this class go through
     * it, so calling them before onCreate would hit a null reference.
     */
    UserCenterImpl userCenter;

    private int width, height;
    private GdtImpl mGdtImpl;
    /**
     * Read by the listener installed in setIsVerificationResultListener to choose between
     * forwarding the result as is and parsing it. isRealNameVerify sets it to false before
     * starting a query, and its default is also false.
     */
    private boolean mVerifyUseCache;
    /**
     * Stays -1 unless onCreate finds limit_type equal to "1", when it becomes 1. Every later check
     * in this class compares it with 1, so any other value means anti-addiction handling is off.
     */
    private int limitType = -1;//防沉迷
    /**
     * Set to true on each channel login success in billStartUpLoginListener. It is cleared only in
     * the third-party login success path when BillStartUp.isSupportPushVerify is true, which also
     * calls LimitUtils.setIsVerificationOpen(false, false).
     */
    private boolean isAnonymousMode = false;
    private boolean isOpenBradedexLogin = false;//是否强制打开竞客第三方登录
    private String bradedexLoginOnPlatformFail;

    /**
     * Applies only on API 28 and above, where layoutInDisplayCutoutMode exists. SdkConfig is
     * initialised on every call, then set_cutout must be exactly "true" for the window to lay out
     * into the cutout along the short edges. onCreate and onResume both call this, so the
     * attribute is set again on each resume.
     */
    private void setDisplayCutout() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) { //P 28
            SdkConfig.init(this);
            if ("true".equals(SdkConfig.getInstance().getKey("set_cutout"))) {
                LogUtils.i("MainActivity--set display cutout");
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class creates the Unity player that onStop later reaches through mUnityPlayer,
        // so it must run before any SDK setup that uses the activity.
        super.onCreate(savedInstanceState);
        //设置开发者的规范的display cutout属性
        setDisplayCutout();

        // The user center is created and given the activity before the other singletons, and
        // initEvent runs after all of them are fetched, so bus events delivered to onEvent can use
        // unityCall and userCenter.
        userCenter = UserCenterImpl.getInstance();
        userCenter.onCreate(this);
        userCenter.shareInit(this);
        unityCall = UnityCallImpl.getInstance(this);
        mMapImpl = MapImpl.getInstance();
        mPushImpl = PushImpl.getInstance();
        mAdImpl = AdImpl.getInstance();
        mO7SdkImpl = O7SdkImpl.getInstance();
        mO7SdkImpl.onCreate(this, savedInstanceState);
        mGdtImpl = GdtImpl.getInstance();

        // Registers this activity for bus ids 1100 to 1104 and -5000 before any event is fired
        // below.
        initEvent();

        //初始化支付sdk
        try {
            // A failure while setting up the payment SDK is printed and swallowed, so the activity
            // keeps starting without it.
            BillStartUp.initPurchase(this);
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Bus listeners receive the lifecycle as negative ids with optional data: -5 create with
        // the saved Bundle, -3 start, -1 resume, -2 then -7 pause, -4 stop, -6 destroy, -9
        // activity result, -10 back key, -12 restart, -13 new intent, -14 configuration change and
        // -2000 window focus.
        EventBus.getInstance().fireEvent(-5, savedInstanceState);
        // 设置登陆回调
        if (!hasSetLoginListener) {
            // On a new activity instance the flag starts false, so this always runs once in
            // onCreate. Because setLoginListener checks the same flag, setting it to true here
            // makes later public calls to setLoginListener do nothing.
            setLoginListener();
            hasSetLoginListener = true;
        }

        //hasPushPermission:如果为false,不初始化推送
        boolean hasPushPermission = getIntent().getBooleanExtra("hasPushPermission", false);
        // The extra defaults to false, so a launch intent without it skips push entirely. Init
        // runs first, then the listener is installed, then registration starts, so token and error
        // callbacks from registering reach the listener.
        if (hasPushPermission) {
            unityCall.initPush();
            setPushListener();
            unityCall.registerPush();
        }

        // Replaces the 800x800 field default with a 600x800 crop frame. Game code can change it
        // later through initCropRect.
        initCropRect(600, 800);

        // The boolean is sent to Unity as the text "true" or "false" under the method name
        // "is_first_run".
        userCenter.setIsFirstRunListener(new IIsFirstRunListener() {
            @Override
            public void onFirstRunNotify(boolean isFirstLogin) {
                MainActivity.this.sendMessageToUnity("is_first_run", String.valueOf(isFirstLogin));
            }
        });
        // The hot update config string is forwarded unchanged to Unity under
        // "getHotUpdateConfigCallback".
        userCenter.setHotUpdateLoadListener(new IHotUpdateLoadListener() {
            @Override
            public void getHotUpdateConfigCallBack(String config) {
                MainActivity.this.sendMessageToUnity("getHotUpdateConfigCallback", config);
            }
        });

        EventBus.getInstance().postEvent(1011);
        // Read once at startup. setThirdLoginListener and setRemainingTimeCallback read the same
        // key again on each call instead of using this cached value.
        bradedexLoginOnPlatformFail = TrackSdkConfig.getInstance().get("bradedex_login_on_platform_fail");
        // isOpenBradedexLogin is true only for the string "1". It also makes initLimitUnits run, and
        // makes the LimitUtils resume and pause hooks fire, even when limit_type is not "1".
        isOpenBradedexLogin = "1".equals(bradedexLoginOnPlatformFail);
        //防沉迷
        String limitStr = TrackSdkConfig.getInstance().get("limit_type");
        // Only the exact text "1" turns anti-addiction on. Integer.valueOf("1") gives 1, so
        // limitType is never set to anything else here, and a missing or different value leaves it
        // at -1.
        LogUtils.d("MainActivity--limitStr:" + limitStr);
        if ("1".equals(limitStr)) {
            limitType = Integer.valueOf(limitStr);
            initLimitUnits();
        } else if (isOpenBradedexLogin) {
            initLimitUnits();
        }
    }

    //防沉迷
    private void initLimitUnits() {
        // Called only from onCreate, when limit_type is "1" or isOpenBradedexLogin is set. onResume
        // and onPause call LimitUtils under the same condition.
        LimitUtils.getInstance().init(this, TrackSdkConfig.getInstance().get("store_name"));
        // When LimitUtils asks for channel verification, the channel's verify screen is opened
        // through BillStartUp. A reported age is stored through saveVeriftStateAndAge, and any
        // failure makes LimitUtils show its retry tips screen again. Nothing is sent to Unity from
        // this path.
        LimitUtils.getInstance().setChannelVerifyInterface(new LimitUtils.ChannelVerifyInterface() {
            @Override
            public void channelVerify() {
                LogUtils.d("MainActivity--调起渠道认证窗口");
                BillStartUp.startVerifyActivity(new VerificationInfoListener() {
                    @Override
                    public void verificationSuccess(int age) {
                        LogUtils.d("MainActivity--startVerifyActivity--verificationSuccess:" + age);
                        LimitUtils.getInstance().saveVeriftStateAndAge(age);
                    }

                    @Override
                    public void verificationFail(String msg, int code) {
                        LogUtils.d("MainActivity--startVerifyActivity--verificationFail:" + code + "--msg:" + msg);
                        LimitUtils.getInstance().showAgainTipsActivity();
                    }
                });
            }
        });
        // msg must be JSON text. Its "message" is replaced with a fixed anti-addiction text and
        // the result is sent as payFail, so {"code":3,"message":"x"} arrives as
        // {"code":3,"message":"防沉迷充值错误"}. If msg is not JSON the exception is printed and Unity
        // hears nothing.
        LimitUtils.getInstance().setLimitMoneyListener(new LimitMoneyListener() {
            /**
             * 充值限制
             *
             * @param code 错误码
             * @param msg  错误信息
             */
            @Override
            public void limitMoney(int code, String msg) {
                LogUtils.d("MainActivity--limitMoney--code:" + code + "--msg:" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    jsonObject.put("message", "防沉迷充值错误");
                    sendMessageToUnity("payFail", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A picked image is not reported to Unity directly. It goes to the crop screen, and the
     * cropped path comes back through onActivityResult under REQUEST_CROP_IMAGE as
     * photoAlbumSuccess or photoAlbumError. A pick failure goes straight to Unity as
     * photoAlbumError.
     */
    public void setPhotoAlbumListener(){
        LogUtils.d("MainActivity--setPhotoAlbumListener");
        userCenter.setPhotoAlbumListener(new IPhotoAlbumListener() {
            @Override
            public void onSuccess(String imagePath) {
                jumpToImageCrop(imagePath);
            }

            @Override
            public void onFail(String msg) {
                MainActivity.this.sendMessageToUnity("photoAlbumError", msg);
            }
        });
    }

    /**
     * Sets only the crop frame size used by the next jumpToImageCrop. No range check is made here,
     * so the crop screen receives whatever values are given.
     */
    public void initCropRect(int width, int height){
        mWidth=width;
        mHeight=height;
    }

    /**
     * Turns the circle overlay on or off and sets its radius for later crops. The radius is kept
     * even when isShowCircle is false.
     */
    public void drawCircle(boolean isShowCircle, int radius){
        isDrawCircle = isShowCircle;
        mRadius = radius;
    }

    /**
     * Sets the saved image size, compression quality and alpha flag. isAlpha is passed on as an
     * int under "save_alpha", not as a boolean.
     */
    public void initCropParams(int width, int height, int quality, int isAlpha){
        mImgWidth=width;
        mImgHeight=height;
        mCompressRate=quality;
        mAlpha=isAlpha;
    }

    /**
     * Each crop setting is sent as an intent extra under fixed keys that the crop activity reads.
     * The crop activity is started for a result so its output returns to onActivityResult with
     * REQUEST_CROP_IMAGE.
     */
    public void jumpToImageCrop(String path) {
        Intent intent = new Intent();
        intent.setClass(this, ImageCropActivity.class);
        intent.putExtra("filePath", path);
        intent.putExtra("width",mWidth);
        intent.putExtra("height",mHeight);
        intent.putExtra("isShowCircle",isDrawCircle);
        intent.putExtra("radius",mRadius);
        intent.putExtra("save_width",mImgWidth);
        intent.putExtra("save_height",mImgHeight);
        intent.putExtra("save_quality",mCompressRate);
        intent.putExtra("save_alpha",mAlpha);
        startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    public void initMap() {
        // Without a map_key entry the map SDK is not started and only a log line is written, so
        // Unity receives no locationMsg and no error message.
        String mapKey = TrackSdkConfig.getInstance().get("map_key");
        if (mapKey == null) {
            LogUtils.d("MainActivity--initMap map key is null");
        } else {
            mMapImpl.init(this, mapKey, new IMapEventListener() {
                @Override
                public void onLocation(final String msg) {
                    sendMessageToUnity("locationMsg", msg);
                }
            });
        }
    }

    public void setUMengPushListener() {
        LogUtils.d("MainActivity--setUMengPushListener");
        // Uses the same Unity method names as setPushListener, "pushToken" and "pushErrorMsg", so
        // the game cannot tell which push SDK produced a token or error.
        UMengPushImpl.getInstance().register(new IUmengRegisterListener() {

            @Override
            public void success(String token) {
                LogUtils.d("MainActivity--onRegister UmengPush Success");
                sendMessageToUnity("pushToken", token);
            }

            @Override
            public void fail(String msg) {
                LogUtils.d("MainActivity--onRegister UMengPush Fail");
                sendMessageToUnity("pushErrorMsg", msg);
            }
        });
    }

    /**
     * 开始推送
     */
    public void setPushListener() {
        LogUtils.d("MainActivity--setPushListener");
        // Push registration results and incoming push messages are forwarded to Unity as raw
        // strings with no JSON wrapping. onCreate installs this only when the launch intent allows
        // push.
        mPushImpl.setPushListener(new IPushListener() {
            /**
             * 推送注册成功
             */
            @Override
            public void onRegisterSuccess(String pushToken) {
                LogUtils.d("MainActivity--onRegisterSuccess");
                sendMessageToUnity("pushToken", pushToken);
            }

            /**
             * 推送注册失败
             */
            @Override
            public void onRegisterFail(String pushErrorMsg) {
                LogUtils.d("MainActivity--onRegisterFail");
                sendMessageToUnity("pushErrorMsg", pushErrorMsg);
            }

            /**
             * 接收推送信息
             */
            @Override
            public void onMessage(String pushMsg) {
                LogUtils.d("MainActivity--onMessage");
                sendMessageToUnity("pushMsg", pushMsg);
            }
        });
    }

    /**
     * 开始重力、陀螺仪数据回调
     */
    public void setSensorListener() {
        LogUtils.d("MainActivity--setSensorListener");
        // Gravity and gyroscope data arrive as preformatted strings and are forwarded unchanged.
        // Each reading is marshalled to the UI thread by sendMessageToUnity.
        userCenter.setSensorListener(new ISensorListener() {
            /**
             * 重力加速度数据回调
             */
            @Override
            public void onGravity(String gravityMsg) {
                LogUtils.d("MainActivity--onGravity");
                sendMessageToUnity("gravityMsg", gravityMsg);
            }

            /**
             * 陀螺仪数据回调
             */
            @Override
            public void onGyroscope(String gyroscopeMsg) {
                LogUtils.d("MainActivity--onGyroscope");
                sendMessageToUnity("gyroscopeMsg", gyroscopeMsg);
            }
        });
    }

    /**
     * 设置登陆回调
     */
    public void setLoginListener() {
        // Returns without doing anything once onCreate has set hasSetLoginListener. Only the first
        // call, made from onCreate before the flag is set, installs the listeners.
        if (hasSetLoginListener) {
            LogUtils.d("MainActivity--already set loginListener");
        } else {
            LogUtils.d("MainActivity--setLoginListener");
            // Either key may be missing. "1".equals on a null value is false, so a missing key
            // counts the same as any value other than "1".
            String gameType = TrackSdkConfig.getInstance().get("single");
            String channelType = TrackSdkConfig.getInstance().get("channel_type");
            // The channel login path is chosen only when BillStartUp.isBradedex is false and neither
            // "single" nor "channel_type" is "1". Any one of those sends login through the user
            // center listener instead.
            if(!BillStartUp.isBradedex && !"1".equals(gameType) && !"1".equals(channelType)){
                //cp使用渠道sdk登录
                setThirdLoginListener();
                //支付sdk作为登录处理入口
                billStartUpLoginListener();
            }else{
                //cp使用竞客sdk登录
                centralizationLoginListener();
            }
        }
    }

    /**
     * On success the distributor and channel ids stored in SpUtils are copied into TrackSdkConfig
     * before loaderSuccess is sent, so the game sees the updated ids once it is notified. Failure
     * sends only a fixed text.
     */
    public void setLoaderListener() {
        LogUtils.d("MainActivity--setLoaderListener");
        userCenter.setLoaderListener(new ILoaderLister() {
            @Override
            public void onSuccess() {
                LogUtils.d("MainActivity--loaderSuccess");
                TrackSdkConfig.getInstance().setDistributorId(SpUtils.getInt(MainActivity.this, "distributor_id"));
                TrackSdkConfig.getInstance().setChannelId(SpUtils.getInt(MainActivity.this, "channel_id"));
                sendMessageToUnity("loaderSuccess", "loader success");
            }

            @Override
            public void onFail() {
                LogUtils.d("MainActivity--loaderFail");
                sendMessageToUnity("loaderFail", "loader fail");
            }
        });
    }

    /**
     * 统一充值回调
     */
    public void setPayListener() {
        LogUtils.d("MainActivity--setPayListener");
        // Payment listeners are installed only when lib_billing_reflex_class_name is non-empty.
        // Otherwise neither the user center nor BillStartUp gets a listener from this method, and
        // their pay results do not reach Unity through it.
        String billingClassType = TrackSdkConfig.getInstance().get("lib_billing_reflex_class_name");
        if(!TextUtils.isEmpty(billingClassType)){
            userCenter.setPayListener(mIPayListener);
            BillStartUp.setPayListener(mPayListener);
        }
    }

    /**
     * 充值回调
     */
    IPayListener mIPayListener = new IPayListener() {

        @Override
        public void onSuccess(int code, String msg) {
            // paySuccess goes to Unity before any parsing, so the game is notified even when msg
            // is not JSON. handleGdtPurchase uses the amount held by unityCall, not the amount in
            // msg.
            LogUtils.d("MainActivity--IPayListener--onSuccess");
            sendMessageToUnity("paySuccess", msg);
            handleGdtPurchase();
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // Tracking values come from the success message. A missing order_id or one equal
                // to 0 is passed as null, and a JSON error skips only the tracking event because
                // paySuccess has already been sent.
                String realAmount = jsonObject.optString("realAmount",null);
                String iap_id = jsonObject.optString("iap_id",null);
                Long order_id = jsonObject.optLong("order_id",0);
                JSONObject putJson = new JSONObject();
                putJson.put("store", "cps");
                mO7SdkImpl.addEvent("be_verification", "purchase", realAmount, iap_id, null, (order_id == 0 ? null : order_id), "true", null, putJson.toString(), false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The anti-addiction spend counter is updated only when realAmount is present. optInt
            // also converts numeric text, so "realAmount":"600" reaches purchaseSuccess as 600.
            if(limitType == 1) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.has("realAmount")) {
                        int moneyAmount = jsonObject.optInt("realAmount");
                        unityCall.purchaseSuccess(moneyAmount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFail(int code, String message) {
            LogUtils.d("MainActivity--IPayListener--onFail");
            JSONObject jsonObject = new JSONObject();
            try {
                // Code -1 with no network becomes code 9999 and a fixed network message. For
                // example, code -1 while offline is sent as {"code":9999,"message":"网络开小差了"}.
                if (code == -1) {
                    boolean isNetworkConnected = NetworkUtils.isNetworkConnected(getApplicationContext());
                    if (!isNetworkConnected) {
                        jsonObject.put("code", 9999);
                        jsonObject.put("message", "网络开小差了");
                    } else {
                        jsonObject.put("code", code);
                        jsonObject.put("message", message);
                    }
                } else if (code == 1203) {
                    // Code 1203 replaces the SDK text with a fixed not-logged-in message. Every
                    // other code, and -1 while online, passes the SDK message through unchanged.
                    jsonObject.put("code", code);
                    jsonObject.put("message", "用户未登录");
                } else {
                    jsonObject.put("code", code);
                    jsonObject.put("message", message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendMessageToUnity("payFail", jsonObject.toString());
        }

        // Cancel and processing results are sent as the raw message text, while failures are
        // wrapped in a code and message JSON object.
        @Override
        public void onCancel(int code, String message) {
            LogUtils.d("MainActivity--IPayListener--onCancel");
            sendMessageToUnity("payCancel", message);
        }

        @Override
        public void onProcessing(int code, String message) {
            LogUtils.d("MainActivity--IPayListener--onProcessing");
            sendMessageToUnity("paying", message);
        }
    };


    /**
     * 支付sdk充值回调
     */
    PayListener mPayListener = new PayListener() {

        @Override
        public void paySuccess(String msg) {
            // Unlike mIPayListener.onSuccess, this path sends no tracking event and does not
            // update the anti-addiction counter. It only notifies Unity and reports the purchase
            // through handleGdtPurchase.
            LogUtils.d("MainActivity--paySuccess:msg:");
            sendMessageToUnity("paySuccess", msg);
            handleGdtPurchase();
        }

        @Override
        public void paying(String msg) {
            LogUtils.d("MainActivity--paying:msg:");
            sendMessageToUnity("paying", msg);
        }

        @Override
        public void payFail(String msg) {
            LogUtils.d("MainActivity--payFail:msg:");
            sendMessageToUnity("payFail", msg);
        }

        @Override
        public void payCancel(String msg) {
            LogUtils.d("MainActivity--payCancel:msg:");
            sendMessageToUnity("payCancel", msg);
        }

        @Override
        public void selectPay(final String payInfo) {
            // The payment SDK asked for the platform's own purchase. mIPayListener is installed on
            // the user center before launchPurchase runs, so that purchase's result reaches Unity
            // through mIPayListener. Both steps run on the UI thread.
            LogUtils.d("MainActivity--selectPay");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userCenter.setPayListener(mIPayListener);
                    handleBradedexPay(payInfo);
                }
            });
        }


    };

    private void handleBradedexPay(String payInfo) {
        LogUtils.d("WebViewPresenter--handleBradedexPay");
        try {
            // Expected shape is {"roleInfo":..., "orderInfo":...}. optString returns the text of a
            // nested object as well, so either a nested object or a string holding one parses.
            // Missing number fields inside either block become 0 through optInt.
            JSONObject data = new JSONObject(payInfo);
            String roleInfoJson = data.optString("roleInfo");
            String orderInfoJson = data.optString("orderInfo");
            // roleInfo and orderInfo are JSON objects stored as strings inside payInfo.
            // optString returns "" for a missing key and parsing "" throws, so a missing block
            // ends in the catch and no purchase is launched.
            JSONObject roleJSONObject = new JSONObject(roleInfoJson);
            JSONObject orderJSONObject = new JSONObject(orderInfoJson);

            // Every field needed for the purchase comes from the two parsed blocks. Missing text
            // fields become empty strings and missing numbers become 0, so a partial order still
            // launches a purchase with those defaults.
            userCenter.launchPurchase(
                    orderJSONObject.optString("iap_id"),
                    orderJSONObject.optString("cp_order_id"),
                    orderJSONObject.optString("extra_params"),
                    orderJSONObject.optInt("real_currency_amount"),
                    orderJSONObject.optString("real_currency_type"),
                    roleJSONObject.optInt("server_id"),
                    roleJSONObject.optString("role_id"),
                    roleJSONObject.optString("role_name"),
                    roleJSONObject.optInt("role_create_time"),
                    roleJSONObject.optInt("role_level"),
                    roleJSONObject.optInt("vip_level"),
                    orderJSONObject.optString("goods_name")
            );


        } catch (Exception e) {
            // Any failure in parsing or launching ends here. Nothing is sent to Unity, so the game
            // gets no payFail for a malformed payInfo.
            LogUtils.i("WebViewPresenter--handleBradedexPay exception : " + e.getCause());
            e.printStackTrace();
        }
    }

    /**
     * 开始外网分享回调
     */
    public void setForeignShareListener() {
        LogUtils.d("MainActivity--setForeignShareListener");
        // Share results go to Unity as fixed strings that repeat the method name, with no detail
        // from the SDK.
        userCenter.setOnShareListener(new IShareListener() {
            @Override
            public void onSuccess() {
                LogUtils.d("MainActivity--foreignShareSuccess");
                sendMessageToUnity("shareSuccess", "shareSuccess");
            }

            @Override
            public void onCancel() {
                LogUtils.d("MainActivity--foreignShareCancel");
                sendMessageToUnity("shareCancel", "shareCancel");
            }

            @Override
            public void onError() {
                LogUtils.d("MainActivity--foreignShareError");
                sendMessageToUnity("shareError", "shareError");
            }
        });
    }

    /**
     * 获取好友列表
     */
    public void getFriendList() {
        LogUtils.d("MainActivity--getFriendList");
        // Success and error both use the Unity method "getFriendsList". An error sends an empty
        // string, so the game has to treat "" as a failure.
        userCenter.getFriendList(new IGameFriendsListener() {

            @Override
            public void onCompleted(String friendsJson) {
                LogUtils.d("MainActivity--getFriendList--onCompleted");
                sendMessageToUnity("getFriendsList", friendsJson);
            }

            @Override
            public void onError(String error) {
                LogUtils.d("MainActivity--getFriendList--onError");
                sendMessageToUnity("getFriendsList", "");
            }
        });
    }

    private void billStartUpLoginListener() {
        LogUtils.d("MainActivity--billStartUpLoginListener");
        // The channel SDK login is routed here. A success passes an empty userId, and jkExtInfo is
        // not forwarded to the game.
        BillStartUp.setLoginListener(new LoginListener() {
            @Override
            public void loginSuccess(String mode, String accountName, int accountType, String openId, String accessToken, String jkExtInfo) {
                handleLoginSuccess(mode, accountName, accountType, openId, accessToken, "");
                // Registration is reported only for channel logins. The user center path in
                // centralizationLoginListener does not call it.
                mGdtImpl.register();
                // This is set on every channel login success, so the second half of the condition
                // below reduces to isOpenBradedexLogin. It is cleared only by a third-party login
                // success while BillStartUp.isSupportPushVerify is true.
                isAnonymousMode = true;
                if (limitType == 1 || (isAnonymousMode && isOpenBradedexLogin)) {
                    LimitUtils.getInstance().checkIsVerify(openId);
                    LimitUtils.getInstance().accountType(accountType);
                    LimitUtils.getInstance().setLoaderListener(new LoaderIsVerifyListener() {
                        @Override
                        public void onLoaderSuccess(boolean isVerificationOpen, boolean isVerify) {
                            // String.valueOf turns a missing app_id into "null", so the comparison
                            // is false instead of throwing. The play-time timer starts only when
                            // the server says verification is open and app_id is exactly "32".
                            if (isVerificationOpen && "32".equals(String.valueOf(TrackSdkConfig.getInstance().get("app_id")).trim())) {
                                LimitUtils.getInstance().scheduleTimeStart();
                            }
                        }
                    });
                }
            }

            @Override
            public void loginFail(String message, int code) {
                // The failure reaches Unity as loginError, and also goes out as tracking event 182
                // with the code, the message and the current time in whole seconds.
                LogUtils.d("MainActivity--loginOnError:" + message);
                handleLoginError(code, message);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", code);
                    jsonObject.put("message", message);
                    jsonObject.put("time", System.currentTimeMillis() / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userCenter.customizeEvent(182, jsonObject.toString());

            }

            @Override
            public void logoutSuccess() {
                // The game is told first. The user center is then logged out as well unless single
                // is exactly "2", and a missing single value still leads to that logout.
                handleLogoutSuccess();
                if (limitType == 1) {
                    LimitUtils.getInstance().onLogout();
                }
                String gameType = TrackSdkConfig.getInstance().get("single");
                if (!"2".equals(gameType)) {
                    userCenter.logout();
                }
            }

            @Override
            public void logoutFail(String message, int code) {
                // A logout failure is reported to Unity as loginError, because it uses the same
                // handler as login errors.
                LogUtils.d("MainActivity--loginOnError:" + message);
                handleLoginError(code, message);
            }
        });
    }

    /**
     * 中心化登陆回调
     */
    public void centralizationLoginListener() {
        LogUtils.d("MainActivity--centralizationLoginListener");
        // The platform account's own login flow. The extra userId is forwarded to the game, and
        // the tracking UID is bound to the account only when one exists.
        userCenter.setLoginListener(new ILoginListener() {
            @Override
            public void onLoginSuccess(String mode, String accountName, int accountType, String openId, String accessToken, String userId) {
                handleLoginSuccess(mode, accountName, accountType, openId, accessToken, userId);
                String o7uid = mO7SdkImpl.getUID(MainActivity.this);
                if (o7uid != null) {
                    userCenter.bindO7UID(o7uid);
                }
                if (limitType == 1) {
                    LimitUtils.getInstance().checkIsVerify(openId);
                    LimitUtils.getInstance().accountType(accountType);
                    LimitUtils.getInstance().setLoaderListener(new LoaderIsVerifyListener() {
                        @Override
                        public void onLoaderSuccess(boolean isVerificationOpen, boolean isVerify) {
                            if (isVerificationOpen && "32".equals(String.valueOf(TrackSdkConfig.getInstance().get("app_id")).trim())) {
                                LimitUtils.getInstance().scheduleTimeStart();
                            }
                        }
                    });
                }
            }

            @Override
            public void onLogoutSuccess() {
                handleLogoutSuccess();
                if (limitType == 1) {
                    LimitUtils.getInstance().onLogout();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                handleLoginError(errorCode, errorMsg);
            }
        });
        // Every login reported by the user center produces a session tracking event, tagged "new"
        // on a first login and untagged otherwise.
        userCenter.setIsFirstLoginListener(new IIsFirstRunListener() {
            @Override
            public void onFirstRunNotify(boolean isFirstLogin) {
                LogUtils.d("MainActivity--centralizationLoginListener-isFirstLogin:" + isFirstLogin);
                mO7SdkImpl.addEvent("log-in", "session", isFirstLogin ? "new" : null, null, null, null, null, null, null, false);
            }
        });
    }

    /**
     * 登陆回调成功
     * 通知游戏端
     */
    private void handleLoginSuccess(String mode, String accountName, int accountType, String openId, String accessToken, String userId) {
        LogUtils.d("MainActivity--handleLoginSuccess");
        // Called before the JSON is built, so the Unity side's login in progress state ends even
        // if building the message fails. JSONObject.put with a null value removes the key, so a
        // null openId leaves open_id out of the message.
        UnityCallImpl.loginFinish();
        JSONObject jsonObject = new JSONObject();
        try {
            // Shape sent to the game: {"code":0,"message":"login
            // success","mode":...,"account_name":...,"account_type":...,"open_id":...,"access_token":...,"user_id":...}.
            // Both login paths build it here.
            jsonObject.put("code", 0);
            jsonObject.put("message", "login success");
            jsonObject.put("mode", mode);
            jsonObject.put("account_name", accountName);
            jsonObject.put("account_type", accountType);
            jsonObject.put("open_id", openId);
            jsonObject.put("access_token", accessToken);
            jsonObject.put("user_id",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String loginSuccessReturn = jsonObject.toString();
        sendMessageToUnity("loginSuccess", loginSuccessReturn);
    }

    /**
     * 登出成功回调
     * 通知游戏端
     */
    private void handleLogoutSuccess() {
        LogUtils.d("MainActivity--logoutSuccess");
        // The method name and the message text are both the fixed string "logoutSuccess".
        sendMessageToUnity("logoutSuccess", "logoutSuccess");
    }

    /**
     * 登陆错误回调
     * 通知游戏端
     */
    private void handleLoginError(int errorCode, String errorMsg) {
        LogUtils.d("MainActivity--handleLoginError");
        // Also ends the login in progress state, so a failed login frees the Unity side just like
        // a success does.
        UnityCallImpl.loginFinish();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", errorCode);
            jsonObject.put("message", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String errorMsgReturn = jsonObject.toString();
        sendMessageToUnity("loginError", errorMsgReturn);
    }

    private void handlePayError(int errorCode, String errorMsg) {
        // Builds the same code and message shape as handleLoginError but sends it as payFail. It
        // is used for the permission error path, with code 9998.
        LogUtils.d("MainActivity--handlePayError");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", errorCode);
            jsonObject.put("message", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String errorMsgReturn = jsonObject.toString();
        LogUtils.d("MainActivity---errorMsg:" + errorMsgReturn);
        sendMessageToUnity("payFail", errorMsgReturn);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d("MainActivity--onStart");
        // unityCall being non-null shows onCreate has run, and userCenter is assigned in the same
        // method, so the same check is used before each user center call.
        if (unityCall != null) {
            userCenter.onStart();
        }
        EventBus.getInstance().fireEvent(-3);
    }

    @Override
    protected void onResume() {
        // The cutout attribute is set again on each resume. The tracking SDK is resumed before the
        // daily heartbeat check, and isSameDay also saves today's date, so the heartbeat is sent
        // once per calendar day.
        super.onResume();
        LogUtils.d("MainActivity--onResume");
        //设置开发者的规范的display cutout属性
        setDisplayCutout();
        if (unityCall != null) {
            userCenter.onResume(this);
        }
        if (mO7SdkImpl != null) {
            mO7SdkImpl.onResume(this);
            if (!isSameDay()) {
                mO7SdkImpl.addEvent("heartbeat", "session", null, null, null, null, null, null, null, false);
            }
        }
        if (mGdtImpl != null) {
            mGdtImpl.startApp(this);
        }
        // The LimitUtils resume and pause hooks run under the same condition that made onCreate
        // call initLimitUnits, so they never reach an uninitialised LimitUtils from this class.
        if (limitType == 1 || isOpenBradedexLogin) {
            LimitUtils.getInstance().onResume();
        }
        EventBus.getInstance().fireEvent(-1);
    }

    @Override
    protected void onPause() {
        // Bus listeners receive two events on pause, -2 and then -7, after the SDKs have been
        // paused.
        LogUtils.d("MainActivity--onPause");
        super.onPause();
        if (unityCall != null) {
            userCenter.onPause(this);
        }
        if (mO7SdkImpl != null) {
            mO7SdkImpl.onPause(this);
        }
        if (limitType == 1 || isOpenBradedexLogin) {
            LimitUtils.getInstance().onPause();
        }
        EventBus.getInstance().fireEvent(-2);
        EventBus.getInstance().fireEvent(-7);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d("MainActivity--onStop");
        if (unityCall != null) {
            userCenter.onStop();
        }
        // The Unity player is paused directly in onStop in addition to the base class handling,
        // before bus id -4 is fired.
        mUnityPlayer.pause();
        EventBus.getInstance().fireEvent(-4);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Bus listeners get the focus state as a Boolean with id -2000.
        EventBus.getInstance().fireEvent(-2000, hasFocus);
    }

    @Override
    protected void onDestroy() {
        // Receivers registered by the user center are removed along with its destroy. The map is
        // destroyed, bus id -6 is fired, and the ad SDK is released last.
        super.onDestroy();
        LogUtils.d("MainActivity--onDestroy");
        if (unityCall != null) {
            userCenter.onDestroy();
            userCenter.unregisterBroadrecevicer();
        }
        if (mMapImpl != null) {
            mMapImpl.destroy();
        }
        if (mO7SdkImpl != null) {
        }
        //游戏退出
        EventBus.getInstance().fireEvent(-6);

        if (mAdImpl != null) {
            mAdImpl.recycle();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back is consumed here: it returns true without calling super, so the base class back
        // handling is not run from this method. exit_window "0" asks the game to show its own exit
        // window, while a missing or other value only logs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                LogUtils.d("MainActivity--onBackPressed");
                EventBus.getInstance().fireEvent(-10);
                String isExitWindow = TrackSdkConfig.getInstance().get("exit_window");
                if (TextUtils.isEmpty(isExitWindow)) {
                    LogUtils.i("TrackSdkConfig.properties exit_window is null");
                }

                if ("0".equals(isExitWindow)) {
                    LogUtils.i("Channel does not exit the window");
                    sendMessageToUnity("isExitWindow", "isExitWindow");
                } else {
                    LogUtils.i("Channel has exit window");
                }
                flag = true;
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }

        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("MainActivity--onActivityResult");

        // The crop result is handled before the request is passed on. A RESULT_OK with an empty or
        // missing resultPath, or with no data, becomes photoAlbumError. A canceled crop sends
        // nothing to Unity.
        switch (requestCode) {
            case REQUEST_CROP_IMAGE:
                if(resultCode==Activity.RESULT_OK){
                    if(data!=null){
                        String imagePath = data.getStringExtra("resultPath");
                        if (TextUtils.isEmpty(imagePath)) {
                            sendMessageToUnity("photoAlbumError", "图片裁剪失败");
                        } else {
                            sendMessageToUnity("photoAlbumSuccess", imagePath);
                        }
                    }else{
                        sendMessageToUnity("photoAlbumError", "图片裁剪失败");
                    }
                }
                break;
        }

        // Every result, the crop one included, is then offered to the user center and the tracking
        // SDK. The base class sees it only when handleGooglePayResult returns true, and bus
        // listeners get it wrapped as an ActivityResult under id -9.
        if (unityCall != null) {
            userCenter.onActivityResult(requestCode, resultCode, data);
        }
        if (mO7SdkImpl != null) {
            mO7SdkImpl.onActivityResult(this, requestCode, resultCode, data);
        }
        if (BillStartUp.handleGooglePayResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        ActivityResult activityResult = new ActivityResult(requestCode, resultCode, data);

        EventBus.getInstance().fireEvent(-9, activityResult);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.d("MainActivity--onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The bus is notified before setIntent, so a listener that calls getIntent during id -13
        // still gets the previous intent. The new one is passed as the event data.
        super.onNewIntent(intent);
        LogUtils.d("MainActivity--onNewIntent");
        EventBus.getInstance().fireEvent(-13, intent);
        setIntent(intent);
    }

    @Override
    protected void onRestart() {
        // After bus id -12 this calls the base class onResume and onWindowFocusChanged(true)
        // directly. That skips this class's overrides, so the SDK resume hooks and the -1 and
        // -2000 bus events are not triggered here.
        super.onRestart();
        LogUtils.d("MainActivity--onRestart");
        EventBus.getInstance().fireEvent(-12);
        super.onResume();
        super.onWindowFocusChanged(true);
    }

    @Override
    public void onBackPressed() {
        // The base class handles back first and the tracking SDK is told afterwards.
        super.onBackPressed();
        if (mO7SdkImpl != null) {
            mO7SdkImpl.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Bus listeners receive the new Configuration with id -14 after the base class has applied
        // it.
        EventBus.getInstance().fireEvent(-14, newConfig);
    }

    private void initEvent() {
        // These are the only ids onEvent handles. Ids 1100 to 1104 carry a Map of strings from
        // other bus users, and -5000 asks for a screenshot.
        EventBus.getInstance().addListener(1100,this);
        EventBus.getInstance().addListener(1101,this);
        EventBus.getInstance().addListener(1102,this);
        EventBus.getInstance().addListener(1103,this);
        EventBus.getInstance().addListener(1104,this);
        EventBus.getInstance().addListener(-5000,this);
    }

    public void setThirdLoginListener() {
        LogUtils.d("MainActivity--setThirdLoginListener");
        // Used when a platform account logs in as a third party under a channel login. Success
        // fires bus id 1105 with the raw JSON and logs tracking event 181 with the time in whole
        // seconds.
        userCenter.setThirdLoginListener(new IThirdLoginListener() {
            @Override
            public void onSuccess(int code, String jsonStr) {
                LogUtils.d("金科账号作为第三方登录，登录成功返回数据给游戏");
                EventBus.getInstance().fireEvent(1105, jsonStr);
                userCenter.customizeEvent(181, System.currentTimeMillis() / 1000);

                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // Login success is reported to Unity here unless bradedex_login_on_platform_fail
                    // is "1". With that flag it is reported only while UnityCallImpl.isLogining()
                    // is true. getString throws when open_id or access_token is absent, and that
                    // skips everything below, including the log-in event and the UID binding.
                    if(!"1".equals(TrackSdkConfig.getInstance().get("bradedex_login_on_platform_fail")) || UnityCallImpl.isLogining()) {
                        // Mode and account name are empty and account type is fixed at 11 for this
                        // path.
                        handleLoginSuccess("", "", 11, jsonObject.getString("open_id"), jsonObject.getString("access_token"), "");
                    }
                    // A missing or non-boolean is_first_login counts as false, so the session
                    // event goes out untagged.
                    boolean isFirstLogin = jsonObject.optBoolean("is_first_login", false);
                    mO7SdkImpl.addEvent("log-in", "session", isFirstLogin ? "new" : null, null, null, null, null, null, null, false);
                    String o7uid = mO7SdkImpl.getUID(MainActivity.this);
                    if (o7uid != null) {
                        userCenter.bindO7UID(o7uid);
                    }
                    if (isAnonymousMode && BillStartUp.isSupportPushVerify) {
                        isAnonymousMode = false;
                        LimitUtils.getInstance().setIsVerificationOpen(false,false);
                    }
                    // Stores the server's verification_open and verified flags in SpUtils, where
                    // getPushVerifyInfo reads them later. When verification is open, the channel's
                    // real-name info is requested: an age above 0 is saved, while an age of 0 or
                    // less and any failure clear the stored state.
                    if (limitType == 1) {
                        LimitUtils.getInstance().checkIsVerify(jsonObject.getString("open_id"));
                        LimitUtils.getInstance().setLoaderListener(new LoaderIsVerifyListener() {
                            @Override
                            public void onLoaderSuccess(boolean isVerificationOpen, boolean isVerify) {
                                LogUtils.d("MainActivity--isVerificationOpen:" + isVerificationOpen +"----isVerify:"+ isVerify);
                                SpUtils.putBoolean(MainActivity.this, "isVerificationOpen", isVerificationOpen);
                                SpUtils.putBoolean(MainActivity.this, "isVerify", isVerify);
                                if (isVerificationOpen) {
                                    BillStartUp.getVerificationInfo(new VerificationInfoListener() {
                                        @Override
                                        public void verificationSuccess(int age) {
                                            LogUtils.d("MainActivity--verificationSuccess:" + age);
                                            if (age > 0) {
                                                LimitUtils.getInstance().saveVeriftStateAndAge(age);
                                            } else {
                                                LimitUtils.getInstance().cleanVeriftStateAndAge();
                                            }
                                        }

                                        @Override
                                        public void verificationFail(String msg, int code) {
                                            LogUtils.d("MainActivity--verificationFail--msg:" + msg + "--code:" + code);
                                            LimitUtils.getInstance().cleanVeriftStateAndAge();
                                        }
                                    });
                                    if ("32".equals(String.valueOf(TrackSdkConfig.getInstance().get("app_id")).trim())) {
                                        LimitUtils.getInstance().scheduleTimeStart();
                                    }
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFail(int code, String jsonStr) {

                // Other bus users hear about the failure through id 1108 with the raw string
                // before tracking event 182 is logged.
                EventBus.getInstance().fireEvent(1108, jsonStr);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", code);
                    jsonObject.put("message", jsonStr);
                    jsonObject.put("time", System.currentTimeMillis() / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userCenter.customizeEvent(182, jsonObject.toString());

                // With bradedex_login_on_platform_fail set to "1", a failure here is not sent to
                // Unity as loginError. Only the 1108 bus event and the 182 tracking event go out.
                if (!"1".equals(TrackSdkConfig.getInstance().get("bradedex_login_on_platform_fail"))) {
                    handleLoginError(code, jsonStr);
                }
            }
        });
    }

    public void setCreateOrderListener() {
        LogUtils.d("MainActivity--setCreateOrderListener");
        // A created order goes only to bus id 1106 with its JSON, and nothing is sent to Unity. A
        // failure fires id 1109 and then a payFail built with the same code mapping as
        // mIPayListener.onFail: -1 offline becomes 9999, 1203 gets the not logged in text.
        userCenter.setCreateOrderListener(new ICreateOrderListener() {

            @Override
            public void onSuccess(int code, String jsonStr) {
                LogUtils.d("MainActivity--createOrder success");
                EventBus.getInstance().fireEvent(1106, jsonStr);
            }

            @Override
            public void onFail(int code, String jsonStr) {
                LogUtils.d("MainActivity--createOrder fail,code:" + code + ",msg:" + jsonStr);
                EventBus.getInstance().fireEvent(1109, jsonStr);
                JSONObject jsonObject = new JSONObject();
                try {
                    if (code == -1) {
                        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(getApplicationContext());
                        if (!isNetworkConnected) {
                            jsonObject.put("code", 9999);
                            jsonObject.put("message", "网络开小差了");
                        } else {
                            jsonObject.put("code", code);
                            jsonObject.put("message", jsonStr);
                        }
                    } else if (code == 1203) {
                        jsonObject.put("code", code);
                        jsonObject.put("message", "用户未登录");
                    } else {
                        jsonObject.put("code", code);
                        jsonObject.put("message", jsonStr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendMessageToUnity("payFail", jsonObject.toString());
            }

        });
    }




    public void setObtainSignListener() {
        LogUtils.d("MainActivity--setObtainSignListener");
        // A sign result is passed only to bus id 1107. A failure fires id 1110 and also sends the
        // raw string to Unity as payFail, without the code and message JSON wrapping used
        // elsewhere.
        userCenter.setObtainSignListener(new IObtainSignListener() {
            @Override
            public void onSuccess(int code, String sign) {
                EventBus.getInstance().fireEvent(1107, sign);
            }

            @Override
            public void onFail(int code, String str) {
                LogUtils.d("MainActivity--obtain sign fail msg:" + str);
                EventBus.getInstance().fireEvent(1110, str);
                sendMessageToUnity("payFail", str);
            }
        });
    }

    @Override
    public void onEvent(int eventId, Object data) {
        // Each id reads its own key from the map: 1100 third_login_message, 1101 sign_str and
        // sign_type, 1102 orderInfo, 1103 extra_str, 1104 jk_order_id. A missing key gives null to
        // the unityCall method.
        Log.d("LogUtils", "MainActivity************onEvent");
        Map<String,String> eventData = null;
        // data arrives as Object. Anything that is not a Map leaves eventData null, and cases 1100
        // to 1104 then do nothing. The cast is unchecked, so a Map holding non-String values fails
        // with ClassCastException only where a value is passed on as a String.
        if(data instanceof Map){
            eventData = (Map<String, String>) data;
        }
        switch (eventId){

            case 1100:
                Log.d("LogUtils", "MainActivity************onEvent--THIRD_LOGIN");
                if (eventData != null) {
                    unityCall.loginThirdAccount(eventData.get("third_login_message"));
                }
                break;
            case 1101:
                Log.d("LogUtils", "MainActivity************onEvent--THIRD_PAY_SIGN");
                if (eventData != null) {
                    // The sign listener is installed before obtainSign starts, so its result can
                    // reach bus ids 1107 and 1110. Each 1101 event installs it again.
                    setObtainSignListener();
                    unityCall.obtainSign(eventData.get("sign_str"), eventData.get("sign_type"));
                }
                break;
            case 1102:
                Log.d("LogUtils", "MainActivity************onEvent--THIRD_PAY_VERIFY_ORDER");
                if (eventData != null) {
                    unityCall.commonPayVerify(eventData.get("orderInfo"));
                }
                break;
            case 1103:
                Log.d("LogUtils", "MainActivity************onEvent--THIRD_PAY_RE_VERIFY_ORDER");
                if (eventData != null) {
                    unityCall.renewPostCommonPayVerify(eventData.get("extra_str"));
                }
                break;
            case 1104:
                Log.d("LogUtils", "MainActivity************onEvent--THIRD_QUERY_ORDER");
                if (eventData != null) {
                    // The order query result arrives through the user center pay listener, so
                    // mIPayListener is installed before the query starts.
                    userCenter.setPayListener(mIPayListener);
                    unityCall.queryOrder(eventData.get("jk_order_id"));
                }
                break;
            case -5000:
                LogUtils.d("MainActivity--CAPTURE_SCREEN_ID");
                // 获取截图
                String captureScreenGamePath = CAPTURE_SCREEN_PATH + File.separator + TrackSdkConfig.getInstance().get("app_id");
                File file = new File(captureScreenGamePath);

                // 截图文件不存在就创建
                if (!file.exists()) {
                    try {
                        file.mkdirs();
                        new File(captureScreenGamePath + CAPTURE_SCREEN_NAME).createNewFile();
                    } catch (IOException e) {
                        LogUtils.d("MainActivity************create capture file error");
                        e.printStackTrace();
                    }
                }

                // Asks the game to write the screenshot to this path. The outcome arrives through
                // the capture listener installed below, which posts bus id 1015 with either the
                // same path or getCaptureScreenFailMsg.
                getCaptureScreen(captureScreenGamePath + CAPTURE_SCREEN_NAME);

                unityCall.setCaptureScreenListener(new CaptureScreenListener() {
                    @Override
                    public void onGetCaptureScreenSucceed(String s) {
                        LogUtils.d("MainActivity************get capture succeed");
                        EventBus.getInstance().postEvent(1015, captureScreenGamePath + CAPTURE_SCREEN_NAME);
                    }
                    @Override
                    public void onGetCaptureScreenFail(String s) {
                        LogUtils.d("MainActivity************get capture fail");
                        EventBus.getInstance().postEvent(1015, getCaptureScreenFailMsg);
                    }

                });
                break;
        }
    }




    /**
     * 获取截图
     *
     * @param successMsg 截图文件路径
     */
    public void getCaptureScreen(String successMsg) {
        // Sends the target file path to the game as the "getCapture" message, and the Unity side
        // uses it as the output location.
        LogUtils.d("MainActivity--getCaptureScreen：" + successMsg);
        sendMessageToUnity("getCapture", successMsg);
    }

    /**
     * 登陆未获取授权，通知游戏
     *
     * @param msg
     */
    public void showLoginErrorWithoutPermission(String msg) {
        // The game gets loginError with code 9998, and then the permissions still in
        // CheckPermissionUtils.denyPermissions are requested again under the login request code.
        LogUtils.i("MainActivity--showLoginErrorWithoutPermission: " + msg);
        handleLoginError(9998, msg);
        requestPermission(PERMISSON_REQUESTCODE_LOGIN);
    }

    /**
     * 支付未获取授权，通知游戏
     *
     * @param msg
     */
    public void showPayErrorWithoutPermission(String msg) {
        // The game gets payFail with code 9998, and the denied permissions are requested under the
        // pay code. Once they are all granted, onRequestPermissionsResult starts login.
        LogUtils.i("MainActivity--payFail:showPayErrorWithoutPermission: " + msg);
        handlePayError(9998, msg);
        requestPermission(PERMISSON_REQUESTCODE_PAY);
    }

    /**
     * 申请没有授权的权限
     *
     * @param requestcode
     */
    public void requestPermission(int requestcode) {
        // Only permissions still listed as denied are requested. An empty list or an API level
        // below 23 does nothing, and any exception is logged instead of thrown.
        try {
            if (!CheckPermissionUtils.denyPermissions.isEmpty()) {
                String[] deniedPermissions = CheckPermissionUtils.denyPermissions.toArray(new String[CheckPermissionUtils.denyPermissions.size()]);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.requestPermissions(deniedPermissions, requestcode);
                }
            }
        } catch (Exception e) {
            LogUtils.d("申请权限出错：" + e.getMessage());
        }
    }

    /**
     * 申请权限授权回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions,
                                           int[] grantResults) {
        LogUtils.d("MainActivity---onRequestPermissionsResult：" + requestCode);
        // The SDKs see the raw result before this class changes the shared deny list.
        if (userCenter != null) {
            userCenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (mGdtImpl != null) {
            mGdtImpl.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        // Granted permissions are removed from the shared deny list. The length check stops a
        // shorter permissions array from causing an out-of-bounds read.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                if (permissions.length > i) {
                    CheckPermissionUtils.denyPermissions.remove(permissions[i]);
                }
            }
        }
        // When the pay request code ends with nothing left denied, the game's login flow is shown.
        // Any remaining denial leaves it to the game.
        if (requestCode == PERMISSON_REQUESTCODE_PAY && CheckPermissionUtils.denyPermissions.isEmpty()) {
            unityCall.showLogin();
        }

        // Bus listeners get id -2001 with a map holding the request code and both arrays. Each
        // denied permission is then logged as a tracking event.
        Map<String, Object> map = new HashMap<>();
        map.put("requestCode", requestCode);
        map.put("permissions", permissions);
        map.put("grantResults", grantResults);
        EventBus.getInstance().postEvent(-2001, map);
        uploadPermissionEvent(permissions, grantResults);
    }

    /**
     * 上传用户拒绝的权限
     *
     * @param permissions
     * @param grantResults
     */
    private void uploadPermissionEvent(String[] permissions, int[] grantResults) {
        // An empty or null result array can come from an interrupted request and is skipped. Each
        // denied entry sends its own event 193 whose reason is the permission name, so two denials
        // give two events.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) { //权限申请被拒绝了
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("reason", permissions[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userCenter.customizeEvent(193, jsonObject.toString());
            }
        }
    }

    /**
     * 初始化广告SDK
     */
    @Deprecated
    public void initAd() {
        // Ad SDK setup runs on the UI thread, and the ad listener is installed after init so later
        // ad events reach handleAdListener.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdImpl.initAd(MainActivity.this);
                mAdImpl.setAdListener(iAdListener);
            }
        });
    }


    public void initAd(final String serverId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Either id stays -1 if its config value is missing or not numeric, because
                // Integer.valueOf throws NumberFormatException for null as well. The two parses
                // are separate steps, so app_id keeps its value when only platform_id fails.
                int app_id = -1;
                int platform_id = -1;
                try {
                     app_id = Integer.valueOf(TrackSdkConfig.getInstance().get("app_id"));
                     platform_id = Integer.valueOf(TrackSdkConfig.getInstance().get("platform_id"));
                } catch (NumberFormatException e) {
                    LogUtils.d("广告初始化获取app id或者平台id错误");
                    e.printStackTrace();
                }
                // The config load result is reported through mIAdConfigLoadListener as
                // load_ad_config_success or load_ad_config_fail. The ad listener is installed
                // right after init on the same UI thread run.
                mAdImpl.initAd(MainActivity.this, serverId,app_id,platform_id, mIAdConfigLoadListener);
                mAdImpl.setAdListener(iAdListener);
            }
        });
    }

    IAdConfigLoadListener mIAdConfigLoadListener = new IAdConfigLoadListener() {
        @Override
        public void onSuccess(String msg) {
            sendMessageToUnity("load_ad_config_success",msg);
        }

        @Override
        public void onFail(String msg) {
            sendMessageToUnity("load_ad_config_fail",msg);
        }
    };

    /**
     * Ad events go to Unity through handleAdListener. Showing an ad runs this activity's whole
     * onPause, including the SDK hooks and bus ids -2 and -7, and closing or completing one runs
     * onResume, in addition to the system lifecycle calls.
     */
    private IAdListener iAdListener = new IAdListener() {
        @Override
        public void loadSuccess(String type) {
            handleAdListener("adFetchSuccess", type, false, "");
        }

        @Override
        public void loadFail(String type) {
            handleAdListener("adFetchFail", type, false, "");
        }

        @Override
        public void showSuccess(String type,String adViewConfig) {
            // onPause runs before Unity is notified, so the game's pause handling starts before it
            // receives adShowSuccess.
            onPause();
            handleAdListener("adShowSuccess", type, false, adViewConfig);
        }

        @Override
        public void showFail(String type) {
            handleAdListener("adShowFail", type, false, "");
        }

        @Override
        public void adClosed(String type, boolean isComplete) {
            onResume();
            handleAdListener("adClose", type, isComplete, "");
        }

        @Override
        public void adClicked(String type) {
            handleAdListener("adClick", type, false, "");
        }

        @Override
        public void showComplete(String type) {
            onResume();
            handleAdListener("adShowCmplete", type, true, "");
        }
    };

    private void handleAdListener(String status, String type, boolean isComplete,String adViewConfig) {
        // Only adClose carries is_complete and only adShowSuccess carries ad_view_config.
        // showComplete passes true, but that key is not written for its status. An example close:
        // {"ad_status":"adClose","ad_type":...,"is_complete":true}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(AD_STATUS, status);
            jsonObject.put(AD_TYPE, type);
            if ("adClose".equals(status)) {
                jsonObject.put(IS_COMPLETE, isComplete);
            }
            if("adShowSuccess".equals(status)){
                jsonObject.put(AD_VIEW_CONFIG,adViewConfig);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessageToUnity("adStatus", jsonObject.toString());
    }

    /*当前广告位是否正在展示*/
    public boolean isOpeningAd(String objectId) {
        // Called on the caller's thread with no null check, unlike the fetch and show helpers that
        // post to the UI thread.
        return mAdImpl.isOpeningAd(objectId);
    }

    /*预加载广告*/
    @Deprecated
    public void fetchAd(final String type) {
        // Unlike the banner, interstitial and reward helpers, this and showAd and closeAd call
        // mAdImpl without a null check inside the posted Runnable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdImpl.fetchAd(type);
            }
        });
    }

    /**
     * 预加载Banner
     */
    @Deprecated
    public void fetchBannerAd() {
        // Each banner, interstitial and reward helper posts its work to the UI thread and checks
        // mAdImpl there, so a call made before the ad SDK exists does nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) mAdImpl.fetchBannerAd();
            }
        });
    }

    /**
     * 预加载Banner
     */
    public void fetchBannerAd(final String objectId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) mAdImpl.fetchBannerAd(objectId);
            }
        });
    }

    /**
     * 预加载Banner
     */
    public void fetchBannerAd(final String objectId,final String adId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) mAdImpl.fetchBannerAd(objectId,adId);
            }
        });
    }

    /**
     * 隐藏/展示Banner
     * @param isShow true 展示 false 隐藏
     */
    @Deprecated
    public void isShowBannerAd(final boolean isShow){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) mAdImpl.isShowBannerAd(isShow);
            }
        });
    }

    /**
     * 隐藏/展示Banner
     * @param isShow true 展示 false 隐藏
     */
    public void isShowBannerAd(final boolean isShow,final  String adId){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The arguments are passed to the ad SDK in the order adId, then isShow, the
                // reverse of this method's parameters.
                if (mAdImpl != null) mAdImpl.isShowBannerAd(adId,isShow);
            }
        });
    }

    /**
     * 展示Banner
     */
    @Deprecated
    public void showBannerAd(final int position, final int topMargin,
                             final int leftMargin, final int rightMargin,
                             final int bottomMargin) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                }
            }
        });

    }

    /**
     * 展示Banner
     */
    @Deprecated
    public void showBannerAd(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is passed along so the ad SDK can attach the banner at the given
                // position.
                if (mAdImpl != null) mAdImpl.showBannerAd(MainActivity.this, position);
            }
        });
    }

    /**
     * 展示Banner
     */
    public void showBannerAd(final int position,final String adId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) mAdImpl.showBannerAd(MainActivity.this, position,adId);
            }
        });
    }

    /**
     * 展示Banner
     */
    @Deprecated
    public void showBannerAd(final int x,final int y) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // x and y are passed unchanged as the banner's on-screen placement together with
                // this activity.
                if (mAdImpl != null) mAdImpl.showBannerAd(MainActivity.this, x, y);
            }
        });
    }

    /**
     * 展示Banner
     */
    public void showBannerAd(final int x,final int y,final String adId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) mAdImpl.showBannerAd(MainActivity.this, x, y,adId);
            }
        });
    }

    /**
     * 预加载插屏
     */
    @Deprecated
    public void fetchInterAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) mAdImpl.fetchInterAd();
            }
        });

    }

    /**
     * 预加载插屏
     */
    public void fetchInterAd(final String objectId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // objectId names the placement to preload. The two-argument form adds a specific
                // ad id.
                if (mAdImpl != null) mAdImpl.fetchInterAd(objectId);
            }
        });

    }

    /**
     * 预加载插屏
     */
    public void fetchInterAd(final String objectId,final String adId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) mAdImpl.fetchInterAd(objectId,adId);
            }
        });

    }

    /**
     * 展示插屏
     */
    @Deprecated
    public void showInterAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) mAdImpl.showInterAd();
            }
        });
    }

    /**
     * 展示插屏
     */
    public void showInterAd(final String adId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the interstitial identified by adId on the UI thread. Load and show
                // results come back through iAdListener.
                if (mAdImpl != null) mAdImpl.showInterAd(adId);
            }
        });
    }

    /**
     * 预加载激励
     */
    @Deprecated
    public void fetchRewardAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) mAdImpl.fetchRewardAd();
            }
        });

    }

    /**
     * 预加载激励
     */
    public void fetchRewardAd(final String adId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) mAdImpl.fetchRewardAd(adId);
            }
        });

    }

    /**
     * 预加载激励
     */
    public void fetchRewardAd(final String adId,final String channelId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reward ad preload may also be scoped to a channel id, and both values are
                // passed unchanged.
                if (mAdImpl != null) mAdImpl.fetchRewardAd(adId,channelId);
            }
        });

    }

    /**
     * 展示激励
     */
    @Deprecated
    public void showRewardAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) mAdImpl.showRewardAd();
            }
        });
    }

    /**
     * 展示激励
     */
    public void showRewardAd(final String adId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reward completion reaches the game through iAdListener, as adShowCmplete or as
                // adClose with is_complete.
                if (mAdImpl != null) mAdImpl.showRewardAd(adId);
            }
        });
    }

    @Deprecated
    public void showAd(final String type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdImpl.showAd(type);
            }
        });
    }

    @Deprecated
    public void closeAd(final String type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdImpl.closeAd(type);
            }
        });
    }

    /**
     * Every Unity notification from this class, apart from share results, goes through here. A
     * call from the UI thread runs at once, and calls from other threads are queued to the main
     * thread in call order, where UnitySendMessage calls the listenerType method on the "JKSdk"
     * object.
     */
    private void sendMessageToUnity(final String listenerType, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("JKSdk", listenerType, message);
            }
        });
    }

    /**
     * 分享
     */
    public void share(final int wechatType,final String title, final String qqTitleUrl, final String content, final String imagePath, final String url,
                      final String site, final String siteUrl) {
        // Share results call UnitySendMessage directly from the callback's thread instead of using
        // sendMessageToUnity, under method names distinct from setForeignShareListener's.
        ShareImpl.getInstance().showShare(this, wechatType,title, qqTitleUrl, content, imagePath, url, site, siteUrl, new IShareCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d("UnityCallImpl--share success");
                UnityPlayer.UnitySendMessage("JKSdk", "oneKeyShareSuccess", "分享成功");
            }

            @Override
            public void onFail() {
                LogUtils.d("UnityCallImpl--share fail");
                UnityPlayer.UnitySendMessage("JKSdk", "oneKeyShareFail", "分享失败");

            }

            @Override
            public void onCancel() {
                LogUtils.d("UnityCallImpl--share cancel");
                UnityPlayer.UnitySendMessage("JKSdk", "oneKeyShareCancel", "分享取消");

            }
        });
    }

    public UnityPlayer getUnityPlayer() {
        // Gives callers access to the Unity player created by the base class.
        return mUnityPlayer;
    }

    public void handleGdtPurchase() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The reported value is a tenth of the amount kept by unityCall, so an amount of 600
            // is sent as a value of 60. The JSON goes to the purchase report whether or not the
            // put succeeded.
            jsonObject.put("value", unityCall.getRealCurrencyAmount() / 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mGdtImpl.purchase(jsonObject.toString());
    }

    //获取缓存的实名认证信息
    public void isRealNameVerifyUseCache() {
        // Reads the stored verification through LimitUtils instead of the user center, and does
        // not set mVerifyUseCache.
        getVerification();
    }

    //获取实时的实名认证信息
    public void isRealNameVerify() {
        // The flag is cleared and the listener installed before the request, so the response is
        // parsed on the live path in setIsVerificationResultListener.
        mVerifyUseCache = false;
        setIsVerificationResultListener();
        userCenter.isRealNameVerification();
    }

    //防沉迷：获取实名认证信息
    private void getVerification() {
        // Success forwards LimitUtils' message as it is. A failure is wrapped as
        // {"code":...,"message":...}, and both use the Unity method verifyResultCallback.
        LimitUtils.getInstance().getVerificationInfo(new IsVerificationCallBack() {
            @Override
            public void onSuccess(String msg) {
                LogUtils.d("getVerificationInfo--success:");
                sendMessageToUnity("verifyResultCallback", msg);
            }

            @Override
            public void onFail(String msg, int code) {
                LogUtils.d("getVerificationInfo--onFail:" + msg + "---code:" + code);

                try {
                    JSONObject failJson = new JSONObject();
                    failJson.put("code", code);
                    failJson.put("message", msg);
                    sendMessageToUnity("verifyResultCallback", failJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //防沉迷开关指令返回
    private void setIsVerificationResultListener() {
        userCenter.setIsVerificationResultListener(new IIsVerificationResultListener() {
            @Override //如果verifyUseCache = true 就是缓存获取，false就是实时获取
            public void onSuccess(String msg) {
                LogUtils.d("setIsVerificationResultListener--success:" + msg);
                // On the live path msg must contain the texts code, verification_open and
                // verified, or nothing reaches Unity. getBoolean throws for a missing or
                // non-boolean value, which also ends with no message sent.
                if (mVerifyUseCache) {
                    sendMessageToUnity("verifyResultCallback", msg);
                } else if (msg.contains("code") && msg.contains("verification_open") && msg.contains("verified")) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        boolean verification_open = jsonObject.getBoolean("verification_open");
                        boolean verified = jsonObject.getBoolean("verified");
                        // Only when verification is on, the user is unverified and the channel
                        // supports real names is the channel asked for the age, which is then
                        // given to the user center. That result comes back through the third
                        // verification listener. In every other parsed case msg is forwarded
                        // unchanged.
                        if (verification_open && !verified && BillStartUp.isSupportRealName) {
                            BillStartUp.getVerificationInfo(new VerificationInfoListener() {
                                @Override
                                public void verificationSuccess(int age) {
                                    userCenter.thirdVerificationInfo(age);
                                    userCenter.setThirdVerificationResultLister(new IThirdVerificationResultListener() {
                                        @Override
                                        public void onSuccess(String msg) {
                                            LogUtils.d("setThirdVerificationResultLister--onSuccess:" + msg);
                                            sendMessageToUnity("verifyResultCallback", msg);
                                        }

                                        @Override
                                        public void onFail(String msg, int code) {
                                            LogUtils.d("setThirdVerificationResultLister--onFail:" + msg + "---code:" + code);
                                            try {
                                                JSONObject failJson = new JSONObject();
                                                failJson.put("code", code);
                                                failJson.put("message", msg);
                                                sendMessageToUnity("verifyResultCallback", failJson.toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void verificationFail(String msg, int code) {
                                    LogUtils.d("verificationFail--onFail:" + msg + "---code:" + code);
                                    try {
                                        JSONObject failJson = new JSONObject();
                                        failJson.put("code", code);
                                        failJson.put("message", msg);
                                        sendMessageToUnity("verifyResultCallback", failJson.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            sendMessageToUnity("verifyResultCallback", msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(String msg, int code) {
                LogUtils.d("setIsVerificationResultListener--onFail:" + msg + "---code:" + code);
                try {
                    JSONObject failJson = new JSONObject();
                    failJson.put("code", code);
                    failJson.put("message", msg);
                    sendMessageToUnity("verifyResultCallback", failJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //调起防沉迷实名认证的弹窗 (requestVerification)
    public void startVerifyActivity() {

        // Without channel real-name support the user center's own verify screen is started, and
        // its listener is installed right after. With support the channel screen runs first and
        // its age goes to the user center. Every failure sends the fixed
        // {"code":-1,"message":"verify failed"}, and the SDK's msg and code are only logged.
        if (!BillStartUp.isSupportRealName) {
            userCenter.startVerifyActivity();
            userCenter.setVerificationResultListener(new IVerificationResultListener() {
                @Override
                public void onSuccess(String msg) {
                    LogUtils.d("setVerificationResultListener--onSuccess:");
                    sendMessageToUnity("startVerifyActivityCallback", msg);
                }

                @Override
                public void onFail(String msg, int code) {
                    LogUtils.d("setVerificationResultListener--onFail:" + msg + "---code:" + code);
                    try {
                        JSONObject failJson = new JSONObject();
                        failJson.put("code", -1);
                        failJson.put("message", "verify failed");
                        sendMessageToUnity("startVerifyActivityFailed", failJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            BillStartUp.startVerifyActivity(new VerificationInfoListener() {
                @Override
                public void verificationSuccess(int age) {
                    userCenter.thirdVerificationInfo(age);
                    userCenter.setThirdVerificationResultLister(new IThirdVerificationResultListener() {
                        @Override
                        public void onSuccess(String msg) {
                            LogUtils.d("setThirdVerificationResultLister--onSuccess:");
                            sendMessageToUnity("startVerifyActivityCallback", msg);
                        }

                        @Override
                        public void onFail(String msg, int code) {
                            LogUtils.d("setThirdVerificationResultLister--onFail:" + msg + "---code:" + code);
                            try {
                                JSONObject failJson = new JSONObject();
                                failJson.put("code", -1);
                                failJson.put("message", "verify failed");
                                sendMessageToUnity("startVerifyActivityFailed", failJson.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }

                @Override
                public void verificationFail(String msg, int code) {
                    LogUtils.d("startVerifyActivity--onFail:" + msg + "---code:" + code);
                    try {
                        JSONObject failJson = new JSONObject();
                        failJson.put("code", -1);
                        failJson.put("message", "verify failed");
                        sendMessageToUnity("startVerifyActivityFailed", failJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //旧的认证指令
    public void IdCardVerification(String name, String idCard) {
        // The request is sent before the result listener is installed. Failures reach the game as
        // a fixed code -1 JSON under verifyIDCardFailed, and the SDK's message is only logged.
        userCenter.IdCardVerification(name, idCard);
        userCenter.setIdCardVerificationResultLister(new IIdCardVerificationResultListener() {
            @Override
            public void onSuccess(String msg) {
                sendMessageToUnity("verifyIDCardCallback", msg);
            }

            @Override
            public void onFail(String msg, int code) {
                LogUtils.d("setIdCardVerificationResultLister--onFail:" + msg + "---code:" + code);
                try {
                    JSONObject failJson = new JSONObject();
                    failJson.put("code", -1);
                    failJson.put("message", "verify failed");
                    sendMessageToUnity("verifyIDCardFailed", failJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*已开启实名认证但未认证时，重新获取渠道实名信息；platform_id=14*/
    public void getPushVerifyInfo() {
        // Applies only when anti-addiction is on and platform_id is "14". It uses the flags saved
        // by the third-party login success, and fetches channel info again only when verification
        // was open but the user was not yet verified.
        if (limitType == 1 && "14".equals(String.valueOf(TrackSdkConfig.getInstance().get("platform_id")).trim())) {
            boolean verificationOpen = SpUtils.getBoolean(this, "isVerificationOpen");
            boolean verify = SpUtils.getBoolean(this, "isVerify");
            LogUtils.d("MainActivity--verificationOpen:" + verificationOpen + "---verify:" + verify);
            if (verificationOpen && !verify) {
                BillStartUp.getVerificationInfo(new VerificationInfoListener() {
                    @Override
                    public void verificationSuccess(int age) {
                        LogUtils.d("MainActivity--verificationSuccess:" + age);
                        // Uses the same age rule as the login path: an age above 0 is saved, and 0
                        // or less clears the stored state.
                        if (age > 0) {//已完成实名认证，判断是否限制
                            LimitUtils.getInstance().saveVeriftStateAndAge(age);
                        } else {
                            LimitUtils.getInstance().cleanVeriftStateAndAge();
                        }
                    }

                    @Override
                    public void verificationFail(String msg, int code) {
                        LogUtils.d("MainActivity--verificationFail--msg:" + msg + "--code:" + code);
                        LimitUtils.getInstance().cleanVeriftStateAndAge();
                    }
                });
            }
        }
    }

    /*每天首次调用返回false，用于每日heartbeat事件*/
    private boolean isSameDay() {
        boolean isSameDay;
        // Compares the device's local date as eight digits with the value stored under
        // "isSameDay". A different or missing value counts as a new day and is replaced right
        // away, so the first call each day returns false and later calls that day return true.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String nowDate = sdf.format(Calendar.getInstance().getTime());
        String oldDate = SpUtils.getString(MainActivity.this, "isSameDay");
        if (!nowDate.equals(oldDate)) {
            isSameDay = false;
            SpUtils.putString(MainActivity.this, "isSameDay", nowDate);
        } else {
            isSameDay = true;
        }
        return isSameDay;
    }

    //剩余游戏时长
    public void setRemainingTimeCallback() {
        String appId = TrackSdkConfig.getInstance().get("app_id");
        String platformId = TrackSdkConfig.getInstance().get("platform_id");
        // This applies only to app_id "56" on platform_id "47". Either
        // bradedex_login_on_platform_fail or limit_type set to "1" installs the same forwarding
        // callback; otherwise none is installed.
        if ("56".equals(appId) && "47".equals(platformId)) {
            if("1".equals(TrackSdkConfig.getInstance().get("bradedex_login_on_platform_fail"))){
                LimitUtils.getInstance().setRemainingTimeCallback(new RemainingTimeCallback() {
                    @Override
                    public void remainingTime(int time) {
                        LogUtils.d("MainActivity--setRemainingTimeCallback:" + time);
                        sendMessageToUnity("remainingTimeCallback", String.valueOf(time));
                    }
                });
            }else if ("1".equals(TrackSdkConfig.getInstance().get("limit_type"))) {
                LimitUtils.getInstance().setRemainingTimeCallback(new RemainingTimeCallback() {
                    @Override
                    public void remainingTime(int time) {
                        LogUtils.d("MainActivity--setRemainingTimeCallback:" + time);
                        sendMessageToUnity("remainingTimeCallback", String.valueOf(time));
                    }
                });
            }
        }
    }

    //第三方实名认证成功回调
    public void setRealNameSuccessListener() {
        // Two LimitUtils result callbacks are installed, for platform and channel verification,
        // and both report to realNameResultCallback. Failures become the fixed
        // {"code":-1,"message":"verify failed"}. When limitType is not 1 nothing is installed.
        if (limitType == 1) {
            LimitUtils.getInstance().setVerificationResultCallBack(new VerificationResultCallBack() {
                @Override
                public void onSuccess(String msg) {
                    LogUtils.d("setVerificationResultCallBack--onSuccess:");
                    sendMessageToUnity("realNameResultCallback", msg);
                }

                @Override
                public void onFail(String msg, int code) {
                    LogUtils.d("setVerificationResultCallBack--onFail:" + msg);
                    try {
                        JSONObject failJson = new JSONObject();
                        failJson.put("code", -1);
                        failJson.put("message", "verify failed");
                        sendMessageToUnity("realNameResultCallback", failJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            LimitUtils.getInstance().setChannnelVerificationCallBack(new ChannnelVerificationCallBack() {
                @Override
                public void onSuccess(String msg) {
                    LogUtils.d("setChannnelVerificationCallBack--onSuccess:");
                    sendMessageToUnity("realNameResultCallback", msg);
                }

                @Override
                public void onFail(String msg, int code) {
                    LogUtils.d("setChannnelVerificationCallBack--onFail:" + msg);
                    try {
                        JSONObject failJson = new JSONObject();
                        failJson.put("code", -1);
                        failJson.put("message", "verify failed");
                        sendMessageToUnity("realNameResultCallback", failJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
