package com.selmelia.jalvilio.android.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.db.LearningCircleDao;
import com.selmelia.jalvilio.android.db.LearningMessageDao;
import com.selmelia.jalvilio.android.dto.LearningCircleCommentDto;
import com.selmelia.jalvilio.android.dto.LearningCirclePraiseDto;
import com.selmelia.jalvilio.android.entity.IndexFast;
import com.selmelia.jalvilio.android.entity.MyDocument;
import com.selmelia.jalvilio.android.entity.banner.BannerPic;
import com.selmelia.jalvilio.android.entity.learning.LearningCircle;
import com.selmelia.jalvilio.android.entity.learning.LearningCircleMessage;
import com.selmelia.jalvilio.android.entity.sysandappnotice.NoticeCategoryMsgDetail;
import com.selmelia.jalvilio.android.entity.sysandappnotice.NoticeCategoryTemplete;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Converts JSON responses into entity, DTO and list objects.
 */
public class JsonEntityUtils {

    private static String TAG = "JsonEntityUtils";

    /**
     * Returns "" when the key is absent or holds JSON null, so setters fed by this helper never
     * receive null.
     */
    public static String getNotNullString(JSONObject jsonObject, String key) {
        String value = jsonObject.getString(key);
        return value == null ? "" : value;
    }

    /**
     * A null array gives Collections.emptyList(), which is immutable, so callers must not add to
     * the result.
     */
    public static List<String> getListFromJsonArray(JSONArray jsonArray){
        if(jsonArray == null){
            return Collections.emptyList();
        }
        // Serializes and re-parses the array so each element comes back typed as String.
        return JSON.parseArray(jsonArray.toJSONString(), String.class);
    }

    /**
     * Requires a "noticeTemplete" array, and every item in it must carry a "param" array. The
     * top-level "version" is copied onto every template, or "" if it is absent.
     */
    public static Object getNoticeCategoryTempletes(JSONObject jsonObject) throws JSONException {
        JSONArray jsonNoticeTempletes = jsonObject.getJSONArray("noticeTemplete");
        String version = getNotNullString(jsonObject, "version");
        List<NoticeCategoryTemplete> noticeCategoryTempletes = new ArrayList<NoticeCategoryTemplete>();
        for(int i = 0; i < jsonNoticeTempletes.size(); i++){
            JSONObject jsonObject2 = jsonNoticeTempletes.getJSONObject(i);
            NoticeCategoryTemplete noticeCategoryTemplete = new NoticeCategoryTemplete();
            noticeCategoryTemplete.setType(jsonObject2.getIntValue("templeteType"));
            noticeCategoryTemplete.setContent(JsonEntityUtils.getNotNullString(jsonObject2, "content"));
            // Params are kept as raw JSON array text rather than parsed into fields.
            noticeCategoryTemplete.setParams(jsonObject2.getJSONArray("param").toString());
            noticeCategoryTemplete.setVersion(version);
            noticeCategoryTempletes.add(noticeCategoryTemplete);
        }
        return noticeCategoryTempletes;
    }

    /**
     * Each notice keeps its remaining fields as raw JSON in contentJson. This mutates the caller's
     * objects: "creationTime" and "id" are removed from every notice.
     */
    public static Object getNoticeCategoryMsgDetials(JSONObject jsonObject) throws JSONException {
        List<NoticeCategoryMsgDetail> msgDetialList = new ArrayList<NoticeCategoryMsgDetail>();
        JSONArray noticeList = jsonObject.getJSONArray("noticeList");
        for(int i = 0; i < noticeList.size(); i++){
            JSONObject tempJsonObject = noticeList.getJSONObject(i);
            NoticeCategoryMsgDetail noticeCategoryMsgDetail = new NoticeCategoryMsgDetail();
            // Read both values before removing them, or they are lost. A missing creationTime
            // reads as 0, which gives Date(0), the epoch.
            long time = tempJsonObject.getLongValue("creationTime");
            tempJsonObject.remove("creationTime");
            noticeCategoryMsgDetail.setCreationTime(new Date(time));
            noticeCategoryMsgDetail.setId(getNotNullString(tempJsonObject, "id"));
            tempJsonObject.remove("id");
            // Serialized after the removals, so contentJson never repeats the id or the creation
            // time.
            noticeCategoryMsgDetail.setContentJson(tempJsonObject.toString());
            msgDetialList.add(noticeCategoryMsgDetail);
        }
        return msgDetialList;
    }

    public static Object getMyDocumentData(JSONObject jsonObject) throws JSONException {
        List<MyDocument> myDocumentList = new ArrayList<MyDocument>();

        JSONArray fileList = jsonObject.getJSONArray("userDocumentList");

        for(int i = 0; i < fileList.size(); i++){
            JSONObject tempJsonObject = fileList.getJSONObject(i);
            MyDocument myDocument = new MyDocument();
            // "id" is the entry used for deletion, while "docId" identifies the document itself,
            // so the two must not be swapped.
            myDocument.setIdForDelete(getNotNullString(tempJsonObject, "id"));
            myDocument.setId(getNotNullString(tempJsonObject, "docId"));
            myDocument.setFileName(getNotNullString(tempJsonObject, "name"));
            myDocument.setFileSize(getNotNullString(tempJsonObject, "docSizeStr"));
            myDocument.setFilePath(getNotNullString(tempJsonObject, "docUrl"));
            myDocument.setFileType(tempJsonObject.getIntValue("docType"));

            long time = tempJsonObject.getLongValue("creationTime");
            // A missing or zero creationTime falls back to the time of parsing. For example, 0
            // becomes new Date() rather than the epoch.
            if(time == 0){
                myDocument.setCreationTime(new Date());
            }else{
                myDocument.setCreationTime(new Date(time));
            }
            myDocumentList.add(myDocument);
        }

        return myDocumentList;
    }

    /**
     * Builds the share list from "userShareList". On PAGE_DOWN it also replaces the owner's cached
     * shares in learningCircleDao. All items are parsed before the database is touched, so a
     * JSONException mid-list leaves the cache unchanged.
     */
    public static Object getLearningCircleData(JSONObject jsonObject, int eventType, LearningCircleDao learningCircleDao, String ownerUserId)
            throws JSONException {
        List<LearningCircle> learningCircleList = new ArrayList<LearningCircle>();
        JSONArray userShareList = jsonObject.getJSONArray("userShareList");
        for(int i = 0; i < userShareList.size(); i++){
            JSONObject tempJsonObject = userShareList.getJSONObject(i);
            LearningCircle learningCircle = new LearningCircle();
            learningCircle.setId(getNotNullString(tempJsonObject, "id"));
            learningCircle.setUserId(getNotNullString(tempJsonObject, "userId"));
            learningCircle.setRealName(getNotNullString(tempJsonObject, "realName"));
            learningCircle.setHeadIconUrl(getNotNullString(tempJsonObject, "headIconUrl"));
            learningCircle.setWords(getNotNullString(tempJsonObject, "words"));
            learningCircle.setPicsTip(getNotNullString(tempJsonObject, "picsTip"));
            learningCircle.setSounds(getNotNullString(tempJsonObject, "sounds"));
            learningCircle.setTimeLength(tempJsonObject.getIntValue("timeLength"));
            learningCircle.setDocName(getNotNullString(tempJsonObject, "docName"));
            learningCircle.setDocType(tempJsonObject.getIntValue("docType"));
            learningCircle.setDocSize(getNotNullString(tempJsonObject, "docSize"));
            learningCircle.setDocPath(getNotNullString(tempJsonObject, "docUrl"));
            // The document id comes from the "docs" key, not "docId".
            learningCircle.setDocId(getNotNullString(tempJsonObject, "docs"));
            // Kept as raw epoch milliseconds; a missing value gives 0.
            learningCircle.setCreationTime(tempJsonObject.getLongValue("creationTime"));

            learningCircle.setShareType(tempJsonObject.getIntValue("shareType"));
            learningCircle.setShareSource(getNotNullString(tempJsonObject, "shareSource"));
            // Rows coming from the server are always marked SUCCESS.
            learningCircle.setStatus(ShareStatusEnum.SUCCESS.getValue());
            // For web shares, "pics" becomes the cover picture and the plain pics field stays
            // unset. Other types store "pics" directly.
            if(learningCircle.getShareType() == ShareTypeEnum.WEB.getValue()){
                learningCircle.setWebTitle(getNotNullString(tempJsonObject, "title"));
                learningCircle.setWebCoverPic(getNotNullString(tempJsonObject, "pics"));
                learningCircle.setWebRemark(getNotNullString(tempJsonObject, "remark"));
                learningCircle.setWebUrl(getNotNullString(tempJsonObject, "linkUrl"));
                learningCircle.setWebParam(getNotNullString(tempJsonObject, "publicId"));
            }else{
                learningCircle.setPics(getNotNullString(tempJsonObject, "pics"));
            }

            // With no "praiseList" key, neither praiseList nor praiseData is set on the entity. An
            // empty array sets both, and praiseData becomes "[]".
            JSONArray praiseList = tempJsonObject.getJSONArray("praiseList");
            if(praiseList != null) {
                List<LearningCirclePraiseDto> learningCirclePraiseList = new ArrayList<LearningCirclePraiseDto>();
                for (int j = 0; j < praiseList.size(); j++) {
                    JSONObject praiseJson = praiseList.getJSONObject(j);
                    LearningCirclePraiseDto learningCirclePraiseDto = new LearningCirclePraiseDto();
                    learningCirclePraiseDto.setUserId(getNotNullString(praiseJson, "userId"));
                    learningCirclePraiseDto.setRealName(getNotNullString(praiseJson, "realName"));
                    learningCirclePraiseDto.setHeadIconUrl(getNotNullString(praiseJson, "headIconUrl"));
                    learningCirclePraiseList.add(learningCirclePraiseDto);
                }
                learningCircle.setPraiseList(learningCirclePraiseList);
                // praiseData holds the same praises as JSON text, which
                // getJsonByPraiseList(String) reads back.
                learningCircle.setPraiseData(getJsonByPraiseList(learningCirclePraiseList));
            }
            JSONArray commentList = tempJsonObject.getJSONArray("commentList");
            // Same rule as praises: a missing array leaves commentList and commentData unset.
            if(commentList != null) {
                List<LearningCircleCommentDto> learningCircleCommentList = new ArrayList<LearningCircleCommentDto>();
                for (int j = 0; j < commentList.size(); j++) {
                    JSONObject commentJson = commentList.getJSONObject(j);
                    LearningCircleCommentDto commentDto = new LearningCircleCommentDto();
                    commentDto.setCommentId(getNotNullString(commentJson, "id"));
                    commentDto.setTopId(getNotNullString(commentJson, "topId"));
                    commentDto.setUserId(getNotNullString(commentJson, "userId"));
                    commentDto.setRealName(getNotNullString(commentJson, "realName"));
                    commentDto.setHeadIconUrl(getNotNullString(commentJson, "headIconUrl"));
                    commentDto.setWords(getNotNullString(commentJson, "words"));
                    commentDto.setSounds(getNotNullString(commentJson, "sounds"));
                    commentDto.setReplyUserId(getNotNullString(commentJson, "replyUserId"));
                    commentDto.setReplyName(getNotNullString(commentJson, "replyName"));
                    commentDto.setCreationTime(commentJson.getLongValue("creationTime"));
                    commentDto.setTimeLength(commentJson.getIntValue("timeLength"));
                    learningCircleCommentList.add(commentDto);
                }

                learningCircle.setCommentList(learningCircleCommentList);
                learningCircle.setCommentData(getJsonByCommentList(learningCircleCommentList));
            }

            // Only PAGE_DOWN rows are flagged as local, matching the rows written to the DAO
            // below.
            if(eventType == EventTypeEnum.PAGE_DOWN.getValue()){
                learningCircle.setLocalData(true);
            }else{
                learningCircle.setLocalData(false);
            }

            learningCircle.setOwnerUserId(ownerUserId);

            learningCircleList.add(learningCircle);
        }

        // Delete must run before insert, or the new batch would be removed along with the old
        // rows. Other event types return the list without writing anything.
        if(eventType == EventTypeEnum.PAGE_DOWN.getValue()){
            learningCircleDao.removeLearningCircleByUserId(ownerUserId);
            learningCircleDao.batchAddLearningCircle(learningCircleList);
        }

        return learningCircleList;
    }

    /**
     * Hand-builds a JSON array from the DTOs' own toJsonString output. A comma follows every
     * element except the one at the last index. An empty list gives "[]".
     */
    private static <E> String getJsonStringByList(List<E> list){
        StringBuilder jsonSb = new StringBuilder();
        jsonSb.append("[");
        for(int i = 0; i < list.size(); i++) {
            E e = list.get(i);
            // Only praise and comment DTOs produce output. An element of any other type adds
            // nothing.
            if(e instanceof LearningCirclePraiseDto) {
                LearningCirclePraiseDto learningCirclePraiseDto = (LearningCirclePraiseDto) e;
                if(i != list.size()-1){
                    jsonSb.append(learningCirclePraiseDto.toJsonString()+",");
                }else{
                    jsonSb.append(learningCirclePraiseDto.toJsonString());
                }
            }else if(e instanceof LearningCircleCommentDto) {
                LearningCircleCommentDto learningCircleCommentDto = (LearningCircleCommentDto) e;
                if(i != list.size()-1){
                    jsonSb.append(learningCircleCommentDto.toJsonString()+",");
                }else{
                    jsonSb.append(learningCircleCommentDto.toJsonString());
                }
            }
        }
        jsonSb.append("]");
        LogUtils.debug(TAG, "jsonSb."+jsonSb);
        return jsonSb.toString();
    }

    /**
     * Returns null for null or empty input, but an empty list when "moduleList" is absent, so
     * callers must handle both.
     */
    public static List<IndexFast> getIndexModuleList(String contentJson) throws JSONException{
        if(Validators.isEmpty(contentJson)){
            return null;
        }
        LogUtils.debug(TAG,"getIndexModuleList."+contentJson);
        // Malformed top-level text throws to the caller. The catch below only covers the item
        // loop.
        JSONObject jsonContent = JSON.parseObject(contentJson);
        JSONArray jsonArray = jsonContent.getJSONArray("moduleList");
        List<IndexFast> fileList=new ArrayList<IndexFast>();
        if(jsonArray != null){
            // a malformed item stops parsing; the items read so far are kept
            try{
                for(int i=0;i<jsonArray.size();i++){
                    JSONObject itemJsonObject = jsonArray.getJSONObject(i);
                    IndexFast  indexFast=new IndexFast();
                    indexFast.setModulePic(getNotNullString(itemJsonObject, "modulePic"));
                    // displayOrder and moduleType read as 0 when absent.
                    indexFast.setDisplayOrder(itemJsonObject.getIntValue("displayOrder"));
                    indexFast.setModuleUrl(getNotNullString(itemJsonObject, "moduleUrl"));
                    indexFast.setCode(getNotNullString(itemJsonObject, "code"));
                    indexFast.setModuleName(getNotNullString(itemJsonObject, "moduleName"));
                    indexFast.setModuleType(itemJsonObject.getIntValue("moduleType"));
                    fileList.add(indexFast);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return fileList;
    }

    /**
     * Same null-versus-empty contract as getIndexModuleList. There is no catch here, so a bad item
     * throws and no partial list is returned.
     */
    public static  List<BannerPic>  getIndexBanner(String contentJson) throws JSONException{
        if(Validators.isEmpty(contentJson)){
            return null;
        }
        JSONObject jsonContent = JSON.parseObject(contentJson);
        List<BannerPic> fileList=new ArrayList<BannerPic>();
        JSONArray fileArray = jsonContent.getJSONArray("pictureList");
        if(fileArray != null){
            for(int i=0;i<fileArray.size();i++){
                    JSONObject itemJsonObject = fileArray.getJSONObject(i);
                    BannerPic indexFileTemp = new BannerPic();
                    indexFileTemp.setClickUrl(getNotNullString(itemJsonObject, "clickUrl"));
                    indexFileTemp.setImgUrl(getNotNullString(itemJsonObject, "imgUrl"));
                    // A missing "sequence" reads as 0.
                    indexFileTemp.setSequence(itemJsonObject.getIntValue("sequence"));
                    fileList.add(indexFileTemp);
            }
        }
        return fileList;
    }

    /**
     * Serializes praises into the text that getJsonByPraiseList(String) parses. That overload
     * shares this name but converts the other way.
     */
    public static String getJsonByPraiseList(List<LearningCirclePraiseDto> learningCirclePraiseList){
        return getJsonStringByList(learningCirclePraiseList);
    }

    /**
     * Serializes comments into the text that getJsonByCommentList(String) parses. That overload
     * shares this name but converts the other way.
     */
    public static String getJsonByCommentList(List<LearningCircleCommentDto> learningCircleCommentList){
        return getJsonStringByList(learningCircleCommentList);
    }

    /**
     * Never returns null. Text that parseArray turns into null gives an empty list. A
     * JSONException is logged and returns whatever praises were read before it.
     */
    public static List<LearningCirclePraiseDto> getJsonByPraiseList(String praiseJson){
        LogUtils.debug(TAG, "getJsonByPraiseList."+praiseJson);
        List<LearningCirclePraiseDto> learningCirclePraiseList = new ArrayList<LearningCirclePraiseDto>();
        try {
            JSONArray praiseList = JSON.parseArray(praiseJson);
            if(praiseList != null){
                for(int j=0; j < praiseList.size(); j++){
                    JSONObject praiseJsonObject = praiseList.getJSONObject(j);
                    LearningCirclePraiseDto learningCirclePraiseDto = new LearningCirclePraiseDto();
                    learningCirclePraiseDto.setUserId(getNotNullString(praiseJsonObject, "userId"));
                    learningCirclePraiseDto.setRealName(getNotNullString(praiseJsonObject, "realName"));
                    learningCirclePraiseDto.setHeadIconUrl(getNotNullString(praiseJsonObject, "headIconUrl"));
                    learningCirclePraiseList.add(learningCirclePraiseDto);
                }
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
        return learningCirclePraiseList;
    }

    /**
     * Never returns null. Text that parseArray turns into null gives an empty list. A
     * JSONException is logged and returns the comments read before it.
     */
    public static List<LearningCircleCommentDto> getJsonByCommentList(String commentJson){
        LogUtils.debug(TAG, "getJsonByCommentList."+commentJson);
        List<LearningCircleCommentDto> learningCircleCommentList = new ArrayList<LearningCircleCommentDto>();
        try {
            JSONArray commentList = JSON.parseArray(commentJson);
            if(commentList != null){
                for(int j=0; j < commentList.size(); j++){
                    JSONObject commentJsonObject = commentList.getJSONObject(j);
                    LearningCircleCommentDto commentDto = new LearningCircleCommentDto();
                    commentDto.setCommentId(getNotNullString(commentJsonObject, "id"));
                    commentDto.setTopId(getNotNullString(commentJsonObject, "topId"));
                    commentDto.setUserId(getNotNullString(commentJsonObject, "userId"));
                    commentDto.setRealName(getNotNullString(commentJsonObject, "realName"));
                    commentDto.setHeadIconUrl(getNotNullString(commentJsonObject, "headIconUrl"));
                    commentDto.setWords(getNotNullString(commentJsonObject, "words"));
                    commentDto.setSounds(getNotNullString(commentJsonObject, "sounds"));
                    commentDto.setReplyUserId(getNotNullString(commentJsonObject, "replyUserId"));
                    commentDto.setReplyName(getNotNullString(commentJsonObject, "replyName"));
                    commentDto.setCreationTime(commentJsonObject.getLongValue("creationTime"));
                    commentDto.setTimeLength(commentJsonObject.getIntValue("timeLength"));
                    learningCircleCommentList.add(commentDto);
                }
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
        return learningCircleCommentList;
    }

    /**
     * The result of adding a comment is the "shareId" value, or "" if absent.
     */
    public static String addLearningCircleComment(JSONObject jsonObject) throws JSONException {
        return getNotNullString(jsonObject, "shareId");
    }

    /**
     * Returns the server's "message" text, or "" if absent.
     */
    public static String addLearningCirclePraise(JSONObject jsonObject) throws JSONException {
        return getNotNullString(jsonObject, "message");
    }

    public static String deleteLearningCircleItem(JSONObject jsonObject) throws JSONException {
        return getNotNullString(jsonObject, "message");
    }

    /**
     * Always writes the parsed batch to learningMessageDao and tags each row with ownerUserId.
     * Nothing is removed first, unlike the PAGE_DOWN path of getLearningCircleData. The write
     * happens only after every item parses.
     */
    public static Object getLearningMessageData(JSONObject jsonObject, LearningMessageDao learningMessageDao, String ownerUserId)
            throws JSONException {
        List<LearningCircleMessage> learningCircleMessageList = new ArrayList<LearningCircleMessage>();
        JSONArray messageList = jsonObject.getJSONArray("messageList");
        for(int i = 0; i < messageList.size(); i++){
            JSONObject tempJsonObject = messageList.getJSONObject(i);
            LearningCircleMessage learningCircleMessage = new LearningCircleMessage();
            learningCircleMessage.setId(getNotNullString(tempJsonObject, "id"));
            learningCircleMessage.setTopId(getNotNullString(tempJsonObject, "topId"));
            learningCircleMessage.setTopShareType(tempJsonObject.getIntValue("topShareType"));
            learningCircleMessage.setTopWords(getNotNullString(tempJsonObject, "topWords"));
            learningCircleMessage.setTopPics(getNotNullString(tempJsonObject, "topPics"));
            learningCircleMessage.setTopSounds(getNotNullString(tempJsonObject, "topSounds"));
            // The referenced share's document fields come from "docName" and "docType", without
            // the "top" prefix used by the other referenced-share keys.
            learningCircleMessage.setTopDocName(getNotNullString(tempJsonObject, "docName"));
            learningCircleMessage.setTopDocType(tempJsonObject.getIntValue("docType"));
            // The web title of the referenced share is read from "title".
            learningCircleMessage.setTopWebTitle(getNotNullString(tempJsonObject, "title"));
            learningCircleMessage.setUserId(getNotNullString(tempJsonObject, "userId"));
            learningCircleMessage.setRealName(getNotNullString(tempJsonObject, "realName"));
            learningCircleMessage.setHeadIconUrl(getNotNullString(tempJsonObject, "headIconUrl"));
            learningCircleMessage.setWords(getNotNullString(tempJsonObject, "words"));
            learningCircleMessage.setSounds(getNotNullString(tempJsonObject, "sounds"));
            learningCircleMessage.setTimeLength(tempJsonObject.getIntValue("timeLength"));
            learningCircleMessage.setShareType(tempJsonObject.getIntValue("shareType"));
            learningCircleMessage.setCreationTime(tempJsonObject.getLongValue("creationTime"));

            learningCircleMessage.setOwnerUserId(ownerUserId);

            learningCircleMessageList.add(learningCircleMessage);
        }

        learningMessageDao.batchAddLearningMessage(learningCircleMessageList);

        return learningCircleMessageList;
    }

    /**
     * Requires a "groupShare" object. It is mapped like one item of getLearningCircleData, but
     * without localData, without ownerUserId and without any database write.
     */
    public static Object getLearningDetailData(JSONObject jsonObject) throws JSONException {
        JSONObject groupShare = jsonObject.getJSONObject("groupShare");
        LearningCircle learningCircle = new LearningCircle();
        learningCircle.setId(getNotNullString(groupShare, "id"));
        learningCircle.setUserId(getNotNullString(groupShare, "userId"));
        learningCircle.setRealName(getNotNullString(groupShare, "realName"));
        learningCircle.setHeadIconUrl(getNotNullString(groupShare, "headIconUrl"));
        learningCircle.setWords(getNotNullString(groupShare, "words"));
        learningCircle.setPicsTip(getNotNullString(groupShare, "picsTip"));
        learningCircle.setSounds(getNotNullString(groupShare, "sounds"));
        learningCircle.setTimeLength(groupShare.getIntValue("timeLength"));
        learningCircle.setDocName(getNotNullString(groupShare, "docName"));
        learningCircle.setDocType(groupShare.getIntValue("docType"));
        learningCircle.setDocSize(getNotNullString(groupShare, "docSize"));
        learningCircle.setDocPath(getNotNullString(groupShare, "docUrl"));
        learningCircle.setDocId(getNotNullString(groupShare, "docs"));
        learningCircle.setCreationTime(groupShare.getLongValue("creationTime"));

        learningCircle.setShareType(groupShare.getIntValue("shareType"));
        learningCircle.setShareSource(getNotNullString(groupShare, "shareSource"));
        learningCircle.setStatus(ShareStatusEnum.SUCCESS.getValue());
        // As in the list parser, web shares put "pics" into the cover picture instead of pics.
        if(learningCircle.getShareType() == ShareTypeEnum.WEB.getValue()){
            learningCircle.setWebTitle(getNotNullString(groupShare, "title"));
            learningCircle.setWebCoverPic(getNotNullString(groupShare, "pics"));
            learningCircle.setWebRemark(getNotNullString(groupShare, "remark"));
            learningCircle.setWebUrl(getNotNullString(groupShare, "linkUrl"));
            learningCircle.setWebParam(getNotNullString(groupShare, "publicId"));
        }else{
            learningCircle.setPics(getNotNullString(groupShare, "pics"));
        }

        // A missing "praiseList" leaves praiseList and praiseData unset on the entity.
        JSONArray praiseList = groupShare.getJSONArray("praiseList");
        if(praiseList != null) {
            List<LearningCirclePraiseDto> learningCirclePraiseList = new ArrayList<LearningCirclePraiseDto>();
            for(int j = 0; j < praiseList.size(); j++){
                JSONObject praiseJson = praiseList.getJSONObject(j);
                LearningCirclePraiseDto learningCirclePraiseDto = new LearningCirclePraiseDto();
                learningCirclePraiseDto.setUserId(getNotNullString(praiseJson, "userId"));
                learningCirclePraiseDto.setRealName(getNotNullString(praiseJson, "realName"));
                learningCirclePraiseDto.setHeadIconUrl(getNotNullString(praiseJson, "headIconUrl"));
                learningCirclePraiseList.add(learningCirclePraiseDto);
            }
            learningCircle.setPraiseList(learningCirclePraiseList);
            learningCircle.setPraiseData(JsonEntityUtils.getJsonByPraiseList(learningCirclePraiseList));
        }
        JSONArray commentList = groupShare.getJSONArray("commentList");
        // A missing "commentList" leaves commentList and commentData unset on the entity.
        if(commentList != null){
            List<LearningCircleCommentDto> learningCircleCommentList = new ArrayList<LearningCircleCommentDto>();
            for(int j = 0; j < commentList.size(); j++){
                JSONObject commentJson = commentList.getJSONObject(j);
                LearningCircleCommentDto commentDto = new LearningCircleCommentDto();
                commentDto.setCommentId(getNotNullString(commentJson, "id"));
                commentDto.setTopId(getNotNullString(commentJson, "topId"));
                commentDto.setUserId(getNotNullString(commentJson, "userId"));
                commentDto.setRealName(getNotNullString(commentJson, "realName"));
                commentDto.setHeadIconUrl(getNotNullString(commentJson, "headIconUrl"));
                commentDto.setWords(getNotNullString(commentJson, "words"));
                commentDto.setSounds(getNotNullString(commentJson, "sounds"));
                commentDto.setReplyUserId(getNotNullString(commentJson, "replyUserId"));
                commentDto.setReplyName(getNotNullString(commentJson, "replyName"));
                commentDto.setCreationTime(commentJson.getLongValue("creationTime"));
                commentDto.setTimeLength(commentJson.getIntValue("timeLength"));
                learningCircleCommentList.add(commentDto);
            }
            learningCircle.setCommentList(learningCircleCommentList);
            learningCircle.setCommentData(JsonEntityUtils.getJsonByCommentList(learningCircleCommentList));
        }
        return learningCircle;
    }
}
