/*
 * Static accessors for app-wide settings. Last login account, region and user info are kept as
 * system properties in PreferenceModel, the ad-update flag is a preference boolean, and the last
 * notice is stored as JSON in a NoticeDB passed in by the caller. Login user info is stored as
 * JSON with its password encrypted by SecurityUtils under "login.info" and decrypted when read.
 * The Context parameters go unused; each call reaches storage through
 * AppApplication.getApplication(). The log-level flags are in-memory only and are changed through
 * setProperties.
 */
package com.selmelia.jalvilio.android.helper;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.notice.Notice;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.SecurityUtils;

public abstract class ApplicationConfigHelper {
	private static final String TAG = "ApplicationConfigHelper";

	private static boolean allowD = true;
	private static boolean allowE = true;
	private static boolean allowI = true;
	private static boolean allowW = true;
	private static boolean devMode = true;

	/**
	 * 上次的登录accountId
	 * 
	 * @param context
	 */
	public static String getLastLoginAccountId(Context context) {
		// Returns "" when no account id has been saved.
		return (String) PreferenceModel.instance(AppApplication.getApplication()).getSystemProperties(
				"jalvilio.last.login.user.id", "", Types.STRING);
	}

	/**
	 * 上次的通知推送数据
	 * 
	 * @param noticeDB
	 */
	public static Notice getLastNoticeInfo(NoticeDB noticeDB) {
		if (noticeDB == null) {
			return null;
		}

		String value = noticeDB.getStringValue("jalvilio.last.notice.info");
		// "{}" is what setLastNoticeInfo writes for a null notice, so it reads back as null.
		if (Validators.isEmpty(value) || "{}".equals(value)) {
			return null;
		} else {
			return JSON.parseObject(value, Notice.class);
		}
	}

	/**
	 * 设置上次的通知推送数据
	 * 
	 * @param noticeDB
	 * @param notice
	 */
	public static void setLastNoticeInfo(NoticeDB noticeDB, Notice notice) {
		if (noticeDB == null) {
			return;
		}

		// A null notice clears the stored value by writing "{}".
		String value = "{}";
		if (notice != null) {
			// DisableCircularReferenceDetect writes repeated references as full objects instead of
			// fastjson "$ref" markers.
			value = JSON.toJSONString(notice, SerializerFeature.DisableCircularReferenceDetect);
		}
		noticeDB.setStringValue("jalvilio.last.notice.info", value);

		LogUtils.debug("preferenceModel", value);
	}

	/**
	 * 设置广告是否需要更新
	 * 
	 * @param context
	 * @param needUpdate
	 */
	public static void setAdNeedUpdate(Context context, boolean needUpdate) {
		PreferenceModel.instance(AppApplication.getApplication()).putBoolean("ad_need_update", needUpdate);
	}

	/**
	 * 获取广告是否需要更新
	 * 
	 * @param context
	 */
	public static boolean getAdNeedUpdate(Context context) {
		return PreferenceModel.instance(AppApplication.getApplication()).getBoolean("ad_need_update", true);
	}

	/**
	 * 上次的登录用户信息
	 */
	public static LoginedUser getLastLoginedUserInfo() {
		// The "{}" default parses to an empty LoginedUser rather than null, so this returns an
		// object even before any login was saved.
		String value = (String) PreferenceModel.instance(AppApplication.getApplication()).getSystemProperties(
				"jalvilio.last.login.user.info", "{}", Types.STRING);

		LogUtils.debug("preferenceModel", "getLastLoginedUserInfo");

		LoginedUser user = JSON.parseObject(value, LoginedUser.class);

		// 解密密码
		try {
			// If decryption throws, the trace is printed and the user keeps the password value
			// read from the JSON.
			user.setPassword(SecurityUtils.decrypt(user.getPassword(), "login.info"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return user;
	}

	/**
	 * 设置上次登录用户信息
	 * 
	 * @param user
	 */
	public static void setLastLoginUserInfo(LoginedUser user) {
		PreferenceModel model = PreferenceModel.instance(AppApplication.getApplication());

		// 加密密码
		String password = user.getPassword();
		try {
			user.setPassword(SecurityUtils.encrypt(password, "login.info"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Serialized while the password field holds the encrypted value.
		String value = JSON.toJSONString(user, SerializerFeature.DisableCircularReferenceDetect);

		// 恢复对象中的明文密码
		user.setPassword(password);

		// 保存
		model.saveSystemProperties("jalvilio.last.login.user.info", value, Types.STRING);

		LogUtils.debug("preferenceModel", "setLastLoginUserInfo");
	}

	// 定制版本的地区id
	public static String getRegionIdOfCustomEdition() {
		return LocalizationHelper.getRegionId();
	}

	/**
	 * 上次选择的登录地区或默认登录地区
	 * 
	 * @param context
	 */
	public static String getLastLoginRegionId(Context context) {
		// Falls back to AreaPackageConfig's default region when none has been saved.
		return (String) PreferenceModel.instance(AppApplication.getApplication()).getSystemProperties(
				"jalvilio.selectedRegion", AreaPackageConfig.getDefaultRegion(), Types.STRING);
	}

	public static boolean isDevMode() {
		return devMode;
	}

	public static boolean isAllowD() {
		return allowD;
	}

	public static boolean isAllowI() {
		return allowI;
	}

	public static boolean isAllowW() {
		return allowW;
	}

	public static boolean isAllowE() {
		return allowE;
	}

	// 设置开发属性
	public static void setProperties(boolean _devMode) {
		// Switches devMode, allowD and allowI together; allowW and allowE are left as they are.
		if (_devMode) {
			devMode = true;
			allowD = true;
			allowI = true;
		} else {
			devMode = false;
			allowD = false;
			allowI = false;
		}
		LogUtils.debug(TAG, "devMode：" + devMode + "，allowD：" + allowD + "，allowI：" + allowI + "，allowW：" + allowW
				+ "，allowE：" + allowE);
	}
}
