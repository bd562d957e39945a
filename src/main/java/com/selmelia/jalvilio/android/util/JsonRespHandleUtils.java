/*
 * Turns JSON responses from the server, parsed with fastjson, into local database writes, cache
 * resets and Android broadcasts for friend remarks, group details, and public-account
 * subscriptions and their messages. Each parsing handler starts the same way: an empty or
 * unparseable body is logged or printed and ends the call with a neutral result (false, 0, null or
 * an empty string) before any database call. The private getOneMsgFromJson builds a SubMsgDetail
 * from one message object, and updatePublicLastMsg turns such a detail into the preview text and
 * time of its Subscription. The message handlers store the details first and then refresh previews
 * through it. All storage goes through the static DBManager adapters, so these methods share that
 * state and keep none of their own.
 */
package com.selmelia.jalvilio.android.util;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.db.SubscriptionDaoAdapter;
import com.selmelia.jalvilio.android.entity.Friend;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.entity.chat.MsgGroupMember;
import com.selmelia.jalvilio.android.entity.subscription.SubMsgDetail;
import com.selmelia.jalvilio.android.entity.subscription.Subscription;
import com.selmelia.jalvilio.android.enums.PublicTypeEnum;
import com.selmelia.jalvilio.android.enums.SubscriptionTypeEnum;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.quatenex.weixinserver.enums.ToType;

/**
 * json返回数据的处理
 *
 */
public class JsonRespHandleUtils
{
    private final static String TAG = "JsonRespHandleUtils";
    
    /**
     * Copies every element of a fastjson array as a string, in order. A null array yields the
     * immutable Collections.emptyList() rather than a new list.
     */
    private static List<String> getListFromJsonArray(JSONArray jsonArray)
    {
        if (jsonArray == null)
        {
            return Collections.emptyList();
        }
        
        List<String> list = new ArrayList<String>();
        
        for (int i = 0; i < jsonArray.size(); i++)
        {
            list.add(jsonArray.getString(i));
        }
        
        return list;
    }
    
    /**
     * Applies a friend-list check response. Returns true when the caller should treat friend names
     * as changed: either isHashUpdate is 1 or a remark batch was written. Keys absent from the
     * JSON read as 0 through getIntValue, so a missing flag counts as no change. For example,
     * success=1, isHashUpdate=0 and isRemarkUpdate=1 with two remarks updates two Friend rows and
     * returns true.
     */
    public static boolean handleFromQueryFriendVersionIIResp(String respMsg, String myUserId, NoticeDB noticeDB)
    {
        boolean updateFriendRemark = false;
        
        if (Validators.isEmpty(respMsg))
        {
            return updateFriendRemark;
        }
        
        LogUtils.debug(TAG, "FromQueryFriendVersionIIResp:" + respMsg);
        
        JSONObject object = null;
        // A malformed body only prints a stack trace; object stays null, and the null check below
        // ends the call with false.
        try
        {
            object = JSON.parseObject(respMsg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        if (object == null)
        {
            return updateFriendRemark;
        }
        
        // Any value other than success 1 is logged with the server's message and leaves the
        // database untouched.
        int success = object.getIntValue("success");
        if (success == 1)
        {
            int isHashUpdate = object.getIntValue("isHashUpdate");
            if (isHashUpdate == 1)
            {
                updateFriendRemark = true;
            }
            
            int isRemarkUpdate = object.getIntValue("isRemarkUpdate");
            
            if (isRemarkUpdate == 1)
            {
                JSONArray remarkArray = object.getJSONArray("remarks");
                
                List<Friend> friends = new ArrayList<Friend>();
                // Each Friend row is keyed by the current user and the friend's id and carries
                // only the new remark; the batch update writes them all in one call.
                for (int i = 0; i < remarkArray.size(); i++)
                {
                    JSONObject obj = remarkArray.getJSONObject(i);
                    Friend friend = new Friend();
                    friend.setUserId(myUserId);
                    friend.setFriendUserId(obj.getString("friendUserId"));
                    friend.setRemarkName(obj.getString("remark"));
                    friends.add(friend);
                }
                
                DBManager.getFriendDaoAdapter().batchUpdateFriendRemark(friends);
                // The remark cache is cleared after the database write so the next lookup reloads
                // the new names. The time of this update is then stored in noticeDB under a fixed
                // key.
                RemarkNameCache.setFriendRemarkMapNull();
                noticeDB.setLongValue("friend.remark.name.updatetime", System.currentTimeMillis());
                updateFriendRemark = true;
            }
        }
        else
        {
            LogUtils.warn(TAG, "handleFromQueryFriendVersionIIResp:" + object.getString("message"));
        }
        return updateFriendRemark;
        
    }
    
    /**
     * Applies a group detail response and returns a code: 0 when the body is empty, unparseable or
     * not successful; 1 when group info was broadcast or the group was saved; 2 when the group was
     * deleted. On the non-deleted path, isOnlyGroupInfo true only broadcasts the fields for
     * display. Otherwise the group is saved, its members and remarks may be replaced, and its
     * lastUpdateTime is recorded.
     */
    public static int handleGroupDetailVersionIIResp(Context mContext, String respMessage, String groupId, Set<String> addRefreshGroupSet,
            LoginedUser loginedUser, boolean isOnlyGroupInfo)
    {
        int broadcastType = 0;
        if (Validators.isEmpty(respMessage))
        {
            return broadcastType;
        }
        
        LogUtils.debug(TAG, "GroupDetailVersionIIResp:" + respMessage);
        
        JSONObject object = null;
        try
        {
            object = JSON.parseObject(respMessage);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        if (object == null)
        {
            return broadcastType;
        }
        
        // The server message is read once here and is sent with every group-info broadcast and
        // with the failure log.
        String msg = JsonEntityUtils.getNotNullString(object, "message");
        
        int success = object.getIntValue("success");
        if (success == 1)
        {
            int isDeleted = object.getIntValue("isDeleted");
            
            // A deleted group is removed from the group table and from this user's home-page
            // message list. Its show-info broadcast then carries only the message and no msgGroup
            // extra.
            if (isDeleted == 1)
            {
                DBManager.getMsgGroupDaoAdapter().deleteGroup(groupId);
                DBManager.getHomePageMsgListDaoAdapter().removeMsgListIfExists(groupId, ToType.GROUP.getValue(), loginedUser.getUserId());
                
                if (isOnlyGroupInfo)
                {
                    Intent intent = new Intent("action.show.group.info");
                    intent.putExtra("message", msg);
                    mContext.sendBroadcast(intent);
                }
                broadcastType = 2;
            }
            else
            {
                String name = object.getString("groupName");
                String creator = object.getString("createId");
                int isHigher = object.getIntValue("isHigher");
                String summary = object.getString("summary");
                String logoUrl = object.getString("icon");
                LogUtils.debug(TAG, "群头像：" + logoUrl);
                // This path builds a MsgGroup only to pass in the broadcast. It is not written to
                // the database, and admit is sent as a separate extra.
                if (isOnlyGroupInfo)
                {
                    int admit = object.getIntValue("admit");
                    MsgGroup msgGroup = new MsgGroup();
                    msgGroup.setName(name);
                    msgGroup.setCreatorId(creator);
                    msgGroup.setAvatarUrl(logoUrl);
                    msgGroup.setSummary(summary);
                    
                    Intent intent = new Intent("action.show.group.info");
                    intent.putExtra("msgGroup", msgGroup);
                    intent.putExtra("admit", admit);
                    intent.putExtra("message", msg);
                    mContext.sendBroadcast(intent);
                    
                    broadcastType = 1;
                }
                else
                {
                    int allowTopic = object.getIntValue("allowSendTopic");
                    int isHashUpdate = object.getIntValue("isHashUpdate");
                    
                    // Upsert: an existing row keeps its other fields and takes the new values,
                    // while a missing row is created from the response values.
                    MsgGroup group = DBManager.getMsgGroupDaoAdapter().getGroup(groupId, loginedUser.getUserId());
                    if (group == null)
                    {
                        group = new MsgGroup(groupId, loginedUser.getUserId(), name, logoUrl, "0", creator, isHigher, summary, allowTopic);
                    }
                    else
                    {
                        group.setName(name);
                        group.setAvatarUrl(logoUrl);
                        group.setCreatorId(creator);
                        group.setIsHigher(isHigher);
                        group.setSummary(summary);
                        group.setAllowTopic(allowTopic);
                    }
                    DBManager.getMsgGroupDaoAdapter().addOrModifyGroup(group, loginedUser.getUserId());
                    // Topic permission is written to the circle member table only when isHigher is
                    // 1.
                    if (isHigher == 1)
                    {
                        DBManager.getCircleMemberDao().modifyCanWriteTopic(group.getId(), loginedUser.getUserId(), allowTopic);
                    }
                    
                    boolean update = false;
                    // When the member hash changed, the new hash is saved and the full member list
                    // is replaced in one call, with forbiddenIds passed as a set. The member ids
                    // are also added to addRefreshGroupSet.
                    if (isHashUpdate == 1)
                    {
                        String memberHash = object.getString("memberHash");
                        DBManager.getMsgGroupDaoAdapter().updateMemberHash(groupId, memberHash);
                        
                        JSONArray memberArray = object.getJSONArray("memberIds");
                        JSONArray forbiddens = object.getJSONArray("forbiddenIds");
                        Set<String> forbiddenSet = new HashSet<String>(getListFromJsonArray(forbiddens));
                        
                        List<String> memberIds = getListFromJsonArray(memberArray);
                        if (addRefreshGroupSet == null)
                        {
                            addRefreshGroupSet = new HashSet<String>();
                        }
                        
                        addRefreshGroupSet.addAll(memberIds);
                        DBManager.getMsgGroupMemberDaoAdapter().removeAndAddGroupMembers(groupId, memberIds, forbiddenSet);
                        update = true;
                    }
                    
                    // Remark changes are written as MsgGroupMember rows that hold only the group
                    // id, user id and remark name.
                    int isRemarkUpdate = object.getIntValue("isRemarkUpdate");
                    if (isRemarkUpdate == 1)
                    {
                        JSONArray remarkArray = object.getJSONArray("memberRemarkName");
                        List<MsgGroupMember> members = new ArrayList<MsgGroupMember>();
                        for (int i = 0; i < remarkArray.size(); i++)
                        {
                            JSONObject obj = remarkArray.getJSONObject(i);
                            MsgGroupMember member = new MsgGroupMember();
                            member.setGroupId(groupId);
                            member.setUserId(obj.getString("userId"));
                            member.setRemarkName(obj.getString("remarkName"));
                            members.add(member);
                        }
                        DBManager.getMsgGroupMemberDaoAdapter().batchUpdateGroupUserName(members);
                        update = true;
                    }
                    
                    // One refresh broadcast covers both member and remark changes, so a response
                    // with both flags sends it once. It is marked as a group event and carries the
                    // group id.
                    if (update)
                    {
                        // 发起广播，刷新群成员列表
                        Intent intent = new Intent(Constants.ACTION_FRIEND_NAME_MODIFY);
                        intent.putExtra("param.is.group", true);
                        intent.putExtra("param.to.id", groupId);
                        mContext.sendBroadcast(intent);
                    }
                    
                    // getLongValue gives 0 when lastUpdateTime is missing, and that 0 is stored.
                    // The key is per group; for example, group id g1 writes
                    // group.nickname.updatetimeg1 in this user's config.
                    long updateTime = object.getLongValue("lastUpdateTime");
                    
                    AppstoreConfigManager.setLong(loginedUser.getUserId(), "group.nickname.updatetime" + groupId, updateTime);
                    
                    broadcastType = 1;
                }
                
            }
            
        }
        else
        {
            LogUtils.warn(TAG, "handleGroupDetailVersionIIResp" + msg);
            
        }
        
        return broadcastType;
    }
    
    /**
     * Maps one server message object to an unread SubMsgDetail owned by myUserId. The content URL
     * comes from docUrl for DOC messages and from contentUrl for all others, so any contentUrl on
     * a DOC message is ignored. A missing creationTime reads as 0 and becomes the epoch Date.
     * subMsgList is kept as its raw string. For NOTICEMSG, the noticeMsg object is re-serialized
     * to a string, or left unset when absent.
     */
    private static SubMsgDetail getOneMsgFromJson(JSONObject obj, String myUserId)
    {
        SubMsgDetail msgDetail = new SubMsgDetail();
        msgDetail.setUserId(myUserId);
        msgDetail.setMsgType(obj.getIntValue("msgType"));
        if (msgDetail.getMsgType() == SubscriptionTypeEnum.DOC.getValue())
        {
            msgDetail.setContentUrl(obj.getString("docUrl"));
        }
        else
        {
            msgDetail.setContentUrl(obj.getString("contentUrl"));
        }
        
        long creationTime = obj.getLongValue("creationTime");
        msgDetail.setCreateTime(new Date(creationTime));
        msgDetail.setId(obj.getString("id"));
        msgDetail.setPicsUrl(obj.getString("picsUrl"));
        msgDetail.setPublicId(obj.getString("publicId"));
        msgDetail.setReaded(false);
        msgDetail.setRemark(obj.getString("remark"));
        msgDetail.setTitle(obj.getString("title"));
        msgDetail.setShare(obj.getBooleanValue("share"));
        msgDetail.setSquareImgUrl(obj.getString("squareImgUrl"));
        msgDetail.setPicsTip(obj.getString("picsTip"));
        msgDetail.setPreview(obj.getBooleanValue("preview"));
        msgDetail.setSubSubMsg(obj.getString("subMsgList"));
        
        if (msgDetail.getMsgType() == SubscriptionTypeEnum.NOTICEMSG.getValue())
        {
            JSONObject noticeMsg = obj.getJSONObject("noticeMsg");
            if (noticeMsg != null)
            {
                msgDetail.setNoticeMsg(noticeMsg.toJSONString());
            }
        }
        
        return msgDetail;
    }
    
    /**
     * Builds a Subscription that holds only the preview fields (id, user, time, type, content) for
     * the message's public account. It writes them through modifyModifyTime and returns the same
     * object. The message type picks the preview text: the title for most types, the remark for
     * WENZI and HTML, and the title prefixed with [文档] for DOC (a DOC titled Plan gives [文档]Plan).
     * NOTICEMSG uses msgTitle from the stored notice JSON. Any other type leaves content unset.
     */
    private static Subscription updatePublicLastMsg(SubMsgDetail msgDetail)
    {
        Subscription sub = new Subscription();
        sub.setId(msgDetail.getPublicId());
        sub.setUserId(msgDetail.getUserId());
        sub.setUpdateTime((msgDetail.getCreateTime()));
        sub.setType((SubscriptionTypeEnum.get(msgDetail.getMsgType())));
        switch (sub.getType())
        {
        case SHIPU:
            sub.setContent(msgDetail.getTitle());
            break;
        case TUWEN:
            sub.setContent(msgDetail.getTitle());
            break;
        case WENZI:
            sub.setContent(msgDetail.getRemark());
            break;
        case DOC:
            sub.setContent("[文档]" + msgDetail.getTitle());
            break;
        case HTML:
            sub.setContent(msgDetail.getRemark());
            break;
        case CUSTOMLINK:
            sub.setContent(msgDetail.getTitle());
            break;
        case TOACTIVITY:
            sub.setContent(msgDetail.getTitle());
            break;
        case NOTICEMSG:
            // When parsing gives null, the preview falls back to an empty title.
            JSONObject noticeJson = JSON.parseObject(msgDetail.getNoticeMsg());
            String msgTitle = noticeJson != null ? JsonEntityUtils.getNotNullString(noticeJson, "msgTitle") : "";
            sub.setContent(msgTitle);
            break;
        default:
            break;
        }
        
        DBManager.getSubscriptionDaoAdapter().modifyModifyTime(sub);
        
        return sub;
    }
    
    /**
     * Rebuilds the user's subscription list from the followed-accounts response, storing the
     * response's ver in noticeDB first. Before anything is removed, the existing rows are kept in
     * contentMap by id so that each account's preview content, update time and type survive the
     * rebuild. With an empty ver, only service-type accounts are removed and only sysLists is
     * re-added. With a non-empty ver, every subscription is removed and both lists and sysLists
     * are re-added, in that order.
     */
    public static void handlePublicAttentedInfoRespMessage(String respMessage, String myUserId, NoticeDB noticeDB)
    {
        if (Validators.isEmpty(respMessage))
        {
            return;
        }
        
        LogUtils.debug(TAG, "PublicAttentedInfoRespMessage:" + respMessage);
        JSONObject object = null;
        try
        {
            object = JSON.parseObject(respMessage);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        if (object == null)
        {
            return;
        }
        
        LogUtils.debug(TAG, "PublicAttentedInfoRespMessage--object:" + object.toJSONString());
        
        SubscriptionDaoAdapter subDao = DBManager.getSubscriptionDaoAdapter();
        String ver = JsonEntityUtils.getNotNullString(object, "ver");
        noticeDB.setStringValue("public.attented.version", ver);
        
        Map<String, Subscription> contentMap = new HashMap<String, Subscription>();
        
        List<Subscription> subs = new ArrayList<Subscription>();
        if (Validators.isEmpty(ver))
        {
            // 只更新服务号部分
            List<Subscription> msgSubs = subDao.getListByPublicType(myUserId, PublicTypeEnum.SERVICE.getValue());
            for (Subscription sub : msgSubs)
            {
                contentMap.put(sub.getId(), sub);
            }
            subDao.removeSubByPublicType(myUserId, PublicTypeEnum.SERVICE.getValue());
        }
        else
        {
            // 全部更新
            List<Subscription> msgSubs = subDao.getSubscriptionList(myUserId);
            for (Subscription sub : msgSubs)
            {
                contentMap.put(sub.getId(), sub);
            }
            subDao.removeSubscriptions(myUserId);
            
            JSONArray lists = object.getJSONArray("lists");
            if (lists != null)
            {
                for (int i = 0; i < lists.size(); i++)
                {
                    JSONObject obj = lists.getJSONObject(i);
                    Subscription sub = new Subscription();
                    sub.setId(obj.getString("id"));
                    sub.setUserId(myUserId);
                    sub.setName(obj.getString("name"));
                    sub.setIconUrl(obj.getString("iconUrl"));
                    sub.setPublicCode(obj.getString("publicCode"));
                    sub.setCancelEnable(obj.getIntValue("cancelEnable") == 1 ? true : false);
                    sub.setPublicType(obj.getIntValue("publicType"));
                    sub.setIsShowInfo(obj.getIntValue("isShowInfo"));
                    sub.setIsShowAttention(obj.getIntValue("isShowAttention"));
                    
                    // Preview carry-over: content and type are always copied from the old row. The
                    // update time is copied only when the old row had one; otherwise the new row's
                    // update time is left unset.
                    Subscription msgSub = contentMap.get(sub.getId());
                    if (msgSub != null)
                    {
                        sub.setContent(msgSub.getContent());
                        if (msgSub.getUpdateTime() != null)
                        {
                            sub.setUpdateTime(msgSub.getUpdateTime());
                        }
                        sub.setType(msgSub.getType()); 
                    }
                    subs.add(sub);
                }
            }
            
        }

        // sysLists is applied in both modes, and its entries take their previews from contentMap
        // in the same way.
        JSONArray sysLists = object.getJSONArray("sysLists");
        if (sysLists != null)
        {
            for (int i = 0; i < sysLists.size(); i++)
            {
                JSONObject obj = sysLists.getJSONObject(i);
                Subscription sub = new Subscription();
                sub.setId(obj.getString("id"));
                sub.setUserId(myUserId);
                sub.setName(obj.getString("name"));
                sub.setIconUrl(obj.getString("iconUrl"));
                sub.setPublicCode(obj.getString("publicCode"));
                sub.setCancelEnable(obj.getIntValue("cancelEnable") == 1 ? true : false);
                sub.setPublicType(obj.getIntValue("publicType"));
                sub.setIsShowInfo(obj.getIntValue("isShowInfo"));
                sub.setIsShowAttention(obj.getIntValue("isShowAttention"));
                
                Subscription msgSub = contentMap.get(sub.getId());
                if (msgSub != null)
                {
                    sub.setContent(msgSub.getContent());
                    if (msgSub.getUpdateTime() != null)
                    {
                        sub.setUpdateTime(msgSub.getUpdateTime());
                    }
                    
                    sub.setType(msgSub.getType());
                    
                }
                subs.add(sub);
            }
        }
        // All rebuilt rows are inserted in one call, after the removals above.
        subDao.addSubscriptions(subs);
    }
    
    /**
     * Handles one pushed message: the detail is stored first, and then the account's preview is
     * refreshed from it. Returns that preview Subscription, or null when the body is empty or
     * unparseable.
     */
    public static Subscription handlePublicOnlineMsgMessage(String respMessage, String myUserId)
    {
        if (Validators.isEmpty(respMessage))
        {
            return null;
        }
        
        LogUtils.debug(TAG, "PublicOnlineMsgMessage:" + respMessage);
        JSONObject object = null;
        try
        {
            object = JSON.parseObject(respMessage);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        if (object == null)
        {
            return null;
        }
        
        SubMsgDetail msgDetail = getOneMsgFromJson(object, myUserId);
        DBManager.getSubMsgDetailDaoAdapter().addDetails(msgDetail);
        
        Subscription sub = updatePublicLastMsg(msgDetail);
        
        return sub;
    }
    
    /**
     * Refreshes an account's preview from local data. The subscription is inserted if it does not
     * exist yet, then the latest stored message for this user and account is passed to
     * updatePublicLastMsg.
     */
    public static Subscription updatePublicLastMsgByLocalData(Subscription oneSub)
    {
        DBManager.getSubscriptionDaoAdapter().addSubscriptionIfNotExists(oneSub);
        SubMsgDetail msgDetail = DBManager.getSubMsgDetailDaoAdapter().getLatestMsg(oneSub.getUserId(), oneSub.getId());
        return updatePublicLastMsg(msgDetail);
    }
    
    /**
     * Stores a batch of messages and returns a JSON array string with one {publicId, timestamp}
     * entry per distinct account, or an empty string for an empty or unparseable body. All details
     * are inserted in one call before any preview is refreshed. Each account's preview and
     * timestamp come from its first message in response order. For example, [A@100, B@200, A@300]
     * stores three details and returns entries A:100 and B:200, in HashMap key order rather than
     * response order.
     */
    public static String handlePublicMsgDetailsMessage(String respMessage, final String myUserId)
    {
        if (Validators.isEmpty(respMessage))
        {
            return "";
        }
        
        LogUtils.debug(TAG, "PublicMsgDetailsMessage:" + respMessage);
        JSONArray array = null;
        try
        {
            array = JSON.parseArray(respMessage);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        if (array == null)
        {
            return "";
        }
        
        JSONArray publicIds = new JSONArray();
        List<SubMsgDetail> details = new ArrayList<SubMsgDetail>();
        // Groups details by publicId and keeps response order inside each list, which makes get(0)
        // the first message received for that account.
        Map<String, List<SubMsgDetail>> map = new HashMap<String, List<SubMsgDetail>>();
        for (int i = 0; i < array.size(); i++)
        {
            JSONObject obj = array.getJSONObject(i);
            String publicId = obj.getString("publicId");
            SubMsgDetail msgDetail = getOneMsgFromJson(obj, myUserId);
            details.add(msgDetail);
            List<SubMsgDetail> sameDetails = map.get(publicId);
            if (sameDetails != null)
            {
                sameDetails.add(msgDetail);
            }
            else
            {
                List<SubMsgDetail> nsameDetails = new ArrayList<SubMsgDetail>();
                nsameDetails.add(msgDetail);
                map.put(publicId, nsameDetails);
            }
        }
        DBManager.getSubMsgDetailDaoAdapter().addDetails(details.toArray(new SubMsgDetail[details.size()]));
        
        for (String publicId : map.keySet())
        {
            SubMsgDetail msgDetail = map.get(publicId).get(0);
            
            updatePublicLastMsg(msgDetail);
            
            JSONObject publicIdObject = new JSONObject();
            publicIdObject.put("publicId", publicId);
            publicIdObject.put("timestamp", msgDetail.getCreateTime().getTime());
            publicIds.add(publicIdObject);
        }
        
        return publicIds.toString();
    }
    
    
}
