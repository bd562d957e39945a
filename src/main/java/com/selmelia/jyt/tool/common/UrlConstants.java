/*
 * Request paths for server endpoints: app info, system configuration, image cropping settings, and
 * the upload token and refresh token. Each holds only a path starting with a slash, so it must be
 * joined to a server address before use.
 */
package com.selmelia.jyt.tool.common;

public abstract class UrlConstants {

    public static final String UPDATE_REQUEST = "/sys/getAppInfo.htm";

    public static final String GET_SYSTEM_CONFIG_INFO = "/sys/getSystemConfigInfo.htm";  //获取系统配置参数信息

    public static final String GET_IMG_VALIDITY = "/sys/getImgValidity.htm";  //获取图片裁剪的配置

    public static final String GET_QINIU_TOKEN = "/api/getQiNiuToken.htm" ;  //获取七牛云上传 token

    public static final String GET_QINIU_REFRESH_TOKEN = "/api/getQiNiuRefreshToken.htm";

}
