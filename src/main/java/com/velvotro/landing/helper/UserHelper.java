/*
 * Keeps per-device login state in one shared preference store: the last user id chosen for each
 * account and area pair, a single multi-user login token, and the multi-user list stored as a JSON
 * string. The list is written whole by modifyLoginUserList and read back whole by
 * getLoginUserList, so each write replaces the previous list. goToSelectMulUserPage opens the
 * user-chooser screen, passing any extras the caller supplies. Every accessor returns early, or
 * returns an empty or null value, when the preference store could not be obtained.
 */
package com.velvotro.landing.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.velvotro.landing.AppApplication;
import com.velvotro.landing.activity.ChooseUserActivity;
import com.velvotro.landing.entity.SelectUserDto;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录该账号区域最后一次登录用户及多用户登录信息
 */
public class UserHelper {
    //系统环境变量
    private static final PreferenceModel sPreferenceModel = PreferenceModel.instance(AppApplication.getContext());

    /**
     * 设置最后的登录用户
     *
     * @param jytAccount
     * @param areaCode
     * @param lastsLoginUserId
     */
    public static void modifyLastLoginUserId(String jytAccount, String areaCode, String lastsLoginUserId) {
        // The account and the area together form the storage key, so nothing is stored unless both
        // are non-empty.
        if (Validators.isEmpty(jytAccount)) {
            return;
        }
        if (Validators.isEmpty(areaCode)) {
            return;
        }
        if (sPreferenceModel == null) {
            return;
        }
        // The key is account, underscore, area: account "a1" with area "540000" is stored under
        // "a1_540000". Only one user id is kept per pair, and a later call overwrites it.
        sPreferenceModel.putString(jytAccount + "_" + areaCode, lastsLoginUserId);
    }

    /**
     * 获取最后的登录账号
     *
     * @param jytAccount
     * @param areaCode
     * @return
     */
    public static String getLastLoginUserId(String jytAccount, String areaCode) {
        if (Validators.isEmpty(jytAccount)) {
            return "";
        }
        if (Validators.isEmpty(areaCode)) {
            return "";
        }
        if (sPreferenceModel == null) {
            return "";
        }
        // The same key is used as in modifyLastLoginUserId, and "" comes back when nothing was
        // stored, so callers cannot tell an unset value from an empty one.
        return sPreferenceModel.getString(jytAccount + "_" + areaCode, "");
    }

    /**
     * 记录多用户登录token
     *
     * @param token
     */
    public static void modifyLoginMulToken(String token) {
        if (sPreferenceModel == null) {
            return;
        }
        // There is one global slot for the token, not one per account, and each call overwrites
        // it.
        sPreferenceModel.putString("loginMulToken", token);
    }

    /**
     * 获取登录token
     *
     * @return
     */
    public static String getLoginMulToken() {
        if (sPreferenceModel == null) {
            return "";
        }
        return sPreferenceModel.getString("loginMulToken", "");
    }

    /**
     * 修改多用户列表
     */
    public static void modifyLoginUserList(List<SelectUserDto> userDtos) {
        if (sPreferenceModel == null) {
            return;
        }
        // A null or empty list is stored as "", which getLoginUserList reads back as null rather
        // than as an empty list.
        String jsonData = "";
        if (!Validators.isEmpty(userDtos)) {
            // Disabling circular-reference detection makes fastjson write repeated objects in full
            // instead of as "$ref" entries, so the stored text parses back into plain objects.
            jsonData = JSON.toJSONString(userDtos, SerializerFeature.DisableCircularReferenceDetect);
        }
        sPreferenceModel.putString("mulUserList", jsonData);
    }


    /**
     * 获取当前登录用户列表
     *
     * @return
     */
    public static List<SelectUserDto> getLoginUserList() {
        if (sPreferenceModel == null) {
            return null;
        }
        List<SelectUserDto> userDtos = null;
        String data = sPreferenceModel.getString("mulUserList", "");
        // No stored list gives null, not an empty list, so callers must check for null.
        if (Validators.isEmpty(data)) {
            return userDtos;
        }
        try {
            // The anonymous TypeReference subclass keeps the generic type, so the elements come
            // back as SelectUserDto. If parsing fails, the error is printed and null is returned.
            userDtos = JSONArray.parseObject(data, new TypeReference<ArrayList<SelectUserDto>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDtos;
    }

    /**
     * 跳转到选择用户页
     *
     * @param context
     * @param bundle
     */
    public static void goToSelectMulUserPage(final Context context, Bundle bundle) {
        // Uses request code 0.
        goToSelectMulUserPage(context, 0, bundle);
    }

    /**
     * 跳转到选择用户页
     *
     * @param context
     */
    public static void goToSelectMulUserPage(final Context context, int requestCode, Bundle bundle) {
        if (context == null) {
            return;
        }
        // A finishing Activity is not used to start a new screen, so the call is silently dropped.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        Intent intent = new Intent(context, ChooseUserActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // From an Activity, the chooser's result returns to that Activity's onActivityResult with
        // requestCode. Any other Context uses plain startActivity, which gives no result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }
}
