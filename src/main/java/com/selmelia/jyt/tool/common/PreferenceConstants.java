/*
 * Key strings under which persisted settings are stored and read: device identifiers, sound,
 * notification and shake switches, upload and environment settings, and the saved path of a
 * temporary camera photo.
 */
package com.selmelia.jyt.tool.common;

public class PreferenceConstants {

	public static final String UNIQUE_KEY = "unique_key";
	public static final String SP_DEVICES_ID = "sp.device.id";
	public static final String SOUND_ENABLE = "soundEnable";
	public static final String NOTIFICATION_ENABLE = "notificationEnable";
	public static final String SHAKE_ENABLE = "shakeEnable";

	public static final String UPLOAD_CONFIG = "upload_config" ;  //七牛云配置信息
    public static final String ENV_CONFIG = "env_configs" ;   //环境切换配置
	public static final String IS_FIRST_REQUEST_YUN_CONFIG = "isFirstRequestYunConfig" ; //是否第一次请求七牛云配置信息

	public static final String TAKE_PIC_TEMP_URL = "take.pic.temp.url";  //拍照图片缓存的地址

}
