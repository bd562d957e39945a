/*
 * Holds one shared instance that caches telephony, network and device values; it gathers them in
 * findData when built and again on onRefresh, and the getters return those cached fields.
 * getDeviceInfo combines cached fields with live TelephonyManager queries into a multi-line text
 * report. Static helpers read ANDROID_ID, decide whether the app is behind another app (choosing
 * the method by SDK level), read the app's version name and code, and compare the manufacturer
 * string.
 */
package com.selmelia.jalvilio.android.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import com.selmelia.andframe.bigapple.utils.Validators;

import java.lang.reflect.Field;
import java.util.List;

public class DeviceUtils {
	/**
	 * Set once from Build.MODEL when the instance is built; the field is public and can be
	 * reassigned.
	 */
	public String UA = Build.MODEL;
	private String mIMEI;
	private String mSIM;
	private String mMobileVersion;
	private String mDeviceID;
	private String mNetType;
	private String mNetwrokIso;
	private String macIp;

	private TelephonyManager telephonyManager = null;
	/**
	 * Kept for the life of the singleton and used by findData and getPhoneSettings.
	 */
	Context context = null;
	private static DeviceUtils instance = null;

	/**
	 * The context from the first call is kept; later calls ignore their argument and return the
	 * same instance.
	 */
	public static synchronized DeviceUtils getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceUtils(context);
		}

		return instance;
	}

	private DeviceUtils(Context cx) {
		context = cx;
		// Runs before any getter, so telephonyManager is set by the time the SIM and call-state
		// methods use it.
		findData();
	}

	/**
	 * Vibrate the phone
	 * 
	 * @param activity
	 * @param milliseconds
	 *            vibrate duration
	 */
	public void Vibrate(Context activity, long milliseconds) {
		// Uses the context passed in, not the stored one.
		Vibrator vib = (Vibrator) activity
				.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	/**
	 * The cached getters return the values from the last findData until this is called.
	 */
	public void onRefresh() {
		findData();

	}

	/**
	 * Reads ANDROID_ID from secure settings using any context, without needing the singleton.
	 */
	public static String getDeviceId(Context context) {
		String android_id = Secure.getString(context.getContentResolver(),
				Secure.ANDROID_ID);
		return android_id;
	}

	/**
	 * IMEI, SIM, UA and version come from the cache, while the call state, SIM state, operator,
	 * phone type and settings are queried fresh; the SIM serial appears twice.
	 */
	public String getDeviceInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append("IMEI:").append(getImei()).append("\n");
		sb.append("SIM:").append(getSIM()).append("\n");
		sb.append("UA:").append(getUA()).append("\n");
		sb.append("MobileVersion:").append(mMobileVersion).append("\n");
		sb.append(getCallState()).append("\n");
		sb.append("SIM_STATE: ").append(getSimState()).append("\n");
		sb.append("SIM: ").append(getSIM()).append("\n");
		sb.append(getSimOpertorName()).append("\n");
		sb.append(getPhoneType()).append("\n");
		sb.append(getPhoneSettings()).append("\n");

		return sb.toString();
	}

	public String getSimState() {
		int simState = telephonyManager.getSimState();
		// Each known constant maps to a fixed label ending in its number; any other state falls
		// through to the same label as SIM_STATE_UNKNOWN.
		switch (simState) {
		case TelephonyManager.SIM_STATE_UNKNOWN:
			return "未知SIM状态_0";
		case TelephonyManager.SIM_STATE_ABSENT:
			return "没插SIM卡_1";
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			return "锁定SIM状态_需要用户的PIN码解锁_2";
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			return "锁定SIM状态_需要用户的PUK码解锁_3";
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			return "锁定SIM状态_需要网络的PIN码解锁_4";
		case TelephonyManager.SIM_STATE_READY:
			return "就绪SIM状态_5";
		}
		return "未知SIM状态_0";
	}

	public String getPhoneType() {
		int phoneType = telephonyManager.getPhoneType();
		// Any phone type other than the three listed gets the same label as PHONE_TYPE_NONE.
		switch (phoneType) {
		case TelephonyManager.PHONE_TYPE_NONE:
			return "PhoneType: 无信号_0";
		case TelephonyManager.PHONE_TYPE_GSM:
			return "PhoneType: GSM信号_1";
		case TelephonyManager.PHONE_TYPE_CDMA:
			return "PhoneType: CDMA信号_2";
		}
		return "PhoneType: 无信号_0";
	}

	public String getSimOpertorName() {
		int simState = telephonyManager.getSimState();
		// Operator name, operator code and line number are queried only when the SIM is ready;
		// otherwise two placeholder lines are returned with no phone line.
		if (simState == TelephonyManager.SIM_STATE_READY) {
			StringBuffer sb = new StringBuffer();
			sb.append("SimOperatorName: ")
					.append(telephonyManager.getSimOperatorName()).append("\n");
			sb.append("SimOperator: ")
					.append(telephonyManager.getSimOperator()).append("\n");
			sb.append("Phone:").append(telephonyManager.getLine1Number());

			return sb.toString();
		}

		StringBuffer sb = new StringBuffer();
		sb.append("SimOperatorName: ").append("未知").append("\n");
		sb.append("SimOperator: ").append("未知");

		return sb.toString();
	}

	/**
	 * 获取手机的基本设置 蓝牙、位置信息、WIFI
	 */
	public String getPhoneSettings() {
		StringBuffer sb = new StringBuffer();
		String blueToothStatu = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.BLUETOOTH_ON);
		sb.append("蓝牙:");
		// A missing value or "0" is reported as disabled; any other value as enabled.
		if (blueToothStatu == null || blueToothStatu.equals("0")) {
			sb.append("禁用");
		} else {
			sb.append("开启");
		}

		// Unlike Bluetooth, the Wi-Fi and install-source values are appended raw, so a missing
		// setting prints as "null".
		String wifi = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.WIFI_ON);
		sb.append("WIFI:").append(wifi);

		String installSource = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.INSTALL_NON_MARKET_APPS);
		sb.append("APP位置来源:").append(installSource);

		return sb.toString();
	}

	/**
	 * 获取电话当前状态
	 */
	public String getCallState() {
		int state = telephonyManager.getCallState();
		String stateVal = "";
		// Any value outside the three call states gets the fallback label.
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			stateVal = "电话状态[CallState]: 挂断";
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			stateVal = "电话状态[CallState]: 来电";
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			stateVal = "电话状态[CallState]: 接听";
			break;
		default:
			stateVal = "电话状态[CallState]: 未知";
			break;
		}
		return stateVal;
	}

	private void findData() {
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Each value is stored exactly as TelephonyManager returns it, including null.
		mIMEI = telephonyManager.getDeviceId();
		mMobileVersion = telephonyManager.getDeviceSoftwareVersion();
		mNetwrokIso = telephonyManager.getNetworkCountryIso();
		mSIM = telephonyManager.getSimSerialNumber();
		mDeviceID = getDeviceId();
		macIp = NetWorkUtils.getMacAddress(context);

		// getActiveNetworkInfo returns null when there is no active network, and the exception
		// from getTypeName is caught; mNetType then keeps its previous value, which is null on the
		// first run.
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connMgr.getActiveNetworkInfo();
			mNetType = info.getTypeName();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getDeviceId() {
		String android_id = Secure.getString(context.getContentResolver(),
				Secure.ANDROID_ID);
		return android_id;
	}

	public String getNetwrokIso() {
		return mNetwrokIso;
	}

	public String getmDeviceID() {
		return mDeviceID;
	}

	public String getNetType() {
		return mNetType;
	}

	public String getImei() {
		return mIMEI;
	}

	public String getSIM() {
		return mSIM;
	}

	public String getUA() {
		return UA;
	}

	public String getMacIp() {
		return macIp;
	}

	/**
	 * application in background?
	 * 
	 * @param context
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
		// Returns true when the app is judged to be behind another app; the SDK level picks which
		// check is used.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// Android 5.0 and above
			return DeviceUtils.foregroundProgressNew(am, context);
		} else {
			return DeviceUtils.foregroundProgress(am, context);
		}
	}

	private static boolean foregroundProgress(ActivityManager am,
			Context context) {
		// Looks only at the top running task; true when its top activity belongs to another
		// package, and false when the list is empty.
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!Validators.isEmpty(tasks)) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}

		return false;
	}

	private static boolean foregroundProgressNew(ActivityManager am,
			Context context) {
		// An empty or null process list counts as being in the background.
		List<RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
		if (Validators.isEmpty(tasks)) {
			return true;
		}

		// processState is looked up by reflection; if the lookup fails, the field stays null,
		// every getInt below throws and is ignored, and the method ends up returning true.
		Field processStateField = null;
		try {
			processStateField = RunningAppProcessInfo.class
					.getDeclaredField("processState");
		} catch (Exception e) {
		}

		for (RunningAppProcessInfo proInfo : tasks) {
			int state = proInfo.importance;
			int reasonCode = proInfo.importanceReasonCode;
			if (state == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& reasonCode == RunningAppProcessInfo.REASON_UNKNOWN) {
				// get processState
				Integer pState = null;
				try {
					pState = processStateField.getInt(proInfo);
				} catch (Exception e) {
				}

				if (pState != null && pState == 2) { // 2: top foreground
					// False is returned only for this app's own process when it has foreground
					// importance, an unknown reason code and process state 2; every other outcome
					// gives true.
					if (proInfo.processName.equals(context.getPackageName())) {
						return false;
					}
				}
			}
		}

		return true;
	}

	public static String getAppVersion(Context context) {
		// Reads versionName for the app's own package; "" is returned if the package is not found.
		PackageManager packageManager = context.getPackageManager();

		PackageInfo packInfo = null;
		String version = "";
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			version = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static int getAppVersionCode(Context context) {
		// Same lookup as getAppVersion but returns versionCode, or 0 if the package is not found.
		PackageManager packageManager = context.getPackageManager();

		PackageInfo packInfo = null;
		int version = 0;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			version = packInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * miui?
	 */
	public static boolean isMiui() {
		// The comparison ignores case, so any capitalisation of the manufacturer string matches.
		return android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");
	}
}
