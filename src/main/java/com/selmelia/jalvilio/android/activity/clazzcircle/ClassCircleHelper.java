/*
 * Static helpers for a class-circle feed. They turn server JSON replies into GroupShare objects
 * with nested votes, praises and comments, and keep a per-user, per-type copy of the feed in the
 * local database. saveGroupShareJsonStr parses a reply, re-encodes each share through
 * codeGroupShareToJsonStr into a record whose data field holds the whole share as JSON, and
 * replaces cached rows. getSingleGroupShareJsonStr reads one row back and decodes that same JSON,
 * so the key names written and read must stay in step. The remaining helpers wrap shares for the
 * list adapter, format voice lengths, save videos, and drive a long-press menu that copies,
 * reports, saves or collects a share; the collect parameters, the stored CollectShare and its ext
 * JSON are all chosen by one resType code.
 */
package com.selmelia.jalvilio.android.activity.clazzcircle;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.selmelia.andframe.bigapple.asynctask.helper.Result;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.clipboard.ClipboardUtils;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.adapter.clazzcircle.ClassCircleItem;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.asynctask.DownLoadWaterVideoTask;
import com.selmelia.jalvilio.android.db.CollectShareDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.GroupShareDaoAdapter;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.CollectShare;
import com.selmelia.jalvilio.android.entity.GroupComment;
import com.selmelia.jalvilio.android.entity.GroupShare;
import com.selmelia.jalvilio.android.entity.GroupSharePraise;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.MyVoteList;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.Student;
import com.selmelia.jalvilio.android.entity.VoteProgress;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.model.clazzcircle.ForbiddenWordsModel;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.JsonUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.NewProgressDialog;
import com.selmelia.jalvilio.android.view.dialog.MultiSelDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级圈辅助类
 */
public class ClassCircleHelper {

    /**
     * Parses a feed reply into GroupShare objects and touches no database. Every share gets
     * ownerUserId set to currentUserId and type set to groupShareType, both taken from the
     * arguments rather than the JSON, while its status is copied from the reply as sent. Any
     * exception is logged and turns into the same failure result used for an empty string. This
     * includes a missing success, groupShareList or message key.
     */
    public static Result<List<GroupShare>> getGroupShareListByJsonStr(String jsonStr,String groupId, String currentUserId,int groupShareType){
        if(Validators.isEmpty(jsonStr)){
            return new Result<List<GroupShare>>(false,"连接服务器失败");
        }

        try{
            LogUtils.debug("debug.out", jsonStr);
            JSONObject resultJson = new JSONObject(jsonStr);
            // success is read with getString and compared to the literal "1"; any other value
            // takes the else branch and passes the server's message back to the caller.
            if("1".equals(resultJson.getString("success"))){
                List<GroupShare> groupShares = new ArrayList<GroupShare>();
                // getJSONArray throws when groupShareList is absent, so a successful reply without
                // the list ends in the generic failure rather than an empty list.
                JSONArray groupShareArray = resultJson.getJSONArray("groupShareList");
                for(int i = 0; i < groupShareArray.length(); i++){
                    JSONObject groupShareObj = groupShareArray.getJSONObject(i);
                    GroupShare groupShare = new GroupShare();
                    groupShare.setId(JsonUtils.getString(groupShareObj, "id"));
                    groupShare.setGroupId(JsonUtils.getString(groupShareObj, "groupId"));
                    groupShare.setUserId(JsonUtils.getString(groupShareObj, "userId"));
                    groupShare.setOwnerUserId(currentUserId);
                    groupShare.setWords(JsonUtils.getString(groupShareObj, "words"));
                    groupShare.setPics(JsonUtils.getString(groupShareObj, "pics"));
                    groupShare.setPictures(JsonUtils.getString(groupShareObj,"pictures"));
                    groupShare.setSounds(JsonUtils.getString(groupShareObj, "sounds"));
                    groupShare.setShareType(JsonUtils.getInt(groupShareObj, "shareType"));
                    groupShare.setCreationTime(JsonUtils.getLong(groupShareObj, "creationTime"));
                    groupShare.setRealName(JsonUtils.getString(groupShareObj, "realName"));
                    groupShare.setHeadIconUrl(JsonUtils.getString(groupShareObj, "headIconUrl"));
                    groupShare.setTimeLength(JsonUtils.getInt(groupShareObj, "timeLength"));
                    groupShare.setPicsTip(JsonUtils.getString(groupShareObj, "picsTip"));
                    groupShare.setStatus(JsonUtils.getInt(groupShareObj, "status"));
                    // The keys docs and docUrl map onto docId and docPath. codeGroupShareToJsonStr
                    // writes the same two keys, so cached rows decode into the same fields.
                    groupShare.setDocId(JsonUtils.getString(groupShareObj, "docs"));
                    groupShare.setDocName(JsonUtils.getString(groupShareObj, "docName"));
                    groupShare.setDocType(JsonUtils.getInt(groupShareObj, "docType"));
                    groupShare.setDocSize(JsonUtils.getString(groupShareObj, "docSize"));
                    groupShare.setDocPath(JsonUtils.getString(groupShareObj, "docUrl"));
                    groupShare.setSignCount(JsonUtils.getInt(groupShareObj, "signCount"));
                    groupShare.setSignStatus(JsonUtils.getInt(groupShareObj, "signStatus"));
                    groupShare.setSignSwitch(JsonUtils.getInt(groupShareObj, "signSwitch"));
                    groupShare.setPublicId(JsonUtils.getString(groupShareObj, "publicId"));
                    groupShare.setTitle(JsonUtils.getString(groupShareObj, "title"));
                    groupShare.setRemark(JsonUtils.getString(groupShareObj, "remark"));
                    groupShare.setLinkUrl(JsonUtils.getString(groupShareObj, "linkUrl"));
                    groupShare.setSquarePic(JsonUtils.getString(groupShareObj, "squarePic"));
                    // 投票
                    JSONObject voteObj = JsonUtils.getJSONObject(groupShareObj, "voteDto");
                    // voteDto is optional: when JsonUtils yields null the share keeps no vote. A
                    // vote without optionList still gets attached, but with no option list set.
                    if(voteObj != null){
                        MyVoteList voteList = new MyVoteList();
                        voteList.setCheckOptionSeq(JsonUtils.getString(voteObj, "checkOptionSeq"));
                        voteList.setState(JsonUtils.getInt(voteObj, "state"));
                        voteList.setVoteUserNum(JsonUtils.getInt(voteObj, "voteUserNum"));
                        voteList.setOptionType(JsonUtils.getInt(voteObj, "optionType"));
                        voteList.setVoteEnable(JsonUtils.getBoolean(voteObj, "voteEnable"));

                        JSONArray optionArray = JsonUtils.getJSONArray(voteObj, "optionList");
                        if(optionArray != null){
                            List<VoteProgress> voteOptions = new ArrayList<VoteProgress>();
                            for(int k = 0; k < optionArray.length(); k++){
                                JSONObject voteOptionObj = optionArray.getJSONObject(k);
                                VoteProgress voteProgress = new VoteProgress();
                                voteProgress.setOptionSeq(JsonUtils.getString(voteOptionObj, "optionSeq"));
                                voteProgress.setContent(JsonUtils.getString(voteOptionObj, "content"));
                                voteProgress.setVoteNum(JsonUtils.getInt(voteOptionObj, "voteNum"));
                                voteOptions.add(voteProgress);
                            }
                            voteList.setOptionList(voteOptions);
                        }
                        groupShare.setVote(voteList);
                    }

                    // 点赞
                    JSONArray praiseArray = JsonUtils.getJSONArray(groupShareObj, "praiseList");
                    // Praises and comments follow the same pattern: when JsonUtils yields null for
                    // the array the list stays unset, while an empty array gives an empty list.
                    if(praiseArray != null){
                        List<GroupSharePraise> praiseList = new ArrayList<GroupSharePraise>();
                        for(int j = 0; j < praiseArray.length(); j++){
                            JSONObject praiseObj = praiseArray.getJSONObject(j);
                            GroupSharePraise gsp = new GroupSharePraise();
                            gsp.setUserId(JsonUtils.getString(praiseObj, "userId"));
                            gsp.setRealName(JsonUtils.getString(praiseObj, "realName"));
                            gsp.setSequence(JsonUtils.getInt(praiseObj, "sequence"));
                            gsp.setCreationTime(JsonUtils.getLong(praiseObj, "creationTime"));
                            gsp.setHeadIconUrl(JsonUtils.getString(praiseObj, "headIconUrl"));
                            gsp.setTopId(JsonUtils.getString(praiseObj, "topId"));
                            // Each praise takes its groupId from the method argument, not from the
                            // praise JSON, so all praises in one reply carry the caller's group
                            // id.
                            gsp.setGroupId(groupId);
                            praiseList.add(gsp);
                        }
                        groupShare.setPraiseList(praiseList);
                    }
                    // 评论
                    JSONArray commentArray = JsonUtils.getJSONArray(groupShareObj, "commentList");
                    if(commentArray != null){
                        List<GroupComment> commentList = new ArrayList<GroupComment>();
                        for(int c = 0; c < commentArray.length(); c++){
                            JSONObject commentObj = commentArray.getJSONObject(c);
                            GroupComment gc = new GroupComment();
                            gc.setId(JsonUtils.getString(commentObj, "id"));
                            gc.setTopId(JsonUtils.getString(commentObj, "topId"));
                            gc.setUserId(JsonUtils.getString(commentObj, "userId"));
                            gc.setRealName(JsonUtils.getString(commentObj, "realName"));
                            gc.setHeadIconUrl(JsonUtils.getString(commentObj, "headIconUrl"));
                            gc.setWords(JsonUtils.getString(commentObj, "words"));
                            gc.setSounds(JsonUtils.getString(commentObj, "sounds"));
                            gc.setReplyUserId(JsonUtils.getString(commentObj, "replyUserId"));
                            gc.setReplyName(JsonUtils.getString(commentObj, "replyName"));
                            gc.setCreationTime(JsonUtils.getLong(commentObj, "creationTime"));
                            gc.setTimeLength(JsonUtils.getInt(commentObj, "timeLength"));
                            commentList.add(gc);
                        }
                        groupShare.setCommentList(commentList);
                    }
                    groupShare.setShareSource(JsonUtils.getString(groupShareObj, "shareSource"));
                    groupShare.setVideoUrl(JsonUtils.getString(groupShareObj, "videoUrl"));
                    groupShare.setSendTime(JsonUtils.getLong(groupShareObj,"sendTime"));
                    // type records which feed this list belongs to; it is the groupShareType
                    // argument for every share in the reply.
                    groupShare.setType(groupShareType);
                    groupShares.add(groupShare);
                }
                return new Result<List<GroupShare>>(true, null, groupShares);
            }
            else{
                // The message key must be present here; if it is missing, getString throws and the
                // catch returns the generic failure instead.
                return new Result<List<GroupShare>>(false, resultJson.getString("message"));
            }
        }catch(Throwable e){
            LogUtils.error("error.out", e);
        }
        return new Result<List<GroupShare>>(false,"连接服务器失败");
    }

    /**
     * Parses a feed reply like getGroupShareListByJsonStr. For PAGE_DOWN and PAGE_STATIC events it
     * also refreshes the cached feed for this group, user and type. Unlike the parse-only method,
     * it sets every share's status to ShareStatusEnum.SUCCESS and reads isDeleted. It also treats
     * the server message "没有内容" as success with null data, so callers must accept a successful
     * Result whose data is null.
     */
    public static Result<List<GroupShare>> saveGroupShareJsonStr(String jsonStr, String groupId, int eventType,String currentUserId,int groupShareType){
        GroupShareDaoAdapter groupShareDaoAdapter = DBManager.getGroupShareDaoAdapter();
        if(Validators.isEmpty(jsonStr)){
            return new Result<List<GroupShare>>(false,"连接服务器失败");
        }
     
        try{
            LogUtils.debug("debug.out", jsonStr);
            JSONObject resultJson = new JSONObject(jsonStr);
            if("1".equals(resultJson.getString("success"))){
                List<GroupShare> groupShares = new ArrayList<GroupShare>();
                // 需要写入数据库的记录
                List<GroupShare> msgList = new ArrayList<GroupShare>();
                // As in the parse-only method, a missing groupShareList throws and the catch
                // returns the generic failure, leaving the cache untouched.
                JSONArray groupShareArray = resultJson.getJSONArray("groupShareList");
                for(int i = 0; i < groupShareArray.length(); i++){
                    JSONObject groupShareObj = groupShareArray.getJSONObject(i);
                    GroupShare groupShare = new GroupShare();
                    groupShare.setId(JsonUtils.getString(groupShareObj, "id"));
                    groupShare.setGroupId(JsonUtils.getString(groupShareObj, "groupId"));
                    groupShare.setUserId(JsonUtils.getString(groupShareObj, "userId"));
                    groupShare.setOwnerUserId(currentUserId);
                    groupShare.setWords(JsonUtils.getString(groupShareObj, "words"));
                    groupShare.setPics(JsonUtils.getString(groupShareObj, "pics"));
                    groupShare.setPictures(JsonUtils.getString(groupShareObj,"pictures"));
                    groupShare.setSounds(JsonUtils.getString(groupShareObj, "sounds"));
                    groupShare.setShareType(JsonUtils.getInt(groupShareObj, "shareType"));
                    groupShare.setCreationTime(JsonUtils.getLong(groupShareObj, "creationTime"));
                    groupShare.setRealName(JsonUtils.getString(groupShareObj, "realName"));
                    groupShare.setHeadIconUrl(JsonUtils.getString(groupShareObj, "headIconUrl"));
                    groupShare.setTimeLength(JsonUtils.getInt(groupShareObj, "timeLength"));
                    groupShare.setPicsTip(JsonUtils.getString(groupShareObj, "picsTip"));
                    // Status is set to the SUCCESS value instead of read from the reply, so every
                    // share parsed here, and every row cached from it, carries that value whatever
                    // the server sent.
                    groupShare.setStatus(ShareStatusEnum.SUCCESS.getValue());
                    groupShare.setDocId(JsonUtils.getString(groupShareObj, "docs"));
                    groupShare.setDocName(JsonUtils.getString(groupShareObj, "docName"));
                    groupShare.setDocType(JsonUtils.getInt(groupShareObj, "docType"));
                    groupShare.setDocSize(JsonUtils.getString(groupShareObj, "docSize"));
                    groupShare.setDocPath(JsonUtils.getString(groupShareObj, "docUrl"));
                    // isDeleted is read only in this method. codeGroupShareToJsonStr neither
                    // writes it into data nor copies it onto the record, so shares decoded from
                    // the cache later have it unset.
                    groupShare.setIsDeleted(JsonUtils.getInt(groupShareObj, "isDeleted"));
                    groupShare.setSignCount(JsonUtils.getInt(groupShareObj, "signCount"));
                    groupShare.setSignStatus(JsonUtils.getInt(groupShareObj, "signStatus"));
                    groupShare.setSignSwitch(JsonUtils.getInt(groupShareObj, "signSwitch"));
                    groupShare.setPublicId(JsonUtils.getString(groupShareObj, "publicId"));
                    groupShare.setTitle(JsonUtils.getString(groupShareObj, "title"));
                    groupShare.setRemark(JsonUtils.getString(groupShareObj, "remark"));
                    groupShare.setLinkUrl(JsonUtils.getString(groupShareObj, "linkUrl"));
                    groupShare.setSquarePic(JsonUtils.getString(groupShareObj, "pics"));
                    // 点赞
                    JSONArray praiseArray = JsonUtils.getJSONArray(groupShareObj, "praiseList");
                    if(praiseArray != null){
                        List<GroupSharePraise> praiseList = new ArrayList<GroupSharePraise>();
                        for(int j = 0; j < praiseArray.length(); j++){
                            JSONObject praiseObj = praiseArray.getJSONObject(j);
                            GroupSharePraise gsp = new GroupSharePraise();
                            gsp.setUserId(JsonUtils.getString(praiseObj, "userId"));
                            gsp.setRealName(JsonUtils.getString(praiseObj, "realName"));
                            gsp.setSequence(JsonUtils.getInt(praiseObj, "sequence"));
                            gsp.setCreationTime(JsonUtils.getLong(praiseObj, "creationTime"));
                            gsp.setHeadIconUrl(JsonUtils.getString(praiseObj, "headIconUrl"));
                            gsp.setTopId(JsonUtils.getString(praiseObj, "topId"));
                            gsp.setGroupId(groupId);
                            praiseList.add(gsp);
                        }
                        groupShare.setPraiseList(praiseList);
                    }
                    // 投票
                    JSONObject voteObj = JsonUtils.getJSONObject(groupShareObj, "voteDto");
                    if(voteObj != null){
                        MyVoteList voteList = new MyVoteList();
                        voteList.setCheckOptionSeq(JsonUtils.getString(voteObj, "checkOptionSeq"));
                        voteList.setState(JsonUtils.getInt(voteObj, "state"));
                        voteList.setVoteUserNum(JsonUtils.getInt(voteObj, "voteUserNum"));
                        voteList.setOptionType(JsonUtils.getInt(voteObj, "optionType"));
                        voteList.setVoteEnable(JsonUtils.getBoolean(voteObj, "voteEnable"));

                        JSONArray optionArray = JsonUtils.getJSONArray(voteObj, "optionList");
                        if(optionArray != null){
                            List<VoteProgress> voteOptions = new ArrayList<VoteProgress>();
                            for(int k = 0; k < optionArray.length(); k++){
                                JSONObject voteOptionObj = optionArray.getJSONObject(k);
                                VoteProgress voteProgress = new VoteProgress();
                                voteProgress.setOptionSeq(JsonUtils.getString(voteOptionObj, "optionSeq"));
                                voteProgress.setContent(JsonUtils.getString(voteOptionObj, "content"));
                                voteProgress.setVoteNum(JsonUtils.getInt(voteOptionObj, "voteNum"));
                                voteOptions.add(voteProgress);
                            }
                            voteList.setOptionList(voteOptions);
                        }
                        groupShare.setVote(voteList);
                    }

                    // 评论
                    JSONArray commentArray = JsonUtils.getJSONArray(groupShareObj, "commentList");
                    if(commentArray != null){
                        List<GroupComment> commentList = new ArrayList<GroupComment>();
                        for(int c = 0; c < commentArray.length(); c++){
                            JSONObject commentObj = commentArray.getJSONObject(c);
                            GroupComment gc = new GroupComment();
                            gc.setId(JsonUtils.getString(commentObj, "id"));
                            gc.setTopId(JsonUtils.getString(commentObj, "topId"));
                            gc.setUserId(JsonUtils.getString(commentObj, "userId"));
                            gc.setRealName(JsonUtils.getString(commentObj, "realName"));
                            gc.setHeadIconUrl(JsonUtils.getString(commentObj, "headIconUrl"));
                            gc.setWords(JsonUtils.getString(commentObj, "words"));
                            gc.setSounds(JsonUtils.getString(commentObj, "sounds"));
                            gc.setReplyUserId(JsonUtils.getString(commentObj, "replyUserId"));
                            gc.setReplyName(JsonUtils.getString(commentObj, "replyName"));
                            gc.setCreationTime(JsonUtils.getLong(commentObj, "creationTime"));
                            gc.setTimeLength(JsonUtils.getInt(commentObj, "timeLength"));
                            commentList.add(gc);
                        }
                        groupShare.setCommentList(commentList);
                    }
                    groupShare.setShareSource(JsonUtils.getString(groupShareObj, "shareSource"));
                    groupShare.setVideoUrl(JsonUtils.getString(groupShareObj, "videoUrl"));
                    groupShare.setSendTime(JsonUtils.getLong(groupShareObj,"sendTime"));
                    groupShare.setType(groupShareType);
                    groupShares.add(groupShare);

                    // Only PAGE_DOWN and PAGE_STATIC events queue rows for the database; for any
                    // other event the shares are returned but nothing in the cache changes. Each
                    // queued row is a re-encoded copy whose data field holds the full share as
                    // JSON.
                    if(eventType == EventTypeEnum.PAGE_DOWN.getValue() || eventType == EventTypeEnum.PAGE_STATIC.getValue()){
                        msgList.add(codeGroupShareToJsonStr(groupShare, currentUserId,groupShareType));
                    }
                }
                // Cache refresh order: first removeShareByOwnerUserId for this group, user and
                // type, then delete any remaining cached rows whose id matches a new share, and
                // only then insert the batch. This way a share already cached is replaced by the
                // new copy instead of sitting next to it.
                if(!Validators.isEmpty(msgList)){
                    groupShareDaoAdapter.removeShareByOwnerUserId(groupId,currentUserId,groupShareType);
                    // 删除库中与新数据重复的记录
                    List<ClassCircleItem> items = groupShareDaoAdapter.getClassCircleListByIdAndType(groupId,currentUserId,groupShareType);

                    if(!Validators.isEmpty(items)){
                        // Nested scan comparing ids. With n cached rows and m new shares it does
                        // up to n times m comparisons; for example, 20 cached rows against a page
                        // of 10 shares is at most 200 equals calls.
                        for(int i = 0; i < items.size(); i++){
                            GroupShare tempGroupShare = items.get(i).getGroupShare();
                            boolean isExistFlag = false;
                            for(int j = 0; j < msgList.size(); j++){
                                // getId is called on the queued share and its result dereferenced,
                                // so each queued share must carry a non-null id for this
                                // comparison.
                                if(msgList.get(j).getId().equals(tempGroupShare.getId())){
                                    isExistFlag = true;
                                    break;
                                }
                            }
                            // removeById is passed the user and type as well as the id, matching
                            // the scope used for the lookup above.
                            if(isExistFlag){
                                groupShareDaoAdapter.removeById(tempGroupShare.getId(), currentUserId,groupShareType);
                            }
                        }
                    }
                    // addBatchShare receives the re-encoded records, not the shares being
                    // returned, so what is stored is the form with the JSON data field.
                    groupShareDaoAdapter.addBatchShare(msgList);
                }else if(eventType == EventTypeEnum.PAGE_DOWN.getValue() || eventType == EventTypeEnum.PAGE_STATIC.getValue()){
                    groupShareDaoAdapter.removeShareByOwnerUserId(groupId, currentUserId,groupShareType);
                }
                // The returned list holds every parsed share, whether or not it was written to the
                // cache.
                return new Result<List<GroupShare>>(true, null, groupShares);
            }
            else{
                // This exact message counts as an empty but successful reply. The Result carries
                // null data and the method returns before any database call, so the cache keeps
                // its rows.
                if("没有内容".equals(resultJson.getString("message"))){
                    return new Result<List<GroupShare>>(true, null, null);
                }
                return new Result<List<GroupShare>>(false, resultJson.getString("message"));
            }
        }catch(Throwable e){
            e.printStackTrace();
            LogUtils.error("error.out", e);
        }
        return new Result<List<GroupShare>>(false,"连接服务器失败");
    }

    /**
     * 将共享数据编码为JSON，生成用于存储的对象
     * @param groupShare
     * @return
     */
    public static GroupShare codeGroupShareToJsonStr(GroupShare groupShare, String currentUserId,int groupShareType){
        // Builds the database form of a share. The whole share, with its praises, vote and
        // comments, is serialised into one JSON string stored in data, and a set of top-level
        // fields is copied alongside it. The JSON keys match those getSingleGroupShareJsonStr
        // reads, so renaming a key here needs the same change there. ownerUserId and type come
        // from the arguments. A null share gives null, and a JSONException is logged and also
        // gives null.
        if(groupShare == null){
            return null;
        }

        GroupShare result = null;
        try{
            JSONObject groupShareObj = new JSONObject();
            groupShareObj.put("id", groupShare.getId());
            groupShareObj.put("groupId", groupShare.getGroupId());
            groupShareObj.put("userId", groupShare.getUserId());
            groupShareObj.put("ownerUserId", currentUserId);
            // Text fields that Validators treats as empty are written as "", so their keys are
            // always present. Fields put without this guard, such as publicId, title or videoUrl,
            // drop out of the JSON when null, since org.json removes a key whose value is null.
            groupShareObj.put("words", !Validators.isEmpty(groupShare.getWords()) ? groupShare.getWords() : "");
            groupShareObj.put("pics", !Validators.isEmpty(groupShare.getPics()) ? groupShare.getPics() : "");
            groupShareObj.put("pictures", !Validators.isEmpty(groupShare.getPictures())? groupShare.getPictures() : "");
            groupShareObj.put("sounds", !Validators.isEmpty(groupShare.getSounds()) ? groupShare.getSounds() : "");
            groupShareObj.put("shareType", groupShare.getShareType());
            groupShareObj.put("creationTime", groupShare.getCreationTime());
            groupShareObj.put("realName", !Validators.isEmpty(groupShare.getRealName()) ? groupShare.getRealName() : "");
            groupShareObj.put("headIconUrl", !Validators.isEmpty(groupShare.getHeadIconUrl()) ? groupShare.getHeadIconUrl() : "");
            groupShareObj.put("timeLength", groupShare.getTimeLength());
            groupShareObj.put("picsTip", !Validators.isEmpty(groupShare.getPicsTip()) ? groupShare.getPicsTip() : "");
            groupShareObj.put("status", groupShare.getStatus());
            groupShareObj.put("docs", !Validators.isEmpty(groupShare.getDocId()) ? groupShare.getDocId() : "");
            groupShareObj.put("docName", !Validators.isEmpty(groupShare.getDocName()) ? groupShare.getDocName() : "");
            groupShareObj.put("docType", groupShare.getDocType());
            groupShareObj.put("docSize", !Validators.isEmpty(groupShare.getDocSize()) ? groupShare.getDocSize() : "");
            groupShareObj.put("docUrl", !Validators.isEmpty(groupShare.getDocPath()) ? groupShare.getDocPath() : "");
            groupShareObj.put("signCount",groupShare.getSignCount());
            groupShareObj.put("signStatus",groupShare.getSignStatus());
            groupShareObj.put("signSwitch",groupShare.getSignSwitch());
            groupShareObj.put("publicId", groupShare.getPublicId());
            groupShareObj.put("title",groupShare.getTitle());
            groupShareObj.put("remark",groupShare.getRemark());
            groupShareObj.put("linkUrl",groupShare.getLinkUrl());
            groupShareObj.put("squarePic", groupShare.getSquarePic());
            groupShareObj.put("shareSource", groupShare.getShareSource());
            groupShareObj.put("videoUrl", groupShare.getVideoUrl());
            groupShareObj.put("sendTime", groupShare.getSendTime());

            // 点赞
            if(groupShare.getPraiseList() != null){
                JSONArray groupSharePraiseArray = new JSONArray();
                List<GroupSharePraise> groupSharePraiseList = groupShare.getPraiseList();
                for( GroupSharePraise gsp : groupSharePraiseList){
                    JSONObject gspObj = new JSONObject();
                    gspObj.put("userId", gsp.getUserId());
                    gspObj.put("realName", !Validators.isEmpty(gsp.getRealName()) ? gsp.getRealName() : "");
                    gspObj.put("sequence", gsp.getSequence());
                    gspObj.put("creationTime", gsp.getCreationTime());
                    gspObj.put("headIconUrl", !Validators.isEmpty(gsp.getHeadIconUrl()) ? gsp.getHeadIconUrl() : "");
                    gspObj.put("topId", gsp.getTopId());
                    groupSharePraiseArray.put(gspObj);
                }
                groupShareObj.put("praiseList", groupSharePraiseArray);
            }
            //投票数据
            if(groupShare.getVote() != null){
                JSONObject voteJson = new JSONObject();
                voteJson.put("checkOptionSeq", groupShare.getVote().getCheckOptionSeq());
                voteJson.put("optionType", groupShare.getVote().getOptionType());
                voteJson.put("state", groupShare.getVote().getState());
                voteJson.put("voteEnable", groupShare.getVote().getVoteEnable());
                voteJson.put("voteUserNum", groupShare.getVote().getVoteUserNum());

                if(groupShare.getVote().getOptionList() != null){
                    JSONArray optionsArray = new JSONArray();
                    List<VoteProgress> optionList = groupShare.getVote().getOptionList();
                    for(VoteProgress voteProgress : optionList){
                        JSONObject voteProgressObj = new JSONObject();
                        voteProgressObj.put("content", voteProgress.getContent());
                        voteProgressObj.put("optionSeq", voteProgress.getOptionSeq());
                        voteProgressObj.put("voteNum", voteProgress.getVoteNum());
                        optionsArray.put(voteProgressObj);
                    }
                    voteJson.put("optionList",optionsArray);
                }
                groupShareObj.put("voteDto", voteJson);
            }
            // 评论
            if(groupShare.getCommentList() != null){
                JSONArray groupCommentArray = new JSONArray();
                List<GroupComment> groupCommentList = groupShare.getCommentList();
                // Comment entries carry every field the parsers read, so comments survive the
                // cache round trip, with empty text fields coming back as empty strings.
                for(GroupComment gc : groupCommentList){
                    JSONObject gcObj = new JSONObject();
                    gcObj.put("id", gc.getId());
                    gcObj.put("topId", gc.getTopId());
                    gcObj.put("userId", gc.getUserId());
                    gcObj.put("realName", !Validators.isEmpty(gc.getRealName()) ? gc.getRealName() : "");
                    gcObj.put("headIconUrl", !Validators.isEmpty(gc.getHeadIconUrl()) ? gc.getHeadIconUrl() : "");
                    gcObj.put("words", !Validators.isEmpty(gc.getWords()) ? gc.getWords() : "");
                    gcObj.put("sounds", !Validators.isEmpty(gc.getSounds()) ? gc.getSounds() : "");
                    gcObj.put("replyUserId", gc.getReplyUserId());
                    gcObj.put("replyName", !Validators.isEmpty(gc.getReplyName()) ? gc.getReplyName() : "");
                    gcObj.put("creationTime", gc.getCreationTime());
                    gcObj.put("timeLength", gc.getTimeLength());
                    groupCommentArray.put(gcObj);
                }
                groupShareObj.put("commentList", groupCommentArray);
            }

            // result is assigned only after all JSON building has succeeded, so a JSONException
            // leaves it null rather than half-filled.
            result = new GroupShare();
            // groupShare.data另外处理
            result.setId(groupShare.getId());
            result.setGroupId(groupShare.getGroupId());
            result.setUserId(groupShare.getUserId());
            result.setWords(groupShare.getWords());
            result.setPics(groupShare.getPics());
            result.setPictures(groupShare.getPictures());
            result.setSounds(groupShare.getSounds());
            result.setShareType(groupShare.getShareType());
            result.setCreationTime(groupShare.getCreationTime());
            result.setTimeLength(groupShare.getTimeLength());
            result.setPicsTip(groupShare.getPicsTip());
            result.setStatus(groupShare.getStatus());
            result.setHeadIconUrl(groupShare.getHeadIconUrl());
            result.setRealName(groupShare.getRealName());
            // data holds the serialised share; the other setters copy plain fields so they are
            // available on the record without decoding data.
            result.setData(groupShareObj.toString());
            result.setDocId(groupShare.getDocId());
            result.setDocType(groupShare.getDocType());
            result.setDocName(groupShare.getDocName());
            result.setDocSize(groupShare.getDocSize());
            result.setDocPath(groupShare.getDocPath());
            // docIsCollection, voteText and urgent are copied onto the record but not into the
            // JSON. getSingleGroupShareJsonStr recovers only urgent, and it reads that from the
            // row itself.
            result.setDocIsCollection(groupShare.getDocIsCollection());
            result.setVoteText(groupShare.getVoteText());
            result.setOwnerUserId(currentUserId);
            result.setPublicId(groupShare.getPublicId());
            result.setTitle(groupShare.getTitle());
            result.setRemark(groupShare.getRemark());
            result.setLinkUrl(groupShare.getLinkUrl());
            result.setSquarePic(groupShare.getSquarePic());
            result.setShareSource(groupShare.getShareSource());
            result.setVideoUrl(groupShare.getVideoUrl());
            result.setUrgent(groupShare.getUrgent());
            result.setVote(groupShare.getVote());
            result.setSendTime(groupShare.getSendTime());
            result.setType(groupShareType);
        }catch(JSONException e){
            LogUtils.error("error.out", e);
        }
        return result;
    }

    /**
     *  反解析GroupShare.data内容
     * @param groupShareId
     * @param currentUserId
     * @return
     */
    public static GroupShare getSingleGroupShareJsonStr(String groupShareId,String currentUserId,int shareType){
        // Loads one cached share by id, user and type and rebuilds it from the JSON in its data
        // field. A blank id or a missing row gives null, and a row with empty data is returned as
        // stored. result is created before parsing, so a malformed data string is logged and
        // yields a GroupShare holding only the fields set before the failure.
        if(Validators.isEmpty(groupShareId)){
            return null;
        }
        GroupShareDaoAdapter groupShareDaoAdapter = DBManager.getGroupShareDaoAdapter();
        GroupShare groupShare = groupShareDaoAdapter.getGroupShareId(groupShareId,currentUserId,shareType);
        if(groupShare == null){
            return null;
        }
        if(Validators.isEmpty(groupShare.getData())){
            return groupShare;
        }
        GroupShare result = null;
        try{
            result = new GroupShare();
            // The data string is the one codeGroupShareToJsonStr produced, so each key read below
            // mirrors a key written there.
            JSONObject groupShareObj = new JSONObject(groupShare.getData());
            // urgent is not in the JSON, so it is carried over from the database row.
            result.setUrgent(groupShare.getUrgent());
            result.setId(JsonUtils.getString(groupShareObj, "id"));
            result.setGroupId(JsonUtils.getString(groupShareObj, "groupId"));
            result.setUserId(JsonUtils.getString(groupShareObj, "userId"));
            result.setOwnerUserId(currentUserId);
            result.setWords(JsonUtils.getString(groupShareObj, "words"));
            result.setPics(JsonUtils.getString(groupShareObj, "pics"));
            result.setPictures(JsonUtils.getString(groupShareObj, "pictures"));
            result.setSounds(JsonUtils.getString(groupShareObj, "sounds"));
            result.setShareType(JsonUtils.getInt(groupShareObj, "shareType"));
            result.setCreationTime(JsonUtils.getLong(groupShareObj, "creationTime"));
            result.setRealName(JsonUtils.getString(groupShareObj, "realName"));
            result.setHeadIconUrl(JsonUtils.getString(groupShareObj, "headIconUrl"));
            result.setTimeLength(JsonUtils.getInt(groupShareObj, "timeLength"));
            result.setPicsTip(JsonUtils.getString(groupShareObj, "picsTip"));
            result.setStatus(JsonUtils.getInt(groupShareObj, "status"));
            result.setDocId(JsonUtils.getString(groupShareObj, "docs"));
            result.setDocName(JsonUtils.getString(groupShareObj, "docName"));
            result.setDocType(JsonUtils.getInt(groupShareObj, "docType"));
            result.setDocSize(JsonUtils.getString(groupShareObj, "docSize"));
            result.setDocPath(JsonUtils.getString(groupShareObj, "docUrl"));
            result.setSignCount(JsonUtils.getInt(groupShareObj,"signCount"));
            result.setSignSwitch(JsonUtils.getInt(groupShareObj,"signSwitch"));
            result.setSignStatus(JsonUtils.getInt(groupShareObj, "signStatus"));
            result.setPublicId(JsonUtils.getString(groupShareObj, "publicId"));
            result.setTitle(JsonUtils.getString(groupShareObj, "title"));
            result.setRemark(JsonUtils.getString(groupShareObj, "remark"));
            result.setLinkUrl(JsonUtils.getString(groupShareObj, "linkUrl"));
            result.setSquarePic(JsonUtils.getString(groupShareObj, "squarePic"));

            // 投票
            JSONObject voteObj = JsonUtils.getJSONObject(groupShareObj, "voteDto");
            if(voteObj != null){
                MyVoteList voteList = new MyVoteList();
                voteList.setCheckOptionSeq(JsonUtils.getString(voteObj, "checkOptionSeq"));
                voteList.setState(JsonUtils.getInt(voteObj, "state"));
                voteList.setVoteUserNum(JsonUtils.getInt(voteObj, "voteUserNum"));
                voteList.setOptionType(JsonUtils.getInt(voteObj, "optionType"));
                voteList.setVoteEnable(JsonUtils.getBoolean(voteObj, "voteEnable"));

                JSONArray optionArray = JsonUtils.getJSONArray(voteObj, "optionList");
                if(optionArray != null){
                    List<VoteProgress> voteOptions = new ArrayList<VoteProgress>();
                    for(int k = 0; k < optionArray.length(); k++){
                        JSONObject voteOptionObj = optionArray.getJSONObject(k);
                        VoteProgress voteProgress = new VoteProgress();
                        voteProgress.setOptionSeq(JsonUtils.getString(voteOptionObj, "optionSeq"));
                        voteProgress.setContent(JsonUtils.getString(voteOptionObj, "content"));
                        voteProgress.setVoteNum(JsonUtils.getInt(voteOptionObj, "voteNum"));
                        voteOptions.add(voteProgress);
                    }
                    voteList.setOptionList(voteOptions);
                }
                result.setVote(voteList);
            }

            // 点赞
            JSONArray praiseArray = JsonUtils.getJSONArray(groupShareObj, "praiseList");
            if(praiseArray != null){
                List<GroupSharePraise> praiseList = new ArrayList<GroupSharePraise>();
                for(int j = 0; j < praiseArray.length(); j++){
                    JSONObject praiseObj = praiseArray.getJSONObject(j);
                    GroupSharePraise gsp = new GroupSharePraise();
                    gsp.setUserId(JsonUtils.getString(praiseObj, "userId"));
                    gsp.setRealName(JsonUtils.getString(praiseObj, "realName"));
                    gsp.setSequence(JsonUtils.getInt(praiseObj, "sequence"));
                    praiseList.add(gsp);
                }
                result.setPraiseList(praiseList);
            }
            // 评论
            JSONArray commentArray = JsonUtils.getJSONArray(groupShareObj, "commentList");
            if(commentArray != null){
                List<GroupComment> commentList = new ArrayList<GroupComment>();
                for(int c = 0; c < commentArray.length(); c++){
                    JSONObject commentObj = commentArray.getJSONObject(c);
                    GroupComment gc = new GroupComment();
                    gc.setId(JsonUtils.getString(commentObj, "id"));
                    gc.setTopId(JsonUtils.getString(commentObj, "topId"));
                    gc.setUserId(JsonUtils.getString(commentObj, "userId"));
                    gc.setRealName(JsonUtils.getString(commentObj, "realName"));
                    gc.setHeadIconUrl(JsonUtils.getString(commentObj, "headIconUrl"));
                    gc.setWords(JsonUtils.getString(commentObj, "words"));
                    gc.setSounds(JsonUtils.getString(commentObj, "sounds"));
                    gc.setReplyUserId(JsonUtils.getString(commentObj, "replyUserId"));
                    gc.setReplyName(JsonUtils.getString(commentObj, "replyName"));
                    gc.setCreationTime(JsonUtils.getLong(commentObj, "creationTime"));
                    gc.setTimeLength(JsonUtils.getInt(commentObj, "timeLength"));
                    commentList.add(gc);
                }
                result.setCommentList(commentList);
            }
            result.setShareSource(JsonUtils.getString(groupShareObj, "shareSource"));
            result.setVideoUrl(JsonUtils.getString(groupShareObj, "videoUrl"));
            result.setSendTime(JsonUtils.getLong(groupShareObj,"sendTime"));
            // type is the shareType argument, the same value used to find the row.
            result.setType(shareType);
        } catch(Throwable e){
            LogUtils.error("error.out", e);
        }
        return result;
    }

    /**
     * 获取统一列表的数据对象
     * @param groupShareList
     * @return
     */
    public static List<ClassCircleItem> getClassCircleItemList(List<GroupShare> groupShareList){
        // Wraps each share in a ClassCircleItem. The item's view type is the share type for the
        // known types 0, 1, 2, 5, 6, 7, 8 and 9, and 99 for any other; for example, a share of
        // type 4 becomes an item of type 99. An input that Validators.isEmpty reports as empty
        // gives an empty list, so the result is never null.
        List<ClassCircleItem> classCircleItems = new ArrayList<ClassCircleItem>();
        if(Validators.isEmpty(groupShareList)){
            return classCircleItems;
        }
        // Input order is kept, with exactly one item per share.
        for(GroupShare item : groupShareList){
            ClassCircleItem circleItem;
            // 已知的分享类型
            if(item.getShareType() == 0
                    || item.getShareType() == 1
                    || item.getShareType() == 5
                    || item.getShareType() == 2
                    || item.getShareType() == 6
                    || item.getShareType() == 7
                    || item.getShareType() == 8
                    || item.getShareType() == 9){
                            circleItem = new ClassCircleItem(item.getShareType());
                            circleItem.setGroupShare(item);
                            classCircleItems.add(circleItem);
            }else{
                // 未知类型
                circleItem = new ClassCircleItem(99);
                circleItem.setGroupShare(item);
                classCircleItems.add(circleItem);
            }
        }
        return classCircleItems;
    }

    /**
     * 设置输入法显示状态
     * @param activity
     * @param editText
     * @param isShow true:显示，false:隐藏
     */
    public static void setSoftInputStatus(Activity activity,EditText editText,boolean isShow){
        // Showing passes flag 0 for the given EditText. Hiding passes HIDE_NOT_ALWAYS together
        // with the EditText's window token, so the token must belong to the window currently
        // holding the input.
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if(isShow){
            inputMethodManager.showSoftInput(editText, 0);
        }else{
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 语音时长显示，限制在1到60秒之间
     * @param timeLength
     * @return
     */
    public static String getTimeLength(long timeLength){
        // Clamps a millisecond length to whole seconds between 1 and 60, followed by two
        // apostrophes. Values up to 1000 give 1, values of 60000 or more give 60, and others are
        // truncated; for example, 2500 gives "2''" and 59999 gives "59''".
        if(timeLength <= 1000){
            return 1 + "''";
        }else if(timeLength >= 60 * 1000){
            return 60 + "''";
        }else{
            return timeLength / 1000 + "''";
        }
    }

    /**
     * Formats milliseconds as minutes and seconds in Chinese units, truncating partial seconds.
     * The minute part appears only when at least one full minute is present; for example, 125000
     * gives "2分5秒", 45000 gives "45秒" and 500 gives "0秒".
     */
    public static String getTimeLengthStr(long timeLength){
        long mill = timeLength / 1000;
        long minute = mill / 60;
        long second = mill % 60;
        String minuteStr = minute + "分";
        StringBuilder tempStr = new StringBuilder();
        tempStr.append("" + second);
        tempStr.append("秒");
        if(minute>0){
            // Inserting at index 0 puts the minute text in front of the seconds already in the
            // builder.
            tempStr.insert(0, minuteStr);
        }
        return tempStr.toString();
    }

    /**
     * Same 1 to 60 clamp as getTimeLength but returns only the bare number of seconds. For
     * example, 500 gives "1", 30500 gives "30" and 61000 gives "60".
     */
    public static String  getStringTimeLength(long timeLength){
        long mill = timeLength / 1000;
        if(mill < 1){
            mill = 1;
        }else if(mill > 60){
            mill = 60;
        }
        return String.valueOf(mill);
    }

    /**
     * 获取孩子名字
     * 根据班级Id 查找所在班级的孩子
     */
    public static String getChildName(LoginedUser user,String classId){
        // Returns the name of the first child in the user's child list that belongs to a class
        // whose id is classId, or "" when none matches. classId.equals is called, so a null
        // classId throws NullPointerException as soon as any child has a class.
        List<Student> childList = user.getChildList();
        if(!Validators.isEmpty(childList)){
            for(int i = 0; i < childList.size(); i++){
                Student student = childList.get(i);
                if(!Validators.isEmpty(student.getClazzs())){
                    for(Clazz c : student.getClazzs()){
                        if(classId.equals(c.getId())){
                            return childList.get(i).getName();
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Saves a video share into the download directory under a fresh UUID name with an mp4
     * extension, then asks the media scanner to index it. Non-video shares are ignored, and when
     * external storage is not mounted it only shows a toast. When videoUrl is empty the source is
     * sounds: an http URL is served from the local cache if a matching file exists and otherwise
     * downloaded, while any other value is copied as a local path if the file exists. A non-empty
     * videoUrl is downloaded only if it starts with http.
     */
    public static void downloadVideo(Context context,GroupShare item){
        if(item == null){
            return;
        }
        if(item.getShareType() == ShareTypeEnum.VIDEO.getValue()){
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                String userDir = FileUtils.getDownloadVideoDir(context);
                String cacheDir = FileUtils.getVideoDir(context);
                File file = new File(userDir);
                // Creates the download directory, including missing parents, before any copy or
                // download targets it.
                if(!file.exists()){
                    file.mkdirs();
                }
                String path = item.getVideoUrl();
                if(Validators.isEmpty(path)){
                    String url = item.getSounds();
                    if(!Validators.isEmpty(url)){
                        if(url.startsWith("http")){
                            // Derives the cache file name from the last path segment. For example,
                            // a URL ending in /v/clip01.mov gives name clip01.mov, nameTemp clip01
                            // and videoName clip01.mp4. A segment without a dot leaves nameTemp
                            // empty, so a random UUID name is used for the cache lookup.
                            int i = url.lastIndexOf("/");
                            String name = "";
                            if(i != -1){
                                name = url.substring(i + 1);
                            }
                            i = name.lastIndexOf(".");
                            String nameTemp = "";
                            if(i !=-1){
                                nameTemp = name.substring(0,i);
                            }
                            String videoName = "";
                            videoName += nameTemp.equals("") ? UUIDUtils.createId() : nameTemp;
                            videoName += ".";
                            videoName += "mp4";
                            File cacheFile = new File(cacheDir + videoName);

                            // Cache hit: copyFile is called directly between showing and
                            // dismissing the progress dialog. Its boolean result picks the toast
                            // and the noWatermark_copy value sent to analytics, and only a
                            // successful copy is scanned into the media library.
                            if(cacheFile.exists()){
                                NewProgressDialog progressDialog = new NewProgressDialog(context, "请稍候...");
                                progressDialog.show();
                                // Each save gets a new UUID file name, so saving the same video
                                // twice produces two separate files.
                                String savePath = userDir + UUIDUtils.createId() + "." + "mp4";
                                boolean isCopy = FileUtils.copyFile(cacheDir + videoName, savePath);
                                progressDialog.dismiss();
                                Map<String, String> map = new HashMap<String, String>();
                                if(isCopy){
                                    map.put("success", "noWatermark_copy_1");
                                    MediaScannerConnection.scanFile(context,new String[]{savePath}, null, null);
                                    ToastUtils.displayTextShort(context, "下载完成");
                                }else{
                                    map.put("success", "noWatermark_copy_0");
                                    ToastUtils.displayTextShort(context, "下载失败，请重试");
                                }
                                MobclickAgent.onEvent(context, "save_movies_state", map);
                            }else{
                                String savePath = userDir + UUIDUtils.createId() + "." + "mp4";
                                // Cache miss: DownLoadWaterVideoTask fetches the URL into savePath
                                // asynchronously. The callbacks run later, report
                                // noWatermark_download to analytics and show the task's message
                                // when it has one; only the success callback requests a media
                                // scan.
                                DownLoadWaterVideoTask videoTask = new DownLoadWaterVideoTask(context, true);
                                videoTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                                    @Override
                                    public void successCallback(Results results) {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("success", "noWatermark_download_1");
                                        MobclickAgent.onEvent(context, "save_movies_state",
                                                map);
                                        MediaScannerConnection.scanFile(context,new String[]{savePath}, null, null);
                                        if(!Validators.isEmpty(results.getMessage())){
                                            ToastUtils.displayTextShort(context, results.getMessage());
                                        }
                                    }
                                });
                                videoTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                                    @Override
                                    public void failCallback(Results results) {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("success", "noWatermark_download_0");
                                        MobclickAgent.onEvent(context, "save_movies_state",
                                                map);
                                        if(!Validators.isEmpty(results.getMessage())){
                                            ToastUtils.displayTextShort(context, results.getMessage());
                                        }
                                    }
                                });
                                // Params order is the source URL first and the destination path
                                // second.
                                videoTask.execute(new Params(url), new Params(savePath));
                            }
                        }else{
                            // A non-http sounds value is treated as a local file path. If that
                            // file does not exist, the method ends with no toast and no analytics
                            // event.
                            File cacheFile = new File(url);
                            if(cacheFile.exists()){
                                NewProgressDialog progressDialog = new NewProgressDialog(context, "请稍候...");
                                progressDialog.show();
                                String savePath = userDir + UUIDUtils.createId() + "." + "mp4";
                                boolean isCopy = FileUtils.copyFile(url, savePath);
                                progressDialog.dismiss();
                                Map<String, String> map = new HashMap<String, String>();
                                if(isCopy){
                                    map.put("success", "noWatermark_copy_1");
                                    MediaScannerConnection.scanFile(context,new String[]{savePath}, null, null);
                                    ToastUtils.displayTextShort(context, "下载完成");
                                }else{
                                    map.put("success", "noWatermark_copy_0");
                                    ToastUtils.displayTextShort(context, "下载失败，请重试");
                                }
                                MobclickAgent.onEvent(context, "save_movies_state", map);
                            }
                        }
                    }
                }else{
                    // A videoUrl that does not start with http is not saved. An http one is
                    // downloaded the same way as the cache-miss branch but logged with the
                    // watermark_download values.
                    if(path.startsWith("http")){
                        String savePath = userDir + UUIDUtils.createId() + "." + "mp4";
                        DownLoadWaterVideoTask videoTask = new DownLoadWaterVideoTask(context, true);
                        videoTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                            @Override
                            public void successCallback(Results results) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("success", "watermark_download_1");
                                MobclickAgent.onEvent(context, "save_movies_state",
                                        map);
                                MediaScannerConnection.scanFile(context,new String[]{savePath}, null, null);
                                if(!Validators.isEmpty(results.getMessage())){
                                    ToastUtils.displayTextShort(context, results.getMessage());
                                }
                            }
                        });
                        videoTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                            @Override
                            public void failCallback(Results results) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("success", "watermark_download_0");
                                MobclickAgent.onEvent(context, "save_movies_state",
                                        map);
                                if(!Validators.isEmpty(results.getMessage())){
                                    ToastUtils.displayTextShort(context, results.getMessage());
                                }
                            }
                        });
                        videoTask.execute(new Params(path), new Params(savePath));
                    }
                }
            }else{
                ToastUtils.displayTextShort(context,"SD卡不存在");
            }
        }
    }

    /**
     * Attaches a long-press listener that opens a MultiSelDialog listing values. The chosen item
     * is matched by its label text, so values must use exactly the labels tested below, and any
     * other label does nothing. The listener returns true, so the long press is consumed and no
     * further long-click handling runs.
     */
    public static void showDialogForLongPressed(final Context context, View textView,final LoginedUser user,
                                                final GroupShare share, final CollectShareDao dao,
                                                final String[] values, final int resType, final String webUrl) {

        textView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Only TextView instances get their tag set to false before the dialog opens;
                // other views keep their tag.
                if(v instanceof TextView) {
                    v.setTag(false);
                }

                // A new dialog is built on every long press, and the captured share, user, dao,
                // resType and webUrl are those given when the listener was attached.
                MultiSelDialog sDialog = new MultiSelDialog (context);
                sDialog.setItems(values, new MultiSelDialog .OnClickListener() {
                    @Override
                    public void onClick(MultiSelDialog  dialog, int position, String item) {
                        if("匿名举报".equals(item)){
                            ForbiddenWordsModel.getInstance().showAnonymousReport(context, share.getId());
                        }else if ("复制" .equals(item)) {
                            ClipboardUtils.copyText(context, share.getWords());
                        }else if ("添加到文档" .equals(item)) {
                            // Adding to documents acts only for resType 6; for any other resType
                            // this option does nothing. It posts the user id and the share's docId
                            // to mydoc/collectDoc.htm with the user's ticket and only toasts the
                            // outcome.
                            if(resType == 6) {
                                BaseHttpTask task = new BaseHttpTask(context, true);
                                task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                                    @Override
                                    public void successCallback(Results results) {
                                        ToastUtils.displayTextShort(context, "添加成功");
                                    }
                                });
                                task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                                    @Override
                                    public void failCallback(Results results) {
                                        ToastUtils.displayTextShort(context, "添加失败");
                                    }
                                });
                                Params ticketParam = new Params(user.getTicket());
                                Params urlParam = new Params(user.getWebsiteConfig().getEtohUrl() + "/mydoc/collectDoc.htm");
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("userId", user.getUserId());
                                params.put("fileId", share.getDocId());
                                // Params order is ticket, URL, then the form fields; the collect
                                // request below uses the same order.
                                task.execute(ticketParam, urlParam, new Params(params));
                            }
                        }
                        else if ("收藏" .equals(item)) {
                            // Collecting posts the map from getCollectParamsMap to
                            // collect/add.json. The data callback converts the reply through
                            // JsonEntityUtils.getCollectShareAdd. On success the toast is shown
                            // first and collectDoSuccess then stores the share locally through
                            // dao.
                            BaseHttpTask task = new BaseHttpTask(context, false);
                            task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                                @Override
                                public void successCallback(Results results) {
                                    ToastUtils.displayImageToastShort(context, R.drawable.collect_success);
                                    collectDoSuccess(results, share, user, dao, resType, webUrl);
                                }
                            });
                            task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                                @Override
                                public void failCallback(Results results) {
                                    ToastUtils.displayImageToastShort(context, R.drawable.collect_fail);
                                }
                            });
                            task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                                @Override
                                public Object dataCallback(com.alibaba.fastjson.JSONObject jsonObject)
                                        throws com.alibaba.fastjson.JSONException {
                                    return JsonEntityUtils.getCollectShareAdd(jsonObject);
                                }
                            });
                            Params ticketParam = new Params(user.getTicket());
                            Params urlParam = new Params(user.getWebsiteConfig().getEtohUrl() +  "/collect/add.json");
                            Map<String, String>  params = getCollectParamsMap(share, user, resType, webUrl);
                            task.execute(ticketParam, urlParam, new Params(params));
                        }
                        else if ("保存" .equals(item)) {
                            // Saving reuses downloadVideo, which ignores shares that are not of
                            // the video type.
                            downloadVideo(context, share);
                        }
                    }
                });
                sDialog.show();
                return true;
            }
        });
    }

    public static void collectDoSuccess(Results results, final GroupShare share,final LoginedUser user,final CollectShareDao dao,final int resType, final String webUrl) {
        // Expects results.getObject() to be a Map holding a String id and a Long createTime; if
        // either key is missing or null, nothing is stored. The local CollectShare mirrors the
        // fields sent by getCollectParamsMap, with content and extras chosen by resType. A resType
        // outside 1 to 5 stores only the common fields.
        Map<String, Object> map = (Map<String, Object>) results.getObject();
        if (!map.containsKey("id") || !map.containsKey("createTime") || map.get("id") == null || map.get("createTime") == null){
            return ;
        }

        String id = (String) map.get("id");
        // createTime is unboxed through a Long cast, so the map must hold a Long under that key.
        long createTime = (Long) map.get("createTime");

        CollectShare share2 = new CollectShare();
        share2.setId(id);
        share2.setCreationTime(createTime);
        share2.setAvatarUrl(share.getHeadIconUrl());
        // fromType 1 matches the "1" sent as fromType in getCollectParamsMap.
        share2.setFromType(1);
        share2.setResType(resType);
        share2.setSourceId(share.getUserId());
        share2.setSourceName(share.getRealName());
        share2.setUserId(user.getUserId());

        if (resType == 1) {
            share2.setContent(share.getWords());
        }else if (resType == 2){
            share2.setContent(webUrl);
            share2.setPicTip(share.getPicsTip());
        }else if (resType == 3){
            share2.setContent(share.getSounds());
            share2.setSoundTimeLength(share.getTimeLength());
        }else if (resType == 4){
            // For resType 4 the avatar comes from the server reply instead of the share's head
            // icon, and picTip holds the remark.
            share2.setAvatarUrl((String) map.get("avatarUrl"));
            share2.setContent(share.getLinkUrl());
            share2.setTitle(share.getTitle());
            share2.setPicUrls(share.getSquarePic());
            share2.setPicTip(share.getRemark());
        }else if (resType == 5){
            share2.setContent(share.getSounds());
            share2.setPicUrls(share.getPics());
        }

        // The record is written through the dao the caller passed to showDialogForLongPressed.
        dao.addOneCollectShare(share2);
    }

    /**
     * Builds the form fields for the collect request. resType 1 sends the words as content with an
     * empty ext. Types 2 to 5 send a type-specific content (webUrl for 2, sounds for 3 and 5,
     * linkUrl for 4) plus ext from getExtParam. Any other resType sends no content key and an ext
     * built from an empty map.
     */
    public static Map<String, String> getCollectParamsMap(final GroupShare share,final LoginedUser user, final int resType, final String webUrl){
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", user.getUserId());
        map.put("avatarUrl", share.getHeadIconUrl());
        map.put("fromType", "1");
        map.put("sourceId", share.getUserId());
        map.put("sourceName", share.getRealName());
        // resType is sent as decimal text; for example, 4 becomes "4".
        map.put("resType", resType + "");

        if(resType == 1){
            map.put("content", share.getWords());
            map.put("ext", "");
        }else{
            if(resType == 2){
                map.put("content", webUrl);
            }else if(resType == 3){
                map.put("content", share.getSounds());
            }else if(resType == 4){
                map.put("content", share.getLinkUrl());
            }else if(resType == 5){
                map.put("content", share.getSounds());
            }
            map.put("ext", getExtParam(share, resType));
        }

        return map;
    }

    /**
     * Serialises the type-specific extras for a collect request to a JSON string with fastjson and
     * logs it; an unmatched resType serialises an empty map. The keys here match the fields
     * collectDoSuccess fills for the same resType, except that resType 4 also sends publicId.
     */
    public static String getExtParam(final GroupShare share, int resType) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (resType == 2){
            map.put("picTip", share.getPicsTip());
        }else if (resType == 3){
            // The time length is added as a string, so the JSON holds a quoted number; for
            // example, a length of 15 gives {"soundTimeLength":"15"}.
            map.put("soundTimeLength", share.getTimeLength() + "");
        }else if (resType == 4){
            map.put("title", share.getTitle());
            map.put("publicId", share.getPublicId());
            map.put("picUrls", share.getSquarePic());
            map.put("remark", share.getRemark());
        }else if (resType == 5){
            map.put("picUrls", share.getPics());
        }
        String ext = JSON.toJSONString(map);
        LogUtils.info("collect add json", ext);
        return ext;
    }

    /**
     * Builds a CollectShare from a share without any request, so it has no id or creation time. It
     * matches collectDoSuccess except for resType 4, where the avatar stays the share's head icon
     * and picTip joins publicId and remark with a slash; for example, publicId p1 and remark hello
     * give "p1/hello".
     */
    public static CollectShare getCollectFullVideoObj(final LoginedUser user, final GroupShare share,final int resType, final String webUrl){
        CollectShare share2 = new CollectShare();
        share2.setAvatarUrl(share.getHeadIconUrl());
        share2.setFromType(1);
        share2.setResType(resType);
        share2.setSourceId(share.getUserId());
        share2.setSourceName(share.getRealName());
        share2.setUserId(user.getUserId());

        if (resType == 1) {
            share2.setContent(share.getWords());
        }else if (resType == 2){
            share2.setContent(webUrl);
            share2.setPicTip(share.getPicsTip());
        }else if (resType == 3){
            share2.setContent(share.getSounds());
            share2.setSoundTimeLength(share.getTimeLength());
        }else if (resType == 4){
            share2.setContent(share.getLinkUrl());
            share2.setTitle(share.getTitle());
            share2.setPicUrls(share.getSquarePic());
            share2.setPicTip(share.getPublicId() + "/" + share.getRemark());
        }else if (resType == 5){
            share2.setContent(share.getSounds());
            share2.setPicUrls(share.getPics());
        }

        return share2;
    }
}
