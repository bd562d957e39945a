package com.velvotro.landing.common;

/**
 * Preference keys; changing one leaves values saved under the old key unreachable.
 */
public class PreferenceConstants {

    /**
     * 是否需要显示隐私协议弹框
     */
    public static final String SHOW_PROTOCOL_DIALOG = "show_protocol_dialog";

    public static final String WEB_MEET_CAMERA_PERMISSION_GRANTED = "web_meet_camera_permission_granted";

    public static final String WEB_MEET_MICROPHONE_PERMISSION_GRANTED = "web_meet_microphone_permission_granted";

    /**
     * 用户的部门管理权限，每个用户一个key
     */
    public static String getManageDept(String jytUserId) {
        return "manage_dept_" + jytUserId;
    }
}
