package com.selmelia.jalvilio.android.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.asynctask.helper.Result;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleHelper;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassShareSignActivity;
import com.selmelia.jalvilio.android.activity.mycircle.CircleHelper;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.CircleShare;
import com.selmelia.jalvilio.android.entity.CircleShareComment;
import com.selmelia.jalvilio.android.entity.CircleSharePraise;
import com.selmelia.jalvilio.android.entity.GroupComment;
import com.selmelia.jalvilio.android.entity.GroupMessage;
import com.selmelia.jalvilio.android.entity.GroupShare;
import com.selmelia.jalvilio.android.entity.GroupSharePraise;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.MyVoteList;
import com.selmelia.jalvilio.android.entity.VoteProgress;
import com.selmelia.jalvilio.android.enums.MessageStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.UserType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that turn fastjson response objects into app entities. Missing numeric fields
 * read as 0. getClassMessage also writes to the cache and database and starts a background
 * request.
 */
public class JsonEntityUtils {

    /**
     * Builds the share from circleShare only when no share is passed in, and returns null if
     * circleShare is missing too. A share passed in keeps its fields, and only its comment and
     * praise data are replaced. commentList and praiseList must be present in both cases.
     */
    public static CircleShare getPraiseCommentList(JSONObject jsonObj, CircleShare share, String circleShareId, String userId) throws JSONException {
        if (share == null) {
            JSONObject circleShare = jsonObj.getJSONObject("circleShare");
            if (circleShare == null) {
                return null;
            }
            share = new CircleShare();
            share.setId(circleShareId);
            share.setCircleId(JsonEntityUtils.getNotNullString(circleShare, "circleId"));
            share.setHeadIconUrl(JsonEntityUtils.getNotNullString(circleShare, "avatarUrl"));
            long now = System.currentTimeMillis();
            Date date = DateUtils.string2DateTime(JsonEntityUtils.getNotNullString(circleShare, "creationTime"));
            // A missing or unparsable creationTime falls back to the current time rather than
            // failing.
            share.setCreationTime(date != null ? date.getTime() : now);
            share.setDocId(JsonEntityUtils.getNotNullString(circleShare, "docs"));
            share.setDocName(JsonEntityUtils.getNotNullString(circleShare, "docName"));
            share.setDocPath(JsonEntityUtils.getNotNullString(circleShare, "docUrl"));
            share.setDocSize(JsonEntityUtils.getNotNullString(circleShare, "docSize"));
            // Numeric fields use getIntValue, which gives 0 when the key is missing.
            share.setDocType(circleShare.getIntValue("docType"));

            share.setPics(JsonEntityUtils.getNotNullString(circleShare, "pics"));
            share.setLinkUrl(JsonEntityUtils.getNotNullString(circleShare, "linkUrl"));
            share.setOwnerUserId(userId);
            share.setLocalData(false);
            share.setPicsTip(JsonEntityUtils.getNotNullString(circleShare, "picsTip"));
            share.setPublicId(JsonEntityUtils.getNotNullString(circleShare, "publicId"));
            share.setRealName(JsonEntityUtils.getNotNullString(circleShare, "realName"));
            share.setRemark(JsonEntityUtils.getNotNullString(circleShare, "remark"));
            share.setShareType(circleShare.getIntValue("shareType"));
            share.setSounds(JsonEntityUtils.getNotNullString(circleShare, "sounds"));
            // squarePic reads the same "pics" field as pics.
            share.setSquarePic(JsonEntityUtils.getNotNullString(circleShare, "pics"));
            share.setStatus(ShareStatusEnum.SUCCESS.getValue());
            share.setStoreType(circleShare.getIntValue("storeType"));
            share.setTimeLength(circleShare.getIntValue("timeLength"));
            share.setTitle(JsonEntityUtils.getNotNullString(circleShare, "title"));
            share.setUserId(JsonEntityUtils.getNotNullString(circleShare, "userId"));
            share.setWords(JsonEntityUtils.getNotNullString(circleShare, "words"));
            // The boolean praise flag is stored as 1 or 0.
            share.setPraise(circleShare.getBooleanValue("praise") ? 1 : 0);
            share.setSignSwitch(circleShare.getIntValue("signSwitch"));
        }

        JSONArray commentList = jsonObj.getJSONArray("commentList");
        List<CircleShareComment> comments = new ArrayList<CircleShareComment>();
        List<CircleSharePraise> praises = new ArrayList<CircleSharePraise>();

        for (int i = 0; i < commentList.size(); i++) {
            JSONObject json = commentList.getJSONObject(i);
            CircleShareComment item = new CircleShareComment();
            item.setCommentId(JsonEntityUtils.getNotNullString(json, "id"));
            item.setTopId(circleShareId);
            item.setAvatarUrl(JsonEntityUtils.getNotNullString(json, "avatarUrl"));
            item.setRealName(JsonEntityUtils.getNotNullString(json, "realName"));
            item.setUserId(JsonEntityUtils.getNotNullString(json, "userId"));
            item.setToUserId(JsonEntityUtils.getNotNullString(json, "toUserId"));
            item.setToUserName(JsonEntityUtils.getNotNullString(json, "toUserName"));
            item.setWord(JsonEntityUtils.getNotNullString(json, "word"));
            long now = System.currentTimeMillis();
            Date date = DateUtils.string2DateTime(JsonEntityUtils.getNotNullString(json, "creationTime"));
            item.setCreationTime(date != null ? date.getTime() : now);
            comments.add(item);
        }
        // Both the list and its JSON form are set, and they must stay in step.
        share.setCommentList(comments);
        share.setCommentData(CircleHelper.getJsonByCommentList(comments));
        // commentNum comes from the response, not from the list, so it can differ from the number
        // of comments parsed.
        share.setCommentNum(jsonObj.getIntValue("commentNum"));

        JSONArray praiseList = jsonObj.getJSONArray("praiseList");
        for (int i = 0; i < praiseList.size(); i++) {
            JSONObject json = praiseList.getJSONObject(i);
            CircleSharePraise item = new CircleSharePraise();
            item.setAvatarUrl(JsonEntityUtils.getNotNullString(json, "avatarUrl"));
            item.setUserId(JsonEntityUtils.getNotNullString(json, "userId"));
            praises.add(item);
        }
        share.setPraiseList(praises);
        share.setPraiseData(CircleHelper.getJsonByPraiseList(praises));
        // praiseNum is likewise taken from the response, not from praises.size().
        share.setPraiseNum(jsonObj.getIntValue("praiseNum"));
        return share;
    }

    /**
     * Parses comments the same way as getPraiseCommentList, without building a share. commentList
     * must be present, and a bad creationTime becomes the current time.
     */
    public static List<CircleShareComment> getCommentList(JSONObject jsonObj, String circleShareId) throws JSONException {

        List<CircleShareComment> comments = new ArrayList<CircleShareComment>();

        JSONArray commentList = jsonObj.getJSONArray("commentList");

        for (int i = 0; i < commentList.size(); i++) {

            JSONObject json = commentList.getJSONObject(i);
            CircleShareComment item = new CircleShareComment();
            item.setCommentId(JsonEntityUtils.getNotNullString(json, "id"));
            item.setTopId(circleShareId);
            item.setAvatarUrl(JsonEntityUtils.getNotNullString(json, "avatarUrl"));
            item.setRealName(JsonEntityUtils.getNotNullString(json, "realName"));
            item.setUserId(JsonEntityUtils.getNotNullString(json, "userId"));
            item.setToUserId(JsonEntityUtils.getNotNullString(json, "toUserId"));
            item.setToUserName(JsonEntityUtils.getNotNullString(json, "toUserName"));
            item.setWord(JsonEntityUtils.getNotNullString(json, "word"));
            long now = System.currentTimeMillis();
            Date date = DateUtils.string2DateTime(JsonEntityUtils.getNotNullString(json, "creationTime"));
            item.setCreationTime(date != null ? date.getTime() : now);
            comments.add(item);
        }
        return comments;
    }

    /**
     * Maps each mapType to its SSIDs string. A missing allSSID gives an empty map. An entry
     * without mapType is stored under 0, and a repeated mapType keeps the last value.
     */
    public static Map<Integer, String> getConfigSSIDs(JSONObject jsonObj) throws JSONException {
        Map<Integer, String> result = new HashMap<Integer, String>();
        JSONArray allSSID = jsonObj.getJSONArray("allSSID");
        if (allSSID != null) {
            for (int i = 0, l = allSSID.size(); i < l; i++) {
                JSONObject json = allSSID.getJSONObject(i);
                int key = json.getIntValue("mapType");
                String val = JsonEntityUtils.getNotNullString(json, "SSIDs");
                result.put(key, val);
            }
        }

        return result;
    }

    /**
     * Parses messageList into GroupMessage rows owned by the logged-in user. It stores them
     * locally and then reports the latest share time to the server.
     */
    public static List<GroupMessage> getClassMessage(JSONObject jsonObj, final String groupId, final LoginedUser loginedUser) throws JSONException {
        // The unread counter for this group is reset before parsing, so it is zeroed even when the
        // list is empty or parsing throws.
        CacheUtils.setHomePageCache("noread_num" + groupId, 0);
        List<GroupMessage> retList = new ArrayList<GroupMessage>();
        JSONArray jsonArr = jsonObj.getJSONArray("messageList");
        if (jsonArr != null) {
            for (int i = 0, l = jsonArr.size(); i < l; i++) {
                JSONObject json = jsonArr.getJSONObject(i);
                GroupMessage item = new GroupMessage();
                item.setId(JsonEntityUtils.getNotNullString(json, "id"));
                item.setGroupId(groupId);
                item.setUserId(JsonEntityUtils.getNotNullString(json, "userId"));
                item.setTopWords(JsonEntityUtils.getNotNullString(json, "topWords"));
                item.setTopPics(JsonEntityUtils.getNotNullString(json, "topPics"));
                item.setTopSounds(JsonEntityUtils.getNotNullString(json, "topSounds"));
                item.setWords(JsonEntityUtils.getNotNullString(json, "words"));
                item.setSounds(JsonEntityUtils.getNotNullString(json, "sounds"));
                item.setShareType(json.getIntValue("shareType"));
                item.setTopId(JsonEntityUtils.getNotNullString(json, "topId"));
                // creationTime is read as a long here, unlike the date strings parsed for circle
                // comments.
                item.setCreationTime(json.getLongValue("creationTime"));
                item.setRealName(JsonEntityUtils.getNotNullString(json, "realName"));
                item.setHeadIconUrl(JsonEntityUtils.getNotNullString(json, "headIconUrl"));
                item.setTimeLength(json.getIntValue("timeLength"));
                item.setStatus(MessageStatusEnum.RECEIVED.getValue());
                item.setDocId(JsonEntityUtils.getNotNullString(json, "docs"));
                item.setDocType(json.getIntValue("docType"));
                item.setDocName(JsonEntityUtils.getNotNullString(json, "docName"));
                item.setTopShareType(json.getIntValue("topShareType"));
                item.setOwerUserId(loginedUser.getUserId());
                item.setTitle(JsonEntityUtils.getNotNullString(json, "title"));
                retList.add(item);
            }
        }

        // The batch insert runs even for an empty list. The read notice below is sent only when at
        // least one message arrived.
        DBManager.getGroupMessageDaoAdapter().addBatchMessage(retList);
        if (!Validators.isEmpty(retList)) {
            // The first message's time is sent as the latest share time, so this relies on the
            // list coming newest first.
            long shareNeedfulTime = retList.get(0).getCreationTime();
            modifyShareNotice(loginedUser, shareNeedfulTime, groupId);
        }

        return retList;
    }

    /**
     * 修改消息状态
     * 
     * @param loginedUser
     * @param latestShareTime
     * @param groupId
     */
    private static void modifyShareNotice(final LoginedUser loginedUser, final long latestShareTime, final String groupId) {
        // Runs on a scheduled thread, and the caller returns the parsed list without waiting.
        // Failures are only logged, so local statuses stay as RECEIVED when the request fails.
        ThreadUtils.schedule(new Runnable() {

            @Override
            public void run() {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("groupId", groupId);
                paramsMap.put("userId", loginedUser.getUserId());
                paramsMap.put("latestShareTimeL", String.valueOf(latestShareTime));

                paramsMap.put("ticket", loginedUser.getTicket());
                try {
                    String retStr = HttpUtils.requestURLPost(loginedUser.getWebsiteConfig().getEtohUrl() + "/group/modifyCommentPraiseReaded.htm", paramsMap,
                            loginedUser.getTicket());
                    if (!Validators.isEmpty(retStr)) {
                        JSONObject retObj = JSON.parseObject(retStr);
                        // Only a success value of "1" marks this user's messages in the group as
                        // OK. Any other value just logs the server message.
                        if ("1".equals(JsonEntityUtils.getNotNullString(retObj, "success"))) {
                            DBManager.getGroupMessageDaoAdapter().updateStatusByOwerUserId(MessageStatusEnum.OK.getValue(), groupId, loginedUser.getUserId());
                        } else {
                            LogUtils.debug("debug.out", JsonEntityUtils.getNotNullString(retObj, "message"));
                        }
                    } else {
                        LogUtils.debug("debug.out", "连接服务器失败");
                    }
                } catch (Exception e) {
                    LogUtils.error("error.out", e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Passes the JSON as text to ClassCircleHelper, so the parsed object is serialized again here.
     */
    public static Result<List<GroupShare>> getClassShareList(JSONObject jsonObj, String groupId, int statusValue, String userId, int pageSize)
            throws JSONException {
        return ClassCircleHelper.saveGroupShareJsonStr(jsonObj.toString(), groupId, statusValue, userId, pageSize);
    }

    /**
     * Returns a two-slot array: 0 the option list, 1 voteUserNum boxed as Integer. A missing
     * optionList gives an empty list, and a missing count gives 0.
     */
    public static Object[] getVoteCheckOption(JSONObject jsonObj) throws JSONException {
        Object[] obj = new Object[2];
        List<VoteProgress> voteOptions = new ArrayList<VoteProgress>();
        JSONArray jsonArr = jsonObj.getJSONArray("optionList");
        int voteUserNum = jsonObj.getIntValue("voteUserNum");
        if (jsonArr != null) {
            for (int i = 0, l = jsonArr.size(); i < l; i++) {
                JSONObject json = jsonArr.getJSONObject(i);
                VoteProgress item = new VoteProgress();
                item.setContent(JsonEntityUtils.getNotNullString(json, "content"));
                item.setOptionSeq(JsonEntityUtils.getNotNullString(json, "optionSeq"));
                item.setVoteNum(json.getIntValue("voteNum"));
                voteOptions.add(item);
            }
        }
        obj[0] = voteOptions;
        obj[1] = voteUserNum;
        return obj;
    }

    /**
     * Returns a seven-slot array: 0 sign count, 1 unsign count, 2 sign items, 3 supportSendSms, 4
     * isSendSms, 5 unsigned parent ids as String[], 6 titleMessage. Callers read it by position,
     * so keep this order. signDto, signList and unsignParIds must all be present.
     */
    public static Object[] getClassShareSign(JSONObject jsonObj, int userType) throws JSONException {
        List<ClassShareSignActivity.SignItem> result = new ArrayList<ClassShareSignActivity.SignItem>();
        Object[] obj = new Object[7];
        JSONObject signDto = jsonObj.getJSONObject("signDto");
        String titleMessage = JsonEntityUtils.getNotNullString(jsonObj, "titleMessage");
        JSONArray signList = signDto.getJSONArray("signList");
        int signCount = signDto.getIntValue("signCount");
        int unSignCount = signDto.getIntValue("unsignCount");
        for (int i = 0, l = signList.size(); i < l; i++) {
            JSONObject signItemJson = signList.getJSONObject(i);
            ClassShareSignActivity.SignItem item = new ClassShareSignActivity.SignItem();
            item.name = JsonEntityUtils.getNotNullString(signItemJson, "username");
            item.isSign = signItemJson.getIntValue("signStatus");
            item.userId = JsonEntityUtils.getNotNullString(signItemJson, "userId");
            // Every item gets the userType passed in, not a value from the response.
            item.userType = UserType.valueOf(userType);
            result.add(item);
        }
        //是否支持短信推送
        int supportSendSms = signDto.getIntValue("supportSendSms");
        //是否显示短信提醒按钮
        int isSendSms = signDto.getIntValue("isSendSms");
        // Copied into a String[] for slot 5 and logged.
        JSONArray unsignParIdsArr = signDto.getJSONArray("unsignParIds");
        List<String> unsignParIdsList = new ArrayList<String>();
        for (int i = 0; i < unsignParIdsArr.size(); i++) {
            unsignParIdsList.add(unsignParIdsArr.getString(i));
        }
        String[] unsignParIds = unsignParIdsList.toArray(new String[unsignParIdsList.size()]);
        LogUtils.info("TAG", "unsignParIds:" + Arrays.toString(unsignParIds));
        obj[0] = signCount;
        obj[1] = unSignCount;
        obj[2] = result;
        obj[3] = supportSendSms;
        obj[4] = isSendSms;
        obj[5] = unsignParIds;
        obj[6] = titleMessage;
        return obj;
    }

    /**
     * Returns only the message field. getFindPwdReset, getSendAuthCode, getAddDetail, getAddError
     * and getDelProblem do the same.
     */
    public static String getSign(JSONObject jsonObj) throws JSONException {
        String message = JsonEntityUtils.getNotNullString(jsonObj, "message");
        return message;
    }

    public static String getFindPwdReset(JSONObject jsonObj) throws JSONException {
        String message = JsonEntityUtils.getNotNullString(jsonObj, "message");
        return message;
    }

    public static String getSendAuthCode(JSONObject jsonObj) throws JSONException {
        String message = JsonEntityUtils.getNotNullString(jsonObj, "message");
        return message;
    }

    public static String getClassAddComments(JSONObject jsonObj) throws JSONException {
        String id = JsonEntityUtils.getNotNullString(jsonObj, "id");
        return id;
    }

    public static String getClassAddPraise(JSONObject jsonObj) throws JSONException {
        // Returns the praiseList field as a string, despite the variable name.
        String id = JsonEntityUtils.getNotNullString(jsonObj, "praiseList");
        return id;
    }

    /**
     * Requires groupShare together with its praiseList and commentList. voteDto is optional, and
     * when its optionList is missing the vote's option list is left unset.
     */
    public static GroupShare getShareDetail(JSONObject jsonObj) throws JSONException {
        JSONObject json = jsonObj.getJSONObject("groupShare");
        GroupShare item = new GroupShare();
        item.setId(JsonEntityUtils.getNotNullString(json, "id"));
        item.setGroupId(JsonEntityUtils.getNotNullString(json, "groupId"));
        item.setUserId(JsonEntityUtils.getNotNullString(json, "userId"));
        item.setWords(JsonEntityUtils.getNotNullString(json, "words"));
        item.setPics(JsonEntityUtils.getNotNullString(json, "pics"));
        item.setSounds(JsonEntityUtils.getNotNullString(json, "sounds"));
        item.setRealName(JsonEntityUtils.getNotNullString(json, "realName"));

        item.setHeadIconUrl(JsonEntityUtils.getNotNullString(json, "headIconUrl"));
        item.setCreationTime(json.getLongValue("creationTime"));
        item.setShareType(json.getIntValue("shareType"));
        item.setTimeLength(json.getIntValue("timeLength"));
        item.setPicsTip(JsonEntityUtils.getNotNullString(json, "picsTip"));
        item.setDocId(JsonEntityUtils.getNotNullString(json, "docs"));
        item.setDocName(JsonEntityUtils.getNotNullString(json, "docName"));
        item.setDocType(json.getIntValue("docType"));
        item.setDocSize(JsonEntityUtils.getNotNullString(json, "docSize"));
        item.setDocPath(JsonEntityUtils.getNotNullString(json, "docUrl"));
        item.setIsDeleted(json.getIntValue("isDeleted"));
        item.setPublicId(JsonEntityUtils.getNotNullString(json, "publicId"));
        item.setTitle(JsonEntityUtils.getNotNullString(json, "title"));
        item.setRemark(JsonEntityUtils.getNotNullString(json, "remark"));
        item.setLinkUrl(JsonEntityUtils.getNotNullString(json, "linkUrl"));
        // squarePic reads the same "pics" field as pics.
        item.setSquarePic(JsonEntityUtils.getNotNullString(json, "pics"));
        JSONObject vote = json.getJSONObject("voteDto");
        if (vote != null) {
            MyVoteList myVote = new MyVoteList();
            myVote.setCheckOptionSeq(JsonEntityUtils.getNotNullString(vote, "checkOptionSeq"));
            myVote.setState(vote.getIntValue("state"));
            myVote.setVoteUserNum(vote.getIntValue("voteUserNum"));
            myVote.setOptionType(vote.getIntValue("optionType"));
            myVote.setVoteEnable(vote.getBoolean("voteEnable"));
            JSONArray optionList = vote.getJSONArray("optionList");
            if (optionList != null) {
                List<VoteProgress> voteOptions = new ArrayList<VoteProgress>();
                for (int i = 0, l = optionList.size(); i < l; i++) {
                    JSONObject optionJson = optionList.getJSONObject(i);
                    VoteProgress op = new VoteProgress();
                    op.setOptionSeq(JsonEntityUtils.getNotNullString(optionJson, "optionSeq"));
                    op.setContent(JsonEntityUtils.getNotNullString(optionJson, "content"));
                    op.setVoteNum(optionJson.getIntValue("voteNum"));
                    voteOptions.add(op);
                }
                myVote.setOptionList(voteOptions);
            }
            item.setVote(myVote);
        }
        JSONArray praiseArr = json.getJSONArray("praiseList");
        List<GroupSharePraise> praiseList = new ArrayList<GroupSharePraise>();
        for (int i = 0, l = praiseArr.size(); i < l; i++) {
            JSONObject praiseJson = praiseArr.getJSONObject(i);
            GroupSharePraise praise = new GroupSharePraise();
            praise.setUserId(JsonEntityUtils.getNotNullString(praiseJson, "userId"));
            praise.setRealName(JsonEntityUtils.getNotNullString(praiseJson, "realName"));
            praise.setHeadIconUrl(JsonEntityUtils.getNotNullString(praiseJson, "headIconUrl"));
            praise.setSequence(praiseJson.getIntValue("sequence"));
            praise.setCreationTime(praiseJson.getLongValue("creationTime"));
            praise.setTopId(JsonEntityUtils.getNotNullString(praiseJson, "topId"));
            // Each praise takes its groupId from the share, not from the praise entry.
            praise.setGroupId(JsonEntityUtils.getNotNullString(json, "groupId"));
            praiseList.add(praise);
        }
        item.setPraiseList(praiseList);
        JSONArray commentArr = json.getJSONArray("commentList");
        List<GroupComment> commentList = new ArrayList<GroupComment>();
        for (int i = 0, l = commentArr.size(); i < l; i++) {
            JSONObject commentJson = commentArr.getJSONObject(i);
            GroupComment comment = new GroupComment();
            comment.setId(JsonEntityUtils.getNotNullString(commentJson, "id"));
            comment.setTopId(JsonEntityUtils.getNotNullString(commentJson, "topId"));
            comment.setUserId(JsonEntityUtils.getNotNullString(commentJson, "userId"));
            comment.setRealName(JsonEntityUtils.getNotNullString(commentJson, "realName"));
            comment.setHeadIconUrl(JsonEntityUtils.getNotNullString(commentJson, "headIconUrl"));
            comment.setWords(JsonEntityUtils.getNotNullString(commentJson, "words"));
            comment.setSounds(JsonEntityUtils.getNotNullString(commentJson, "sounds"));
            comment.setTimeLength(commentJson.getIntValue("timeLength"));
            comment.setReplyUserId(JsonEntityUtils.getNotNullString(commentJson, "replyUserId"));
            comment.setReplyName(JsonEntityUtils.getNotNullString(commentJson, "replyName"));
            comment.setCreationTime(commentJson.getLongValue("creationTime"));
            commentList.add(comment);
        }
        item.setCommentList(commentList);

        // A missing shareSource or videoUrl becomes an empty string.
        item.setShareSource(json.containsKey("shareSource") ? JsonEntityUtils.getNotNullString(json, "shareSource") : "");
        item.setVideoUrl((json.containsKey("videoUrl")) ? JsonEntityUtils.getNotNullString(json, "videoUrl") : "");

        item.setType(0);
        return item;
    }

    public static String getAddDetail(JSONObject jsonObj) throws JSONException {
        String id = JsonEntityUtils.getNotNullString(jsonObj, "message");
        return id;
    }

    public static String getAddError(JSONObject jsonObj) throws JSONException {
        String id = JsonEntityUtils.getNotNullString(jsonObj, "message");
        return id;
    }

    /**
     * Splits key on commas and, for each entry in msgNotices and homeworkFinisheds, records only
     * the first listed key that the entry contains, as a one-entry map. Entries holding none of
     * the keys are skipped. msgNotices fill works1 and homeworkFinisheds fill works, the reverse
     * of the parameter order. Returns the top-level message.
     */
    public static String getChildHasWork(JSONObject jsonObj, String key, List<Map<String, Integer>> works, List<Map<String, Integer>> works1)
            throws JSONException {
        String[] keyArray = key.split(",");
        JSONArray msgNoticeArr = jsonObj.getJSONArray("msgNotices");
        if (msgNoticeArr != null) {
            for (int i = 0, l = msgNoticeArr.size(); i < l; i++) {
                JSONObject json = msgNoticeArr.getJSONObject(i);
                Map<String, Integer> result = new HashMap<String, Integer>();
                // Key order decides which field is kept. With key "a,b", an entry {"b":2,"a":1}
                // yields {"a":1}, because the break stops at the first match.
                for (String keyItem : keyArray) {
                    if (json.containsKey(keyItem)) {
                        result.put(keyItem, json.getIntValue(keyItem));
                        works1.add(result);
                        break;
                    }
                }
            }
        }
        JSONArray homeworkFinishedArr = jsonObj.getJSONArray("homeworkFinisheds");
        if (homeworkFinishedArr != null) {
            for (int i = 0, l = homeworkFinishedArr.size(); i < l; i++) {
                JSONObject json = homeworkFinishedArr.getJSONObject(i);
                Map<String, Integer> result = new HashMap<String, Integer>();
                for (String keyItem : keyArray) {
                    if (json.containsKey(keyItem)) {
                        result.put(keyItem, json.getIntValue(keyItem));
                        works.add(result);
                        break;
                    }
                }
            }
        }
        String message = JsonEntityUtils.getNotNullString(jsonObj, "message");
        return message;
    }

    public static String getDelProblem(JSONObject jsonObj) throws JSONException {
        String message = JsonEntityUtils.getNotNullString(jsonObj, "message");
        return message;
    }

    public static String getDel(JSONObject jsonObj) throws JSONException {
        // Returns the whole response as JSON text instead of a single field.
        return jsonObj.toJSONString();
    }

}
