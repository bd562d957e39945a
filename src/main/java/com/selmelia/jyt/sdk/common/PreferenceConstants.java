/*
 * Holds fixed strings and builds composite ones by appending caller values to fixed prefixes, so
 * each user, group, app or channel gets its own name. The builder methods do no validation, and
 * Java string concatenation turns a null argument into the text "null". The prefix fields are
 * declared below the methods that read them. Java allows this because the reads sit in method
 * bodies, not in field initializers.
 */
package com.selmelia.jyt.sdk.common;

public class PreferenceConstants {
    public static final  String TOP_TIME_LIST="topTimeList";
    public static final  String GROUP_CHAT_AUTHOR_MAP="groupChatAuthorMap";
    public static final  String MSG_UPDATE_1="msgUpdate1";
    public static final  String NEAR_IMG_LIST="nearImgList_";
    public static final  String QI_NIU_TOKEN="qi_niu_token";
    public static final  String TAKE_PIC_TEMP_URL="take.pic.temp.url";

    public static final String MY_GROUP_LIST="myGroupList_";
    public static final  String GROUP_MEMBER_LIST="groupMemberList";
    public static final  String GROUP_INFO="groupInfo";
    public static final  String ROLE_INFO_LIST="roleInfoList";
    public static final  String CHANNEL_LIST_VERSION="channel.list.version";
    public static final  String ENV_CONFIG="env_configs";
    public static final String SP_DEVICES_ID="sp.device.id";
    public static final String UNIQUE_KEY="unique_key";
    public static final String SILENT_MODE="silentMode";
    public static final String BADGE_COUNT="badge_count";
    public static final String MIUI_BADGE_COUNT="miui_badge_count_";

    /**
     * When isMiUI is true, a null packName yields the bare prefix "miui_badge_count_" and "com.a"
     * yields "miui_badge_count_com.a". When isMiUI is false, packName is ignored and "badge_count"
     * is returned.
     */
    public static String getBadgeCount(String packName,boolean isMiUI){
    	if(isMiUI){
    		if(packName==null)
    			return MIUI_BADGE_COUNT;
    		return MIUI_BADGE_COUNT+packName;
    	}else{
    		return BADGE_COUNT;
    	}
    }
    /**
     * For example, chatType 2 and groupId "g1" give "socketGroupInfoTime_2_g1"; the underscore
     * between the parts keeps the number and the id apart.
     */
    public static String socketGroupInfoTime(int chatType,String groupId){
        return SOCKET_GROUP_INFO_TIME_PREFIX+chatType+"_"+groupId;
    }
    public static String hasUpdateChatGroupType(String groupId){
        return HAS_UPDATE_CHAT_GROUP_TYPE_PREFIX+groupId;
    }
    public static final String GROUP_APP_LIST_DATA_PREFIX="GroupAppListDATA_";
    public static final String APP_INFO_DATA_PREFIX="AppInfoDATA_";
    public static final String SESSION_UPDATE_TIME="sessionUpdateTime_";
    public static final String SESSION_UPDATE_CONTENT="sessionUpdateContent_";
    public static final String SOCKET_GROUP_INFO_TIME_PREFIX="socketGroupInfoTime_";
    public static final String HAS_UPDATE_CHAT_GROUP_TYPE_PREFIX="hasUpdateChatGroupType_";
    public static final String LAST_REQUEST_SECONDTAG_TIME_PREFIX="lastRequestSecondTagTime_";
    public static final String LAST_REQUEST_GROUP_APP_LIST_PREFIX="lastRequestGroupAppListTime_";
    public static final String LAST_REQUEST_APP_INFO_PREFIX="lastRequestAppInfoTime_";
    public static String secondTagListTime(String channelList){
        return LAST_REQUEST_SECONDTAG_TIME_PREFIX+channelList;
    }
    /**
     * appcodes and groupId are joined with no separator, so "A,B" and "g9" give
     * "lastRequestGroupAppListTime_A,Bg9". getGroupAppList builds its string from the same two
     * arguments in the same order under a different prefix.
     */
    public static String groupAppListTime(String appcodes,String groupId){
        return LAST_REQUEST_GROUP_APP_LIST_PREFIX+appcodes+groupId;
    }
    public static String getAppInfoByCodeLastTime(String appcode){
        return LAST_REQUEST_APP_INFO_PREFIX+appcode;
    }
    public static String getGroupAppList(String appcodes,String groupId){
        return GROUP_APP_LIST_DATA_PREFIX+appcodes+groupId;
    }
    public static String getAppInfoByCode(String appcode){
        return APP_INFO_DATA_PREFIX+appcode;
    }
    /**
     * Uses an inline prefix that has no matching constant; userId "u1" and templateId 7 give
     * "dingDangLatestTime_u1_7".
     */
    static  public String dingDangLatestTime(String userId,long templateId){
        return  "dingDangLatestTime_"+userId+"_"+templateId;
    }
}
