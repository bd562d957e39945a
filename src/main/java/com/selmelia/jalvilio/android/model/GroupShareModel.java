/*
 * Replaces the praise list or the comment list kept inside a group share's JSON data string. Each
 * static method looks up the share by group id, owner and share type through one shared DAO
 * adapter, parses the stored data, overwrites a single array key with entries rebuilt from the
 * given entities, and writes the serialized JSON back under the share's own id and owner.
 * Exceptions are printed and swallowed, so callers learn nothing about failures.
 */
package com.selmelia.jalvilio.android.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.GroupShareDaoAdapter;
import com.selmelia.jalvilio.android.entity.GroupComment;
import com.selmelia.jalvilio.android.entity.GroupShare;
import com.selmelia.jalvilio.android.entity.GroupSharePraise;

import java.util.List;

public class GroupShareModel {

    /**
     * Obtained once when the class loads and reused by both methods.
     */
    private static final GroupShareDaoAdapter groupShareDao = DBManager.getGroupShareDaoAdapter();

    public static void modifySharePraiseList(String groupId, String ownerUserId, int shareType,List<GroupSharePraise> praiseList) {
        // A blank group or owner id, or a null list, returns without touching storage; an empty
        // list still goes ahead.
        if (Validators.isEmpty(groupId) || Validators.isEmpty(ownerUserId) || praiseList == null) {
            return;
        }

        try {
            // A missing share ends the call quietly, so praises for an unknown share are dropped.
            GroupShare groupShare = groupShareDao.getGroupShareId(groupId, ownerUserId, shareType);
            if (groupShare == null) {
                return;
            }

            JSONObject dataBody = JSONObject.parseObject(groupShare.getData());
            JSONArray praiseJsons = new JSONArray();
            for (GroupSharePraise praise : praiseList) {
                JSONObject json = new JSONObject();
                json.put("userId",praise.getUserId());
                json.put("realName",praise.getRealName());
                json.put("sequence",praise.getSequence());
                json.put("creationTime",praise.getCreationTime());
                json.put("headIconUrl",praise.getHeadIconUrl());
                json.put("topId",praise.getTopId());
                json.put("groupId",praise.getGroupId());
                praiseJsons.add(json);
            }
            // put replaces the whole array, so an empty praiseList clears every stored praise
            // rather than merging.
            dataBody.put("praiseList", praiseJsons);
            // The id and owner come from the loaded record, not the arguments, so the same row
            // that was read is the one updated.
            groupShareDao.modifyShareData(groupShare.getId(), groupShare.getOwnerUserId(), shareType, dataBody.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addShareCommentList(String groupId, String ownerUserId, int shareType, List<GroupComment> commentList) {
        // Unlike the praise path, ownerUserId is not checked here and goes straight to the lookup.
        if (Validators.isEmpty(groupId) || commentList == null) {
            return;
        }

        try {
            GroupShare groupShare = groupShareDao.getGroupShareId(groupId, ownerUserId, shareType);
            if (groupShare == null) {
                return;
            }
            JSONObject dataBody = JSONObject.parseObject(groupShare.getData());
            JSONArray commentJsons = new JSONArray();
            for (GroupComment comment : commentList) {
                JSONObject json = new JSONObject();
                // topId is set from the share's id for every comment, whatever the comment itself
                // carries.
                json.put("topId",groupShare.getId());
                json.put("id",comment.getId());
                json.put("realName",comment.getRealName());
                json.put("creationTime",comment.getCreationTime());
                json.put("timeLength",comment.getTimeLength());
                json.put("words",comment.getWords());
                json.put("userId",comment.getUserId());
                json.put("replyUserId",comment.getReplyUserId());
                json.put("replyName",comment.getReplyName());
                json.put("headIconUrl",comment.getHeadIconUrl());
                json.put("sounds",comment.getSounds());
                commentJsons.add(json);
            }
            // Like the praise path, this swaps out the full comment array.
            dataBody.put("commentList", commentJsons);
            groupShareDao.modifyShareData(groupShare.getId(), groupShare.getOwnerUserId(), shareType, dataBody.toJSONString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
