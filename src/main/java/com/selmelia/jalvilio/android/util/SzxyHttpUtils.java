/*
 * Sends account-change and user-lookup requests to the Etoh server address taken from the
 * logged-in user's website config. Each request posts form parameters through HttpUtils and reads
 * the JSON reply with org.json. updateAccountV3 also reads the selected-identity list, which is
 * stored as a JSON string in system preferences, and sends its user IDs along. After a successful
 * nickname change it writes the new name back into that list, into the LoginedUser and into the
 * saved last-login info. Both methods report an empty reply or a JSON error through their return
 * value instead of throwing.
 */
package com.selmelia.jalvilio.android.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.selmelia.andframe.bigapple.asynctask.helper.Result;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.entity.Account;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.SelectUserDto;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SzxyHttpUtils {
	
	/**
	 * The only constructor is private, so the class cannot be instantiated or extended from
	 * outside and is used only through its static methods.
	 */
	private SzxyHttpUtils(){
		
	}

	/**
	 * 更新账号信息 支持批量
	 * 
	 * @param account 账户
	 * @param loginedUser 登陆对象
	 * @param type 类型 1-修改昵称2-修改性别3-修改主学科4-修改手机号5-密码修改6-密码设置
	 * @return 更新结果
	 */
	public static Result<String> updateAccountV3(Account account, LoginedUser loginedUser, int type) {
		String url = loginedUser.getWebsiteConfig().getEtohUrl();

		HashMap<String, String> parames = new HashMap<String, String>();
		parames.put("userId", loginedUser.getUserId());

		final PreferenceModel preferenceModel = PreferenceModel.instance(AppApplication.getApplication());
		
		// The stored value is a JSON array of SelectUserDto. When no identities were selected it
		// is "", and then moreUserIds is not sent.
		String selectedIdentity = (String) preferenceModel.getSystemProperties("jalvilio.selectedIdentity", "",
				Types.STRING);
		if(!Validators.isEmpty(selectedIdentity)) {
		    ArrayList<SelectUserDto> selectUserList = JSON.parseObject(selectedIdentity, new TypeReference<ArrayList<SelectUserDto>>(){});
		    StringBuilder moreUserIds = new StringBuilder();
		    // Each ID is followed by a comma and the last comma is cut off afterwards, so IDs "a"
		    // and "b" give "a,b".
		    for(SelectUserDto s : selectUserList) {
                moreUserIds.append(s.getUserId());
                moreUserIds.append(",");
            }
		    moreUserIds.deleteCharAt(moreUserIds.length() - 1);
            parames.put("moreUserIds", moreUserIds.toString());
		}
		
		// type picks both the endpoint and the parameters. Types 1, 2, 4, 5 and 6 share
		// personInfoModify.htm, naming the field in key and its new value in keyValue, while type
		// 3 posts subjectCode to modifySubejct.htm.
		String action;
		if(type == 1){// 昵称
		    parames.put("keyValue", account.getNickname());
		    parames.put("key", "realName");
		    action = "/user/personInfoModify.htm";
		}else if(type == 2){// 性别
		    parames.put("keyValue", Integer.toString(account.getSex()));
		    parames.put("key", "sex");
		    action = "/user/personInfoModify.htm";
		}else if(type == 3){// 主学科
			parames.put("subjectCode", account.getSubject().getValue());
			action = "/user/modifySubejct.htm";
		}else if(type == 4){// 修改手机号
		    parames.put("keyValue", account.getPhone());
		    parames.put("key", "phone");
		    parames.put("hasSmsAuth", "1");
		    action = "/user/personInfoModify.htm";
		}else if(type == 5){// 密码修改
		    // The old and new passwords are each passed through StringUtil.encodeByBase64 and
		    // joined by a comma into one value.
		    parames.put("keyValue", StringUtil.encodeByBase64(account.getPassword()) + "," + StringUtil.encodeByBase64(account.getNewPassword()));
		    parames.put("key", "password");
		    action = "/user/personInfoModify.htm";
		}else if(type == 6){// 密码设置
		    parames.put("keyValue", StringUtil.encodeByBase64(account.getNewPassword()));
		    parames.put("key", "passwordSet");
		    action = "/user/personInfoModify.htm";
		}else{
			// Any other type returns a failure before a request is sent.
			return new Result<String>(false, "连接服务器失败");
		}
		
		// 统一添加ticket
		parames.put("ticket", loginedUser.getTicket());

		// The whole map, including the ticket and any moreUserIds, is posted to the server URL
		// plus the chosen action. An empty or null reply counts as a connection failure.
		String str = HttpUtils.requestURLPost(url + action, parames, loginedUser.getUserId());
		if (StringUtils.isEmpty(str)) {
			return new Result<String>(false, "连接服务器失败");
		}
		LogUtils.debug("debug.out", str);
		try {
			JSONObject json = new JSONObject(str);
			// The reply must carry an int success field. A missing or non-integer field throws
			// JSONException and ends in the generic server-error result.
			int success = json.getInt("success");
			if (1 == success) {
				// Only a nickname change updates local state. The identity list is parsed again
				// from the string read before the request, the entry whose userId matches the
				// logged-in user gets the new realName, and the list is saved back.
				if (type == 1) {// 修改用户昵称
				    if(!Validators.isEmpty(selectedIdentity)) {
	                    ArrayList<SelectUserDto> selectUserList = JSON.parseObject(selectedIdentity, new TypeReference<ArrayList<SelectUserDto>>(){});
	                    for(int i = 0; i < selectUserList.size(); i++) {
	                        SelectUserDto s = selectUserList.get(i);
	                        if(StringUtils.equals(s.getUserId(), loginedUser.getUserId())) {
	                            s.setRealName(account.getNickname());
	                            break;
	                        }
	                    }
	                    // DisableCircularReferenceDetect makes fastjson write repeated objects in
	                    // full instead of as $ref references, so the saved string parses back into
	                    // plain SelectUserDto entries.
	                    preferenceModel.saveSystemProperties("jalvilio.selectedIdentity", JSON.toJSONString(selectUserList, SerializerFeature.DisableCircularReferenceDetect), Types.STRING);
	                }
	                loginedUser.setNickName(account.getNickname());
	                ApplicationConfigHelper.setLastLoginUserInfo(loginedUser);
				}
				return new Result<String>(true, null);
			}
			// Any success value other than 1 makes the server's message field the failure text.
			return new Result<String>(false, json.getString("message"));
		} catch (JSONException e) {
			LogUtils.error("error.out", "", e);
			return new Result<String>(false, "服务器返回错误");
		}
	}
	
	/**
     * 获取用户信息
     * 
     * @param user
     * @param userIds
     *            用户ID数据
     */
    public static List<EtohUser> queryUsers(LoginedUser user, String... userIds) {
        // Returns null, not an empty list, when no IDs are given, when the reply is empty, or when
        // the reply cannot be parsed, so callers must check for null.
        if (userIds == null || userIds.length == 0) {
            return null;
        }

        String url = user.getWebsiteConfig().getEtohUrl();

        Map<String, String> params = new HashMap<>();
        params.put("ticket", user.getTicket());
        StringBuilder sb = new StringBuilder();
        // IDs are joined with commas into one userId parameter; for example "u1" and "u2" become
        // "u1,u2".
        for (String userId : userIds) {
            sb.append(userId).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        params.put("userId", sb.toString());
        url += "/user/getUsersByUserIds.htm";

        String result = HttpUtils.requestURLPost(url, params, user.getTicket());

        if (StringUtils.isEmpty(result)) {
            return null;
        }
        LogUtils.debug("debug.out", result);
        try {
            List<EtohUser> userList = new ArrayList<EtohUser>();
            JSONObject json = new JSONObject(result);
            // A reply without a userList array throws JSONException and yields null, while an
            // empty array yields an empty list.
            JSONArray array = json.getJSONArray("userList");
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject user1 = array.getJSONObject(i);
                // Each entry is mapped field by field through JsonUtils, and headIconUrl is then
                // set on the new object separately.
                EtohUser userObject = new EtohUser(JsonUtils.getString(user1, "userId"),
                        JsonUtils.getString(user1, "userName"), JsonUtils.getString(user1, "realName"),
                        JsonUtils.getInt(user1, "ownerType"), null, false);
                userObject.setHeadIconUrl(JsonUtils.getString(user1, "headIconUrl"));
                userList.add(userObject);
            }
            return userList;
        } catch (JSONException e) {
            LogUtils.error("error.out", "", e);
            return null;
        }
    }
}
