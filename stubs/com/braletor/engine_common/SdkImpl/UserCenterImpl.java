/*
 * Stand-in for the user-center SDK: sign-in, pay, real-name, events, friends, sensors and the
 * photo album (the service is not rebuilt here). Sign-in answers a local guest account (an open id
 * made once and kept on the device); pay creates a local order and answers unpaid unless a test's
 * own call to setPaid(true) says otherwise; the id-card check is the real checksum. Answers come
 * later on the main thread through the listener the app gave, as the SDK's would; events are logged
 * under the tag "UserCenterImpl".
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.braletor.engine_common.listener.ICreateOrderListener;
import com.braletor.engine_common.listener.IGameFriendsListener;
import com.braletor.engine_common.listener.IHotUpdateLoadListener;
import com.braletor.engine_common.listener.IIdCardVerificationResultListener;
import com.braletor.engine_common.listener.IIsFirstRunListener;
import com.braletor.engine_common.listener.IIsVerificationResultListener;
import com.braletor.engine_common.listener.ILoaderLister;
import com.braletor.engine_common.listener.ILoginListener;
import com.braletor.engine_common.listener.IObtainSignListener;
import com.braletor.engine_common.listener.IPayListener;
import com.braletor.engine_common.listener.IPhotoAlbumListener;
import com.braletor.engine_common.listener.ISensorListener;
import com.braletor.engine_common.listener.IShareListener;
import com.braletor.engine_common.listener.IThirdLoginListener;
import com.braletor.engine_common.listener.IThirdVerificationResultListener;
import com.braletor.engine_common.listener.IVerificationResultListener;
import com.braletor.utils.NetworkUtils;
import com.ixtenix.talkingfriends.bradedex.LimitUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UserCenterImpl {
    private static final String TAG = "UserCenterImpl";
    private static final int REQUEST_PHOTO_ALBUM = 2001;
    // 用户中心账号的accountType
    private static final int ACCOUNT_TYPE_USER_CENTER = 1;
    private static UserCenterImpl instance;
    private static boolean paid = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, JSONObject> orders = new HashMap<>();
    private Activity activity;
    private boolean isFirstRun;
    private String loginOpenId;
    private ILoginListener loginListener;
    private IIsFirstRunListener isFirstLoginListener;
    private IHotUpdateLoadListener hotUpdateLoadListener;
    private IPhotoAlbumListener photoAlbumListener;
    private ISensorListener sensorListener;
    private IPayListener payListener;
    private IThirdLoginListener thirdLoginListener;
    private ICreateOrderListener createOrderListener;
    private IObtainSignListener obtainSignListener;
    private IIsVerificationResultListener isVerificationResultListener;
    private IThirdVerificationResultListener thirdVerificationResultListener;
    private IVerificationResultListener verificationResultListener;
    private IIdCardVerificationResultListener idCardVerificationResultListener;

    public static UserCenterImpl getInstance() {
        if (instance == null) {
            instance = new UserCenterImpl();
        }
        return instance;
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    private SharedPreferences sp() {
        return activity.getSharedPreferences("user_center", Context.MODE_PRIVATE);
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
        isFirstRun = !sp().getBoolean("has_run", false);
        sp().edit().putBoolean("has_run", true).apply();
    }

    public void shareInit(Activity activity) {
        log("shareInit");
    }

    public void onStart() {
        log("onStart");
    }

    public void onResume(Activity activity) {
        log("onResume");
    }

    public void onPause(Activity activity) {
        log("onPause");
    }

    public void onStop() {
        log("onStop");
    }

    public void onDestroy() {
        log("onDestroy");
    }

    public void unregisterBroadrecevicer() {
        log("unregisterBroadrecevicer");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode);
    }

    public void customizeEvent(Object... customizeEvent) {
        log("customizeEvent " + Arrays.toString(customizeEvent));
    }

    public void bindO7UID(String userCode) {
        log("bindO7UID " + userCode);
    }

    public void setIsFirstRunListener(final IIsFirstRunListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFirstRunNotify(isFirstRun);
            }
        });
    }

    public void setIsFirstLoginListener(IIsFirstRunListener listener) {
        isFirstLoginListener = listener;
    }

    public void setLoginListener(ILoginListener listener) {
        loginListener = listener;
    }

    public void setThirdLoginListener(IThirdLoginListener listener) {
        thirdLoginListener = listener;
    }

    // 本机游客账号，首次登录时生成
    private String guestOpenId() {
        String openId = sp().getString("open_id", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            sp().edit().putString("open_id", openId).apply();
        }
        return openId;
    }

    public void showLogin(Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.isNetworkConnected(UserCenterImpl.this.activity)) {
                    loginListener.onError(-1, "网络连接失败");
                    return;
                }
                boolean isFirstLogin = !sp().contains("open_id");
                loginOpenId = guestOpenId();
                if (isFirstLoginListener != null) {
                    isFirstLoginListener.onFirstRunNotify(isFirstLogin);
                }
                loginListener.onLoginSuccess("guest", "游客", ACCOUNT_TYPE_USER_CENTER, loginOpenId,
                        UUID.randomUUID().toString(), String.valueOf(loginOpenId.hashCode() & 0x7fffffff));
            }
        });
    }

    public void loginThirdAccount(final String loginType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(loginType)) {
                    if (thirdLoginListener != null) {
                        thirdLoginListener.onFail(-1, "登录类型为空");
                    }
                    return;
                }
                if (!NetworkUtils.isNetworkConnected(activity)) {
                    if (thirdLoginListener != null) {
                        thirdLoginListener.onFail(-1, "网络连接失败");
                    }
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("is_first_login", !sp().contains("open_id"));
                    loginOpenId = guestOpenId();
                    jsonObject.put("open_id", loginOpenId);
                    jsonObject.put("access_token", UUID.randomUUID().toString());
                    jsonObject.put("login_type", loginType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (thirdLoginListener != null) {
                    thirdLoginListener.onSuccess(0, jsonObject.toString());
                }
            }
        });
    }

    public void logout() {
        log("logout");
        loginOpenId = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null) {
                    loginListener.onLogoutSuccess();
                }
            }
        });
    }

    public void setLoaderListener(final ILoaderLister loaderListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.isNetworkConnected(activity)) {
                    loaderListener.onSuccess();
                } else {
                    loaderListener.onFail();
                }
            }
        });
    }

    public void setHotUpdateLoadListener(IHotUpdateLoadListener listener) {
        hotUpdateLoadListener = listener;
    }

    public void getHotUpdateConfig(final int version) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("version", version);
                    jsonObject.put("need_update", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hotUpdateLoadListener.getHotUpdateConfigCallBack(jsonObject.toString());
            }
        });
    }

    public void setPayListener(IPayListener listener) {
        payListener = listener;
    }

    public void setCreateOrderListener(ICreateOrderListener listener) {
        createOrderListener = listener;
    }

    public void setObtainSignListener(IObtainSignListener listener) {
        obtainSignListener = listener;
    }

    // 本地订单：未支付，除非测试调用setPaid(true)
    private void answerPay(JSONObject order) {
        if (payListener == null) {
            return;
        }
        if (paid) {
            payListener.onSuccess(0, order.toString());
        } else {
            payListener.onFail(1, "订单未支付");
        }
    }

    public void launchPurchase(final String iapId, final String cpOrderId, final String extraParams, final int realCurrencyAmount, final String realCurrencyType, int serverId, String roleId, String roleName, int roleCreateTime, int roleLevel, int vipLevel, final String goodsName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.isNetworkConnected(activity)) {
                    payListener.onFail(-1, "网络连接失败");
                    return;
                }
                if (loginOpenId == null) {
                    payListener.onFail(1203, "not login");
                    return;
                }
                if (realCurrencyAmount <= 0) {
                    if (createOrderListener != null) {
                        createOrderListener.onFail(2, "订单金额错误");
                    } else if (payListener != null) {
                        payListener.onFail(2, "订单金额错误");
                    }
                    return;
                }
                JSONObject order = new JSONObject();
                try {
                    order.put("order_id", System.currentTimeMillis() * 100 + orders.size() % 100);
                    order.put("iap_id", iapId);
                    order.put("cp_order_id", cpOrderId);
                    order.put("extra_params", extraParams);
                    order.put("realAmount", realCurrencyAmount);
                    order.put("real_currency_type", realCurrencyType);
                    order.put("goods_name", goodsName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                orders.put(order.optString("order_id"), order);
                if (createOrderListener != null) {
                    createOrderListener.onSuccess(0, order.toString());
                }
                answerPay(order);
            }
        });
    }

    public void commonPayVerify(final String orderInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    answerPay(new JSONObject(orderInfo));
                } catch (JSONException | NullPointerException e) {
                    payListener.onFail(3, "订单信息错误");
                }
            }
        });
    }

    public void renewPostCommonPayVerify(String extraStr) {
        commonPayVerify(extraStr);
    }

    public void queryOrder(final String orderId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject order = orders.get(orderId);
                if (order == null) {
                    payListener.onFail(4, "订单不存在");
                } else {
                    answerPay(order);
                }
            }
        });
    }

    public void obtainSign(final String signStr, final String signType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] digest = MessageDigest.getInstance(signType).digest(signStr.getBytes(StandardCharsets.UTF_8));
                    StringBuilder sign = new StringBuilder();
                    for (byte b : digest) {
                        sign.append(String.format("%02x", b));
                    }
                    obtainSignListener.onSuccess(0, sign.toString());
                } catch (NoSuchAlgorithmException | NullPointerException e) {
                    obtainSignListener.onFail(-1, "签名失败：" + signType);
                }
            }
        });
    }

    public void setOnShareListener(IShareListener listener) {
        log("setOnShareListener");
    }

    public void getFriendList(final IGameFriendsListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loginOpenId == null) {
                    listener.onError("用户未登录");
                } else {
                    listener.onCompleted("[]");
                }
            }
        });
    }

    public void setSensorListener(ISensorListener listener) {
        sensorListener = listener;
    }

    public void startGravitySensor() {
        startSensor(Sensor.TYPE_GRAVITY);
    }

    public void startGyroscopeSensor() {
        startSensor(Sensor.TYPE_GYROSCOPE);
    }

    private void startSensor(final int type) {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(type);
        if (sensor == null) {
            log("no sensor of type " + type);
            return;
        }
        sensorManager.registerListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (sensorListener == null) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("x", event.values[0]);
                    jsonObject.put("y", event.values[1]);
                    jsonObject.put("z", event.values[2]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (type == Sensor.TYPE_GRAVITY) {
                    sensorListener.onGravity(jsonObject.toString());
                } else {
                    sensorListener.onGyroscope(jsonObject.toString());
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        }, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void setPhotoAlbumListener(IPhotoAlbumListener listener) {
        photoAlbumListener = listener;
    }

    public void jumpPhotoAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PHOTO_ALBUM);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PHOTO_ALBUM || photoAlbumListener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            photoAlbumListener.onFail("未选择图片");
            return;
        }
        File file = new File(activity.getCacheDir(), "album_" + System.currentTimeMillis());
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException | NullPointerException e) {
            photoAlbumListener.onFail("读取图片失败");
            return;
        }
        photoAlbumListener.onSuccess(file.getAbsolutePath());
    }

    // 实名信息：身份证或渠道给出的年龄，0为未实名
    private String verificationJson() {
        int age = sp().getInt("real_name_age", 0);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 0);
            jsonObject.put("verification_open", true);
            jsonObject.put("verified", age > 0);
            jsonObject.put("age", age);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void setIsVerificationResultListener(IIsVerificationResultListener listener) {
        isVerificationResultListener = listener;
    }

    public void isRealNameVerification() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loginOpenId == null) {
                    isVerificationResultListener.onFail("用户未登录", 1203);
                } else {
                    isVerificationResultListener.onSuccess(verificationJson());
                }
            }
        });
    }

    public void setIdCardVerificationResultLister(IIdCardVerificationResultListener listener) {
        idCardVerificationResultListener = listener;
    }

    public void IdCardVerification(final String name, final String idCard) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int age = LimitUtils.ageOfIdCard(idCard);
                if (TextUtils.isEmpty(name) || age < 0) {
                    idCardVerificationResultListener.onFail("身份证信息错误", -1);
                } else {
                    sp().edit().putInt("real_name_age", age).apply();
                    idCardVerificationResultListener.onSuccess(verificationJson());
                }
            }
        });
    }

    public void setThirdVerificationResultLister(IThirdVerificationResultListener listener) {
        thirdVerificationResultListener = listener;
    }

    public void thirdVerificationInfo(final int age) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (age > 0) {
                    sp().edit().putInt("real_name_age", age).apply();
                    thirdVerificationResultListener.onSuccess(verificationJson());
                } else {
                    thirdVerificationResultListener.onFail("渠道未实名", -1);
                }
            }
        });
    }

    public void setVerificationResultListener(IVerificationResultListener listener) {
        verificationResultListener = listener;
    }

    public void startVerifyActivity() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (sp().getInt("real_name_age", 0) > 0) {
                    verificationResultListener.onSuccess(verificationJson());
                } else {
                    verificationResultListener.onFail("用户未完成实名认证", -1);
                }
            }
        });
    }
}
