/*
 * Turns chat message data into what the app stores and shows. It broadcasts a local-refresh signal
 * to the home page, packs a MsgDetail's type-specific fields into an extension JSON string, and
 * renders group notice and recall payloads as display sentences. Wherever a user is named, the
 * notice and recall paths pass the id and raw name through RemarkNameUtil.getShowName. The methods
 * share no state and can be called in any order.
 */
package com.selmelia.jalvilio.android.util;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;

import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;

public class ChatUtils {
    private static final String TAG = ChatUtils.class.getSimpleName();

    /**
     * 通知首页更新
     * @param applicationContext
     */
    public static void noticeToHomePageForLocalRefresh(Context applicationContext) {
        // Receivers that filter on Constants.NOTIFICATION_BROADCAST tell this refresh apart from
        // other new-message broadcasts by the "new_msg" extra, which holds the LOCAL_REFRESH
        // value.
        Intent intent = new Intent(Constants.NOTIFICATION_BROADCAST);
        intent.putExtra("new_msg", NewMsgTypeEnum.LOCAL_REFRESH.getValue());
        applicationContext.sendBroadcast(intent);
    }

    /**
     * 创建扩展字段数据
     *
     * @param msgDetail
     * @return 创建后的json字符串
     */
    public static String createExtJson(MsgDetail msgDetail, String userName) {
        // Stays empty if any step below throws, for example when atIds JSON is malformed or a
        // recalled message has no receive time, so callers get "" instead of an exception.
        String extStr = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", userName);
            // needBack is written only for one-to-one messages that are not recalls.
            if (msgDetail.getToType() == ToType.USER.getValue() && !msgDetail.isCancel()) {
                jsonObject.put("needBack", msgDetail.getNeedBack());
            }
            // A recall carries the flag as 1 and the receive time in epoch milliseconds.
            if (msgDetail.isCancel()) {
                jsonObject.put("isCancel", 1);
                jsonObject.put("serverTime", msgDetail.getReceiveTime().getTime());
            }
            // A type with no case here gets only the common keys above.
            switch (MsgType.valueOf(msgDetail.getMsgType())) {
                case VOICE:
                    jsonObject.put("len", msgDetail.getContentExt());
                    break;
                case IMAGE:
                    jsonObject.put("picsTip", msgDetail.getContentExtOne());
                    break;
                case SHARE:
                    // The icon is left out when it is just the default share icon path.
                    if (!CommonWebViewActivity.SHARE_ICON_PATH.equals(msgDetail.getContentExt())) {
                        jsonObject.put("sIcon", msgDetail.getContentExt());
                    }
                    jsonObject.put("pId", msgDetail.getContentExtTwo());
                    jsonObject.put("sTitle", msgDetail.getContentExtOne());
                    // Optional share and circle fields are written only when non-empty, so readers
                    // must treat those keys as possibly absent.
                    if (!Validators.isEmpty(msgDetail.getContentExtThree())) {
                        jsonObject.put("sHead", msgDetail.getContentExtThree());
                    }
                    jsonObject.put("sName", msgDetail.getContentExtFour());
                    jsonObject.put("smark", msgDetail.getContentExtFive());
                    break;
                case TEXT:
                    // For group text, contentExt holds a JSON array of mentioned ids, and it is
                    // copied into atIds with an isAt flag.
                    if (msgDetail.getToType() == ToType.GROUP.getValue() && !Validators.isEmpty(msgDetail.getContentExt())) {
                        JSONArray affectIdsArray = JSON.parseArray(msgDetail.getContentExt());
                        jsonObject.put("isAt", 1);
                        jsonObject.put("atIds", affectIdsArray);
                    }
                    break;
                case DOC:
                    jsonObject.put("docName", msgDetail.getContentExt());
                    jsonObject.put("docType", msgDetail.getContentExtOne());
                    jsonObject.put("docSize", msgDetail.getContentExtTwo());
                    jsonObject.put("docId", msgDetail.getContentExtThree());
                    break;
                case CIRCLE:
                    jsonObject.put("cName", msgDetail.getContentExt());
                    String cIcon = msgDetail.getContentExtOne();
                    if (!Validators.isEmpty(cIcon)) {
                        jsonObject.put("cIcon", cIcon);
                    }
                    String cBrief = msgDetail.getContentExtTwo();
                    if (!Validators.isEmpty(cBrief)) {
                        jsonObject.put("cBrief", cBrief);
                    }
                    break;
            }
            extStr = jsonObject.toJSONString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extStr;
    }

    /**
     * Content has the form "type#payload". Split drops trailing empty parts, so "3#" gives one
     * part and returns "". Types 0, 2, 3 and 5 are handled, and so is 4 with exactly five fields.
     * Every other input gets the upgrade prompt.
     */
    public static String forNoticeTypeMessage(String content, String loginUserId, String loginUserName) {
        String data = "";
        String[] noticeDatas = content.split("#");
        if (noticeDatas.length == 1) {
            return data;
        }
        String noticeType = noticeDatas[0];
        if (noticeType.equals("0")) {
            //踢人 自己被踢，其他人被踢
            String deleteUserId = noticeDatas[1];
            if (deleteUserId.equals(loginUserId)) {
                data = "你被创建者移出了群聊";
            } else {
                // The name is everything after the second '#', so a name that contains '#' stays
                // whole: "0#u7#Ann#B" gives "Ann#B".
                String deleteUserName = content.substring(noticeType.length() + 1 + deleteUserId.length() + 1);
                deleteUserName = RemarkNameUtil.getShowName(loginUserId, deleteUserId, loginUserName, deleteUserName);
                data = "创建者将" + deleteUserName + "移出了群聊";
            }
        } else if (noticeType.equals("2")) {
            //添加成员
            data = content.substring(content.indexOf("#") + 1);
        } else if (noticeType.equals("3")) {
            JSONObject jsonObject = null;
            data = content.substring(content.indexOf("#") + 1);
            try {
                // If parsing fails, data keeps the raw payload and is returned unchanged.
                jsonObject = JSON.parseObject(data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (jsonObject != null) {
                // uN and uid identify the inviter, AN is the total number invited, and "us" lists
                // the invitees shown, each with an id and a name.
                String operateUserName = jsonObject.getString("uN");
                String operateUserId = jsonObject.getString("uid");
                int allNum = jsonObject.getIntValue("AN");

                StringBuilder sb = new StringBuilder();
                sb.append(RemarkNameUtil.getShowName(loginUserId, operateUserId, loginUserName, operateUserName));
                sb.append("邀请了");
                JSONArray usersArray = jsonObject.getJSONArray("us");

                for (int i = 0; i < usersArray.size(); i++) {
                    JSONObject userTmpObj = usersArray.getJSONObject(i);
                    // This uses the three-argument getShowName, unlike the four-argument calls for
                    // the inviter.
                    String name = RemarkNameUtil.getShowName(loginUserId, userTmpObj.getString("id"),
                            userTmpObj.getString("name"));
                    sb.append(name);
                    sb.append("、");
                }
                // Drops the trailing "、" left by the loop. It is skipped when no names were
                // appended, so the text right after "邀请了" is not removed.
                if (usersArray.size() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                // The count suffix appears only when AN exceeds 10. With three listed names and
                // AN=12 the result is "X邀请了A、B、C等12人加入了群聊".
                if (allNum > 10) {
                    sb.append("等" + allNum + "人");
                }
                sb.append("加入了群聊");
                data = sb.toString();
            }
        } else if (noticeType.equals("4") && noticeDatas.length == 5) {
            // 群主转让
            String operateUserId = noticeDatas[1];
            String operateUserName = noticeDatas[2];
            String toOperateUserName = noticeDatas[3];
            String toOperateUserId = noticeDatas[4];
            StringBuilder sb = new StringBuilder();
            sb.append(RemarkNameUtil.getShowName(loginUserId, operateUserId, loginUserName,
                    operateUserName));
            sb.append("已将群主转让给");
            // When the new owner is the logged-in user, the text says "你" instead of looking up a
            // name.
            if (loginUserId.equals(toOperateUserId)) {
                sb.append("你");
            } else {
                sb.append(RemarkNameUtil.getShowName(loginUserId, toOperateUserId, loginUserName,
                        toOperateUserName));
            }

            data = sb.toString();
        } else if (noticeType.equals("5")) {
            // 此处判断是否为未更新的版本
            String newContentStr = content.substring(content.indexOf("#") + 1);
            if (Validators.isEmpty(newContentStr)) {
                return data;
            }
            // The JSON has a "content" template with numbered placeholders, a "params" array of
            // {id, name} objects that fill them in order, and a "code" for the notice kind.
            JSONObject object = JSON.parseObject(newContentStr);
            data = JsonEntityUtils.getNotNullString(object, "content");
            JSONArray arrays = object.getJSONArray("params");
            boolean haveSeat = arrays != null && arrays.size() > 0;
            if (haveSeat) {
                LogUtils.debug(TAG, "5#里有占位符");
                JSONObject single;
                String id;
                String name;
                // 占位符从$1开始编号
                for (int i = 0; i < arrays.size(); ) {
                    single = arrays.getJSONObject(i);
                    id = JsonEntityUtils.getNotNullString(single, "id");
                    name = JsonEntityUtils.getNotNullString(single, "name");
                    LogUtils.debug(TAG, "id：" + id + "，name：" + name);
                    name = RemarkNameUtil.getShowName(loginUserId, id, loginUserName, name);
                    // The counter is incremented before the marker is built, so params[0] replaces
                    // "$1" and params[1] replaces "$2".
                    i++;
                    String seatFlag = "$" + String.valueOf(i);
                    if (data.contains(seatFlag)) {
                        data = data.replace(seatFlag, name);
                    }
                }
            }

            String code = JsonEntityUtils.getNotNullString(object, "code");
            // Only codes P01 to P04 keep the rendered text. Any other code replaces it with the
            // upgrade prompt, even after the placeholders were filled.
            switch (code) {
                case "P01":
                case "P02":
                case "P03":
                case "P04":
                    break;
                default:
                    // 该版本不支持该功能，请升级
                    data = "您的版本不支持该功能，请升级";
                    break;
            }
        } else {
            // 该版本不支持该功能，请升级
            data = "您的版本不支持该功能，请升级";
        }

        return data;
    }

    /**
     * An empty sender id, or the user's own id, gives the first-person text. Otherwise the
     * sender's display name is looked up, with groupId passed in the third position.
     */
    public static String forCancelTypeMessage(String fromId, String loginUserId, String fromName, String groupId) {
        String data;
        if (Validators.isEmpty(fromId) || fromId.equals(loginUserId)) {
            data = "你撤回了一条消息";
        } else {
            String showName = RemarkNameUtil.getShowName(loginUserId, fromId, groupId, fromName);
            data = showName + "撤回了一条消息";
        }

        return data;
    }

}
