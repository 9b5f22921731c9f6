/*
 * Static entry points that pass game events to the AppLog tracking SDK. init loads AdConfig and
 * starts AppLog with its app id and channel; register and purchase then report through
 * GameReportHelper, and purchase first checks a configured amount range that suppresses reporting.
 * That range comes from AdConfig, so before init runs no range exists and every purchase is
 * reported.
 */
package com.bradedex.toutiaoadlib;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

import java.util.ArrayList;
import java.util.List;

public class AdEvent {
	private static final int REQUEST_CODE = 1024;
	
	public static void init(Application context) {
		Log.d(AdBroadcastReceiver.TAG, "AdEvent--init");
		AdConfig config = AdConfig.getInstance();
		// Must precede the getKey calls below, which would otherwise all return null.
		config.init(context);
		// A NullPointerException in any setup step stops the remaining steps and is only printed.
		try {
	        String appname = config.getKey(AdConfig.AD_APP_NAME);
	        String channel = config.getKey(AdConfig.AD_CHANNEl);
	        String appId = config.getKey(AdConfig.AD_APP_ID);

	        // 跟踪SDK配置文件 InitConfig
	        final InitConfig initConfig = new InitConfig(appId, channel);
			initConfig.setUriConfig(0);
			initConfig.setEnablePlay(true);

	        // 初始化跟踪SDK
	        AppLog.init(context, initConfig);

	        // 关闭日志打印
	        AppLog.setEnableLog(false);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public static void setUserUniqueID(String userId) {
		Log.d(AdBroadcastReceiver.TAG, "AdEvent--setUserUniqueID");
		AppLog.setUserUniqueID(userId);
	}

	public static void register(String loginType) {
		Log.d(AdBroadcastReceiver.TAG, "AdEvent--register");
		GameReportHelper.onEventRegister(loginType, true);
	}

	public static void purchase(String contentType, String contentName, String contentId, int contentNum, String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
		Log.d(AdBroadcastReceiver.TAG, "AdEvent--purchase");
		// Reports only when the amount lies outside the configured range.
		if(!dontReport(contentType, contentName, contentId, contentNum, paymentChannel, currency, isSuccess, currencyAmount)) {
			GameReportHelper.onEventPurchase(contentType, contentName, contentId, contentNum, paymentChannel, currency, isSuccess, currencyAmount);
		}
	}

	private static boolean dontReport(String contentType, String contentName, String contentId, int contentNum, String paymentChannel, String currency, boolean isSuccess, int currencyAmount){
		boolean dontReport = false;
		AdConfig config = AdConfig.getInstance();
		// Expected as two integers joined by an underscore, min_max, both ends inclusive.
		String no_report_range = config.getKey("toutiao_purchase_no_report_range");
		if (!TextUtils.isEmpty(no_report_range)) {
			// Example: "0_6" gives 0 and 6, so an amount of 6 is not reported while 7 is; "1_2_3"
			// has three parts, is ignored, and the purchase is reported.
			String[] purchaseNoReportRange = no_report_range.split("_");
			if (purchaseNoReportRange.length == 2) {
				try {
					int min = Integer.parseInt(purchaseNoReportRange[0]);
					int max = Integer.parseInt(purchaseNoReportRange[1]);
					Log.d(AdBroadcastReceiver.TAG, "AdEvent--purchase range " + min + " " + max);
					dontReport = (currencyAmount >= min) && (currencyAmount <= max);
				} catch (Exception e) {
					// A non-numeric bound leaves dontReport false, so the purchase is reported.
					Log.e(AdBroadcastReceiver.TAG, "AdEvent--purchase parse fail", e);
				}
			}
		}
		return dontReport;
	}
	
	public static void onResume(Activity activity) {
		Log.d(AdBroadcastReceiver.TAG, "AdEvent--onResume");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		}
	}
	public static void onPause(Activity activity) {
		Log.d(AdBroadcastReceiver.TAG, "AdEvent--onPause");
	}
	
	// 动态权限申请
	private static void checkAndRequestPermission(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {	//6.0才用动态权限
			List<String> lackedPermission = new ArrayList<>();
			// Only READ_PHONE_STATE is checked, so the list holds at most one entry.
			if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (lackedPermission.size() != 0) {
				// 请求权限方法
				String[] requestPermissions = new String[lackedPermission.size()];
				lackedPermission.toArray(requestPermissions);
				// The result goes to the activity's own permission callback with code 1024.
				activity.requestPermissions(requestPermissions, REQUEST_CODE);
			}
		}
	}
	
	private static boolean hasAllPermissionsGranted(int[] grantResults) {
		// An empty array yields true, since only an explicit PERMISSION_DENIED entry fails the
		// check.
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}
}
