/*
 * Turns broadcast intents into tracking calls: onReceive switches on the action, reads that
 * action's extras and forwards registration and purchase data to AdEvent, and a user open id
 * straight to AppLog. Actions without a case are ignored. getCurrentActivity walks the framework's
 * ActivityThread by reflection to find an unpaused activity and shares no state with onReceive.
 */
package com.bradedex.toutiaoadlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class AdBroadcastReceiver extends BroadcastReceiver{
	/**
	 * Shared with AdEvent, so both classes log under one tag.
	 */
	public static final String TAG = "LogUtils";
	private Activity activity;

	/**
	 * Only register, purchase and userId have a case in onReceive; the other actions reach the
	 * default branch.
	 */
	public static final String COM_BRADEDEX_ACTION_INIT = "com.bradedex.action.init";
	public static final String COM_BRADEDEX_ACTION_REGISTER = "com.bradedex.action.register";
	public static final String COM_BRADEDEX_ACTION_PURCHASE = "com.bradedex.action.purchase";
	public static final String COM_BRADEDEX_ACTION_USER_ID = "com.bradedex.action.userId";
	public static final String COM_BRADEDEX_ACTION_ON_RESUME = "com.bradedex.action.onResume";
	public static final String COM_BRADEDEX_ACTION_ON_PAUSE = "com.bradedex.action.onPause";

	// 注册事件
	public static final String  LOGIN_TYPE = "login_type";
	
	// 内购事件
	public static final String CONTENT_TYPE = "content_type";
	public static final String CONTENT_NAME = "content_name";
	public static final String CONTENT_ID = "content_id";
	/**
	 * Count and amount are read with getInt and success with getBoolean, so senders must put int
	 * and boolean extras; a missing or differently typed extra reads as 0 or false.
	 */
	public static final String CONTENT_NUM = "content_num";
	public static final String PAYMENT_CHANNEL = "payment_channel";
	public static final String CURRENCY = "currency";
	public static final String CURRENCY_AMOUNT = "currency_amount";
	public static final String IS_SUCCESS = "is_success";
	
	// userId事件
	public static final String OPEN_ID = "open_id";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, intent.getAction());
		
		switch (intent.getAction()) {
			case COM_BRADEDEX_ACTION_REGISTER: {
				// A missing login_type arrives as null and is passed on unchanged.
				Bundle bundle = intent.getExtras();
				String loginType = bundle.getString(LOGIN_TYPE);
				
				AdEvent.register(loginType);
				break;
			}
			case COM_BRADEDEX_ACTION_PURCHASE: {
				Bundle bundle = intent.getExtras();
				String contentType = bundle.getString(CONTENT_TYPE);
				String contentName = bundle.getString(CONTENT_NAME);
				String contentId = bundle.getString(CONTENT_ID);
				String currency = bundle.getString(CURRENCY);
				String paymentChannel = bundle.getString(PAYMENT_CHANNEL);
				// Example: a purchase sent with only currency_amount=6 is reported as a failed
				// purchase of 0 items, unless AdEvent's no-report range covers 6.
				int contentNum = bundle.getInt(CONTENT_NUM);
				int currencyAmount = bundle.getInt(CURRENCY_AMOUNT);
				boolean isSuccess = bundle.getBoolean(IS_SUCCESS);
				
				AdEvent.purchase(contentType, contentName,contentId,contentNum,paymentChannel,currency,isSuccess,currencyAmount);
				break;
			}
			case COM_BRADEDEX_ACTION_USER_ID : {
				Bundle bundle = intent.getExtras();
				String openId = bundle.getString(OPEN_ID);
				// Folds the absent and empty cases together, so AppLog receives null rather than
				// an empty string.
				if (TextUtils.isEmpty(openId)) {
					openId = null;
				}

				AppLog.setUserUniqueID(openId);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Hidden framework member names; if a platform release renames one, the lookup throws and
	 * getCurrentActivity returns null.
	 */
	public static final String ANDROID_APP_ACTIVITY_THREAD = "android.app.ActivityThread";
	public static final String CURRENT_ACTIVITY_THREAD = "currentActivityThread";
	public static final String ACTIVITIES = "mActivities";
	public static final String ACTIVITY = "activity";
	public static final String PAUSED = "paused";

	public Activity getCurrentActivity() {
		//反射方式获取当前的Activity
		try {
			@SuppressLint("PrivateApi") Class activityThread = Class.forName(ANDROID_APP_ACTIVITY_THREAD);
			// currentActivityThread is static, so it is invoked with a null receiver.
			Object currentActivityThread = activityThread.getMethod(CURRENT_ACTIVITY_THREAD).invoke(null);
			Field field = activityThread.getDeclaredField(ACTIVITIES);
			field.setAccessible(true);
			Map<Object, Object> activities = (Map<Object, Object>) field.get(currentActivityThread);
			// Returns the first record whose paused flag is false; the map's iteration order
			// decides which wins when several are unpaused.
			for (Object activityRecord : activities.values()) {
				Class activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField(PAUSED);
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(activityRecord)) {
					Field activityField = activityRecordClass.getDeclaredField(ACTIVITY);
					activityField.setAccessible(true);
					return (Activity) activityField.get(activityRecord);
				}
			}
		} catch (ClassNotFoundException e) {
			// Each reflection failure is only printed and control falls through to return null,
			// which is also the result when every record is paused.
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

}
