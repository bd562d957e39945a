/*
 * Turns the server's fastjson JSONObject responses into the app's entity, DTO, map and list
 * objects, with one static method per response shape. Nearly every method reads string fields
 * through getNotNullString, so an absent string becomes an empty string, while absent numbers and
 * flags read as 0 or false through fastjson's getXxxValue calls. Many parsers also write what they
 * parse to local storage through the DAO passed in or through DBManager, usually by deleting the
 * owner's rows first and batch-inserting the new ones; several do this only on a pull-down refresh
 * (EventTypeEnum.PAGE_DOWN). A few also touch other shared state: CacheUtils entries, NoticeDB and
 * PreferenceModel values, and tasks handed to ThreadUtils.schedule. Methods that call size() on a
 * nested array, or read fields from a nested object, without a null check fail when that key is
 * absent from the response.
 */
package com.selmelia.jalvilio.android.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.asynctask.helper.Result;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.android.lib.attendance.CustomDate;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleHelper;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassShareSignActivity;
import com.selmelia.jalvilio.android.activity.mycircle.CircleHelper;
import com.selmelia.jalvilio.android.db.CircleListDao;
import com.selmelia.jalvilio.android.db.CircleMemberDao;
import com.selmelia.jalvilio.android.db.CircleShareDao;
import com.selmelia.jalvilio.android.db.CollectShareDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.GraduatedClazzDao;
import com.selmelia.jalvilio.android.db.LearningCircleDao;
import com.selmelia.jalvilio.android.db.LearningMessageDao;
import com.selmelia.jalvilio.android.db.LearningUserCenterDao;
import com.selmelia.jalvilio.android.db.MyChildInClassDao;
import com.selmelia.jalvilio.android.db.MyChildInfoDao;
import com.selmelia.jalvilio.android.db.MyChildListDao;
import com.selmelia.jalvilio.android.db.MyClazzInfoDao;
import com.selmelia.jalvilio.android.db.MyClazzListDao;
import com.selmelia.jalvilio.android.db.MyClazzListVersionDao;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.db.SchoolNoticeDaoAdapter;
import com.selmelia.jalvilio.android.db.UserInfoDao;
import com.selmelia.jalvilio.android.dto.LearningCircleCommentDto;
import com.selmelia.jalvilio.android.dto.LearningCirclePraiseDto;
import com.selmelia.jalvilio.android.dto.MsgGroupAddedDto;
import com.selmelia.jalvilio.android.dto.SysAndAppNoticeBigDto;
import com.selmelia.jalvilio.android.entity.AppCategory;
import com.selmelia.jalvilio.android.entity.Attendance;
import com.selmelia.jalvilio.android.entity.CircleInfo;
import com.selmelia.jalvilio.android.entity.CircleMember;
import com.selmelia.jalvilio.android.entity.CircleShare;
import com.selmelia.jalvilio.android.entity.CircleShareComment;
import com.selmelia.jalvilio.android.entity.CircleSharePraise;
import com.selmelia.jalvilio.android.entity.ClassGraduatedYearType;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.CollectShare;
import com.selmelia.jalvilio.android.entity.Common;
import com.selmelia.jalvilio.android.entity.Department;
import com.selmelia.jalvilio.android.entity.ErrorQuestionDto;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.Exam;
import com.selmelia.jalvilio.android.entity.GraduatedClazz;
import com.selmelia.jalvilio.android.entity.GroupComment;
import com.selmelia.jalvilio.android.entity.GroupMessage;
import com.selmelia.jalvilio.android.entity.GroupRef;
import com.selmelia.jalvilio.android.entity.GroupShare;
import com.selmelia.jalvilio.android.entity.GroupSharePraise;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.HomeworkDetail;
import com.selmelia.jalvilio.android.entity.HomeworkDto;
import com.selmelia.jalvilio.android.entity.HomeworkFinished;
import com.selmelia.jalvilio.android.entity.HomeworkGroupRef;
import com.selmelia.jalvilio.android.entity.HomeworkQlibRef;
import com.selmelia.jalvilio.android.entity.HomeworkQlibRefDto;
import com.selmelia.jalvilio.android.entity.IndexFast;
import com.selmelia.jalvilio.android.entity.Integral;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.MyChildInClass;
import com.selmelia.jalvilio.android.entity.MyChildInfo;
import com.selmelia.jalvilio.android.entity.MyChildInfoType;
import com.selmelia.jalvilio.android.entity.MyChildList;
import com.selmelia.jalvilio.android.entity.MyCircle;
import com.selmelia.jalvilio.android.entity.MyClazzInfo;
import com.selmelia.jalvilio.android.entity.MyClazzList;
import com.selmelia.jalvilio.android.entity.MyClazzListVersion;
import com.selmelia.jalvilio.android.entity.MyDocument;
import com.selmelia.jalvilio.android.entity.MyVoteList;
import com.selmelia.jalvilio.android.entity.NameRemark;
import com.selmelia.jalvilio.android.entity.PublicInfo;
import com.selmelia.jalvilio.android.entity.QuestionOption;
import com.selmelia.jalvilio.android.entity.RecentPic;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.SchoolContactElement;
import com.selmelia.jalvilio.android.entity.SchoolLaunch;
import com.selmelia.jalvilio.android.entity.SchoolNotice;
import com.selmelia.jalvilio.android.entity.ScoreRank;
import com.selmelia.jalvilio.android.entity.ScoreReceive;
import com.selmelia.jalvilio.android.entity.SelectUserDto;
import com.selmelia.jalvilio.android.entity.Sentence;
import com.selmelia.jalvilio.android.entity.StartData;
import com.selmelia.jalvilio.android.entity.Student;
import com.selmelia.jalvilio.android.entity.StudyBaoFast;
import com.selmelia.jalvilio.android.entity.UpYunOption;
import com.selmelia.jalvilio.android.entity.UpdateModel;
import com.selmelia.jalvilio.android.entity.UserInfo;
import com.selmelia.jalvilio.android.entity.UserIntegral;
import com.selmelia.jalvilio.android.entity.VoteProgress;
import com.selmelia.jalvilio.android.entity.attendance.ApplyInfo;
import com.selmelia.jalvilio.android.entity.attendance.AttAbnormalInfo;
import com.selmelia.jalvilio.android.entity.attendance.AttCalDayInfo;
import com.selmelia.jalvilio.android.entity.attendance.AttCalEntity;
import com.selmelia.jalvilio.android.entity.attendance.AttCount;
import com.selmelia.jalvilio.android.entity.attendance.AttInfo;
import com.selmelia.jalvilio.android.entity.attendance.AttRemarkCount;
import com.selmelia.jalvilio.android.entity.attendance.AttendanceDetail;
import com.selmelia.jalvilio.android.entity.attendance.AttendanceStatistics;
import com.selmelia.jalvilio.android.entity.attendance.ClockInfo;
import com.selmelia.jalvilio.android.entity.attendance.Leave;
import com.selmelia.jalvilio.android.entity.attendance.NoClock;
import com.selmelia.jalvilio.android.entity.attendance.OffWorkTimeInfo;
import com.selmelia.jalvilio.android.entity.attendance.Place;
import com.selmelia.jalvilio.android.entity.attendance.TimeInfo;
import com.selmelia.jalvilio.android.entity.attendance.WorkTimeInfo;
import com.selmelia.jalvilio.android.entity.banner.BannerPic;
import com.selmelia.jalvilio.android.entity.chat.MsgGroupAdded;
import com.selmelia.jalvilio.android.entity.learning.LearningCircle;
import com.selmelia.jalvilio.android.entity.learning.LearningCircleMessage;
import com.selmelia.jalvilio.android.entity.learning.LearningUserCenter;
import com.selmelia.jalvilio.android.entity.notice.Notice;
import com.selmelia.jalvilio.android.entity.notice.NoticePic;
import com.selmelia.jalvilio.android.entity.officedoc.Attachment;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeAttr;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeBack;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeContact;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeDoc;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeDocDetail;
import com.selmelia.jalvilio.android.entity.officedoc.OfficePost;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeRegister;
import com.selmelia.jalvilio.android.entity.officedoc.Step;
import com.selmelia.jalvilio.android.entity.officedoc.StepType;
import com.selmelia.jalvilio.android.entity.subscription.SubData;
import com.selmelia.jalvilio.android.entity.subscription.SubMenu;
import com.selmelia.jalvilio.android.entity.subscription.SubMsgDetail;
import com.selmelia.jalvilio.android.entity.subscription.Subscription;
import com.selmelia.jalvilio.android.entity.sysandappnotice.NoticeCategory;
import com.selmelia.jalvilio.android.entity.sysandappnotice.NoticeCategoryMsgDetail;
import com.selmelia.jalvilio.android.entity.sysandappnotice.NoticeCategoryTemplete;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.ExamStateEnum;
import com.selmelia.jalvilio.android.enums.MessageStatusEnum;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.SexEnum;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.enums.SubjectEnum;
import com.selmelia.jalvilio.android.enums.SubscriptionTypeEnum;
import com.selmelia.jalvilio.android.enums.UserOwnerTypeEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.model.UnknowShareTypeModel;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
/**
 * Converts JSON responses into entity, DTO and list objects.
 */
public class JsonEntityUtils {


    /**
     * Log tag passed to LogUtils.debug by the learning-circle and index-module parsers. The other
     * log calls in this class pass their own literal tags instead.
     */
    private static String TAG = "JsonEntityUtils";

    /**
     * Reads key as text and returns "" instead of null when the key is absent or its value is JSON
     * null, so callers can store or compare the result without a null check. fastjson's getString
     * also turns non-string values into their text, so a number 12 comes back as "12". The
     * JSONObject itself must not be null; a null object throws before any lookup happens.
     */
    public static String getNotNullString(JSONObject jsonObject, String key) {
        String value = jsonObject.getString(key);
        return value == null ? "" : value;
    }

    /**
     * Converts a JSON array of values into a List<String> by serialising the array and re-parsing
     * it with String.class, so numeric elements come back as their text. A null array yields
     * Collections.emptyList(), which is immutable, so a caller that needs to add to the result
     * must copy it first.
     */
    public static List<String> getListFromJsonArray(JSONArray jsonArray){
        if(jsonArray == null){
            return Collections.emptyList();
        }
        return JSON.parseArray(jsonArray.toJSONString(), String.class);
    }

    /**
     * Builds one NoticeCategoryTemplete per noticeTemplete entry. The version is read once from
     * the outer object and stamped on every template, so the whole batch shares one version
     * string, which is "" when absent. Each entry's param array is kept as its JSON text through
     * toString; an entry without param fails on that call, and a missing noticeTemplete array
     * fails at size(). The declared return type is Object, but the value is a
     * List<NoticeCategoryTemplete>.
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
            noticeCategoryTemplete.setParams(jsonObject2.getJSONArray("param").toString());
            noticeCategoryTemplete.setVersion(version);
            noticeCategoryTempletes.add(noticeCategoryTemplete);
        }
        return noticeCategoryTempletes;
    }

    /**
     * Turns each noticeList item into a NoticeCategoryMsgDetail. The id and creation time are
     * taken out into their own fields, and whatever else the item holds is kept as contentJson
     * text, so new server fields reach the detail without parser changes. noticeList must be
     * present.
     */
    public static Object getNoticeCategoryMsgDetials(JSONObject jsonObject) throws JSONException {
        List<NoticeCategoryMsgDetail> msgDetialList = new ArrayList<NoticeCategoryMsgDetail>();
        JSONArray noticeList = jsonObject.getJSONArray("noticeList");
        for(int i = 0; i < noticeList.size(); i++){
            JSONObject tempJsonObject = noticeList.getJSONObject(i);
            NoticeCategoryMsgDetail noticeCategoryMsgDetail = new NoticeCategoryMsgDetail();
            // creationTime is removed from the item right after it is read so it does not also
            // appear in contentJson; id is handled the same way below. A missing creationTime
            // reads as 0 and becomes the epoch date.
            long time = tempJsonObject.getLongValue("creationTime");
            tempJsonObject.remove("creationTime");
            noticeCategoryMsgDetail.setCreationTime(new Date(time));
            noticeCategoryMsgDetail.setId(getNotNullString(tempJsonObject, "id"));
            tempJsonObject.remove("id");
            // Only the remaining fields are serialised: an item
            // {"id":"a","creationTime":5,"title":"t"} gives id a, creation time 5 ms after the
            // epoch, and contentJson {"title":"t"}.
            noticeCategoryMsgDetail.setContentJson(tempJsonObject.toString());
            msgDetialList.add(noticeCategoryMsgDetail);
        }
        return msgDetialList;
    }

    /**
     * Maps userDocumentList entries to MyDocument objects. The entry's own id is kept separately
     * as idForDelete while docId becomes the document id, so the two ids must not be swapped when
     * the entity is used. docSizeStr is kept as the display text the server formats.
     */
    public static Object getMyDocumentData(JSONObject jsonObject) throws JSONException {
        List<MyDocument> myDocumentList = new ArrayList<MyDocument>();

        JSONArray fileList = jsonObject.getJSONArray("userDocumentList");

        for(int i = 0; i < fileList.size(); i++){
            JSONObject tempJsonObject = fileList.getJSONObject(i);
            MyDocument myDocument = new MyDocument();
            myDocument.setIdForDelete(getNotNullString(tempJsonObject, "id"));
            myDocument.setId(getNotNullString(tempJsonObject, "docId"));
            myDocument.setFileName(getNotNullString(tempJsonObject, "name"));
            myDocument.setFileSize(getNotNullString(tempJsonObject, "docSizeStr"));
            myDocument.setFilePath(getNotNullString(tempJsonObject, "docUrl"));
            myDocument.setFileType(tempJsonObject.getIntValue("docType"));

            long time = tempJsonObject.getLongValue("creationTime");
            // A creationTime of 0, which is also what an absent key reads as, is replaced by the
            // current time, so a document never shows the epoch date.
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
     * Parses userShareList into LearningCircle items with their praise and comment lists and tags
     * each with ownerUserId. On a pull-down refresh, when eventType equals PAGE_DOWN, the owner's
     * cached rows are replaced with this result; for any other event type nothing is written and
     * every item keeps localData false. userShareList must be present because its size is read
     * without a null check. The declared return type is Object but the value is a
     * List<LearningCircle>.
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
            learningCircle.setDocId(getNotNullString(tempJsonObject, "docs"));
            learningCircle.setCreationTime(tempJsonObject.getLongValue("creationTime"));

            learningCircle.setShareType(tempJsonObject.getIntValue("shareType"));
            learningCircle.setShareSource(getNotNullString(tempJsonObject, "shareSource"));
            learningCircle.setStatus(ShareStatusEnum.SUCCESS.getValue());
            // Web shares carry a link card: title, cover picture taken from pics, remark, linkUrl
            // and publicId stored as webParam. Every other share type stores pics as its picture
            // list, so the pics field ends up in exactly one of two places depending on shareType.
            if(learningCircle.getShareType() == ShareTypeEnum.WEB.getValue()){
                learningCircle.setWebTitle(getNotNullString(tempJsonObject, "title"));
                learningCircle.setWebCoverPic(getNotNullString(tempJsonObject, "pics"));
                learningCircle.setWebRemark(getNotNullString(tempJsonObject, "remark"));
                learningCircle.setWebUrl(getNotNullString(tempJsonObject, "linkUrl"));
                learningCircle.setWebParam(getNotNullString(tempJsonObject, "publicId"));
            }else{
                learningCircle.setPics(getNotNullString(tempJsonObject, "pics"));
            }

            // Praise and comment lists are optional per share. When present, each is stored twice,
            // as DTO objects and as the JSON text made by getJsonByPraiseList or
            // getJsonByCommentList; the String overloads further down parse that text back into
            // DTOs.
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
                learningCircle.setPraiseData(getJsonByPraiseList(learningCirclePraiseList));
            }
            JSONArray commentList = tempJsonObject.getJSONArray("commentList");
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

            // localData marks items that also went into the local cache. Only PAGE_DOWN results
            // are cached below, so only they are flagged true.
            if(eventType == EventTypeEnum.PAGE_DOWN.getValue()){
                learningCircle.setLocalData(true);
            }else{
                learningCircle.setLocalData(false);
            }

            learningCircle.setOwnerUserId(ownerUserId);

            learningCircleList.add(learningCircle);
        }

        // Delete, then insert, in that order: removing the owner's rows first stops shares that
        // are gone on the server from surviving in the cache, so after a refresh the cache holds
        // exactly what this response returned.
        if(eventType == EventTypeEnum.PAGE_DOWN.getValue()){
            learningCircleDao.removeLearningCircleByUserId(ownerUserId);
            learningCircleDao.batchAddLearningCircle(learningCircleList);
        }

        return learningCircleList;
    }

    /**
     * Builds JSON array text by hand from each element's toJsonString output, with a comma after
     * every element except the last. Only LearningCirclePraiseDto and LearningCircleCommentDto
     * elements are written; elements of any other type add nothing. For two praises p1 and p2 the
     * result is [p1,p2], each pN being the object's own JSON, and an empty list gives []. The list
     * must not be null.
     */
    private static <E> String getJsonStringByList(List<E> list){
        StringBuilder jsonSb = new StringBuilder();
        jsonSb.append("[");
        for(int i = 0; i < list.size(); i++) {
            E e = list.get(i);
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
        // The whole built text goes to the debug log, so shares with many comments produce long
        // log lines.
        LogUtils.debug(TAG, "jsonSb."+jsonSb);
        return jsonSb.toString();
    }

    /**
     * Reads moduleList from JSON text into IndexFast entries for the index module grid. Empty
     * input, as judged by Validators.isEmpty, returns null rather than an empty list, so callers
     * must handle both null and empty results; present text without a moduleList key gives an
     * empty list. Text that is not a JSON object makes JSON.parseObject throw before the try
     * block.
     */
    public static List<IndexFast> getIndexModuleList(String contentJson) throws JSONException{
        if(Validators.isEmpty(contentJson)){
            return null;
        }
        LogUtils.debug(TAG,"getIndexModuleList."+contentJson);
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
     * Reads pictureList from JSON text into BannerPic entries with click URL, image URL and
     * sequence. As with getIndexModuleList, empty input yields null while a missing pictureList
     * yields an empty list. The result keeps the array order; sequence is only copied, never used
     * for sorting here.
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
                    indexFileTemp.setSequence(itemJsonObject.getIntValue("sequence"));
                    fileList.add(indexFileTemp);
            }
        }
        return fileList;
    }

    /**
     * Serialises praise DTOs to the JSON array text stored in LearningCircle.praiseData;
     * getJsonStringByList defines the format.
     */
    public static String getJsonByPraiseList(List<LearningCirclePraiseDto> learningCirclePraiseList){
        return getJsonStringByList(learningCirclePraiseList);
    }

    /**
     * Serialises comment DTOs to the JSON array text stored in LearningCircle.commentData, the
     * counterpart of getJsonByCommentList(String).
     */
    public static String getJsonByCommentList(List<LearningCircleCommentDto> learningCircleCommentList){
        return getJsonStringByList(learningCircleCommentList);
    }

    /**
     * Parses praise JSON text back into DTOs, reading userId, realName and headIconUrl from each
     * object. Null or empty text makes JSON.parseArray return null, which yields an empty list; a
     * JSONException is caught and printed, so malformed text yields the items read before the
     * failure, usually none. The result is always a new mutable list, never null.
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
     * Parses comment JSON text back into LearningCircleCommentDto objects with the same fields
     * getLearningCircleData fills, including the reply target and voice length. Null, empty or
     * malformed text gives an empty or partial list instead of an exception, because JSONException
     * is caught and only printed.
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
     * Returns the shareId the server sends back after a comment is added, or "" when it is absent.
     */
    public static String addLearningCircleComment(JSONObject jsonObject) throws JSONException {
        return getNotNullString(jsonObject, "shareId");
    }

    /**
     * Returns the server's message text for a praise request, or "" when it is absent.
     */
    public static String addLearningCirclePraise(JSONObject jsonObject) throws JSONException {
        return getNotNullString(jsonObject, "message");
    }

    /**
     * Returns the server's message text for a delete request, or "" when it is absent.
     */
    public static String deleteLearningCircleItem(JSONObject jsonObject) throws JSONException {
        return getNotNullString(jsonObject, "message");
    }

    /**
     * Parses messageList into LearningCircleMessage items, stamps each with ownerUserId, and
     * always batch-adds them through learningMessageDao regardless of event type. Unlike
     * getLearningCircleData nothing is removed first, so repeated calls hand the same ids to the
     * DAO again. messageList must be present. The declared return type is Object but the value is
     * a List<LearningCircleMessage>.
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
            // Fields prefixed top describe the share the message refers to, but the document name,
            // document type and web title are read from the unprefixed keys docName, docType and
            // title.
            learningCircleMessage.setTopShareType(tempJsonObject.getIntValue("topShareType"));
            learningCircleMessage.setTopWords(getNotNullString(tempJsonObject, "topWords"));
            learningCircleMessage.setTopPics(getNotNullString(tempJsonObject, "topPics"));
            learningCircleMessage.setTopSounds(getNotNullString(tempJsonObject, "topSounds"));
            learningCircleMessage.setTopDocName(getNotNullString(tempJsonObject, "docName"));
            learningCircleMessage.setTopDocType(tempJsonObject.getIntValue("docType"));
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
     * Builds a single LearningCircle from the groupShare object with the same field rules as each
     * item of getLearningCircleData, including the web-card split and the dual object-and-text
     * praise and comment storage. It writes nothing locally and sets neither ownerUserId nor
     * localData. groupShare must be present because every field is read through it.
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
        if(learningCircle.getShareType() == ShareTypeEnum.WEB.getValue()){
            learningCircle.setWebTitle(getNotNullString(groupShare, "title"));
            learningCircle.setWebCoverPic(getNotNullString(groupShare, "pics"));
            learningCircle.setWebRemark(getNotNullString(groupShare, "remark"));
            learningCircle.setWebUrl(getNotNullString(groupShare, "linkUrl"));
            learningCircle.setWebParam(getNotNullString(groupShare, "publicId"));
        }else{
            learningCircle.setPics(getNotNullString(groupShare, "pics"));
        }

        // Same optional handling as the list parser: a share without praiseList or commentList
        // leaves those lists and their JSON text unset rather than empty.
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




	/**
	 * 获取学习用户中心分享数据列表
	 * 
	 * @param jsonObject
	 * @param eventType 
	 * @param learningUserCenterDao
	 * @param userId 
	 * @return
	 * @throws JSONException
	 */
	public static Object getLearningUsetCenterData(JSONObject jsonObject, int eventType, LearningUserCenterDao learningUserCenterDao,
			String userId) throws JSONException {
		// Parses userShareList like getLearningCircleData but into LearningUserCenter items
		// without praise or comment lists, each owned by userId. Only a PAGE_DOWN event replaces
		// the user's cached rows, by removing them before the batch add; other events return the
		// list without storing anything.
		List<LearningUserCenter> listLearningUserCenter = new ArrayList<LearningUserCenter>();
		JSONArray jArray = jsonObject.getJSONArray("userShareList");
		for (int i = 0; i < jArray.size(); i++) {
			JSONObject jObject = jArray.getJSONObject(i);

			LearningUserCenter learningUserCenter = new LearningUserCenter();
			learningUserCenter.setId(getNotNullString(jObject, "id"));
			learningUserCenter.setUserId(getNotNullString(jObject, "userId"));
			learningUserCenter.setRealName(getNotNullString(jObject, "realName"));
			learningUserCenter.setHeadIconUrl(getNotNullString(jObject, "headIconUrl"));
			learningUserCenter.setWords(getNotNullString(jObject, "words"));
			learningUserCenter.setPicsTip(getNotNullString(jObject, "picsTip"));
			learningUserCenter.setSounds(getNotNullString(jObject, "sounds"));
			learningUserCenter.setTimeLength(jObject.getIntValue("timeLength"));
			learningUserCenter.setDocName(getNotNullString(jObject, "docName"));
			learningUserCenter.setDocType(jObject.getIntValue("docType"));
			learningUserCenter.setDocSize(getNotNullString(jObject, "docSize"));
			learningUserCenter.setDocPath(getNotNullString(jObject, "docUrl"));
			learningUserCenter.setDocId(getNotNullString(jObject, "docs"));
			learningUserCenter.setCreationTime(jObject.getLongValue("creationTime"));
			learningUserCenter.setShareType(jObject.getIntValue("shareType"));
			learningUserCenter.setOwnerUserId(userId);
			// Same split as the learning circle: web shares fill the link-card fields from title,
			// pics, remark, linkUrl and publicId, while all other types take pics as their picture
			// list.
			if(learningUserCenter.getShareType() == ShareTypeEnum.WEB.getValue()) {
				learningUserCenter.setWebTitle(getNotNullString(jObject, "title"));
				learningUserCenter.setWebCoverPic(getNotNullString(jObject, "pics"));
				learningUserCenter.setWebRemark(getNotNullString(jObject, "remark"));
				learningUserCenter.setWebUrl(getNotNullString(jObject, "linkUrl"));
				learningUserCenter.setWebParam(getNotNullString(jObject, "publicId"));
			} else {
				learningUserCenter.setPics(getNotNullString(jObject, "pics"));
			}

			listLearningUserCenter.add(learningUserCenter);
		}
		if (eventType == EventTypeEnum.PAGE_DOWN.getValue()) {
			learningUserCenterDao.removeLearningUserCenterByUserId(userId);
			learningUserCenterDao.batchAddLearningUserCenter(listLearningUserCenter);
		}

		return listLearningUserCenter;
	}

	/**
	 * 获取公告列表
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static Object getNoticeData(JSONObject jsonObject) throws JSONException {

		// Each noticeList entry becomes a Notice with its begin and end times and creation time;
		// contentUrl is stored as the notice URL. noticeList must be present.
		List<Notice> list = new ArrayList<Notice>();
		JSONArray jArray = jsonObject.getJSONArray("noticeList");

		for (int i = 0; i < jArray.size(); i++) {
			JSONObject jObject = jArray.getJSONObject(i);
			Notice notice = new Notice();
			notice.setId(getNotNullString(jObject, "id"));
			notice.setName(getNotNullString(jObject, "name"));
			notice.setBeginTime(jObject.getLongValue("beginTime"));
			notice.setEndTime(jObject.getLongValue("endTime"));
			notice.setNoticeUrl(getNotNullString(jObject, "contentUrl"));
			notice.setCreationTime(jObject.getLongValue("creationTime"));
			list.add(notice);
		}

		return list;
	}

	/**
	 * 获取新的公告和图片轮播
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static Notice getLatestNotice(JSONObject jsonObject, String userId) throws JSONException {
		// Reads one notice from the top-level object itself rather than from a wrapper key, then
		// adds its optional picture carousel. When pictures is absent the Notice's picture list is
		// left unset, which callers must tell apart from an empty list.
		Notice notice = new Notice();
		notice.setId(getNotNullString(jsonObject, "id"));
		notice.setName(getNotNullString(jsonObject, "name"));
		notice.setBeginTime(jsonObject.getLongValue("beginTime"));
		notice.setEndTime(jsonObject.getLongValue("endTime"));
		notice.setNoticeUrl(getNotNullString(jsonObject, "contentUrl"));
		notice.setCreationTime(jsonObject.getLongValue("creationTime"));

		notice.setDeviceType(getNotNullString(jsonObject, "deviceType"));
		notice.setNoticeType(getNotNullString(jsonObject, "noticeType"));
		notice.setShowType(jsonObject.getIntValue("showType"));
		notice.setUpperLinkUrl(getNotNullString(jsonObject, "upperLinkUrl"));
		notice.setUpperPicUrl(getNotNullString(jsonObject, "upperPicUrl"));

		// The pictures array is optional; each picture keeps displayOrder as text exactly as sent,
		// along with its notice id, picture URL and link URL.
		JSONArray jArray = jsonObject.getJSONArray("pictures");
		if (jArray != null) {
			List<NoticePic> noticePics = new ArrayList<NoticePic>();
			for (int i = 0; i < jArray.size(); i++) {
				JSONObject jObject = jArray.getJSONObject(i);
				NoticePic noticePic = new NoticePic();
				noticePic.setId(getNotNullString(jObject, "id"));
				noticePic.setNoticeId(getNotNullString(jObject, "noticeId"));
				noticePic.setDisplayOrder(getNotNullString(jObject, "displayOrder"));
				noticePic.setPicUrl(getNotNullString(jObject, "picUrl"));
				noticePic.setLinkUrl(getNotNullString(jObject, "linkUrl"));
				noticePics.add(noticePic);
			}
			notice.setPictures(noticePics);
		}

		return notice;
	}

	/**
	 * 获取学习用户中心是否有新的数据更新
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static Map<String, Object> getLearningNewMessageCount(JSONObject jsonObject) throws JSONException {
		// Turns the unReadCountMap counts into a summary map. Each count is looked up by the
		// numeric value of a ShareTypeEnum constant written as text, so a constant whose value is
		// 1 is looked up under the key "1". The result holds newMessageCount (comments plus
		// praises), shareCount, two avatar URL strings and needRefresh. unReadCountMap must be
		// present.
		Map<String, Object> map = new HashMap<String, Object>();

		JSONObject unReadCountMap = jsonObject.getJSONObject("unReadCountMap");
		int shareCount = unReadCountMap.getIntValue("" + ShareTypeEnum.SHARE.getValue());
		int commentCount = unReadCountMap.getIntValue("" + ShareTypeEnum.COMMENT.getValue());
		int likeCount = unReadCountMap.getIntValue("" + ShareTypeEnum.PRAISE.getValue());

		// Despite the local variable names, each of the two avatar keys put into the map below
		// carries the JSON field of the same name.
		String latestUserIds = getNotNullString(jsonObject, "latestCMTOrPraiseAvatarUrl");
		String latestCMTOrPraiseAvatarUrl = getNotNullString(jsonObject, "latestAvatarUrl");

		map.put("newMessageCount", commentCount + likeCount);
		map.put("shareCount", shareCount);
		map.put("latestAvatarUrl", latestCMTOrPraiseAvatarUrl);
		map.put("latestCMTOrPraiseAvatarUrl", latestUserIds);

		// needRefresh is stored as the string "true" or "false", true when any of the three counts
		// is positive. With 0 shares, 2 comments and 1 praise it is "true" and newMessageCount is
		// 3; with all three at 0 it is "false".
		String needRefresh = (shareCount + commentCount + likeCount) > 0 ? "true" : "false";
		map.put("needRefresh", needRefresh);
		return map;
	}

	/**
	 * 设置学习用户中心是否需要下拉刷新
	 * 
	 * @param userId
	 * @param needRefresh
	 */
	public static void setLearningRefreshFlag(String userId, String needRefresh) {
		// Merges needRefresh into the map cached under "unread_num" followed by userId, creating a
		// new map when nothing is cached, then writes the map back so other entries already in it
		// are kept. The cached object must be a Map<String, Object>, since the cast is unchecked.
		// For userId u1 the cache key is unread_numu1.
		Object object = CacheUtils.getObjectFromCache("unread_num" + userId);
		Map<String, Object> originalMap = null;
		if (object != null) {
			originalMap = (Map<String, Object>) object;
		} else {
			originalMap = new HashMap<String, Object>();
		}

		originalMap.put("needRefresh", needRefresh);
		CacheUtils.setObjectToCache("unread_num" + userId, originalMap);
	}

	/**
	 * 获取用户前面的背景封面地址
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static String getUserCoverImageUrl(JSONObject jsonObject) throws JSONException {
		// Returns coverPicPath, the user's cover image address, or "" when absent.
		return getNotNullString(jsonObject, "coverPicPath");
	}

	/**
	 * Returns coverPicUrl from an upload reply, or "". The key differs from the coverPicPath read
	 * by getUserCoverImageUrl, so the two must not be interchanged.
	 */
	public static String submitUserCoverImageUrl(JSONObject jsonObject) throws JSONException {
		return getNotNullString(jsonObject, "coverPicUrl");
	}

	// 获取公共平台和应用通知大类，增量
	public static SysAndAppNoticeBigDto getSysAndAppNoticeBig(JSONObject jsonObject) throws JSONException {
		// Copies the count, update flag, last message, its time and the version into the DTO, and
		// reads the category list only when an update is flagged.
		SysAndAppNoticeBigDto dto = new SysAndAppNoticeBigDto();
		dto.setCount(jsonObject.getIntValue("count"));
		dto.setIsNeedUpdate(jsonObject.getIntValue("isNeedUpdate"));
		dto.setLastMsg(getNotNullString(jsonObject, "lastMsg"));
		dto.setLastMsgTime(jsonObject.getLongValue("lastMsgTime"));
		dto.setVersion(jsonObject.getLongValue("version"));

		// With any isNeedUpdate value other than 1, including an absent flag read as 0, categories
		// stay unset and sysAndAppNotices is not read. When the flag is 1 the array must be
		// present, since its size is read without a check.
		if(dto.getIsNeedUpdate() == 1) {
			JSONArray data = jsonObject.getJSONArray("sysAndAppNotices");
			List<NoticeCategory> categorys = new ArrayList<NoticeCategory>();
			for(int i=0; i<data.size(); i++) {
				JSONObject json = data.getJSONObject(i);
				NoticeCategory category = new NoticeCategory();
				category.setId(getNotNullString(json, "id"));
				category.setIconUrl(getNotNullString(json, "logoUrl"));
				category.setName(getNotNullString(json, "name"));
				categorys.add(category);
			}

			dto.setCategories(categorys);
		}

		return dto;
	}
	
	/**
	 * Parses per-category unread counts, last messages and super types. A null array returns
	 * Collections.emptyList(), which cannot be added to. Each lastMsgTime becomes a Date even when
	 * absent, which gives the epoch date.
	 */
	public static List<NoticeCategory> getNoticeCategorys(JSONArray json) throws JSONException {
		if(json == null) {
			return Collections.emptyList();
		}
		
		List<NoticeCategory> categorys = new ArrayList<NoticeCategory>();
		for(int i=0; i<json.size(); i++) {
			JSONObject object =  json.getJSONObject(i);

			NoticeCategory category = new NoticeCategory();
			category.setId(getNotNullString(object, "id"));
			category.setMsgUnread(object.getIntValue("count"));
			category.setLastMsg(getNotNullString(object, "lastMsg"));
			category.setLastMsgTime(new Date(object.getLongValue("lastMsgTime")));
			category.setSuperType(object.getIntValue("superType"));
			categorys.add(category);
		}
		
		return categorys;
	}

	/**
	 * 添加反馈问题
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static String addFeedbackQuestion(JSONObject jsonObject) throws JSONException {
		// Returns the server message for a submitted feedback question, or "".
		return getNotNullString(jsonObject, "message");
	}

	/**
	 * 获取公共账号菜单数据
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static Object getSubMenuData(JSONObject jsonObject) throws JSONException {
		// Builds the account menu data: the top-level appoint text, menu flag and update stamp,
		// then the first-level menus, each with an optional list of second-level menus. menuEnable
		// is turned from a boolean into 1 or 0 because SubData stores it as an int. firstMenus is
		// optional; without it the menu list stays unset.
		SubData subData = new SubData();
		subData.setAppoint(getNotNullString(jsonObject, "appoint"));
		subData.setMenuEnable(jsonObject.getBooleanValue("menuEnable") ? 1 : 0);
		subData.setUpdatestamp(getNotNullString(jsonObject, "updatestamp"));

		JSONArray firstMenus = jsonObject.getJSONArray("firstMenus");
		if (firstMenus != null) {
			List<SubMenu> subMenus = new ArrayList<SubMenu>();
			for (int i = 0; i < firstMenus.size(); i++) {
				JSONObject firstMenuJsonObject = firstMenus.getJSONObject(i);
				SubMenu subMenu = new SubMenu();
				subMenu.setFirstMenuId(getNotNullString(firstMenuJsonObject, "id"));
				subMenu.setMenuName(getNotNullString(firstMenuJsonObject, "name"));
				subMenu.setDisplayOrder(firstMenuJsonObject.getIntValue("displayOrder"));
				subMenu.setEventType(firstMenuJsonObject.getIntValue("eventType"));
				subMenu.setContent(getNotNullString(firstMenuJsonObject, "content"));
				subMenu.setCreationTime(firstMenuJsonObject.getLongValue("creationTime"));

				// Second-level entries copy the parent's id into firstMenuId and their own id into
				// secondMenuId, so each sub-entry names both levels. A first-level menu without
				// secondMenus leaves its sub-list unset.
				JSONArray secondMenus = firstMenuJsonObject.getJSONArray("secondMenus");
				if (secondMenus != null) {
					List<SubMenu> secondSubMenus = new ArrayList<SubMenu>();
					for (int j = 0; j < secondMenus.size(); j++) {
						JSONObject secondMenuJsonObject = secondMenus.getJSONObject(j);
						SubMenu secondSubMenu = new SubMenu();

						secondSubMenu.setFirstMenuId(getNotNullString(firstMenuJsonObject, "id"));
						secondSubMenu.setSecondMenuId(getNotNullString(secondMenuJsonObject, "id"));
						secondSubMenu.setMenuName(getNotNullString(secondMenuJsonObject, "name"));
						secondSubMenu.setDisplayOrder(secondMenuJsonObject.getIntValue("displayOrder"));
						secondSubMenu.setEventType(secondMenuJsonObject.getIntValue("eventType"));
						secondSubMenu.setContent(getNotNullString(secondMenuJsonObject, "content"));
						secondSubMenu.setCreationTime(secondMenuJsonObject.getLongValue("creationTime"));
						secondSubMenus.add(secondSubMenu);
					}
					subMenu.setSecondMenuList(secondSubMenus);
				}
				subMenus.add(subMenu);
			}
			subData.setSubMenuList(subMenus);
		}

		return subData;
	}

	/**
	 * 获取公共账号对应消息的内容
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static Object getSubMenuMsg(JSONObject jsonObject, String userId) throws JSONException {
		// Builds a SubMsgDetail from the msg object for userId, marked unread. The local id is a
		// fresh UUIDUtils.createId value while the server's id goes to reportId, so two calls for
		// the same message give two different local ids. The creation time is the moment of
		// parsing, not a server time. msg must be present.
		JSONObject msg = jsonObject.getJSONObject("msg");

		SubMsgDetail msgDetail = new SubMsgDetail();
		msgDetail.setUserId(userId);
		msgDetail.setMsgType(msg.getIntValue("msgType"));
		msgDetail.setContentUrl(getNotNullString(msg, "msgDetailUrlOpen"));
		msgDetail.setCreateTime(new Date());
		msgDetail.setId(UUIDUtils.createId());
		msgDetail.setReportId(getNotNullString(msg, "id"));
		msgDetail.setPicsUrl(getNotNullString(msg, "picsUrl"));
		msgDetail.setPublicId(getNotNullString(msg, "publicId"));
		msgDetail.setReaded(false);
		msgDetail.setRemark(getNotNullString(msg, "remark"));
		msgDetail.setTitle(getNotNullString(msg, "title"));
		// share defaults to false when the key is absent.
		msgDetail.setShare(msg.containsKey("share") ? msg.getBooleanValue("share") : false);
		msgDetail.setSquareImgUrl(getNotNullString(msg, "squareImgUrl"));
		msgDetail.setPicsTip(getNotNullString(msg, "picsTip"));
		// subMsgList is kept as its raw text rather than parsed into objects here.
		msgDetail.setSubSubMsg(getNotNullString(msg, "subMsgList"));

		return msgDetail;
	}

	public static Object getStartDate(JSONObject jsonObject) throws JSONException {

		// Reads the list entries into StartData objects with a picture and a start and end date.
		// initUrl uses getString, so unlike every other field it stays null when absent. The list
		// array must be present.
		List<StartData> data = new ArrayList<StartData>();
		JSONArray array = jsonObject.getJSONArray("list");
		for (int i = 0; i < array.size(); i++) {
			JSONObject json = array.getJSONObject(i);
			StartData sData = new StartData();
			sData.setId(getNotNullString(json, "id"));
			sData.setPicUrl(getNotNullString(json, "picUrl"));
			sData.setStartDate(json.getLongValue("startDate"));
			sData.setEndDate(json.getLongValue("endDate"));
			sData.setInitUrl(json.getString("initUrl"));
			data.add(sData);
		}
		return data;
	}

	/**
	 * 获学校启动页信息
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static SchoolLaunch getSchoolLaunchData(JSONObject jsonObject, String schoolLaunchVersion, String schoolLaunchId) throws JSONException {
		// Builds a SchoolLaunch only when the server version differs from the stored one.
		// schoolLaunchVersion must be decimal text, because Long.parseLong throws
		// NumberFormatException on null or non-numeric input.
		SchoolLaunch schoolLaunch = new SchoolLaunch();
		long oldVersion = Long.parseLong(schoolLaunchVersion);
		long version = jsonObject.getLongValue("version");

		// A stored version of 0 never suppresses the result. Stored "5" with server 5 returns
		// null; stored "5" with server 6, or stored "0" with any server value, builds a new
		// SchoolLaunch.
		if (oldVersion != 0 && oldVersion == version) {
			return null;
		}

		String schoolPageUrl = getNotNullString(jsonObject, "schoolPageUrl");

		// The id comes from the caller's schoolLaunchId rather than the response, so the result
		// keeps the caller's record id; only version and launch URL come from the server.
		schoolLaunch.setId(schoolLaunchId);
		schoolLaunch.setVersion(version);
		schoolLaunch.setLaunchUrl(schoolPageUrl);
		return schoolLaunch;
	}

	/**
	 * 添加学校申请
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static String addSchoolApply(JSONObject jsonObject) throws JSONException {
		// Returns the message for a school application, or "".
		return getNotNullString(jsonObject, "message");
	}

	/**
	 * 用户注册
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static Map<String, Object> register(JSONObject jsonObject) throws JSONException {
		// Returns a map with sequence, the decrypted password and moreUserList, a list of
		// SelectUserDto built from each non-null moreUserList entry. Passwords arrive encrypted
		// and are decrypted with SecurityUtils.decrypt and a fixed key; when decryption throws,
		// that password becomes "" and parsing continues.
		int sequence = jsonObject.getIntValue("sequence");
		String password = getNotNullString(jsonObject, "password");
		try {
			password = SecurityUtils.decrypt(password, "YOUR_16_BYTE_KEY");
		} catch (Exception e) {
			e.printStackTrace();
			password = "";
		}

		// moreUserList is optional; without it the map still holds an empty list under
		// moreUserList, never null.
		List<SelectUserDto> selectUserDtos = new ArrayList<SelectUserDto>();
		JSONArray moreUserListArray = jsonObject.getJSONArray("moreUserList");
		if (moreUserListArray != null) {
			for (int i = 0; i < moreUserListArray.size(); i++) {
				JSONObject userJson = moreUserListArray.getJSONObject(i);
				if (userJson != null) {
					SelectUserDto selectUserDto = new SelectUserDto();
					selectUserDto.setSequence(userJson.getIntValue("sequence"));

					String userPassword = getNotNullString(userJson, "password");
					try {
						// Each account's password is decrypted on its own, so one failing entry
						// only blanks that entry's password and the rest of the list is kept.
						userPassword = SecurityUtils.decrypt(userPassword, "YOUR_16_BYTE_KEY");
					} catch (Exception e) {
						e.printStackTrace();
						userPassword = "";
					}
					selectUserDto.setPassword(userPassword);

					selectUserDto.setPasswordSet(userJson.getIntValue("passwordSet"));
					selectUserDto.setUserType(UserType.valueOf(userJson.getIntValue("ownerType")));
					selectUserDto.setRealName(getNotNullString(userJson, "realName"));
					selectUserDto.setUserId(getNotNullString(userJson, "userId"));
					selectUserDto.setIconUrl(getNotNullString(userJson, "avatarUrl"));
					selectUserDto.setIsSync(userJson.getIntValue("isSync"));

					selectUserDtos.add(selectUserDto);
				}
			}
		}

		Map<String, Object> results = new HashMap<String, Object>();
		results.put("sequence", sequence);
		results.put("password", password);
		results.put("moreUserList", selectUserDtos);

		return results;
	}

	/**
	 * 获取学校返回的条数
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static String getSchoolCount(JSONObject jsonObject) throws JSONException {
		// Returns count as text, "" when absent, not as a number; callers that need a number must
		// parse it.
		return getNotNullString(jsonObject, "count");
	}

	/**
	 * 获注册信息
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static String getRegisterNotice(JSONObject jsonObject) throws JSONException {
		// Returns the registration notice message, or "".
		return getNotNullString(jsonObject, "message");
	}

	/**
	 * Parses the myAppsAbove app list for userId and replaces that user's stored apps with it;
	 * when isCateRequest is true it also stores the app categories and the order URL. The stored
	 * apps are replaced even when the array is absent or empty, which clears them.
	 */
	public static List<StudyBaoFast> getStudyBaoRecommendList(JSONObject jsonObject, String userId, boolean isCateRequest, NoticeDB noticeDB)
			throws JSONException {
		List<StudyBaoFast> studyBaoRecommends = new ArrayList<StudyBaoFast>();
		JSONArray appArray = jsonObject.getJSONArray("myAppsAbove");
		if (appArray != null && appArray.size() > 0) {
			for (int i = 0; i < appArray.size(); i++) {
				JSONObject temp = appArray.getJSONObject(i);
				StudyBaoFast studyBaoFast = new StudyBaoFast();
				studyBaoFast.setUnSupportSystemVersion(getNotNullString(temp, "unsupportSystemVersion"));
				studyBaoFast.setOwnerUserId(userId);
				studyBaoFast.setAppId(getNotNullString(temp, "id"));
				studyBaoFast.setAppName(getNotNullString(temp, "appName"));
				studyBaoFast.setAppLogo(getNotNullString(temp, "appPic"));
				studyBaoFast.setDownloadUrl(getNotNullString(temp, "downloadUrl"));
				studyBaoFast.setAppUrl(getNotNullString(temp, "appUrl"));
				studyBaoFast.setRemark(getNotNullString(temp, "remark"));
				studyBaoFast.setAppPackage(getNotNullString(temp, "appPackage"));
				studyBaoFast.setInitType(temp.getIntValue("initType"));
				studyBaoFast.setIsOAuth(temp.getIntValue("isOAuth"));
				studyBaoFast.setAppFixedValue(getNotNullString(temp, "appFixedValue"));
				studyBaoFast.setLoginParam(getNotNullString(temp, "loginParam"));
				// barHidden is false when the key is absent and otherwise true for any non-zero
				// value: 0 gives false, 1 or 2 give true.
				boolean barHidden = temp.containsKey("barHidden") ? temp.getIntValue("barHidden") == 0 ? false : true : false;
				studyBaoFast.setBarHidden(barHidden);
				// customReturn turns on the custom back behaviour only when it is exactly 1; 0, 2
				// or an absent key give false.
				boolean customBack = temp.getIntValue("customReturn") == 1 ? true : false;
				studyBaoFast.setCustomBack(customBack);
				// barColor falls back to white, #ffffff, both when the key is absent and when its
				// value is empty.
				String barColor = temp.containsKey("barColor") ? getNotNullString(temp, "barColor") : "#ffffff";
				barColor = Validators.isEmpty(barColor) ? "#ffffff" : barColor;
				studyBaoFast.setBarColor(barColor);
				studyBaoFast.setFeeType(temp.getIntValue("feeType"));
				studyBaoFast.setCategoryId(temp.getIntValue("categoryType"));
				studyBaoFast.setInfoUrl(getNotNullString(temp, "infoUrl"));
				studyBaoFast.setCode(getNotNullString(temp, "appCode"));
				studyBaoFast.setExperiencePermit(temp.getIntValue("experiencePermit"));
				studyBaoFast.setHomePage(temp.getIntValue("homePage"));
				// displayOrder is the position in the server array, 0 for the first app, so the
				// stored order follows the response order rather than any server field.
				studyBaoFast.setDisplayOrder(i);
				
				studyBaoRecommends.add(studyBaoFast);
			}
		}

		// Delete, then insert: removing the user's rows first keeps apps that were dropped on the
		// server from staying in the stored list.
		DBManager.getStudyBaoFastDao().removeStudyBaoRecommendByUserId(userId);
		DBManager.getStudyBaoFastDao().batchAddStudyBaoRecommend(studyBaoRecommends);
		
		if(isCateRequest) {
			JSONArray cates = jsonObject.getJSONArray("appCategroyList");
			List<AppCategory> categories = new ArrayList<AppCategory>();
			if(cates != null && cates.size() > 0) {
				for(int i=0;i<cates.size();i++) {
					JSONObject temp = cates.getJSONObject(i);
					AppCategory category = new AppCategory();
					category.setId(temp.getIntValue("id"));
					category.setName(getNotNullString(temp, "name"));
					category.setDisplayOrder(i);
					
					categories.add(category);
				}
				
			}
			
			// An empty category list deletes all stored categories; a non-empty list is handed to
			// batchAddCategories without a delete here. Each category's displayOrder again follows
			// its array position.
			if(Validators.isEmpty(categories)) {
				DBManager.getAppCategoryDao().deleteAllAppCategories();
			} else {
				DBManager.getAppCategoryDao().batchAddCategories(categories);
			}
			
			// The order URL is saved in noticeDB under study.order.url, "" when absent, and only
			// on category requests.
			noticeDB.setStringValue("study.order.url", getNotNullString(jsonObject, "orderUrl"));
		}

		return studyBaoRecommends;
	}


	
	/**
	 * 处理“工作” 的其它应用 数据
	 * @param object
	 * @param ownerUserId
	 * @return
	 * @throws JSONException
	 */
	public static List<StudyBaoFast> getWorkOtherList(JSONObject object, String ownerUserId) throws JSONException {
        // Same app parsing as getStudyBaoRecommendList for the work screen, without categories.
        // The counter gives 0, 1, 2 in array order, equal to the index because every item is kept.
        // The owner's stored apps are replaced with the result, even by an empty list.
        int displayOrder = 0;
	    List<StudyBaoFast> fastList = new ArrayList<StudyBaoFast>();
		JSONArray itemArray = object.getJSONArray("myAppsAbove");
		if (itemArray != null && itemArray.size() > 0) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				StudyBaoFast studyBaoFast = new StudyBaoFast();
				
                studyBaoFast.setUnSupportSystemVersion(getNotNullString(item, "unsupportSystemVersion"));
				
				studyBaoFast.setOwnerUserId(ownerUserId);
				studyBaoFast.setAppId(getNotNullString(item, "id"));
				studyBaoFast.setAppName(getNotNullString(item, "appName"));
				studyBaoFast.setAppLogo(getNotNullString(item, "appPic"));
				studyBaoFast.setDownloadUrl(getNotNullString(item, "downloadUrl"));
				studyBaoFast.setAppUrl(getNotNullString(item, "appUrl"));
				studyBaoFast.setRemark(getNotNullString(item, "remark"));
				studyBaoFast.setAppPackage(getNotNullString(item, "appPackage"));
				studyBaoFast.setInitType(item.getIntValue("initType"));
                studyBaoFast.setIsOAuth(item.getIntValue("isOAuth"));
                studyBaoFast.setAppFixedValue(getNotNullString(item, "appFixedValue"));
                studyBaoFast.setLoginParam(getNotNullString(item, "loginParam"));
                
                // h5配置项
                if (item.containsKey("barHidden")) {
                    studyBaoFast.setBarHidden(item.getIntValue("barHidden") != 0);
                } else {
                    studyBaoFast.setBarHidden(false);
                }
                
                studyBaoFast.setCustomBack(item.getIntValue("customReturn") == 1);
                
                String barColor;
                if (item.containsKey("barColor")) {
                    barColor = getNotNullString(item, "barColor");
                } else {
                    barColor = "#ffffff";
                }
                if (Validators.isEmpty(barColor)) {
                    barColor = "#ffffff";
                }
                studyBaoFast.setBarColor(barColor);
                
                studyBaoFast.setFeeType(item.getIntValue("feeType"));
                studyBaoFast.setCategoryId(item.getIntValue("categoryType"));
                studyBaoFast.setInfoUrl(getNotNullString(item, "infoUrl"));
                studyBaoFast.setCode(getNotNullString(item, "appCode"));
                studyBaoFast.setExperiencePermit(item.getIntValue("experiencePermit"));
                studyBaoFast.setHomePage(item.getIntValue("homePage"));
                studyBaoFast.setDisplayOrder(displayOrder ++);
				fastList.add(studyBaoFast);
			}
		}
		
		DBManager.getStudyBaoFastDao().removeStudyBaoRecommendByUserId(ownerUserId);
        DBManager.getStudyBaoFastDao().batchAddStudyBaoRecommend(fastList);
		
		return fastList;
	}
	
	/**
	 * 处理“工作” 的办公应用和置顶应用 数据
	 * @param dataJson
	 * @param ownerUserId
	 * @return
	 * @throws JSONException
	 */
	public static Map<String, Object> getWorkAppRecommendMap(String dataJson, String ownerUserId) throws JSONException {
	    // Parses JSON text holding result_json into two lists of light StudyBaoFast objects (code,
	    // name, icon and URL), stored under officeAppList and topAppList. Empty text returns
	    // Collections.emptyMap(), which has neither key and cannot be modified; otherwise both
	    // keys are always present, holding empty lists for absent arrays. Non-empty text must
	    // contain result_json. Nothing is stored locally.
	    if (Validators.isEmpty(dataJson)) {
	        return Collections.emptyMap();
	    }
	    Map<String, Object> jsonMap = new HashMap<String, Object>();
	    JSONObject jsonObject = JSON.parseObject(dataJson);
        JSONObject object = jsonObject.getJSONObject("result_json");
        List<StudyBaoFast> fastList = new ArrayList<StudyBaoFast>();
        JSONArray itemArray = object.getJSONArray("officeApps");
        if (itemArray != null) {
            for (int i = 0; i < itemArray.size(); i++) {
                JSONObject item = itemArray.getJSONObject(i);
                StudyBaoFast studyBaoFast = new StudyBaoFast();
                studyBaoFast.setOwnerUserId(ownerUserId);
                studyBaoFast.setCode(getNotNullString(item, "code"));
                studyBaoFast.setAppName(getNotNullString(item, "name"));
                studyBaoFast.setAppLogo(getNotNullString(item, "iconPath"));
                studyBaoFast.setAppUrl(getNotNullString(item, "url"));
                
                // subApps, when present, is copied element by element into a String[]; apps
                // without it leave subApps unset.
                if (item.getJSONArray("subApps") != null) {
                    JSONArray subApps = item.getJSONArray("subApps");
                    List<String> cacheList = new ArrayList<String>();
                    for (int j = 0; j < subApps.size(); j++) {
                        cacheList.add(subApps.getString(j));
                    }
                    studyBaoFast.setSubApps(cacheList.toArray(new String[cacheList.size()]));
                }
                fastList.add(studyBaoFast);
            }
        }
        jsonMap.put("officeAppList", fastList);
        // A fresh list is needed because the office list is already in the map; reusing that
        // object would mix top apps into officeAppList.
        fastList = new ArrayList<StudyBaoFast>();
        itemArray = object.getJSONArray("topApps");
        if (itemArray != null) {
            for (int i = 0; i < itemArray.size(); i++) {
                JSONObject item = itemArray.getJSONObject(i);
                StudyBaoFast studyBaoFast = new StudyBaoFast();
                studyBaoFast.setOwnerUserId(ownerUserId);
                studyBaoFast.setCode(getNotNullString(item, "code"));
                studyBaoFast.setAppName(getNotNullString(item, "name"));
                studyBaoFast.setAppLogo(getNotNullString(item, "iconPath"));
                studyBaoFast.setAppUrl(getNotNullString(item, "url"));
                fastList.add(studyBaoFast);
            }
        }
        jsonMap.put("topAppList", fastList);
		return jsonMap;
	}
	
	
	
	/**
	 * 返回各应用的数量
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static List<StudyBaoFast> getAppCount(JSONObject object) throws JSONException {
		// Reads result_array into StudyBaoFast objects that carry only a code and a number, one
		// per app; an absent array yields an empty list.
		List<StudyBaoFast> studyBaoFastList = new ArrayList<StudyBaoFast>();
		JSONArray itemArray = object.getJSONArray("result_array");
		if (itemArray != null) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				StudyBaoFast studyBaoFast = new StudyBaoFast();
				studyBaoFast.setCode(getNotNullString(item, "code"));
				studyBaoFast.setNumber(item.getIntValue("number"));
				studyBaoFastList.add(studyBaoFast);
			}
		}
		return studyBaoFastList;
	}
	
	/**
	 * 公文中心 获取列表
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static List<OfficeDoc> getOfficedocList(JSONObject object) throws JSONException {
		// Maps result_array to OfficeDoc rows for the document center lists, with urgency,
		// attachment counts, drafter, sender and task fields; an absent array yields an empty
		// list.
		List<OfficeDoc> officeDocList = new ArrayList<OfficeDoc>();
		JSONArray itemArray = object.getJSONArray("result_array");
		if (itemArray != null) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				OfficeDoc officeDoc = new OfficeDoc();
				officeDoc.setArchId(getNotNullString(item, "archId"));
				officeDoc.setAttsNumber(item.getIntValue("attsNumber"));
				officeDoc.setBacked(item.getIntValue("backed"));
				officeDoc.setConAttNumber(item.getIntValue("conAttNumber"));
				officeDoc.setContentTitle(getNotNullString(item, "contentTitle"));
				officeDoc.setDrafterName(getNotNullString(item, "drafterName"));
				officeDoc.setDrafterTime(getNotNullString(item, "drafterTime"));
				officeDoc.setSendUnitName(getNotNullString(item, "sendUnitName"));
				officeDoc.setTaskId(getNotNullString(item, "taskId"));
				officeDoc.setTaskName(getNotNullString(item, "taskName"));
				officeDoc.setUrgencyLevelName(getNotNullString(item, "urgencyLevelName"));
				officeDoc.setUrgencyLevel(item.getIntValue("urgencyLevel"));
				officeDoc.setWaitTaskNum(item.getIntValue("waitTaskNum"));
				officeDoc.setRemindState(item.getIntValue("remindState"));
				officeDocList.add(officeDoc);
			}
		}
		
		return officeDocList;
	}
	
	/**
	 * 公文中心-待签收-未处理列表
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static List<OfficeDoc> getOfficedocUndisposeList(JSONObject object) throws JSONException {
		// Same shape as getOfficedocList for the unsigned, unhandled list, but backed, taskName,
		// waitTaskNum and remindState are not read and are left unset.
		List<OfficeDoc> officeDocList = new ArrayList<OfficeDoc>();
		JSONArray itemArray = object.getJSONArray("result_array");
		if (itemArray != null) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				OfficeDoc officeDoc = new OfficeDoc();
				officeDoc.setArchId(getNotNullString(item, "archId"));
				officeDoc.setAttsNumber(item.getIntValue("attsNumber"));
				officeDoc.setConAttNumber(item.getIntValue("conAttNumber"));
				officeDoc.setContentTitle(getNotNullString(item, "contentTitle"));
				officeDoc.setDrafterName(getNotNullString(item, "drafterName"));
				officeDoc.setDrafterTime(getNotNullString(item, "drafterTime"));
				officeDoc.setSendUnitName(getNotNullString(item, "sendUnitName"));
				officeDoc.setTaskId(getNotNullString(item, "taskId"));
				officeDoc.setUrgencyLevel(item.getIntValue("urgencyLevel"));
				officeDoc.setUrgencyLevelName(getNotNullString(item, "urgencyLevelName"));
				officeDocList.add(officeDoc);
			}
		}
		
		return officeDocList;
	}
	
	/**
	 * 公文中心 获取main界面 各项的待办数量
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static Map<String, Integer> getOfficeHaveDoNum(JSONObject object) throws JSONException {
		// Reads five pending counts from result_json into a map. When result_json is absent the
		// map is empty, so map.get returns null and unboxing it into an int throws; callers must
		// check for the key. A present result_json with an absent count gives 0.
		Map<String, Integer> map = new HashMap<String, Integer>();
		
		JSONObject result_json = object.getJSONObject("result_json");
		if (result_json != null) {
			map.put("receiveSign", result_json.getIntValue("receiveSign"));	//待签收
			map.put("receiveSuperviseHandle", result_json.getIntValue("receiveSuperviseHandle"));//待办理督办
			map.put("receiveUnSuperviseHandle", result_json.getIntValue("receiveUnSuperviseHandle"));//待办理非督办
			map.put("sendHandle", result_json.getIntValue("sendHandle"));//待办理发文 
			map.put("receiveReadSign", result_json.getIntValue("receiveReadSign"));//待阅件 
		}
		return map;
	}
	
	/**
	 * 公文中心-待签收主界面
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static List<OfficeDoc> getOfficedocSignList(JSONObject object) throws JSONException {
		// Parses the sign-in list of documents, adding receiveType and sendDate to the common
		// OfficeDoc fields; an absent array yields an empty list.
		List<OfficeDoc> officeDocList = new ArrayList<OfficeDoc>();
		JSONArray itemArray = object.getJSONArray("result_array");
		if (itemArray != null) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				OfficeDoc officeDoc = new OfficeDoc();
				officeDoc.setArchId(getNotNullString(item, "archId"));
				officeDoc.setAttsNumber(item.getIntValue("attsNumber"));
				officeDoc.setBacked(item.getIntValue("backed"));
				officeDoc.setConAttNumber(item.getIntValue("conAttNumber"));
				officeDoc.setContentTitle(getNotNullString(item, "contentTitle"));
				officeDoc.setReceiveType(item.getIntValue("receiveType"));
				officeDoc.setSendDate(getNotNullString(item, "sendDate"));
				officeDoc.setSendUnitName(getNotNullString(item, "sendUnitName"));
				officeDoc.setUrgencyLevel(item.getIntValue("urgencyLevel"));
				officeDoc.setUrgencyLevelName(getNotNullString(item, "urgencyLevelName"));
				officeDocList.add(officeDoc);
			}
		}
		
		return officeDocList;
	}
	
	/**
	 * 创建圈子 订阅关注 获取订阅地址
	 * @return
	 */
	public static Map<String, List<Common>> getCircleSubscribeList(JSONObject object) throws JSONException {
		// Builds six lists of Common level entries, each an id and a name, from the city, county,
		// school, grade, group and directlySchool arrays. Every key cityList, countyList,
		// schoolList, gradeList, groupList and directlySchoolList is always put, holding an empty
		// list when its array is absent, so callers never get null for these keys.
		Map<String, List<Common>> map = new HashMap<String, List<Common>>();
		//市
		List<Common> cityList = new ArrayList<Common>();
		JSONArray itemArray = object.getJSONArray("city");
		if (itemArray != null) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				Common common = new Common();
				common.setLevelId(getNotNullString(item, "id"));
				common.setLevelName(getNotNullString(item, "name"));
				cityList.add(common);
			}
		}
		map.put("cityList", cityList);
		//区/县
		List<Common> countyList = new ArrayList<Common>();
		itemArray = object.getJSONArray("county");
		if (itemArray != null) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				Common common = new Common();
				common.setLevelId(getNotNullString(item, "id"));
				common.setLevelName(getNotNullString(item, "name"));
				countyList.add(common);
			}
		}
		map.put("countyList", countyList);
		//学校
		List<Common> schoolList = new ArrayList<Common>();
		itemArray = object.getJSONArray("school");
		if (itemArray != null) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				Common common = new Common();
				common.setLevelId(getNotNullString(item, "id"));
				common.setLevelName(getNotNullString(item, "name"));
				schoolList.add(common);
			}
		}
		map.put("schoolList", schoolList);
		//年级
		List<Common> gradeList = new ArrayList<Common>();
		itemArray = object.getJSONArray("grade");
		if (itemArray != null) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				Common common = new Common();
				common.setLevelId(getNotNullString(item, "id"));
				common.setLevelName(getNotNullString(item, "name"));
				gradeList.add(common);
			}
		}
		map.put("gradeList", gradeList);
		//分组
		List<Common> groupList = new ArrayList<Common>();
		itemArray = object.getJSONArray("group");
		if (itemArray != null) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				Common common = new Common();
				common.setLevelId(getNotNullString(item, "id"));
				common.setLevelName(getNotNullString(item, "name"));
				groupList.add(common);
			}
		}
		map.put("groupList", groupList);
		
		//直属学校
		List<Common> directlySchoolList = new ArrayList<Common>();
		itemArray = object.getJSONArray("directlySchool");
		if (itemArray != null) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				Common common = new Common();
				common.setLevelId(getNotNullString(item, "id"));
				common.setLevelName(getNotNullString(item, "name"));
				directlySchoolList.add(common);
			}
		}
		map.put("directlySchoolList", directlySchoolList);
		
		return map;
	}
	 
	 /**
	 * 通知公告 权限列表
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static List<com.selmelia.jalvilio.android.entity.Power> getPowerList(JSONObject object) throws JSONException{
		// Parses result into Power entries for the notice permission list, with id, name, job
		// title and avatar. The name's full pinyin comes from PingYinUtil.getFullPingYin and is
		// stored as pinYin; setFirstLetter is then passed that same full pinyin string.
		List<com.selmelia.jalvilio.android.entity.Power> powerList = new ArrayList<com.selmelia.jalvilio.android.entity.Power>();
		
		JSONArray itemArray = object.getJSONArray("result");
		if(itemArray!=null){
			for(int i=0;i<itemArray.size();i++){
				JSONObject item = itemArray.getJSONObject(i);
				com.selmelia.jalvilio.android.entity.Power power = new com.selmelia.jalvilio.android.entity.Power();
				power.setLevelId(getNotNullString(item, "id"));
				power.setLevelName(getNotNullString(item, "name"));
				power.setJob(getNotNullString(item, "title"));
				power.setAvatarUrl(getNotNullString(item, "avatarUrl"));
				power.setPinYin(PingYinUtil.getFullPingYin(power.getLevelName()));
				power.setFirstLetter(power.getPinYin()); 
				powerList.add(power);
			}
		}
		
		return powerList;
	}
	
	/**
	 * 一对一聊天  分组
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static List<OfficeContact> getCustomList(JSONObject object) throws JSONException{
		// Turns noticeGroupList into selectable OfficeContact groups with no child level;
		// isPrivate is copied as sent. An absent array yields an empty list.
		List<OfficeContact> customList = new ArrayList<OfficeContact>();
		
		JSONArray itemArray = object.getJSONArray("noticeGroupList");
		if(itemArray!=null){
			for(int i=0;i<itemArray.size();i++){
				JSONObject item = itemArray.getJSONObject(i);
				OfficeContact custom = new OfficeContact();
				custom.setId(getNotNullString(item, "id"));
				custom.setName(getNotNullString(item, "groupName"));
				custom.setIsPrivate(item.getIntValue("isPrivate"));
				custom.setSelectEnable(true);
				custom.setHasNext(false);

				customList.add(custom);
			}
		}
		
		return customList;
	}
	
	/**
	 * 一对一聊天 班级
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static List<GraduatedClazz> getClassList(JSONObject object) throws JSONException{
		// Turns groupList into selectable GraduatedClazz entries for one-to-one chat, keeping
		// grade, academic year, section and display order; nothing is stored locally.
		List<GraduatedClazz> classList = new ArrayList<GraduatedClazz>();
		
		JSONArray itemArray = object.getJSONArray("groupList");
		if(itemArray!=null){
			for(int i=0;i<itemArray.size();i++){
				JSONObject item = itemArray.getJSONObject(i);
				GraduatedClazz clazz = new GraduatedClazz();
				clazz.setId(getNotNullString(item, "id"));
				clazz.setName(getNotNullString(item, "name"));
				clazz.setGradeId(getNotNullString(item, "gradeId"));
				clazz.setAcadyear(getNotNullString(item, "acadyear"));
				clazz.setDisplayOrder(item.getIntValue("displayOrder"));
				clazz.setGradeName(getNotNullString(item, "gradeName"));
				clazz.setSection(item.getIntValue("section"));
				clazz.setSelectEnable(true);				
				classList.add(clazz);
			}
		}
		
		return classList;
	}
	
	/**
	 * 获得手机号码的隐私设置 不设置默认为false
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static Map<String, Boolean> getMobilePrivacy(JSONObject object) throws JSONException {
	    
        // Returns the three mobile visibility flags. When mobilePrivacy is absent the map is empty
        // rather than filled with false, so callers need their own default; a present object with
        // an absent flag gives false.
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        JSONObject item = object.getJSONObject("mobilePrivacy");
        if (item != null) {
            map.put("friendVisible", item.getBooleanValue("friendVisible"));
            map.put("parentVisible", item.getBooleanValue("parentVisible"));
            map.put("teacherVisible", item.getBooleanValue("teacherVisible"));
        }
        return map;
    }
	

	/**
	 * 获得当前用户信息
	 * @param jsonObject
	 * @param userInfoDao
	 * @return
	 * @throws JSONException
	 */
	public static Object getUserInfo(JSONObject jsonObject, UserInfoDao userInfoDao) throws JSONException {
		// Builds the current user's UserInfo, stores it with updateOrInsertOneInfo, and returns
		// it. Class memberships from groupList are serialised into the subInfos JSON text rather
		// than kept as objects, and extInfos starts as "". groupList must be present.
		UserInfo userInfo = new UserInfo();
		userInfo.setExtInfos("");
		JSONArray groupList = jsonObject.getJSONArray("groupList");
		List<UserInfo> userInfos = new ArrayList<UserInfo>();
		for (int i = 0; i < groupList.size(); i++) {
			JSONObject o = groupList.getJSONObject(i);
			UserInfo subInfo = new UserInfo();
			subInfo.setSchoolId(getNotNullString(o, "schoolId"));
			subInfo.setClassId(getNotNullString(o, "id"));
			subInfo.setClassNames(getNotNullString(o, "name"));

			// Subject names are joined with slashes: ["Math","Art"] gives Math/Art. Each name is
			// followed by a slash and the final slash is then deleted; an empty list leaves "".
			// Entries without subjectNameList leave subject unset.
			if(o.containsKey("subjectNameList")) {
				JSONArray subjectList = o.getJSONArray("subjectNameList");
				StringBuilder builder = new StringBuilder();
				for(int j=0; j< subjectList.size();j++) {
					builder.append(subjectList.getString(j));
					
					builder.append("/");
				}
				
				if(builder.length() > 0) {
					builder.deleteCharAt(builder.length() -1);
				}
				subInfo.setSubject(builder.toString());
			}
			userInfos.add(subInfo);
		}

		// subInfos holds pretty-formatted JSON of the sub entries; getUserInfoGroupList reads
		// entries keyed schoolId, classId, classNames and subject.
		userInfo.setSubInfos(JSON.toJSONString(userInfos, true));

		userInfo.setHeadIconUrl(getNotNullString(jsonObject, "avatarFullUrl"));
		userInfo.setName(getNotNullString(jsonObject, "realName"));
		// sequence is stored as the user's JalvilioId.
		userInfo.setJalvilioId(getNotNullString(jsonObject, "sequence"));

		// sex is stored as the description of SexEnum.valueOf for the numeric code, not as the
		// number itself.
		userInfo.setSex(SexEnum.valueOf(jsonObject.getIntValue("sex")).getDescription());

		userInfo.setPhone(getNotNullString(jsonObject, "phone"));
		userInfo.setOwnerType(jsonObject.getIntValue("ownerType"));
		userInfo.setUserId(getNotNullString(jsonObject, "id"));

		userInfoDao.updateOrInsertOneInfo(userInfo);

		return userInfo;

	}

	/**
	 * Parses a JSON array whose entries are keyed schoolId, classId, classNames and subject, the
	 * UserInfo names rather than the server's id and name keys, into UserInfo objects. Null or
	 * empty text makes JSON.parseArray return null and size() then fails, so the caller must pass
	 * array text.
	 */
	public static List<UserInfo> getUserInfoGroupList(String jsonString) throws JSONException {
		List<UserInfo> list = new ArrayList<UserInfo>();
		JSONArray jsonArray = JSON.parseArray(jsonString);
		for(int i=0; i< jsonArray.size();i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			UserInfo subInfo = new UserInfo();
			subInfo.setSchoolId(getNotNullString(jsonObject, "schoolId"));
			subInfo.setClassId(getNotNullString(jsonObject, "classId"));
			subInfo.setClassNames(getNotNullString(jsonObject, "classNames"));
			subInfo.setSubject(getNotNullString(jsonObject, "subject"));

			list.add(subInfo);

		}

		return list;

	}

	/**
	 * 获取群组通讯录
	 * @return
	 */
	public static Object getMsgGroupAddedDto(JSONObject jsonObject, String userId) throws JSONException {
		// Builds the group address book: the version plus one MsgGroupAdded per groupAddress
		// entry, each stamped with userId. modifyTime becomes addTime and icon becomes the avatar
		// URL. groupAddress must be present.
		MsgGroupAddedDto msgGroupAddedDto = new MsgGroupAddedDto();
		msgGroupAddedDto.setVersion(jsonObject.getLongValue("version"));
		List<MsgGroupAdded> aList = new ArrayList<MsgGroupAdded>();
		JSONArray groupAddressArray = jsonObject.getJSONArray("groupAddress");
		for(int i=0;i<groupAddressArray.size();i++){
			JSONObject addedObject = groupAddressArray.getJSONObject(i);
			MsgGroupAdded msgGroupAdded = new MsgGroupAdded();
			msgGroupAdded.setUserId(userId);
			msgGroupAdded.setGroupId(getNotNullString(addedObject, "groupId"));
			msgGroupAdded.setGroupName(getNotNullString(addedObject, "groupName"));
			msgGroupAdded.setAvatarUrl(getNotNullString(addedObject, "icon"));
			msgGroupAdded.setAddTime(addedObject.getLongValue("modifyTime"));
			aList.add(msgGroupAdded);
		}
		msgGroupAddedDto.setGroupAddeds(aList);
		
		return msgGroupAddedDto;
	}


  
    
    /**************
     * 取得按毕业年份分组的毕业班级列表，并保存到本地
     */
    public static List<ClassGraduatedYearType> getClassGraduatedList(JSONObject object, GraduatedClazzDao dao, String userId) throws JSONException
	{
		// Parses graduateGroups into one ClassGraduatedYearType per graduation year and saves each
		// year's classes as soon as that year is read. The user's stored graduated classes are
		// deleted before parsing starts, so a response that fails halfway leaves only the years
		// already added. graduateGroups and each groups array must be present.
		List<ClassGraduatedYearType> graduatedList = new ArrayList<ClassGraduatedYearType>();
		ClassGraduatedYearType type = null;
		List<GraduatedClazz> gdclazzList = null;
		GraduatedClazz gdclazz = null;
		JSONArray array = object.getJSONArray("graduateGroups");
		dao.removeGraduatedClazzByUserId(userId);
		for(int i=0; i< array.size(); i++){
		    type = new ClassGraduatedYearType();
		    gdclazzList = new ArrayList<GraduatedClazz>();
		    JSONObject json = array.getJSONObject(i);
		    int graduateYear = json.getIntValue("graduateYear");
			JSONArray groupObject = json.getJSONArray("groups");
			for(int j=0; j< groupObject.size();j++){
			    JSONObject obj = groupObject.getJSONObject(j);
			    gdclazz = new GraduatedClazz();
			    gdclazz.setId(JsonEntityUtils.getNotNullString(obj, "id"));
			    gdclazz.setName(JsonEntityUtils.getNotNullString(obj, "name"));
				gdclazz.setSection(obj.getIntValue("section"));
				// Each class copies the enclosing graduateYear and the owner userId, since the
				// stored class rows are saved per class rather than per year group.
				gdclazz.setGraduateYear(graduateYear);
				gdclazz.setOwnerUserId(userId);
				gdclazzList.add(gdclazz);
			}
			type.setGraduateYear(graduateYear);
			type.setGraduatedClazzList(gdclazzList);
			
			dao.batchAddGraduatedClazz(gdclazzList);
			graduatedList.add(type);
		}
		return graduatedList;
	}

    /***************
	 * 我的孩子列表
	 */
	public static List<MyChildList> getMyChildList(JSONObject object, String userId, MyChildListDao dao) throws JSONException
	{
		// Parses childList into MyChildList entries for userId and replaces that user's stored
		// children with them. An absent array gives an empty list, and the stored children are
		// still removed, so the local list then ends up empty.
		JSONArray array = object.getJSONArray("childList");
		MyChildList myChildList = null;
		List<MyChildList> list = new ArrayList<MyChildList>();
		if(array != null){
    		for(int i=0; i< array.size(); i++){
    			JSONObject json = array.getJSONObject(i);
    			myChildList = new MyChildList();
    			myChildList.setChildId(JsonEntityUtils.getNotNullString(json, "userId"));
    			myChildList.setChildName(JsonEntityUtils.getNotNullString(json, "realName"));
    			myChildList.setHeadIconUrl(JsonEntityUtils.getNotNullString(json, "headIconUrl"));
    			myChildList.setOwnerUserId(userId);
    			list.add(myChildList);
    		}
		}
		dao.removeAllChildList(userId);
		dao.batchAddOneChildList(list);
		return list;
	}
	
	/***************
	 * 我的孩子详情
	 */
	public static Object getOneChildInfo(JSONObject object, String userId, MyChildInfoDao childInfoDao, MyChildInClassDao childClassDao) throws JSONException
	{
		// Parses one child's profile from userInfo, replaces that child's stored info and class
		// memberships for userId, and returns both as a MyChildInfoType. Removal is scoped to this
		// child id, so other children of the same user are kept. userInfo and its groupList must
		// be present.
		List<MyChildInfo> infoList = new ArrayList<MyChildInfo>();
		JSONObject json = object.getJSONObject("userInfo");
		MyChildInfo info = new MyChildInfo();
		info.setChildId(JsonEntityUtils.getNotNullString(json, "id"));
		info.setChildName(JsonEntityUtils.getNotNullString(json, "realName"));
		info.setChildHead(JsonEntityUtils.getNotNullString(json, "avatarUrl"));
		info.setRelationship(JsonEntityUtils.getNotNullString(json, "relationship"));
		info.setMapType(json.getIntValue("maptype"));
		info.setJalvilioCode(JsonEntityUtils.getNotNullString(json, "sequenceId"));
		info.setOwnerUserId(userId);
		infoList.add(info);
		childInfoDao.removeOneChildInfo(userId, JsonEntityUtils.getNotNullString(json, "id"));
		childInfoDao.batchAddOneChildInfo(infoList);
		JSONArray array = json.getJSONArray("groupList");
		MyChildInClass myChildInClass = null;
		List<MyChildInClass> childInClasses = new ArrayList<MyChildInClass>();
		for(int i=0; i< array.size(); i++){
			JSONObject obj = array.getJSONObject(i);
			myChildInClass = new MyChildInClass();
			// The child id comes from the outer userInfo object while the class id and name come
			// from each group entry.
			myChildInClass.setChildId(JsonEntityUtils.getNotNullString(json, "id"));
			myChildInClass.setClassId(JsonEntityUtils.getNotNullString(obj, "id"));
			myChildInClass.setClassName(JsonEntityUtils.getNotNullString(obj, "name"));
			myChildInClass.setOwnerUserId(userId);
			childInClasses.add(myChildInClass);
		}
		childClassDao.removeAllChildClass(userId, JsonEntityUtils.getNotNullString(json, "id"));
		childClassDao.batchAddChildClass(childInClasses);
		MyChildInfoType myChildInfoType = new MyChildInfoType();
		myChildInfoType.setMyChildInfo(info);
		myChildInfoType.setMyChildInClassList(childInClasses);
		return myChildInfoType;
	}
	
	/***************
	 * 绑定孩子信息返回的孩子基本信息
	 */
	public static Object getChildBindOne(JSONObject object) throws JSONException
	{
		// Returns only the bound child's id and realName in a MyChildList; nothing is stored, and
		// userInfo must be present.
		MyChildList list = new MyChildList();
		JSONObject json = object.getJSONObject("userInfo");
		list.setChildId(JsonEntityUtils.getNotNullString(json, "id"));
		list.setChildName(JsonEntityUtils.getNotNullString(json, "realName"));
		return list;
	}
	
	/***************
	 * 我的班级列表
	 */
	public static List<MyClazzList> getMyClassList(JSONObject object, String userId, String versionId, MyClazzListDao classListDao, MyClazzListVersionDao versionDao) throws JSONException
	{
		// Replaces the stored class list and its version only when the server version differs from
		// versionId. When they match, nothing is read or written and an empty list is returned, so
		// callers keep using their stored list. versionId must not be null.
		List<MyClazzList> list = new ArrayList<MyClazzList>();
		String version = JsonEntityUtils.getNotNullString(object, "version");
		// Example: stored "12" with server "12" returns an empty list; server "13" parses
		// groupList, replaces the user's classes and stores "13" as the only version row. An
		// absent server version reads as "" and so differs from any non-empty stored version.
		if (!versionId.equals(version))
		{
			JSONArray array = object.getJSONArray("groupList");
			for (int i = 0; i < array.size(); i++)
			{
				JSONObject json = array.getJSONObject(i);
				MyClazzList myClazzList = new MyClazzList();
				myClazzList.setClassId(JsonEntityUtils.getNotNullString(json, "id"));
				myClazzList.setClassName(JsonEntityUtils.getNotNullString(json, "name"));
				myClazzList.setClassHead(JsonEntityUtils.getNotNullString(json, "logoPath"));
				myClazzList.setOwnerUserId(userId);
				list.add(myClazzList);
			}
			// Classes and version are each cleared before insert, so one version row per user
			// remains and it matches the stored class list.
			classListDao.removeAllClassList(userId);
			classListDao.batchAddOneClassList(list);
			versionDao.removeClassListVersion(userId);
			List<MyClazzListVersion> versionList = new ArrayList<MyClazzListVersion>();
			MyClazzListVersion myClazzListVersion = new MyClazzListVersion();
			myClazzListVersion.setOwnerUserId(userId);
			myClazzListVersion.setVersion(version);
			versionList.add(myClazzListVersion);
			versionDao.batchAddClassListVersion(versionList);
		}
		return list;
	}
	
	/***************
	 * 班级详情接口
	 */
	public static Object getOneClassInfo(JSONObject object, String userId, String myClassId, MyClazzInfoDao infoDao) throws JSONException
	{
		// Updates the stored subject and member count for myClassId first, then builds a
		// MyClazzInfo from groupInfo. Both DAO updates run even when groupInfo is absent, in which
		// case an empty MyClazzInfo is returned.
		String subjectCode = JsonEntityUtils.getNotNullString(object, "subjectCode");
		String groupUserNum = JsonEntityUtils.getNotNullString(object, "groupUserNum");
		infoDao.rechoseClassSubject(subjectCode, userId, myClassId);
		infoDao.updateClassUserNum(groupUserNum, userId, myClassId);
		List<MyClazzInfo> list = new ArrayList<MyClazzInfo>();
		JSONObject json = object.getJSONObject("groupInfo");
		MyClazzInfo info = new MyClazzInfo();
		if (json != null)
		{
			info.setClassId(JsonEntityUtils.getNotNullString(json, "id"));
			info.setClassName(JsonEntityUtils.getNotNullString(json, "name"));
			info.setClassHead(JsonEntityUtils.getNotNullString(json, "logoPath"));
			info.setOwnerUserId(userId);
			info.setInviteCode(JsonEntityUtils.getNotNullString(json, "inviteCode"));
			// isNeedAudit and hasJoined count as true only when exactly 1.
			info.setNeedAudit(json.getIntValue("isNeedAudit") == 1 ? true : false);
			info.setHasJoined(json.getIntValue("hasJoined") == 1 ? true : false);
			info.setHeadTeacherId(JsonEntityUtils.getNotNullString(json, "teacherId"));
			info.setHeadTeacherName(JsonEntityUtils.getNotNullString(json, "teacherName"));
			info.setBrief(JsonEntityUtils.getNotNullString(json, "brief"));
			// groupUserNum was read as text and is parsed here, so it must be decimal text
			// whenever groupInfo is present; an absent count reads as "" and Integer.parseInt
			// throws on it.
			info.setGroupUserNum(Integer.parseInt(groupUserNum));
			info.setGroupCreateType(json.getIntValue("groupCreateType"));
			info.setSubjectCode(subjectCode);
			info.setVersion(JsonEntityUtils.getNotNullString(json, "version"));
			info.setSchoolId(JsonEntityUtils.getNotNullString(json, "schoolId"));
			list.add(info);
		}
		return info;
	}
	
	/***************
	 * 修改班级名称
	 */
	public static String modifyClassName(JSONObject object) throws JSONException
	{
		// Returns the server message after renaming a class, or "".
		return JsonEntityUtils.getNotNullString(object, "message");
	}
	
	/***************
	 * 绑定孩子信息2
	 */
	public static String bindChildTwo(JSONObject object) throws JSONException
	{
		// Returns the server message for the second child-binding step, or "".
		return JsonEntityUtils.getNotNullString(object, "message");
	}
	
	/***************
	 * 修改班级简介
	 */
	public static String modifyClassBrief(JSONObject object) throws JSONException
	{
		// Returns the server message after changing the class brief, or "".
		return JsonEntityUtils.getNotNullString(object, "message");
	}
	
	/***************
	 * 修改所教科目
	 */
	public static String modifyClassSubject(JSONObject object) throws JSONException
	{
		// Returns the server message after changing the taught subject, or "".
		return JsonEntityUtils.getNotNullString(object, "message");
	}
	
	/****************
	 * 班级搜索列表
	 */
	public static List<MyClazzInfo> getMyClassSearchList(JSONObject object) throws JSONException
	{
		// Parses groupDtoList into class search results with teacher, brief and join state;
		// groupDtoList must be present.
		JSONArray array = object.getJSONArray("groupDtoList");
		List<MyClazzInfo> searchList = new ArrayList<MyClazzInfo>();
		for (int i = 0; i < array.size(); i++)
		{
			JSONObject json = array.getJSONObject(i);
			MyClazzInfo myClazzInfo = new MyClazzInfo();
			myClazzInfo.setClassId(JsonEntityUtils.getNotNullString(json, "id"));
			myClazzInfo.setClassName(JsonEntityUtils.getNotNullString(json, "name"));
			myClazzInfo.setClassHead(JsonEntityUtils.getNotNullString(json, "logoPath"));
			myClazzInfo.setHeadTeacherId(JsonEntityUtils.getNotNullString(json, "teacherId"));
			myClazzInfo.setHeadTeacherName(JsonEntityUtils.getNotNullString(json, "teacherName"));
			myClazzInfo.setBrief(JsonEntityUtils.getNotNullString(json, "brief"));
			myClazzInfo.setHasJoined(json.getIntValue("hasJoined") == 1 ? true : false);//是否已加入，true-是
			searchList.add(myClazzInfo);
		}
		return searchList;
	}
	
	/**
	 * 加入班级，返回是否为申请加入
	 */
	public static boolean myClassAddIntoClass(JSONObject object) throws JSONException
	{
		// isApply is false when absent, so a missing flag reads as not an application.
		boolean apply =  object.getBooleanValue("isApply");
		return apply;
	}
	
	/***************
	 * 退出班级
	 */
	public static String getMyClassExitClass(JSONObject object) throws JSONException
	{
		// Returns the server message after leaving a class, or "".
		return JsonEntityUtils.getNotNullString(object, "message");
	}
	
	/***************
	 * 解散班级
	 */
	public static String dissolveClass(JSONObject object) throws JSONException
	{
		return JsonEntityUtils.getNotNullString(object, "message");
	}
	
	/***************
	 * 删除班级成员
	 */
	public static String removeClassMember(JSONObject object) throws JSONException
	{
		return JsonEntityUtils.getNotNullString(object, "message");
	}
	
	/***************
	 * 消息内容描述
	 */
	public static Object[] getMessageContent(JSONObject object) throws JSONException
	{
		// Returns a two-element array: index 0 holds previewContent and index 1 sendContent. Both
		// use getString, so either may be null when absent.
		Object[] descArray = new Object[2];
		String previewContent = object.getString("previewContent");
		String sendContent = object.getString("sendContent");
		descArray[0] = previewContent;
		descArray[1] = sendContent;
		return descArray;
	}
	
	/***************
	 * 全部开小差提醒
	 */
	public static String getGroupEnable(JSONObject object) throws JSONException
	{
		// Returns noticeEnable as text, "" when absent.
		return JsonEntityUtils.getNotNullString(object, "noticeEnable");
	}
	
	/***************
	 * 第一个人开小差提醒
	 */
	public static String getUserEnable(JSONObject object) throws JSONException
	{
		return JsonEntityUtils.getNotNullString(object, "noticeEnable");
	}
	
	/****************
	 * 圈搜索信息：圈id及是否已加入
	 */
	public static Map<String, Object> getCircleSearchInfo(JSONObject object) throws JSONException
	{
		// Looks only at the first circleList entry and returns its id and join state. Returns null
		// when the list is absent or empty, so callers must check for null before reading keys.
		Map<String, Object> searchInfo = new HashMap<String, Object>();
		JSONArray array = object.getJSONArray("circleList");
		if(array == null || array.size() == 0){
			return null;
		}
		JSONObject obj = array.getJSONObject(0);
		searchInfo.put("id", JsonEntityUtils.getNotNullString(obj, "id"));
		// hasJoined comes from the in field and is false when it is absent.
		searchInfo.put("hasJoined", obj.containsKey("in")?obj.getBooleanValue("in"):false);
		return searchInfo;
	}

	/***************
	 * 圈详情接口
	 */
	public static CircleInfo getCircleDetail(JSONObject object, String userId) throws JSONException
	{
		// Builds a CircleInfo only when code is the text 10000; any other code returns null. With
		// that code but no circleDetail an empty CircleInfo is returned, so callers cannot rely on
		// its id being set.
		CircleInfo info = null;
    	if("10000".equals(JsonEntityUtils.getNotNullString(object, "code"))){
    		long retrieveTime = object.getLongValue("updatestamp");
    		info = new CircleInfo();
			if (object.containsKey("circleDetail"))
			{
				JSONObject json = object.getJSONObject("circleDetail");
    			info.setId(JsonEntityUtils.getNotNullString(json, "id"));
    			info.setOwnerId(userId);
    			info.setName(JsonEntityUtils.getNotNullString(json, "name"));
    			info.setHeadIcon(JsonEntityUtils.getNotNullString(json, "logoPath"));
    			info.setAdminId(JsonEntityUtils.getNotNullString(json, "adminId"));
    			info.setAdminName(JsonEntityUtils.getNotNullString(json, "adminName"));
    			info.setAuditEnable(json.getIntValue("auditEnable"));
    			info.setBrief(JsonEntityUtils.getNotNullString(json, "brief"));
    			info.setMemberNum(json.getIntValue("memberNum"));
    			info.setSequence(JsonEntityUtils.getNotNullString(json, "sequence"));
    			// updatestamp comes from the outer object, not from circleDetail.
    			info.setUpdatestamp(retrieveTime);
    			// in is turned from a boolean into 1 or 0.
    			info.setIn(json.getBooleanValue("in") ? 1:0);
    			info.setAllowTopic(json.getIntValue("allowTopic"));
        		
			}
    	}
		return info;
	}

	/***************
	 * 圈成员列表接口
	 */
	public static List<CircleMember> getCircleMemberList(JSONObject object, String circleId, CircleMemberDao dao, String userId) throws JSONException
	{
		// Parses memberList into CircleMember entries for circleId and stores them with
		// addBatchMember, but only when code is 10000; any other code returns null without
		// touching storage. memberList must be present in the 10000 case.
		List<CircleMember> list = null;
    	if("10000".equals(JsonEntityUtils.getNotNullString(object, "code"))){
    		long retrieveTime = object.getLongValue("updatestamp");
    		list = new ArrayList<CircleMember>();
    		JSONArray array = object.getJSONArray("memberList");
			for (int i = 0; i < array.size(); i++)
			{
				CircleMember circleMember = new CircleMember();
				JSONObject json = array.getJSONObject(i);
				circleMember.setCircleId(circleId);
				circleMember.setUserId(JsonEntityUtils.getNotNullString(json, "userId"));
				circleMember.setRealName(JsonEntityUtils.getNotNullString(json, "realName"));
				circleMember.setAvatarUrl(JsonEntityUtils.getNotNullString(json, "avatarUrl"));
				// Only state 2 lets a member write topics; 3 and every other value give 0.
				int bossState = json.getIntValue("state");
				if(bossState == 2){//可发话题
					circleMember.setCanWriteTopic(1);
				}else if(bossState == 3){
					circleMember.setCanWriteTopic(0);
				}else{
					circleMember.setCanWriteTopic(0);//不可发话题
				}
				circleMember.setUpdatestamp(retrieveTime);
				// The show name comes from RemarkNameUtil.getShowName given the viewing userId,
				// the member's id and the member's real name.
				circleMember.setShowName(RemarkNameUtil.getShowName(userId, circleMember.getUserId(), circleMember.getRealName()));
				list.add(circleMember);
			}
			dao.addBatchMember(list, circleId);
    	}
		return list;
	}

	/***************
	 * 圈加入接口
	 */
	public static String getMemberAdd(JSONObject object) throws JSONException
	{
		// Returns the server message after joining a circle, or "".
		return JsonEntityUtils.getNotNullString(object, "message");
	}
	
	/***************
	 * 圈消息提醒开关
	 */
	public static String getNoticeEnable(JSONObject object) throws JSONException
	{
		return JsonEntityUtils.getNotNullString(object, "noticeEnable");
	}

	/****************
	 * 圈内查看是否在群内，申请信息
	 */
	public static Map<String, Object> getMemberIn(JSONObject object) throws JSONException
	{
		// Reads two flags with defaults for absent keys: isApply defaults to true and allowTopic
		// to 1, the opposite of fastjson's own false and 0 defaults.
		Map<String, Object> searchInfo = new HashMap<String, Object>();
		searchInfo.put("isApply", object.containsKey("isApply")?object.getBooleanValue("isApply"):true);
		searchInfo.put("allowTopic", object.containsKey("allowTopic")?object.getIntValue("allowTopic"):1);
		return searchInfo;
	}

	/**
	 * 圈分享列表；下拉刷新时替换本地缓存
	 */
	public static List<CircleShare> getCircleList(JSONObject object, String circleId, CircleShareDao dao, String userId, int eventType) throws JSONException
	{
		// Parses shareList into CircleShare items for the circle. Comment and praise lists start
		// empty here. On PAGE_DOWN the parsed items are written to the cache as shown below; any
		// other event only returns them. shareList must be present.
		List<CircleShare> circleList = new ArrayList<CircleShare>();
		CircleShare shareInfo = null;
		JSONArray array = object.getJSONArray("shareList");
		for(int i=0; i< array.size(); i++){
			JSONObject json = array.getJSONObject(i);
			shareInfo = new CircleShare();
			shareInfo.setId(JsonEntityUtils.getNotNullString(json, "id"));
			shareInfo.setCircleId(JsonEntityUtils.getNotNullString(json, "circleId"));
			shareInfo.setUserId(JsonEntityUtils.getNotNullString(json, "userId"));
			shareInfo.setWords(JsonEntityUtils.getNotNullString(json, "words"));
			shareInfo.setPics(JsonEntityUtils.getNotNullString(json, "pics"));
			shareInfo.setSounds(JsonEntityUtils.getNotNullString(json, "sounds"));
			shareInfo.setShareType(json.getIntValue("shareType"));
			// creationTime arrives as date text; DateUtils.string2DateTime parses it, and the
			// current time is used whenever that returns null.
			String creationTimeStr = JsonEntityUtils.getNotNullString(json, "creationTime");
			long creationTime = System.currentTimeMillis();
			Date d_creationTime = DateUtils.string2DateTime(creationTimeStr);
			if(d_creationTime != null){
				creationTime = d_creationTime.getTime();
			}
			shareInfo.setCreationTime(creationTime);
			shareInfo.setRealName(JsonEntityUtils.getNotNullString(json, "realName"));
			shareInfo.setHeadIconUrl(JsonEntityUtils.getNotNullString(json, "avatarUrl"));
			shareInfo.setTimeLength(json.getIntValue("timeLength"));
			shareInfo.setPicsTip(JsonEntityUtils.getNotNullString(json, "picsTip"));
			shareInfo.setStatus(ShareStatusEnum.SUCCESS.getValue());
			shareInfo.setDocId(JsonEntityUtils.getNotNullString(json, "docs"));
			shareInfo.setDocName(JsonEntityUtils.getNotNullString(json, "docName"));
			shareInfo.setDocType(json.getIntValue("docType"));
			shareInfo.setDocSize(JsonEntityUtils.getNotNullString(json, "docSize"));
			shareInfo.setDocPath(JsonEntityUtils.getNotNullString(json, "docUrl"));
			shareInfo.setPublicId(JsonEntityUtils.getNotNullString(json, "publicId"));
			shareInfo.setTitle(JsonEntityUtils.getNotNullString(json, "title"));
			shareInfo.setRemark(JsonEntityUtils.getNotNullString(json, "remark"));
			shareInfo.setLinkUrl(JsonEntityUtils.getNotNullString(json, "linkUrl"));
			// pics serves both as the picture list and as the square picture here, so both fields
			// get the same text.
			shareInfo.setSquarePic(JsonEntityUtils.getNotNullString(json, "pics"));
			shareInfo.setCommentNum(json.getIntValue("commentNum"));
			shareInfo.setPraiseNum(json.getIntValue("praiseNum"));
			// praise is turned from a boolean into 1 or 0.
			shareInfo.setPraise(json.getBooleanValue("praise") ? 1 : 0);
			// Empty lists are set together with their JSON forms from CircleHelper, so the object
			// and its data text agree from the start.
			ArrayList<CircleShareComment> commentList = new ArrayList<CircleShareComment>();
			ArrayList<CircleSharePraise> praiseList = new ArrayList<CircleSharePraise>();
			shareInfo.setCommentList(commentList);
			shareInfo.setCommentData(CircleHelper.getJsonByCommentList(commentList));
			shareInfo.setPraiseList(praiseList);
			shareInfo.setPraiseData(CircleHelper.getJsonByPraiseList(praiseList));
			shareInfo.setOwnerUserId(userId);
			if(eventType == EventTypeEnum.PAGE_DOWN.getValue()){
				shareInfo.setLocalData(true);
			}else{
				shareInfo.setLocalData(false);
			}
			// The sign fields are copied as sent; the inline notes give their meaning.
			shareInfo.setSignCount(json.getIntValue("signCount"));//签到人数
			shareInfo.setSignStatus(json.getIntValue("signStatus"));//当前用户是否签到，1：已签到，0：未签到
			shareInfo.setSignSwitch(json.getIntValue("signSwitch"));// 是否允许签到，1：允许，0：不允许
			shareInfo.setShareSource(JsonEntityUtils.getNotNullString(json, "shareSource"));
			circleList.add(shareInfo);
		}
		// On a refresh, removeCircleByUserId clears the user's rows for this circle; any rows
		// getCircleListById still returns whose id matches a new share are then removed by id, so
		// addBatchShare does not meet an id already stored. The check compares every local row
		// with every new share, for example 20 × 20 = 400 comparisons.
		if(eventType == EventTypeEnum.PAGE_DOWN.getValue()){
			dao.removeCircleByUserId(userId, circleId);
			List<CircleShare> localList = dao.getCircleListById(circleId,userId);
			if(Validators.isEmpty(localList)==false){
				for(int i=0; i< localList.size(); i++){
					CircleShare localShareInfo = localList.get(i);
					for(int w=0; w< circleList.size(); w++){
						CircleShare shareInfo2 = circleList.get(w);
						if(shareInfo2.getId().equals(localShareInfo.getId())){
							dao.removeById(localShareInfo.getId());
							break;
						}
					}
				}
			}
			dao.addBatchShare(circleList);
		}
		return circleList;
	}

	/**
	 * 签到列表，每项为 用户id -> 名称
	 */
	public static List<Map<String, String>> getCircleSignList(JSONObject object) throws JSONException
	{
		// Returns one single-entry map per signList item, mapping userId to name. A list of maps
		// rather than one map keeps duplicates and the array order.
		List<Map<String, String>> circleList = new ArrayList<Map<String, String>>();
		Map<String, String> shareInfo = null;
		JSONArray array = object.getJSONArray("signList");
		for(int i=0; i< array.size(); i++){
			JSONObject json = array.getJSONObject(i);
			shareInfo = new HashMap<String, String>();

			shareInfo.put(JsonEntityUtils.getNotNullString(json, "userId"), JsonEntityUtils.getNotNullString(json, "name"));
			circleList.add(shareInfo);
		}
		return circleList;
	}



    /**
     * Fills a CircleShare with its comment and praise lists. When share is null the share itself
     * is first built from circleShare, and null is returned if that object is absent; a share
     * passed in is changed in place and returned. commentList and praiseList must be present.
     */
    public static CircleShare getPraiseCommentList(JSONObject jsonObj, CircleShare share, String circleShareId, String userId) throws JSONException {
        if (share == null) {
            JSONObject circleShare = jsonObj.getJSONObject("circleShare");
            if (circleShare == null) {
                return null;
            }
            share = new CircleShare();
            // The id comes from the caller's circleShareId rather than the response.
            share.setId(circleShareId);
            share.setCircleId(JsonEntityUtils.getNotNullString(circleShare, "circleId"));
            share.setHeadIconUrl(JsonEntityUtils.getNotNullString(circleShare, "avatarUrl"));
            long now = System.currentTimeMillis();
            Date date = DateUtils.string2DateTime(JsonEntityUtils.getNotNullString(circleShare, "creationTime"));
            // Date text that DateUtils cannot parse falls back to the current time.
            share.setCreationTime(date != null ? date.getTime() : now);
            share.setDocId(JsonEntityUtils.getNotNullString(circleShare, "docs"));
            share.setDocName(JsonEntityUtils.getNotNullString(circleShare, "docName"));
            share.setDocPath(JsonEntityUtils.getNotNullString(circleShare, "docUrl"));
            share.setDocSize(JsonEntityUtils.getNotNullString(circleShare, "docSize"));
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
            share.setSquarePic(JsonEntityUtils.getNotNullString(circleShare, "pics"));
            share.setStatus(ShareStatusEnum.SUCCESS.getValue());
            share.setStoreType(circleShare.getIntValue("storeType"));
            share.setTimeLength(circleShare.getIntValue("timeLength"));
            share.setTitle(JsonEntityUtils.getNotNullString(circleShare, "title"));
            share.setUserId(JsonEntityUtils.getNotNullString(circleShare, "userId"));
            share.setWords(JsonEntityUtils.getNotNullString(circleShare, "words"));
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
            // Every comment's topId is set to circleShareId, tying it to this share whatever the
            // server sent.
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
        share.setCommentList(comments);
        share.setCommentData(CircleHelper.getJsonByCommentList(comments));
        // The counts come from commentNum and praiseNum, not from the list sizes, so they can
        // exceed the number of items returned.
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
        share.setPraiseNum(jsonObj.getIntValue("praiseNum"));
        return share;
    }

    /**
     * Parses commentList alone into CircleShareComment items for circleShareId, using the same
     * date fallback to the current time; commentList must be present.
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

    public static Map<Integer, String> getConfigSSIDs(JSONObject jsonObj) throws JSONException {
        // Maps each allSSID entry's mapType to its SSIDs text. A repeated mapType keeps the last
        // entry, and an absent array gives an empty map.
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
     * Parses the class message list for groupId, saves it, and reports the latest message time
     * back to the server in a scheduled task. The home page unread count for the group is reset to
     * 0 first, before any parsing, so it is cleared even when the parse then fails. loginedUser
     * must not be null.
     */
    public static List<GroupMessage> getClassMessage(JSONObject jsonObj, final String groupId, final LoginedUser loginedUser) throws JSONException {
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
                item.setCreationTime(json.getLongValue("creationTime"));
                item.setRealName(JsonEntityUtils.getNotNullString(json, "realName"));
                item.setHeadIconUrl(JsonEntityUtils.getNotNullString(json, "headIconUrl"));
                item.setTimeLength(json.getIntValue("timeLength"));
                item.setStatus(MessageStatusEnum.RECEIVED.getValue());
                item.setDocId(JsonEntityUtils.getNotNullString(json, "docs"));
                item.setDocType(json.getIntValue("docType"));
                item.setDocName(JsonEntityUtils.getNotNullString(json, "docName"));
                item.setTopShareType(json.getIntValue("topShareType"));
                // Each message is owned by the logged-in user and starts as RECEIVED;
                // modifyShareNotice sets the group's messages to OK once the server confirms.
                item.setOwerUserId(loginedUser.getUserId());
                item.setTitle(JsonEntityUtils.getNotNullString(json, "title"));
                retList.add(item);
            }
        }

        // All parsed messages are added in one batch, even when the list is empty.
        DBManager.getGroupMessageDaoAdapter().addBatchMessage(retList);
        if (!Validators.isEmpty(retList)) {
            // The first message's creationTime is what the server receives as latestShareTimeL; an
            // empty list skips the report.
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
        // Hands the report to ThreadUtils.schedule: the task posts groupId, userId,
        // latestShareTimeL and the ticket to /group/modifyCommentPraiseReaded.htm under the site's
        // etoh URL. Only a success value of "1" updates the stored messages to OK; any other reply
        // logs its message, an empty reply logs a connection failure, and exceptions are logged
        // rather than passed to the caller.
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
     * Passes the whole response as text to ClassCircleHelper.saveGroupShareJsonStr with the group,
     * status, user and page size, and returns its Result.
     */
    public static Result<List<GroupShare>> getClassShareList(JSONObject jsonObj, String groupId, int statusValue, String userId, int pageSize)
            throws JSONException {
        return ClassCircleHelper.saveGroupShareJsonStr(jsonObj.toString(), groupId, statusValue, userId, pageSize);
    }

    /**
     * Returns a two-element array: index 0 the vote options with content, sequence and vote count,
     * index 1 voteUserNum as an Integer, 0 when absent.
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
     * Returns a seven-element array: 0 signCount, 1 unsignCount, 2 the SignItem list, 3
     * supportSendSms, 4 isSendSms, 5 the unsigned parent ids as String[], 6 titleMessage. Callers
     * read it by position, so the order must not change. signDto, signList and unsignParIds must
     * be present.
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
            // Every item gets the caller's userType rather than a per-entry value from the
            // response.
            item.userType = UserType.valueOf(userType);
            result.add(item);
        }
        //是否支持短信推送
        int supportSendSms = signDto.getIntValue("supportSendSms");
        //是否显示短信提醒按钮
        int isSendSms = signDto.getIntValue("isSendSms");
        JSONArray unsignParIdsArr = signDto.getJSONArray("unsignParIds");
        List<String> unsignParIdsList = new ArrayList<String>();
        // The ids are copied through a list into a String[] for index 5.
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
     * Returns the server message for a sign request, or "".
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

    /**
     * Returns the id of the added comment, "" when absent.
     */
    public static String getClassAddComments(JSONObject jsonObj) throws JSONException {
        String id = JsonEntityUtils.getNotNullString(jsonObj, "id");
        return id;
    }

    public static String getClassAddPraise(JSONObject jsonObj) throws JSONException {
        // Returns the praiseList field as a string.
        String praiseList = JsonEntityUtils.getNotNullString(jsonObj, "praiseList");
        return praiseList;
    }

    /**
     * Builds a full GroupShare from groupShare with an optional vote and the required praiseList
     * and commentList. groupShare must be present.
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
        item.setSquarePic(JsonEntityUtils.getNotNullString(json, "pics"));
        // voteDto is optional; without it the share has no vote. voteEnable uses getBoolean, which
        // is null when the key is absent.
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
            // Each praise takes groupId from the share, not from the praise entry.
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

        // shareSource and videoUrl are "" when absent.
        item.setShareSource(json.containsKey("shareSource") ? JsonEntityUtils.getNotNullString(json, "shareSource") : "");
        item.setVideoUrl((json.containsKey("videoUrl")) ? JsonEntityUtils.getNotNullString(json, "videoUrl") : "");

        // type is always 0 for shares parsed here.
        item.setType(0);
        return item;
    }

    public static String getAddDetail(JSONObject jsonObj) throws JSONException {
        String message = JsonEntityUtils.getNotNullString(jsonObj, "message");
        return message;
    }

    public static String getAddError(JSONObject jsonObj) throws JSONException {
        String message = JsonEntityUtils.getNotNullString(jsonObj, "message");
        return message;
    }

    /**
     * Splits key on commas; for each msgNotices and homeworkFinisheds entry it records the first
     * listed key the entry contains as a one-entry map. msgNotices results are appended to works1
     * and homeworkFinisheds results to works, both owned by the caller. Returns the response
     * message. Example: key "a,b" and entry {"b":2,"a":1} add {a=1}, since a is checked first; an
     * entry with neither key adds nothing.
     */
    public static String getChildHasWork(JSONObject jsonObj, String key, List<Map<String, Integer>> works, List<Map<String, Integer>> works1)
            throws JSONException {
        String[] keyArray = key.split(",");
        JSONArray msgNoticeArr = jsonObj.getJSONArray("msgNotices");
        if (msgNoticeArr != null) {
            for (int i = 0, l = msgNoticeArr.size(); i < l; i++) {
                JSONObject json = msgNoticeArr.getJSONObject(i);
                Map<String, Integer> result = new HashMap<String, Integer>();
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

    /**
     * Returns the whole response as JSON text instead of a single field.
     */
    public static String getDel(JSONObject jsonObj) throws JSONException {
        return jsonObj.toJSONString();
    }



    /**
     * 获取错题集题通用解析方法
     */
    public static Map<String, ArrayList<ErrorQuestionDto>> getErrorQuestion(JSONObject jsonResult)
            throws JSONException {
        // Maps each eMap key to its list of error questions. eMap is turned into a Map by
        // JSON.parse on its text, and every value must be a JSON array, otherwise the cast fails.
        // Keys are copied unchanged.
        Map<String, ArrayList<ErrorQuestionDto>> eMap = new HashMap<String, ArrayList<ErrorQuestionDto>>();
        Map<String, Object> resultMap = (Map<String, Object>) JSON
                .parse(jsonResult.getJSONObject("eMap").toJSONString());
        for (String key : resultMap.keySet()) {
            JSONArray jsonArray = (JSONArray) resultMap.get(key);
            ArrayList<ErrorQuestionDto> errorQuestionList = new ArrayList<ErrorQuestionDto>();
            for (int j = 0; j < jsonArray.size(); j++) {
                ErrorQuestionDto errorQuestion = new ErrorQuestionDto();
                JSONObject errorQuestionJsonObject = jsonArray.getJSONObject(j);
                // Each question's raw JSON goes to the debug log.
                LogUtils.debug("chenc", errorQuestionJsonObject.toJSONString());
                errorQuestion.setCorrectAnswer(getNotNullString(errorQuestionJsonObject, "correctAnswer"));
                errorQuestion.setSoundUrl(getNotNullString(errorQuestionJsonObject, "soundUrl"));
                errorQuestion.setSoundTimeLength(errorQuestionJsonObject.getLongValue("soundTimeLength"));
                errorQuestion.setCreationTime(errorQuestionJsonObject.getLongValue("creationTime"));
                errorQuestion.setHardnessCode(errorQuestionJsonObject.getIntValue("hardnessCode"));
                errorQuestion.setHomeworkId(getNotNullString(errorQuestionJsonObject, "homeworkId"));
                errorQuestion.setId(getNotNullString(errorQuestionJsonObject, "id"));
                errorQuestion.setOptionType(errorQuestionJsonObject.getIntValue("optionType"));
                errorQuestion.setQuestionLibId(getNotNullString(errorQuestionJsonObject, "questionLibId"));
                // Options are optional per question; a question without questionOptionList gets an
                // empty option list, never null.
                List<QuestionOption> questionOptionList = new ArrayList<QuestionOption>();
                if (errorQuestionJsonObject.containsKey("questionOptionList")) {
                    JSONArray questionOptionArray = errorQuestionJsonObject.getJSONArray("questionOptionList");
                    for (int k = 0; k < questionOptionArray.size(); k++) {
                        JSONObject questionOptionObject = questionOptionArray.getJSONObject(k);
                        QuestionOption qo = new QuestionOption();
                        qo.setId(getNotNullString(questionOptionObject, "id"));
                        qo.setName(getNotNullString(questionOptionObject, "name"));
                        qo.setQuestionLibId(getNotNullString(questionOptionObject, "questionLibId"));
                        qo.setValue(getNotNullString(questionOptionObject, "value"));
                        questionOptionList.add(qo);
                    }
                }
                errorQuestion.setQuestionOptionList(questionOptionList);
                errorQuestion.setQuestionType(errorQuestionJsonObject.getIntValue("questionType"));
                errorQuestion.setSubjectCode(getNotNullString(errorQuestionJsonObject, "subjectCode"));
                errorQuestion.setTip(getNotNullString(errorQuestionJsonObject, "tip"));
                errorQuestion.setTitle(getNotNullString(errorQuestionJsonObject, "title"));
                errorQuestion.setTitleTxt(getNotNullString(errorQuestionJsonObject, "titleTxt"));
                errorQuestion.setUserId(getNotNullString(errorQuestionJsonObject, "userId"));
                errorQuestionList.add(errorQuestion);
            }
            eMap.put(key, errorQuestionList);
        }
        return eMap;
    }

    /**
     * 作业测试(选择与非选择)的题
     *
     * @param hDto       HomeworkDto作业基本信息
     */
    public static ArrayList<HomeworkQlibRefDto> getExercise(JSONObject jsonResult, HomeworkDto hDto)
            throws JSONException {
        // Fills the caller's hDto from homework (title, end time, time used so far and current
        // question number) and returns the question list. homework must be present; the question
        // list is optional.
        ArrayList<HomeworkQlibRefDto> qList = new ArrayList<HomeworkQlibRefDto>();
        JSONObject homeworkObject = jsonResult.getJSONObject("homework");
        hDto.setTitle(getNotNullString(homeworkObject, "title"));
        hDto.setEndTime(homeworkObject.getLongValue("endTime"));
        hDto.setTotalUsedSecond(homeworkObject.getIntValue("totalUsedSecond"));
        hDto.setCurrentQuestionNum(homeworkObject.getIntValue("currentQuestionNum"));
        JSONArray jsonArray = jsonResult.getJSONArray("homeworkQuestionList");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HomeworkQlibRefDto q = new HomeworkQlibRefDto();
                q.setTitleTxt(getNotNullString(jsonObject, "titleTxt"));
                q.setSoundUrl(getNotNullString(jsonObject, "soundUrl"));
                q.setSoundTimeLength(jsonObject.getLongValue("soundTimeLength"));
                q.setTip(getNotNullString(jsonObject, "tip"));
                q.setCurrentNum(jsonObject.getIntValue("currentNum"));
                q.setAnswer(getNotNullString(jsonObject, "answer"));
                q.setCorrectAnswer(getNotNullString(jsonObject, "correctAnswer"));
                q.setHomeworkId(getNotNullString(jsonObject, "homeworkId"));
                q.setQuestionType(jsonObject.getIntValue("questionType"));
                q.setQuestionLibId(getNotNullString(jsonObject, "questionLibId"));
                q.setOptionType(jsonObject.getIntValue("optionType"));
                // An empty option list when questionOptionList is absent, never null.
                List<QuestionOption> questionOptionList = new ArrayList<QuestionOption>();
                if (jsonObject.containsKey("questionOptionList")) {
                    JSONArray questionOptionArray = jsonObject.getJSONArray("questionOptionList");
                    for (int j = 0; j < questionOptionArray.size(); j++) {
                        JSONObject questionOptionObject = questionOptionArray.getJSONObject(j);
                        QuestionOption qo = new QuestionOption();
                        qo.setId(getNotNullString(questionOptionObject, "id"));
                        qo.setName(getNotNullString(questionOptionObject, "name"));
                        qo.setQuestionLibId(getNotNullString(questionOptionObject, "questionLibId"));
                        qo.setValue(getNotNullString(questionOptionObject, "value"));
                        questionOptionList.add(qo);
                    }
                }
                q.setQuestionOptionList(questionOptionList);
                qList.add(q);
            }
        }
        return qList;
    }

    /**
     * 完成作业
     */
    public static String getFinishHomework(JSONObject jsonResult) throws JSONException {
        return getNotNullString(jsonResult, "message");
    }

    /**
     * 是否有提问
     */
    public static String getHasProblem(JSONObject jsonResult) throws JSONException {
        return getNotNullString(jsonResult, "message");
    }

    /**
     * 获取作业列表信息
     */
    public static Results getHomework(JSONObject jsonResult) throws JSONException {
        // Returns Results(true, message, empty list) as soon as noHomework is present, without
        // reading homeworkList. Otherwise each homework becomes a map holding groupList, formatted
        // startTime and endTime, id, status and title.
        List<Map<String, Object>> jsonList = new ArrayList<Map<String, Object>>();
        if (jsonResult.containsKey("noHomework")) {
            String message = getNotNullString(jsonResult, "noHomework");
            return new Results(true, message, jsonList);
        }

        if (jsonResult.containsKey("homeworkList")) {
            JSONArray jsonArray = jsonResult.getJSONArray("homeworkList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Map<String, Object> jsonMap = new HashMap<String, Object>();
                    List<GroupRef> groupList = new ArrayList<GroupRef>();
                    JSONArray groupRefArray = jsonObject.getJSONArray("homeworkGroupRefList");
                    if (groupRefArray != null) {
                        for (int j = 0; j < groupRefArray.size(); j++) {
                            JSONObject groupRefObject = groupRefArray.getJSONObject(j);
                            GroupRef group = new GroupRef();
                            group.setGroupName(getNotNullString(groupRefObject, "groupName"));
                            group.setFinishedNum(groupRefObject.getIntValue("finishedNum"));
                            group.setTotalNum(groupRefObject.getIntValue("totalNum"));
                            groupList.add(group);
                        }
                    }
                    jsonMap.put("groupList", groupList);
                    // Times are formatted as yyyy-MM-dd HH:mm through DateUtils; a missing time
                    // reads as 0 and formats the epoch.
                    jsonMap.put("startTime",
                            DateUtils.date2String(new Date(jsonObject.getLongValue("startTime")), "yyyy-MM-dd HH:mm"));
                    jsonMap.put("endTime",
                            DateUtils.date2String(new Date(jsonObject.getLongValue("endTime")), "yyyy-MM-dd HH:mm"));
                    jsonMap.put("id", getNotNullString(jsonObject, "id"));
                    jsonMap.put("status", getNotNullString(jsonObject, "status"));
                    jsonMap.put("title", getNotNullString(jsonObject, "title"));
                    jsonList.add(jsonMap);
                }
            }
        }
        return new Results(true, null, jsonList);
    }

    /**
     * 获取我的作业报告
     */
    public static List<HashMap<String, Object>> getMyHomeworkReport(JSONObject jsonResult) throws JSONException {
        // Returns one map per homeworkFinishedList entry. homeworkScore is a Double from getDouble
        // and is null when totalScore is absent, while the integer fields default to 0.
        List<HashMap<String, Object>> jsonResults = new ArrayList<HashMap<String, Object>>();
        if (jsonResult.containsKey("homeworkFinishedList")) {
            JSONArray jsonArray = jsonResult.getJSONArray("homeworkFinishedList");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("homeworkTitle", getNotNullString(jsonObject, "homeworkName")); // 作业名称
                hashMap.put("homeworkScore", jsonObject.getDouble("totalScore")); // 作业分数
                hashMap.put("homeworkSubject", getNotNullString(jsonObject, "subject")); // 科目
                hashMap.put("homeworkTime", jsonObject.getIntValue("totalUsedSecond")); // 完成时间
                hashMap.put("homeworkTimeStr", getNotNullString(jsonObject, "totalUsedSecondStr")); // 完成时间Str
                hashMap.put("id", getNotNullString(jsonObject, "id"));
                hashMap.put("homeworkId", getNotNullString(jsonObject, "homeworkId")); // 作业id
                hashMap.put("groupId", getNotNullString(jsonObject, "groupId")); // 班级id
                hashMap.put("homeworkStatus", jsonObject.getIntValue("homeworkStatus"));
                hashMap.put("rankNum", getNotNullString(jsonObject, "rankNum"));
                jsonResults.add(hashMap);
            }
        }
        return jsonResults;
    }

    /**
     * 获取我的作业
     */
    public static List<HashMap<String, Object>> getMyHomework(JSONObject jsonResult) throws JSONException {
        // Returns one map per finishedDtos entry with formatted times and status codes. The end
        // time is formatted twice: MM月dd日 HH:mm under endTime and yyyy-MM-dd HH:mm:ss under
        // teacherEndTime.
        List<HashMap<String, Object>> jsonResults = new ArrayList<HashMap<String, Object>>();
        if (jsonResult.containsKey("finishedDtos")) {
            JSONArray jsonArray = jsonResult.getJSONArray("finishedDtos");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, Object> json = new HashMap<String, Object>();
                    json.put("creationTime", jsonObject.getLongValue("creationTime"));
                    json.put("teacherSrartTime", DateUtils
                            .date2String(new Date(jsonObject.getLongValue("teacherSrartTime")), "yyyy-MM-dd HH:mm:ss"));
                    Date date = new Date(jsonObject.getLongValue("teacherEndTime"));
                    json.put("endTime", DateUtils.date2String(date, "MM月dd日 HH:mm"));
                    json.put("teacherEndTime", DateUtils.date2String(date, "yyyy-MM-dd HH:mm:ss"));
                    json.put("id", getNotNullString(jsonObject, "id"));
                    json.put("avatarUrl", getNotNullString(jsonObject, "avatarUrl"));
                    json.put("teacherName", getNotNullString(jsonObject, "teacherName"));
                    json.put("groupName", getNotNullString(jsonObject, "groupName"));
                    json.put("homeworkName", getNotNullString(jsonObject, "homeworkName"));
                    // hstatus and fstatus are read from lower-case keys and stored as text, so 2
                    // becomes "2".
                    json.put("hStatus", jsonObject.getIntValue("hstatus") + "");
                    json.put("fStatus", jsonObject.getIntValue("fstatus") + "");
                    json.put("totalScore", getNotNullString(jsonObject, "totalScore"));
                    json.put("homeworkId", getNotNullString(jsonObject, "homeworkId"));
                    json.put("groupId", getNotNullString(jsonObject, "groupId"));
                    jsonResults.add(json);
                }
            }
        }
        return jsonResults;
    }

    /**
     * 获取我的听力报告
     */
    public static List<HashMap<String, Object>> getMySpokenworkReport(JSONObject jsonResult) throws JSONException {
        // Like getMyHomeworkReport for listening work, reading hList; homeworkScore is null when
        // totalScore is absent.
        List<HashMap<String, Object>> jsonResults = new ArrayList<HashMap<String, Object>>();
        if (jsonResult.containsKey("hList")) {
            JSONArray jsonArray = jsonResult.getJSONArray("hList");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("homeworkTitle", getNotNullString(jsonObject, "homeworkName")); // 作业名称
                hashMap.put("homeworkScore", jsonObject.getDouble("totalScore")); // 作业分数
                hashMap.put("id", getNotNullString(jsonObject, "id"));
                hashMap.put("homeworkId", getNotNullString(jsonObject, "homeworkId")); // 作业id
                hashMap.put("groupId", getNotNullString(jsonObject, "groupId")); // 班级id
                hashMap.put("rankNum", getNotNullString(jsonObject, "rankNum")); // 排名
                jsonResults.add(hashMap);
            }
        }
        return jsonResults;
    }

    /**
     * 获取我的听力
     */
    public static List<HashMap<String, Object>> getMySpokenwork(JSONObject jsonResult) throws JSONException {
        // Same map layout as getMyHomework, but reads finishedDtos without the containsKey check
        // and returns an empty list when it is absent.
        List<HashMap<String, Object>> jsonResults = new ArrayList<HashMap<String, Object>>();
        JSONArray jsonArray = jsonResult.getJSONArray("finishedDtos");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HashMap<String, Object> json = new HashMap<String, Object>();
                json.put("creationTime", jsonObject.getLongValue("creationTime"));
                json.put("teacherSrartTime", DateUtils
                        .date2String(new Date(jsonObject.getLongValue("teacherSrartTime")), "yyyy-MM-dd HH:mm:ss"));
                Date date = new Date(jsonObject.getLongValue("teacherEndTime"));
                json.put("endTime", DateUtils.date2String(date, "MM月dd日 HH:mm"));
                json.put("teacherEndTime", DateUtils.date2String(date, "yyyy-MM-dd HH:mm:ss"));
                json.put("id", getNotNullString(jsonObject, "id"));
                json.put("avatarUrl", getNotNullString(jsonObject, "avatarUrl"));
                json.put("teacherName", getNotNullString(jsonObject, "teacherName"));
                json.put("groupName", getNotNullString(jsonObject, "groupName"));
                json.put("homeworkName", getNotNullString(jsonObject, "homeworkName"));
                json.put("hStatus", jsonObject.getIntValue("hstatus") + "");
                json.put("fStatus", jsonObject.getIntValue("fstatus") + "");
                json.put("totalScore", getNotNullString(jsonObject, "totalScore"));
                json.put("homeworkId", getNotNullString(jsonObject, "homeworkId"));
                json.put("groupId", getNotNullString(jsonObject, "groupId"));
                jsonResults.add(json);
            }
        }
        return jsonResults;
    }

    /**
     * 获取排行榜
     */
    public static List<HashMap<String, Object>> getReportRanking(JSONObject jsonResult) throws JSONException {
        // Returns one map per ranking entry with every value as text: rank and finishedStatus are
        // numbers turned into strings, and score is read from the totalScoretr key.
        List<HashMap<String, Object>> jsonResults = new ArrayList<HashMap<String, Object>>();
        if (jsonResult.containsKey("homeworkFinishedDtoList")) {
            JSONArray jsonArray = jsonResult.getJSONArray("homeworkFinishedDtoList");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("rank", jsonObject.getIntValue("rank") + ""); // 排名
                hashMap.put("name", getNotNullString(jsonObject, "realName")); // 名字
                hashMap.put("userId", getNotNullString(jsonObject, "userId")); // 学生用户Id
                hashMap.put("avatarUrl", getNotNullString(jsonObject, "avatarUrl")); // 头像
                hashMap.put("score", getNotNullString(jsonObject, "totalScoretr")); // 分数
                hashMap.put("finishedStatus", jsonObject.getIntValue("finishedStatus") + ""); // 完成状态
                jsonResults.add(hashMap);
            }
        }
        return jsonResults;
    }

    /**
     * 保存作答内容
     */
    public static String getSaveAnswer(JSONObject jsonResult) throws JSONException {
        // Returns the server message after saving answers, or "".
        return getNotNullString(jsonResult, "message");
    }

    /**
     * 获取查看作业-供查看
     */
    public static ArrayList<HomeworkDetail> getSeeQuestion(JSONObject jsonResult, HomeworkDto hDto,
            HomeworkFinished fDto) throws JSONException {
        // Fills hDto and fDto when each is non-null and returns the detail list. A non-null hDto
        // requires homework in the response and a non-null fDto requires homeworkFinished.
        if (hDto != null) {
            JSONObject homeworkObject = jsonResult.getJSONObject("homework");
            hDto.setTitle(getNotNullString(homeworkObject, "title"));
            // 是否可查看答案
            hDto.setSeeAnswerType(homeworkObject.getIntValue("seeAnswerType"));
        }
        if (fDto != null) {
            JSONObject homeworkFinishedObject = jsonResult.getJSONObject("homeworkFinished");
            fDto.setAuditStatus(homeworkFinishedObject.getIntValue("auditStatus"));
            fDto.setFinishedStatus(homeworkFinishedObject.getIntValue("finishedStatus"));
            fDto.setTotalScore(getNotNullString(homeworkFinishedObject, "totalScoretr"));
        }
        ArrayList<HomeworkDetail> displayQList = new ArrayList<HomeworkDetail>();
        JSONArray jsonArray = jsonResult.getJSONArray("homeworkDetailList");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject displayDtoJobject = jsonArray.getJSONObject(i);
                HomeworkDetail hom = new HomeworkDetail();
                hom.setAnswer(getNotNullString(displayDtoJobject, "answer"));
                hom.setCorrectAnswer(getNotNullString(displayDtoJobject, "correctAnswer"));
                hom.setQuestionLibId(getNotNullString(displayDtoJobject, "questionLibId"));
                hom.setQuestionType(displayDtoJobject.getIntValue("questionType"));
                hom.setScore(getNotNullString(displayDtoJobject, "scoreStr"));
                hom.setScoreValue(displayDtoJobject.getIntValue("scoreValue"));
                hom.setSubjectCode(getNotNullString(displayDtoJobject, "subjectCode"));
                hom.setTip(getNotNullString(displayDtoJobject, "tip"));
                // The question title shown is titleTxt, and remark is passed to setSeeparComments.
                hom.setTitle(getNotNullString(displayDtoJobject, "titleTxt"));
                hom.setSoundUrl(getNotNullString(displayDtoJobject, "soundUrl"));
                hom.setSoundTimeLength(displayDtoJobject.getLongValue("soundTimeLength"));
                hom.setHomeworkId(getNotNullString(displayDtoJobject, "homeworkId"));
                hom.setSeeparComments(getNotNullString(displayDtoJobject, "remark"));
                hom.setOptionType(displayDtoJobject.getIntValue("optionType"));
                List<QuestionOption> questionOptionList = new ArrayList<QuestionOption>();
                if (displayDtoJobject.containsKey("questionOptionList")) {
                    JSONArray questionOptionArray = displayDtoJobject.getJSONArray("questionOptionList");
                    for (int j = 0; j < questionOptionArray.size(); j++) {
                        JSONObject questionOptionObject = questionOptionArray.getJSONObject(j);
                        QuestionOption qo = new QuestionOption();
                        qo.setId(getNotNullString(questionOptionObject, "id"));
                        qo.setName(getNotNullString(questionOptionObject, "name"));
                        qo.setQuestionLibId(getNotNullString(questionOptionObject, "questionLibId"));
                        qo.setValue(getNotNullString(questionOptionObject, "value"));
                        questionOptionList.add(qo);
                    }
                }
                hom.setQuestionOptionList(questionOptionList);
                displayQList.add(hom);
            }
        }
        return displayQList;
    }

    /**
     * 获取口语题
     */
    public static String getSpokenDetail(JSONObject jsonResult, HomeworkDto hDto, ArrayList<HomeworkQlibRef> qList)
            throws JSONException {
        // Appends word, sentence and text questions to the caller's qList in that order without
        // clearing it first, and returns the total score text. home must be present; each of the
        // three arrays is optional.
        JSONObject homeObject = jsonResult.getJSONObject("home");
        hDto.setTitle(getNotNullString(homeObject, "title"));
        JSONArray jsonArray = jsonResult.getJSONArray("word");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HomeworkQlibRef q = new HomeworkQlibRef();
                q.setQuestionType(jsonObject.getIntValue("questionType"));
                q.setQuestionLibId(getNotNullString(jsonObject, "questionLibId"));
                q.setScoreStr(getNotNullString(jsonObject, "scoretr"));
                q.setWord(getNotNullString(jsonObject, "word"));
                q.setWordType(getNotNullString(jsonObject, "wordType"));
                qList.add(q);
            }
        }
        JSONArray jsonArray2 = jsonResult.getJSONArray("sentence");
        if (jsonArray2 != null) {
            for (int i = 0; i < jsonArray2.size(); i++) {
                JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                HomeworkQlibRef q2 = new HomeworkQlibRef();
                q2.setQuestionType(jsonObject2.getIntValue("questionType"));
                q2.setQuestionLibId(getNotNullString(jsonObject2, "questionLibId"));
                q2.setOrderId(jsonObject2.getIntValue("orderId"));
                q2.setTextId(getNotNullString(jsonObject2, "textId"));
                q2.setScoreStr(getNotNullString(jsonObject2, "scoretr"));
                q2.setPath(getNotNullString(jsonObject2, "path"));
                q2.setSentence(getNotNullString(jsonObject2, "sentence"));
                qList.add(q2);
            }
        }
        JSONArray jsonArray3 = jsonResult.getJSONArray("text");
        if (jsonArray3 != null) {
            for (int i = 0; i < jsonArray3.size(); i++) {
                JSONObject jsonObject3 = jsonArray3.getJSONObject(i);
                HomeworkQlibRef q3 = new HomeworkQlibRef();
                q3.setQuestionType(jsonObject3.getIntValue("questionType"));
                q3.setQuestionLibId(getNotNullString(jsonObject3, "questionLibId"));
                q3.setScoreStr(getNotNullString(jsonObject3, "scoretr"));
                // A text question gets an empty sentence list when sentenceList is absent.
                List<Sentence> sentenceList = new ArrayList<Sentence>();
                if (jsonObject3.containsKey("sentenceList")) {
                    JSONArray sentenceArray = jsonObject3.getJSONArray("sentenceList");
                    for (int j = 0; j < sentenceArray.size(); j++) {
                        JSONObject sentenceObject = sentenceArray.getJSONObject(j);
                        Sentence sentence = new Sentence();
                        sentence.setOrderid(sentenceObject.getIntValue("orderid"));
                        sentence.setSentenceId(getNotNullString(sentenceObject, "sentenceid"));
                        sentence.setSentence(getNotNullString(sentenceObject, "sentence"));
                        sentence.setSentencePath(getNotNullString(sentenceObject, "sentencePath"));
                        sentenceList.add(sentence);
                    }
                }
                q3.setSentenceList(sentenceList);
                qList.add(q3);
            }
        }
        // Returns totalScoretr when homeworkFinished exists ("" if that key is absent inside it),
        // and "0" when homeworkFinished itself is absent.
        JSONObject scoreObject = jsonResult.getJSONObject("homeworkFinished");
        if (scoreObject != null) {
            return getNotNullString(scoreObject, "totalScoretr");
        }
        return "0";
    }



        /**
         * Same per-homework maps as getHomework for spoken work, without the noHomework short cut;
         * an absent homeworkList gives an empty list.
         */
        public static List<HashMap<String, Object>> getSpokenwork(JSONObject obj)
                        throws JSONException {
                List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
                if (obj.containsKey("homeworkList")) {
                        JSONArray jsonArray = obj.getJSONArray("homeworkList");
                        if (jsonArray != null) {
                                int len = jsonArray.size();
                                for (int i = 0; i < len; i++) {
                                        JSONObject jsonData = jsonArray.getJSONObject(i);
                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                        List<GroupRef> list = new ArrayList<GroupRef>();
                                        JSONArray jsonArray2 = jsonData
                                                        .getJSONArray("homeworkGroupRefList");
                                        if (jsonArray2 != null) {
                                                for (int j = 0; j < jsonArray2.size(); j++) {
                                                        JSONObject jsonData2 = jsonArray2.getJSONObject(j);
                                                        GroupRef ref = new GroupRef();
                                                        ref.setGroupName(getNotNullString(jsonData2, "groupName"));
                                                        ref.setFinishedNum(jsonData2.getIntValue("finishedNum"));
                                                        ref.setTotalNum(jsonData2.getIntValue("totalNum"));
                                                        list.add(ref);
                                                }
                                        }
                                        map.put("groupList", list);
                                        map.put("startTime", DateUtils.date2String(
                                                        new Date(jsonData.getLongValue("startTime")), "yyyy-MM-dd HH:mm"));
                                        map.put("endTime", DateUtils.date2String(
                                                        new Date(jsonData.getLongValue("endTime")), "yyyy-MM-dd HH:mm"));
                                        map.put("id", getNotNullString(jsonData, "id"));
                                        map.put("status", getNotNullString(jsonData, "status"));
                                        map.put("title", getNotNullString(jsonData, "title"));
                                        data.add(map);
                                }
                        }
                }
                return data;
        }

        /** 真言 */
        public static String getTrueWord(JSONObject obj) throws JSONException {
                // Returns the response message, or "".
                return getNotNullString(obj, "message");
        }

        /** 作业报告 */
        public static List<HashMap<String, Object>> getWorkReport(JSONObject obj)
                        throws JSONException {
                // Returns a mixed list of maps: first one map holding groupList and the
                // HomeworkGroupRef summary, then one map per student entry, then, when present,
                // one map holding the question-type error counts. Callers must read the entries by
                // position and key. homeworkGroupRefList and homeworkGroupRefDto must both be
                // present.
                List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
                HashMap<String, Object> map = new HashMap<String, Object>();
                List<GroupRef> list = new ArrayList<GroupRef>();
                JSONObject temJson = null;
                JSONArray jsonArray = obj.getJSONArray("homeworkGroupRefList");
                JSONObject jsonData = obj.getJSONObject("homeworkGroupRefDto");
                // With more than one group each entry is read, and a null entry falls back to the
                // summary object; with zero or one entry a single GroupRef is built from
                // homeworkGroupRefDto alone. groupList is put on every pass but always holds the
                // same list object.
                if (jsonArray.size() > 1) {
                        for (int j = 0; j < jsonArray.size(); j++) {
                                temJson = jsonArray.getJSONObject(j);
                                GroupRef ref = new GroupRef();
                                if (temJson == null) {
                                        ref.setGroupName(getNotNullString(jsonData, "groupName"));
                                        ref.setFinishedNum(jsonData.getIntValue("finishedNum"));
                                        ref.setTotalNum(jsonData.getIntValue("totalNum"));
                                        ref.setGroupId(getNotNullString(jsonData, "groupId"));
                                } else {
                                        ref.setGroupName(getNotNullString(temJson, "groupName"));
                                        ref.setFinishedNum(temJson.getIntValue("finishedNum"));
                                        ref.setTotalNum(temJson.getIntValue("totalNum"));
                                        ref.setGroupId(getNotNullString(temJson, "groupId"));
                                }
                                list.add(ref);
                                map.put("groupList", list);
                        }
                } else {
                        GroupRef ref = new GroupRef();
                        ref.setGroupName(getNotNullString(jsonData, "groupName"));
                        ref.setFinishedNum(jsonData.getIntValue("finishedNum"));
                        ref.setTotalNum(jsonData.getIntValue("totalNum"));
                        ref.setGroupId(getNotNullString(jsonData, "groupId"));
                        list.add(ref);
                        map.put("groupList", list);
                }
                HomeworkGroupRef ref2 = new HomeworkGroupRef();
                ref2.setFinishedNum(jsonData.getIntValue("finishedNum"));
                ref2.setTotalNum(jsonData.getIntValue("totalNum"));
                ref2.setTotalScore(jsonData.getDoubleValue("totalScore"));
                ref2.setTotalUsedSecond(jsonData.getLongValue("totalUsedSecond"));
                ref2.setCheckedNum(jsonData.getIntValue("checkedNum"));
                ref2.setFastestUserName(getNotNullString(jsonData, "fastestUserName"));
                ref2.setFastestUsedSecond(getNotNullString(jsonData, "fastestUsedSecondStr"));
                ref2.setSlowestUserName(getNotNullString(jsonData, "slowestUserName"));
                ref2.setSlowestUsedSecond(getNotNullString(jsonData, "slowestUsedSecondStr"));
                ref2.setHighestUserName(getNotNullString(jsonData, "highestUserName"));
                ref2.setHighestScore(jsonData.getDoubleValue("highestScore"));
                ref2.setLowestUserName(getNotNullString(jsonData, "lowestUserName"));
                ref2.setLowestScore(jsonData.getDoubleValue("lowestScore"));
                ref2.setFullMarkRate(getNotNullString(jsonData, "fullMarkRate"));
                // The rate fields use other server keys: middle from moreNintyScoreRate, bottom
                // from passScoreRate and low from percentage.
                ref2.setMiddleMarkRate(getNotNullString(jsonData, "moreNintyScoreRate"));
                ref2.setBottomMarkRate(getNotNullString(jsonData, "passScoreRate"));
                ref2.setLowMarkRate(getNotNullString(jsonData, "percentage"));
                ref2.setMoreSixtyScoreNum(jsonData.getIntValue("moreSixtyScoreNum"));
                ref2.setMoreEightyScoreNum(jsonData.getIntValue("moreEightyScoreNum"));
                ref2.setMoreNintyScoreNum(jsonData.getIntValue("moreNintyScoreNum"));
                ref2.setAvgUsedSecond(getNotNullString(jsonData, "avgUsedSecond"));
                map.put("homeworkGroupRefDto", ref2);
                data.add(map);

                JSONArray jsonArray2 = obj.getJSONArray("homeworkFinishedDtoList");
                if (jsonArray2 != null) {
                        for (int j = 0; j < jsonArray2.size(); j++) {
                                JSONObject jsonUser = jsonArray2.getJSONObject(j);
                                HashMap<String, Object> user = new HashMap<String, Object>();
                                user.put("rank", "" + jsonUser.getIntValue("rank"));
                                user.put("name", getNotNullString(jsonUser, "realName"));
                                user.put("score", getNotNullString(jsonUser, "totalScoretr"));
                                user.put("finishedStatus", "" + jsonUser.getIntValue("finishedStatus"));
                                user.put("finishedStatusStr",
                                                getNotNullString(jsonUser, "finishedStatusStr"));
                                user.put("id", getNotNullString(jsonUser, "id"));
                                data.add(user);
                        }
                }
                JSONArray jsonArrayType = obj.getJSONArray("homeworkQlibCountDtoList");
                if (jsonArrayType != null) {
                        List<HashMap<String, Object>> map3 = new ArrayList<HashMap<String, Object>>();
                        HashMap<String, Object> map2 = new HashMap<String, Object>();
                        for (int j = 0; j < jsonArrayType.size(); j++) {
                                JSONObject jsonType = jsonArrayType.getJSONObject(j);
                                HashMap<String, Object> type = new HashMap<String, Object>();
                                // aorder is the 1-based position as text: the first type gets "1",
                                // the second "2".
                                type.put("aorder", "" + (1 + j));
                                type.put("typeName", getNotNullString(jsonType, "questionTypeName"));
                                type.put("errorNum", getNotNullString(jsonType, "errorNum"));
                                map3.add(type);
                        }
                        map2.put("homeworkQlibCountDtoList", map3);
                        data.add(map2);
                }
                return data;
        }

        /** 处理发送成绩信息 */
        public static ArrayList<Exam> dealWithScoreSend(JSONObject obj, Exam exam)
                        throws JSONException {
                // Parses the exam list returned after scores were sent. The exam just sent,
                // matched by id, is forced to SEND whatever status the server reports; the others
                // take their server sendStatus. The class's entry in the cached score.map is then
                // replaced with this list.
                String examid = exam.getId();
                ArrayList<Exam> lists = new ArrayList<Exam>();
                JSONArray jsonArray = obj.getJSONArray("list");
                if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                                Exam e = new Exam();
                                JSONObject jsonData = jsonArray.getJSONObject(i);
                                e.setId(getNotNullString(jsonData, "id"));
                                e.setName(getNotNullString(jsonData, "name"));
                                ExamStateEnum ese = ExamStateEnum.valueOf(jsonData
                                                .getIntValue("sendStatus"));
                                
                                if (!examid.equals(e.getId())) {
                                        e.setState(ese);
                                }else{
                                    LogUtils.debug("ScoreSendTask", "发送成绩后该考试返回:"+"examid:"+examid+ "//sendStatus:"
                                            + ese);
                                    e.setState(ExamStateEnum.SEND);
                                }
                             
                                e.setSubjects(getNotNullString(jsonData, "subjectCode"));
                                e.setClassId(getNotNullString(jsonData, "groupId"));
                                long et = jsonData.getLongValue("creationTime");
                                e.setCreationTime(new Date(et));
                                lists.add(e);
                        }
                }

                // The cache is updated only when score.map already exists; it is written back with
                // expiry 5 and only this class's key changed, so other classes' lists stay as
                // cached.
                Object map = CacheUtils.getObjectFromCache("score.map");
                if (map != null) {
                        Map<String, ArrayList<Exam>> map1 = (Map<String, ArrayList<Exam>>) map;
                        map1.put(exam.getClassId(), lists);
                        CacheUtils.setObjectToCacheExpiryTime("score.map", map1, 5);
                }

                return lists;
        }

        /** 获取成绩报告信息 */
        public static List<ScoreReceive> getWithScoreReceive(JSONObject obj)
                        throws JSONException {
                // Parses examList into ScoreReceive items, skipping null entries. Exam and
                // creation times become java.sql.Date values. Each entry must carry subjectNames.
                List<ScoreReceive> scoreReceives = new ArrayList<ScoreReceive>();

                JSONArray jsonArray = obj.getJSONArray("examList");
                if (jsonArray != null) {
                        JSONObject tmpObj;
                        for (int i = 0; i < jsonArray.size(); i++) {
                                tmpObj = jsonArray.getJSONObject(i);
                                if (tmpObj != null) {
                                        ScoreReceive scoreRank = new ScoreReceive();
                                        scoreRank.setId(getNotNullString(tmpObj, "id"));
                                        scoreRank.setExamName(getNotNullString(tmpObj, "name"));
                                        long st = tmpObj.getLongValue("examTime");
                                        scoreRank.setSendTime(new java.sql.Date(st));

                                        long et = tmpObj.getLongValue("creationTime");
                                        scoreRank.setCreationTime(new java.sql.Date(et));

                                        JSONArray jsonArrayChild = tmpObj.getJSONArray("subjectNames");
                                        List<String> list = new ArrayList<String>();
                                        for (int j = 0; j < jsonArrayChild.size(); j++) {
                                                String name = jsonArrayChild.getString(j);
                                                list.add(name);

                                        }

                                        // Subject names are joined with slashes:
                                        // ["Math","Physics"] gives Math/Physics, and a single name
                                        // gives no slash.
                                        StringBuilder sb = new StringBuilder("");
                                        String[] slist = list.toArray(new String[list.size()]);
                                        final int SLEN = slist.length;
                                        for (int j = 0; j < SLEN; j++) {
                                                String e = slist[j];
                                                sb.append(e);
                                                if (j < SLEN - 1) {
                                                        sb.append("/");
                                                }
                                        }

                                        scoreRank.setSubjectName(sb.toString());
                                        scoreRank.setTranscriptUrl(getNotNullString(tmpObj,
                                                        "transcriptUrl"));
                                        // teacherInfo is set to an empty EtohUser.
                                        EtohUser e = new EtohUser();
                                        
                                        scoreRank.setTeacherInfo(e);
                                        scoreReceives.add(scoreRank);
                                }
                        }

                }
                return scoreReceives;
        }
        
        /**
         * Parses examList into Exam items with state from sendStatus, exam time, creation time and
         * transcript URL; an absent array gives an empty list.
         */
        public static List<Exam> getGradeListByClassId(JSONObject obj) throws JSONException{
        	List<Exam> examList = new ArrayList<Exam>();
        	
        	JSONArray jsonArray = obj.getJSONArray("examList");
        	
        	
        	if (jsonArray != null) {
        		JSONObject jsonData;
        		for (int i = 0; i < jsonArray.size(); i++) {
        			jsonData = jsonArray.getJSONObject(i);
        			
        			Exam exam = new Exam();
                    exam.setId(getNotNullString(jsonData, "id"));
                    exam.setName(getNotNullString(jsonData, "name"));
                    exam.setState(ExamStateEnum.valueOf(jsonData.getIntValue("sendStatus")));
                    
                    // 考试时间
                    long st = jsonData.getLongValue("examTime");
                    exam.setSendTime(new java.util.Date(st));

                    // 创建时间
                    long et = jsonData.getLongValue("creationTime");
                    exam.setCreationTime(new java.util.Date(et));

                    // 成绩单地址
                    exam.setTranscriptUrl(getNotNullString(jsonData, "transcriptUrl"));
                    
                    examList.add(exam);
        		}
        	}
        	
        	return examList;
        }
        
        
        /** 获取排名信息 */
        public static List<ScoreRank> getScoreRank(JSONObject obj)
                        throws JSONException {
                // Maps stuExamList entries to ScoreRank with userId as id, the name, rank and
                // score text, skipping null entries.
                List<ScoreRank> scoreRanks = new ArrayList<ScoreRank>();

                JSONArray jsonArray = obj.getJSONArray("stuExamList");
                if (jsonArray != null) {
                        JSONObject tmpObj;
                        for (int i = 0; i < jsonArray.size(); i++) {
                                tmpObj = jsonArray.getJSONObject(i);
                                
                                if (tmpObj != null) {
                                        ScoreRank scoreRank = new ScoreRank();
                                        scoreRank.setId(getNotNullString(tmpObj, "userId"));
                                        scoreRank.setName(getNotNullString(tmpObj, "realName"));
                                        scoreRank.setRank(tmpObj.getIntValue("rank"));
                                        scoreRank.setScore(getNotNullString(tmpObj, "score"));
                                        
                                        scoreRanks.add(scoreRank);
                                }
                        }
                }
                return scoreRanks;
        }

        
        /** 校园通知权限 */
        public static String getSchoolNoticeAuth(JSONObject obj)
                        throws JSONException {
                // Returns the permission array as JSON text, or "" when the key is absent, null or
                // an empty array, so "" means no permission entries.
                if(!obj.containsKey("permission")){
                        return "";
                }
                JSONArray jsonArray = obj.getJSONArray("permission");
                if (jsonArray !=null) {
                        if (jsonArray.size()==0) {
                                return "";
                        }
                        return jsonArray.toJSONString();
                }
                return "";
        }
        
        
        /** 校园通知 */
        public static List<SchoolNotice> getSchoolNoticeList(JSONObject obj,
                        String userId, EventTypeEnum eventType, int type, SchoolNoticeDaoAdapter adapter)
                        throws JSONException {
                // Parses schoolNoticeList into SchoolNotice items for userId and type, and on
                // PAGE_DOWN or PAGE_STATIC replaces the stored notices of that user and type.
                // schoolNoticeList must be present.
                List<SchoolNotice> noticeList = new ArrayList<SchoolNotice>();
                JSONArray jsonArray = obj.getJSONArray("schoolNoticeList");
                
                for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonData = jsonArray.getJSONObject(i);
                        SchoolNotice notice = new SchoolNotice();
                        notice.setContent(getNotNullString(jsonData,"content"));
                        notice.setCreationTime(jsonData.getLongValue("creationTime"));
                        notice.setId(getNotNullString(jsonData,"id"));
                        notice.setIsShowSender(jsonData.getIntValue("isShowSender"));
                        notice.setIsUrgent(jsonData.getIntValue("isUrgentMsg"));
                        notice.setPicTip(getNotNullString(jsonData,"picTip"));
                        notice.setPicUrl(getNotNullString(jsonData,"picUrl"));
                        notice.setSchoolId(getNotNullString(jsonData,"schoolId"));
                        notice.setSchoolName(getNotNullString(jsonData,"schoolName"));
                        notice.setSendTime(jsonData.getLongValue("sendTime"));
                        // senderId becomes the notice's userId, while sender holds the display
                        // name.
                        notice.setUserId(getNotNullString(jsonData,"senderId"));
                        notice.setSender(getNotNullString(jsonData,"sender"));
                        notice.setSoundUrl(getNotNullString(jsonData,"sounds"));
                        notice.setTimeLength(jsonData.getLongValue("timeLength"));
                        notice.setShowSendSms(jsonData.getIntValue("showSendSms"));
                        notice.setOwnerUserId(userId);
                        notice.setType(type);
                        noticeList.add(notice);
                }
                
                // Other event types return the notices without storing them.
                if (eventType == EventTypeEnum.PAGE_DOWN || eventType == EventTypeEnum.PAGE_STATIC) {
                        adapter.deleteSchoolNotice(userId, type);
                        adapter.addBatchNotice(noticeList);
                }
                
                return noticeList;
        }

        /** 最新消息 */
        public static List<HomePageMsg> getUnReadMsg(JSONObject obj,
                        String userId) throws JSONException {

                
                // Builds the home page's latest message rows: one per class in latestMsgList, then
                // the score notice, then the school notice. Each class entry also updates the
                // stored class icon as a side effect.
                List<HomePageMsg> unreadMsg = new ArrayList<HomePageMsg>();

                
                if (obj.containsKey("latestMsgList")) {
                        JSONArray jsonArray = obj.getJSONArray("latestMsgList");
                        for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonData = jsonArray.getJSONObject(i);
                              
                                HomePageMsg homePageMsg = new HomePageMsg();

                                homePageMsg.setUserId(userId);
                                homePageMsg.setType(NewMsgTypeEnum.BANJIQUAN);

                                String groupId = getNotNullString(jsonData,"groupId");
                                
                                homePageMsg.setContentId(groupId);

                                String logoPath = getNotNullString(jsonData,"logoPath");
                                // Each class's logo path is written to the stored class icon
                                // before the row is built.
                                DBManager.getClazzDaoAdapter().updateClazzIcon(groupId, logoPath);

                                homePageMsg.setHeadIcon(logoPath);
                               
                                homePageMsg.setTitle(getNotNullString(jsonData,"groupName"));
                                homePageMsg.setContent(getNotNullString(jsonData,"latestShare"));
                                homePageMsg.setModifyTime(new Date(jsonData.getLongValue("modifyTime")));
                                
                                // 解析详细
                                if (jsonData.containsKey("messageDetail")) {

                                        int unReadState = 0;
                                        int unReadednum = 0;

                                        JSONArray jsonArrayChild = jsonData.getJSONArray("messageDetail");
                                        for (int j = 0; j < jsonArrayChild.size(); j++) {
                                                JSONObject jsonDataChild = jsonArrayChild.getJSONObject(j);

                                                // Types 1, 2, 5 and 6 add into unreadState and types
                                                // 3 and 4 into unreadedNum; other types are ignored.
                                                // Details [{type 1, 2}, {type 3, 4}, {type 6, 1}]
                                                // give unreadState 3 and unreadedNum 4. The counts
                                                // are written after each detail, so a class with an
                                                // empty messageDetail array leaves them unset.
                                                switch (jsonDataChild.getIntValue("type")) {
                                                case 1:
                                                        unReadState += jsonDataChild.getIntValue("unReadNum");
                                                        break;
                                                case 2:
                                                        unReadState += jsonDataChild.getIntValue("unReadNum");
                                                        break;
                                                case 3:
                                                        unReadednum += jsonDataChild.getIntValue("unReadNum");
                                                        break;
                                                case 4:
                                                        unReadednum += jsonDataChild.getIntValue("unReadNum");
                                                        break;
                                                case 5:
                                                        unReadState += jsonDataChild.getIntValue("unReadNum");
                                                        break;
                                                case 6:
                                                        unReadState +=jsonDataChild.getIntValue("unReadNum");
                                                        break;
                                                default:
                                                        break;
                                                }
                                                
                                                homePageMsg.setUnreadNotice(0);
                                                homePageMsg.setUnreadedNum(unReadednum);
                                                homePageMsg.setUnreadState(unReadState);
                                        }
                                }
                                unreadMsg.add(homePageMsg);
                        }

                        // scoreNotice is only read inside the latestMsgList branch, so it is
                        // ignored when latestMsgList is absent.
                        if (obj.containsKey("scoreNotice")) {
                                JSONObject jsonData = obj.getJSONObject("scoreNotice");
                                HomePageMsg homePageMsg = new HomePageMsg();
                                homePageMsg.setUserId(userId);
                                homePageMsg.setType(NewMsgTypeEnum.REPORT);
                                
                                // The child id of the latest score notice is cached under
                                // report.lastest.child.id followed by userId.
                                CacheUtils.setObjectToCache("report.lastest.child.id"+userId,
                                                getNotNullString(jsonData,"childId"));
                                
                                // The score row uses a fixed content id instead of one from the
                                // response.
                                homePageMsg.setContentId("11111111111111111111111111111111");
                                homePageMsg.setContent(getNotNullString(jsonData,"latestShare"));
                                homePageMsg.setModifyTime(new Date(jsonData.getLongValue("modifyTime")));
                                homePageMsg.setUnreadedNum(jsonData.getIntValue("unReadNum"));
                                unreadMsg.add(homePageMsg);
                        }
                }

                if (obj.containsKey("latestSchoolNotice")) {
                        JSONObject jsonData = obj.getJSONObject("latestSchoolNotice");
                        int urn = jsonData.getIntValue("unReadNum");
                        // The school notice row is added only when its unread count is above 0;
                        // the title falls back to 通知 when schoolName is absent.
                        if (urn > 0) {
                                HomePageMsg homePageMsg = new HomePageMsg();
                                homePageMsg.setUserId(userId);
                                homePageMsg.setType(NewMsgTypeEnum.NOTICE);
                                homePageMsg.setContentId(userId);
                                
                                String schoolName = "通知";
                                if (jsonData.containsKey("schoolName")) {
                                        schoolName = getNotNullString(jsonData,"schoolName");
                                }
                                homePageMsg.setTitle(schoolName);
                                
                                homePageMsg.setContent(getNotNullString(jsonData,"content"));
                                homePageMsg.setModifyTime(new Date(jsonData.getLongValue("creationTime")));
                                homePageMsg.setUnreadedNum(jsonData.getIntValue("unReadNum"));
                                unreadMsg.add(homePageMsg);
                        }
                }
                return unreadMsg;
        }


	
	/**
	 * 检测新版本
	 * @param object
	 * @return
	 * @throws JSONException 
	 */
	public static UpdateModel dealWithVersionUpdate(JSONObject object) throws JSONException {
		// Builds an UpdateModel from verInfo, setting only the fields whose keys are present, and
		// saves the share-type tip, share-type URL and circle member limit to preferences. Returns
		// null when verInfo is absent, and then no preference is written.
		JSONObject obj = object.getJSONObject("verInfo");
		if(obj!=null){
			UpdateModel umodel = new UpdateModel();
			umodel.setMd5(getNotNullString(obj, "md5"));
			if(obj.containsKey("downloadUrl")){
				umodel.setDownloadUrl(getNotNullString(obj, "downloadUrl"));
			}
			if(obj.containsKey("innerVerNo")){
				umodel.setInnerVerNo(obj.getIntValue("innerVerNo"));
			}
			if(obj.containsKey("needUpdate")){
				// needUpdate, showAdvertisement and showAppRecom count as true only when exactly
				// 1.
				umodel.setNeedUpdate(obj.getIntValue("needUpdate") == 1);
			}
			if(obj.containsKey("versionNo")){
				umodel.setVersionNo(getNotNullString(obj, "versionNo"));
			}
			if(obj.containsKey("content")){
				umodel.setContent(getNotNullString(obj, "content"));
			}
			//推荐和广告
			if(obj.containsKey("showAdvertisement")){
				umodel.setAdShow(obj.getIntValue("showAdvertisement") == 1);
			}
			if(obj.containsKey("showAppRecom")){
				umodel.setTuijianShow(obj.getIntValue("showAppRecom") == 1);
			}
			
			if(obj.containsKey("unknowShareTypeTip")){
				PreferenceModel.instance(AppApplication.getApplication()).putString("unknow.share.type.tip", getNotNullString(obj, "unknowShareTypeTip"));
			}

			if(obj.containsKey("unknowShareTypeUrl")){
				PreferenceModel.instance(AppApplication.getApplication()).putString("unknow.share.type.url", getNotNullString(obj, "unknowShareTypeUrl"));
			}
			// UnknowShareTypeModel.init runs after the tip and URL are written, on every call with
			// verInfo, whether or not those keys were present.
			UnknowShareTypeModel.init();
			
			if(obj.containsKey("circleMemberLimit")){
				// The limit is stored as a ready-made sentence rather than a number: 500 becomes
				// 圈子人数上限500人.
				PreferenceModel.instance(AppApplication.getApplication()).putString("circle.member.limited", "圈子人数上限"+String.valueOf(obj.getIntValue("circleMemberLimit"))+"人");
			}
			return umodel;
		}
		return null;
	}
	
	
	/**
	 * 解析UpYun服务信息
	 * 
	 * @param object
	 * @return
	 * @throws JSONException 
	 */
	public static UpYunOption getUpYunConfig(JSONObject object) throws JSONException {
		// Returns null when upYunOption is absent; otherwise copies the domains, secret, bucket
		// and mode as sent.
		JSONObject data = object.getJSONObject("upYunOption");
		if (data == null) {
			return null;
		}
		UpYunOption option = new UpYunOption();
		option.setApiDomain(JsonEntityUtils.getNotNullString(data, "apiDomain"));
		option.setApiSecret(JsonEntityUtils.getNotNullString(data, "apiSecret"));
		option.setBucket(JsonEntityUtils.getNotNullString(data, "bucket"));
		option.setFileDomain(JsonEntityUtils.getNotNullString(data, "fileDomain"));
		option.setYunMode(data.getIntValue("yunMode"));
		return option;
	}
	/**
	 * 获取圈子列表
	 * 
	 * @param object
	 * @param loginUserId
	 *            登录人
	 * @param eventType
	 *            事件类型
	 * @return
	 * @throws JSONException 
	 */
	public static List<MyCircle> getCircleList(JSONObject object, String loginUserId, int eventType) throws JSONException {
		// Parses the user's circle list. Returns null for an empty loginUserId and for any code
		// other than 10000, including 20001, so callers cannot tell these cases apart from the
		// result.
		if (Validators.isEmpty(loginUserId)) {
			return null;
		}
		CircleListDao circleListDao = DBManager.getCircleListDao();

		List<MyCircle> circles = new ArrayList<MyCircle>();
		List<MyCircle> newCircles = new ArrayList<MyCircle>();
		String code = JsonEntityUtils.getNotNullString(object, "code");

		if ("10000".equals(code)) {
			long updateTime = object.getLongValue("updatestamp");
			JSONArray circleArray = object.getJSONArray("circleList");
			if (circleArray != null && circleArray.size() > 0) {
				for (int i= 0; i<circleArray.size(); i++) {
					JSONObject jsonObject = circleArray.getJSONObject(i);

					if (jsonObject != null) {
						MyCircle circle = new MyCircle();
						circle.setId(JsonEntityUtils.getNotNullString(jsonObject, "id"));
						circle.setName(JsonEntityUtils.getNotNullString(jsonObject, "name"));
						circle.setIsSpace(0);
						circle.setHeadIcon(JsonEntityUtils.getNotNullString(jsonObject, "logoPath"));
						// Only memberState 2 allows sending topics; 3 and all other values give 0.
						int state = jsonObject.getIntValue("memberState");
						if (state == 2) {
							circle.setAllowSendTopic(1);
						} else if (state == 3) {
							circle.setAllowSendTopic(0);
						} else {
							circle.setAllowSendTopic(0);
						}

						circle.setOwner_id(loginUserId);
						circle.setUpdatestamp(updateTime);
						// shareTime, summary and unread status start empty and are only filled
						// from the cache on a refresh.
						circle.setShareTime(0L);
						circle.setSummary("");
						circle.setUnReadStatus(0);
						circles.add(circle);

						if (eventType == EventTypeEnum.PAGE_DOWN.getValue()) {
							newCircles.add(circle);
						}
					}
				}
			}

			// On PAGE_DOWN every parsed circle is also in newCircles, the same objects as in
			// circles, so copying cached shareTime, summary and unread status by matching id also
			// updates the returned list. All non-space circles are then removed and the new ones
			// added. If a refresh brings no circles, newCircles is empty and the stored list stays
			// as it was.
			if (!Validators.isEmpty(newCircles)) {
				List<MyCircle> caches = circleListDao.getCircleListOnlySpaceOrNotByUserId(loginUserId, false);
				
				for (MyCircle newCircle : newCircles) {
					for (MyCircle cache : caches) {
						if (newCircle.getId().equals(cache.getId())) {
							newCircle.setShareTime(cache.getShareTime());
							newCircle.setSummary(cache.getSummary());
							newCircle.setUnReadStatus(cache.getUnReadStatus());
						}
					}
				}

				circleListDao.removeAllNotSpaceCircle(loginUserId);
				circleListDao.addBatchCircle(newCircles);
			}
			return circles;
		} else if ("20001".equals(code)) {
			return null;
		}
		return null;
	}

	/**
	 * When resul equals 000 and groupInfo is present, returns the group name, id and unit name
	 * joined by |, for example Class 1|g42|No.1 School, with an absent key giving an empty part.
	 * In every other case returns the response message, or "".
	 */
	public static String dealWithBindClass(JSONObject object, String resul) throws JSONException  {
		String result = "";
		if("000".equals(resul)){
			if (object.containsKey("groupInfo")) {
				JSONObject groupInfo = object.getJSONObject("groupInfo");
				String groupid = "";
				if (groupInfo.containsKey("id")) {
					groupid = groupInfo.getString("id");
				}
				String groupName = "";
				if (groupInfo.containsKey("name")) {
					groupName = groupInfo.getString("name");
				}
				String unitName = "";
				if (groupInfo.containsKey("unitName")) {
					unitName = groupInfo.getString("unitName");
				}
				result = groupName + "|" + groupid + "|" + unitName;
				return result;
			}
		}
		result = getNotNullString(object, "message");
		return result;
	}
	
	/**
	 * 得到班级列表
	 * @param groupArray
	 * @param uid
	 * @return
	 * @throws JSONException 
	 */
	private static ArrayList<Clazz> getClazzListForJson(JSONArray groupArray, String uid) throws JSONException {
		// Builds Clazz entries from a group array, each owned by uid; null entries are skipped and
		// a null array gives an empty list.
		ArrayList<Clazz> clazzList = new ArrayList<Clazz>();
		if(groupArray!=null){
			for (int j = 0; j < groupArray.size(); j++) {
				JSONObject obj = groupArray.getJSONObject(j);
				if (obj != null) {					
					Clazz clazz = new Clazz();
					clazz.setUserId(uid);
					clazz.setId(JsonEntityUtils.getNotNullString(obj, "id"));
					clazz.setName(JsonEntityUtils.getNotNullString(obj, "name"));
					clazz.setSchoolName(JsonEntityUtils.getNotNullString(obj, "schoolName"));
					clazzList.add(clazz);
				}
			}
		}
		return clazzList;
	}
	
	
	/**
	 * 得到孩子信息列表 一个学生可以有多个班级
	 * 
	 * @param object
	 * @return
	 * @throws JSONException 
	 */
	public static List<Student> getChildrenInfo(JSONObject object) throws JSONException {
		// Builds one Student per childList entry, with classes from groupList owned by the child's
		// id. A null object or absent childList gives an empty list, and a child without groupList
		// keeps no class list.
		List<Student> students = new ArrayList<Student>();

		if (object != null) {
			JSONArray childList = object.getJSONArray("childList");// 孩子列表
			if (childList != null) {
				for (int i = 0; i < childList.size(); i++) {
					JSONObject childObject = childList.getJSONObject(i);// 孩子对象
					if (childObject != null) {
						Student st = new Student();
						st.setId(JsonEntityUtils.getNotNullString(childObject, "id"));
						st.setName(JsonEntityUtils.getNotNullString(childObject, "name"));
						JSONArray groupArray = childObject.getJSONArray("groupList");
						if (groupArray != null) {
							st.setClazzs(getClazzListForJson(groupArray, JsonEntityUtils.getNotNullString(childObject, "id")));
						}
						students.add(st);
					}
				}
			}
		}
		return students;
	}

	/**
	 * 得到孩子联系人信息列表
	 * 
	 * @param object
	 * @return
	 * @throws JSONException 
	 */
	public static List<UserInfo> getParentInfo(JSONObject object) throws JSONException {
		// Builds UserInfo contacts from parentList with id, real name and avatar; null input or an
		// absent list gives an empty list.
		List<UserInfo> parents = new ArrayList<UserInfo>();
		if (object != null) {
			JSONArray parenList = object.getJSONArray("parentList");// 联系人列表
			if (parenList != null) {
				for (int i = 0; i < parenList.size(); i++) {
					JSONObject parentObject = parenList.getJSONObject(i);// 联系人对象
					if (parentObject != null) {
						UserInfo user = new UserInfo();
						user.setUserId(JsonEntityUtils.getNotNullString(parentObject, "id"));
						user.setName(JsonEntityUtils.getNotNullString(parentObject, "realName"));
						user.setHeadIconUrl(JsonEntityUtils.getNotNullString(parentObject, "avatarUrl"));
						parents.add(user);
					}
				}
			}
		}
		return parents;
	}

	/**
	 * 获取孩子与联系人信息
	 * 
	 * @param object
	 * @return
	 * @throws JSONException 
	 */
	public static  String userInfoGetChildrenParentInfoStr(JSONObject object) throws JSONException {
		// Returns the whole response as JSON text.
		String groups = "";
		groups = object.toJSONString();
		return groups;
	}

	/**
	 * 得到学生信息
	 * 
	 * @param object
	 * @return
	 * @throws JSONException 
	 */
	public static Student getStudent(JSONObject object) throws JSONException {
		// Builds a Student from the user object with its classes; unitName becomes the class's
		// school name and clazzIconUrl defaults to "". An absent user object returns an empty
		// Student, and an absent groupList leaves its class list unset.
		Student student = new Student();
		ArrayList<Clazz> ca = new ArrayList<Clazz>();
		
		JSONObject datObject = object.getJSONObject("user");
		if(datObject!=null){
			String userid = JsonEntityUtils.getNotNullString(datObject, "id");
			student.setId(userid);
			String name = datObject.containsKey("realName") ? getNotNullString(datObject, "realName") : "";
			student.setName(name);
			JSONArray groupArray = datObject.getJSONArray("groupList");
			if (groupArray != null) {
				for (int k = 0; k < groupArray.size(); k++) {
					Clazz clazz = new Clazz();
					JSONObject jobject = groupArray.getJSONObject(k);
					if (jobject != null) {
						clazz.setId(JsonEntityUtils.getNotNullString(jobject, "id"));
						clazz.setName(JsonEntityUtils.getNotNullString(jobject, "name"));
						clazz.setSchoolName(JsonEntityUtils.getNotNullString(jobject, "unitName"));
						clazz.setUserId(userid);
						clazz.setClazzIconUrl(jobject.containsKey("clazzIconUrl") ? jobject.getString("clazzIconUrl") : "");
						ca.add(clazz);
					}
				}
				student.setClazzs(ca);
			}
		}
		return student;
	}

	
	/**
	 * 最近图片
	 * @param object
	 * @return
	 */
	public static List<RecentPic> getRecentPics(JSONObject object){
		// Maps pics entries to RecentPic with share type and URL; an absent pics array gives an
		// empty list, and the object itself must be non-null.
		JSONArray array =  object.getJSONArray("pics");
		List<RecentPic> recentPics = new ArrayList<RecentPic>();
		if(array!= null){
			for(int i = 0; i< array.size(); i++){
				JSONObject obj =  array.getJSONObject(i);
				RecentPic pic = new RecentPic();
				pic.setType(obj.getIntValue("shareType"));
				pic.setPicUrl(getNotNullString(obj, "url"));
				recentPics.add(pic);
			}
		}
		return recentPics;
	}

	/**
	 * 网络获取考勤记录
	 * @param object
	 * @param userId
	 * @return
	 * @throws JSONException
	 */
	public static List<Attendance> getAttendenceList(JSONObject object, String userId) throws JSONException {
		// Maps records to Attendance entries for userId, skipping null entries and marking each
		// unread.
		JSONArray array =  object.getJSONArray("records");
		List<Attendance> atts = new ArrayList<Attendance>();
		if(array!= null){
			for(int i = 0; i< array.size(); i++){
				JSONObject obj =  array.getJSONObject(i);
				if(obj ==null){
					continue;
				}
				
				Attendance attendance = new Attendance();
				attendance.setUserId(userId);
				long cDate = obj.getLongValue("recordDate");
				long gDate = obj.getLongValue("date");
				
				// recordDate and date are each replaced by the current time when 0 or absent.
				if (cDate != 0) {
					attendance.setAttTime(new Date(cDate));
				} else {
					attendance.setAttTime(new Date());
				}
				
				if (gDate != 0) {
					attendance.setDate(new Date(gDate));
				} else {
					attendance.setDate(new Date());
				}
				
				attendance.setAttType(obj.getIntValue("recordFlag"));
				attendance.setIoType(obj.getIntValue("ioFlag"));
				attendance.setDescription(getNotNullString(obj, "content"));
				
				attendance.setStep(getNotNullString(obj, "step"));
				attendance.setCalorie(getNotNullString(obj, "calorie"));
				attendance.setDistance(getNotNullString(obj, "distance"));
				
				attendance.setRead(false);

				attendance.setPicUrl(JsonEntityUtils.getNotNullString(obj, "picUrl"));
				atts.add(attendance);
			}
		}
		return atts;
	}
	
	/**
	 * 获取打卡信息
	 * @param object
	 * @return
	 * @throws JSONException 
	 */
	public static ClockInfo getApplyInfo(JSONObject object) throws JSONException {
		// Builds a ClockInfo with its ApplyInfo from result_json; result_json and its applyInfo
		// must both be present.
		ClockInfo clockInfo = new ClockInfo();
		ApplyInfo applyInfo = new ApplyInfo();
		
		JSONObject resultObj = object.getJSONObject("result_json");
		JSONObject applyObj = resultObj.getJSONObject("applyInfo");
		applyInfo.setState(applyObj.getIntValue("state"));
		applyInfo.setStateName(getNotNullString(applyObj, "stateName"));
		applyInfo.setUrl(getNotNullString(applyObj, "url"));
		clockInfo.setAttendanceTime(getNotNullString(resultObj, "attendanceTime"));
		clockInfo.setType(getNotNullString(resultObj, "type"));
		clockInfo.setAttendanceTimeLong(resultObj.getLongValue("attendanceDate"));
		clockInfo.setClockTime(resultObj.getLongValue("clockTime"));
		clockInfo.setClockState(getNotNullString(resultObj, "clockState"));
		clockInfo.setClockStateName(getNotNullString(resultObj, "clockStateName"));
		clockInfo.setApplyInfo(applyInfo);
		
		return clockInfo;
	}
	
	
	/**
	 * 查找到的用户
	 * @param object
	 * @return
	 * @throws JSONException 
	 */
	public static List<EtohUser> dealWithSearchUser(JSONObject object) throws JSONException {
		// Maps userInfoDtos entries to EtohUser search results, skipping null entries.
		JSONArray array =  object.getJSONArray("userInfoDtos");
		List<EtohUser> etohUsers = new ArrayList<EtohUser>();
		if(array!= null){
			for(int i = 0; i< array.size(); i++){
				JSONObject obj =  array.getJSONObject(i);
				if(obj ==null){
					continue;
				}
				
				EtohUser eu = new EtohUser();
				eu.setUserId(getNotNullString(obj, "userId"));
				eu.setName(getNotNullString(obj, "realName"));
				eu.setSequence(getNotNullString(obj, "sequence"));
				eu.setOwnerType(obj.getIntValue("ownerType"));
				eu.setHeadIconUrl(getNotNullString(obj, "headIconUrl"));
				etohUsers.add(eu);
			}
		}
		return etohUsers;
	}
	
	
	
	
	//************************************************学校通讯录*********************************************
	
	/**
	 * Parses "studentList", "teacherList" and "parentList" into user groups
	 * (teachers first, then students, then parents) and stores "updatestamp".
	 * 
	 * @param object
	 * @param dataKey
	 * @param noticeDB
	 * @return
	 */
	public static List<com.selmelia.jalvilio.android.entity.UserType> addressClass(JSONObject object, String dataKey, NoticeDB noticeDB) {
		// A non-zero updatestamp is saved in noticeDB under dataKey; 0 or an absent value leaves
		// the stored stamp unchanged.
		long updatestamp = object.getLongValue("updatestamp");
		if (updatestamp != 0) {
			noticeDB.setLongValue(dataKey, updatestamp);
		}
		List<com.selmelia.jalvilio.android.entity.UserType> userTypes = new ArrayList<com.selmelia.jalvilio.android.entity.UserType>();
		// Groups are built with owner types 1 for students, 2 for teachers and 3 for parents, then
		// added teachers first; an absent list gives no group at all rather than an empty one.
		com.selmelia.jalvilio.android.entity.UserType  stuUser = getSingleUserType(object.getJSONArray("studentList"), 1);
		com.selmelia.jalvilio.android.entity.UserType teacherUser =  getSingleUserType(object.getJSONArray("teacherList"), 2);
		com.selmelia.jalvilio.android.entity.UserType parentUser =  getSingleUserType(object.getJSONArray("parentList"), 3);
		
		
		if(teacherUser!=null){
			userTypes.add(teacherUser);
		}
		if(stuUser!=null){
			userTypes.add(stuUser);
		}
		if(parentUser !=null){
			userTypes.add(parentUser);
		}
		return userTypes;
	}
	
	/**
	 * Builds one owner-type group, named by UserType.valueOf(ownerType).getDescription. A null
	 * array returns null.
	 */
	private static com.selmelia.jalvilio.android.entity.UserType getSingleUserType(JSONArray array, int ownerType) {
		if(array==null){
			return null;
		}
		com.selmelia.jalvilio.android.entity.UserType ut = new com.selmelia.jalvilio.android.entity.UserType();
		ut.setOwnerType(ownerType);
		ut.setOwnerName(UserType.valueOf(ownerType).getDescription());
		List<EtohUser> users = new ArrayList<EtohUser>();
		for(int i=0; i<array.size(); i++){
			JSONObject obj = array.getJSONObject(i);
			EtohUser eu = new EtohUser();
			eu.setUserId(getNotNullString(obj, "id"));
			eu.setName(getNotNullString(obj, "realName"));
			eu.setHeadIconUrl(getNotNullString(obj, "avatarFullUrl"));
			eu.setOwnerType(ownerType);
			eu.setHasLogin(obj.getIntValue("hasLogin")==1);
			// The sub-info line depends on owner type: parentName for 1, subjectName for 2,
			// childName for 3; other types leave it unset.
			switch (eu.getOwnerType()) {
			case 1:
				eu.setSubInfo(getNotNullString(obj, "parentName"));
				break;
			case 2:
				eu.setSubInfo(getNotNullString(obj, "subjectName"));
				break;
			case 3:
				eu.setSubInfo(getNotNullString(obj, "childName"));
				
				break;
			default:
				break;
			}
			
			// Head masters, isBZR 1, are inserted at the front with add(0), so several end in
			// reverse order: A, then B as head master, then C as head master gives C, B, A.
			eu.setIsHeadMaster(obj.getIntValue("isBZR"));
			if(eu.getIsHeadMaster() == 1){//班主任
				users.add(0, eu);
			}else{
				users.add( eu);
			}
		}

		ut.setUserList(users);
		
		return ut;
	}
	
	/**
	 * Parses "user4OwnerTypeList" into user groups ordered by UserOwnerTypeEnum;
	 * owner types missing from the response get an empty group.
	 * @param object
	 * @return
	 * @throws JSONException 
	 */
	public static List<com.selmelia.jalvilio.android.entity.UserType> clazzAddressBook(JSONObject object) throws JSONException {
		List<com.selmelia.jalvilio.android.entity.UserType> usertypes = new LinkedList<com.selmelia.jalvilio.android.entity.UserType>();
		Map<Integer, com.selmelia.jalvilio.android.entity.UserType> userTypeMap = new HashMap<Integer, com.selmelia.jalvilio.android.entity.UserType>();
		// Groups are keyed by ownerType, so a repeated type keeps the last group. A group without
		// userList is dropped, and userList entries that are not objects are skipped.
		JSONArray userArray = object.getJSONArray("user4OwnerTypeList");
		if(userArray!=null){
			for(int i = 0; i< userArray.size(); i++){
				JSONObject obj = userArray.getJSONObject(i);
				if(obj==null){
					continue;
				}
				com.selmelia.jalvilio.android.entity.UserType ut = new com.selmelia.jalvilio.android.entity.UserType();
				ut.setOwnerType(obj.getIntValue("ownerType"));
				ut.setOwnerName(getNotNullString(obj, "name"));
				
				JSONArray childrenUsers = obj.getJSONArray("userList");
				List<EtohUser> list = new ArrayList<EtohUser>();
				if(childrenUsers!=null){
					for(int j=0; j<childrenUsers.size(); j++){
						Object objObj = childrenUsers.get(j);
						if(!(objObj instanceof JSONObject)){
							continue;
						}
						JSONObject cuObj = (JSONObject) objObj;
						
						EtohUser eu = new EtohUser();
						eu.setUserId(getNotNullString(cuObj, "userId"));
						eu.setName(getNotNullString(cuObj, "name"));
						eu.setHeadIconUrl(getNotNullString(cuObj, "headIconUrl"));
						eu.setOwnerType(cuObj.getIntValue("ownerType"));
						eu.setHasLogin(cuObj.getIntValue("hasLogin")==1);
						switch (eu.getOwnerType()) {
						case 1:
							eu.setSubInfo(getNotNullString(cuObj, "parentName"));
							break;
						case 2:
							eu.setSubInfo(getNotNullString(cuObj, "subjectName"));
							break;
						case 3:
							eu.setSubInfo(getNotNullString(cuObj, "childName"));
							
							break;
						default:
							
							break;
						}
						
						
						eu.setIsHeadMaster(cuObj.getIntValue("isBZR"));
						// Same front insertion for head masters as getSingleUserType.
						if(eu.getIsHeadMaster() == 1){//班主任
							list.add(0, eu);
						}else{
							list.add( eu);
						}
					}
					ut.setUserList(list);
					userTypeMap.put(ut.getOwnerType(), ut);
					
				}
			}
		}
		
		// The output follows UserOwnerTypeEnum order, filling types absent from the response with
		// empty groups named by the enum; groups whose type is not in the enum are dropped. When
		// nothing was parsed the result is an empty list.
		if(userTypeMap.size()>0){
			for(UserOwnerTypeEnum uote: UserOwnerTypeEnum.values()){
				com.selmelia.jalvilio.android.entity.UserType ut = userTypeMap.get(uote.getValue());
				if(ut==null){
					ut = new com.selmelia.jalvilio.android.entity.UserType();
					ut.setOwnerType(uote.getValue());
					ut.setOwnerName(uote.getDescription());
					List<EtohUser> list = new ArrayList<EtohUser>();
					ut.setUserList(list);
					usertypes.add(ut);
				}else{
					usertypes.add(ut);
				}
			}
			
		}
		
		
		return usertypes;
	}



	/**
	 * 提取学校组织架构信息
	 */
	public static SchoolContactElement getSchoolContact(JSONObject json, final String schoolId, final String userId,
			final String deptId) throws JSONException {
		// Parses depts and users for one department, returns them in a SchoolContactElement, and
		// schedules the local replacement of that department's stored data. The lists are final so
		// the scheduled task can use them.
		SchoolContactElement element = new SchoolContactElement();
		final List<Department> deptList = new ArrayList<Department>();
		JSONArray deptListArray = json.getJSONArray("depts");
		if (deptListArray != null) {
			for (int i = 0; i < deptListArray.size(); i++) {
				JSONObject object = deptListArray.getJSONObject(i);
				if (object != null) {
					Department department = new Department();
					department.setDeptId(getNotNullString(object, "id"));
					department.setDeptName(getNotNullString(object, "name"));
					department.setDeptNum(object.getIntValue("userCount"));
					deptList.add(department);
				}
			}
		}

		final List<EtohUser> userList = new ArrayList<EtohUser>();
		JSONArray userListArray = json.getJSONArray("users");
		if (userListArray != null) {
			for (int i = 0; i < userListArray.size(); i++) {
				JSONObject object = userListArray.getJSONObject(i);
				if (object != null) {
					EtohUser user = new EtohUser();
					user.setUserId(getNotNullString(object, "id"));
					user.setName(getNotNullString(object, "realName"));
					user.setHeadIconUrl(getNotNullString(object, "avatarurl"));
					// The show name is the remark name from RemarkNameUtil, falling back to the
					// real name when that is null or empty.
					String reMark = RemarkNameUtil.getShowName(userId, user.getUserId(), user.getName());
					if (reMark == null || "".equals(reMark)) {
						reMark = user.getName();
					}
					user.setShowName(reMark);
					userList.add(user);
				}
			}
		}
		element.setSchoolId(schoolId);
		element.setDeptList(deptList);
		element.setUserList(userList);
		// The task, handed to ThreadUtils.schedule, runs in this order: remove the department's
		// rows, then add its sub-departments, its users, and the users to the EtohUser table. The
		// element shares these same list objects, so changes the caller makes to them can reach
		// the stored data.
		ThreadUtils.schedule(new Runnable() {
			@Override
			public void run() {
				// 删除该部门底下的所有人
				DBManager.getContactSchoolMemberDaoAdapter().removeOneDept(userId, schoolId, deptId);
				DBManager.getContactSchoolMemberDaoAdapter().batchAddDept(deptList, userId, schoolId, deptId);
				DBManager.getContactSchoolMemberDaoAdapter().batchAddUsers(userList, userId, schoolId, deptId);
				DBManager.getEtohUserDaoAdapter().addOrModifyEtohUsers(userList);
			}
		});
		return element;
	}

	/**
	 * Maps friendList to EtohUser with id, name, avatar and owner type; an absent list gives an
	 * empty list.
	 */
	public static List<EtohUser> getFriendList(JSONObject json) throws JSONException {
		JSONArray users = json.getJSONArray("friendList");
		List<EtohUser> userList = new ArrayList<EtohUser>();
		if (users != null) {
			for (int i = 0; i < users.size(); i++) {
				JSONObject object = users.getJSONObject(i);
				if (object != null) {
					EtohUser user = new EtohUser();
					user.setUserId(getNotNullString(object, "userId"));
					user.setName(getNotNullString(object, "name"));
					user.setHeadIconUrl(getNotNullString(object, "headIconUrl"));
					user.setOwnerType(object.getIntValue("ownerType"));
					userList.add(user);
				}
			}
		}
		return userList;
	}

	/**
	 * Builds Clazz entries owned by the logged-in user; subjectCode is turned into a name by
	 * SubjectEnum.getNameValue.
	 */
	public static List<Clazz> getClazzList(JSONObject json, LoginedUser user) throws JSONException {
		JSONArray clazzs = json.getJSONArray("groupList");
		List<Clazz> clazzList = new ArrayList<Clazz>();
		if (clazzs != null) {
			for (int i = 0; i < clazzs.size(); i++) {
				JSONObject object = clazzs.getJSONObject(i);
				if (object != null) {
					Clazz clazz = new Clazz();
					clazz.setId(getNotNullString(object, "id"));
					clazz.setUserId(user.getUserId());
					clazz.setClazzIconUrl(getNotNullString(object, "logoPath"));
					clazz.setName(getNotNullString(object, "name"));
					clazz.setSchoolName(getNotNullString(object, "schoolName"));
					clazz.setSubjectName(SubjectEnum.getNameValue(getNotNullString(object, "subjectCode")));
					clazzList.add(clazz);
				}
			}
		}

		return clazzList;
	}

	/**
	 * Maps infoList to Subscription search results; a creationTime of 0 becomes the current time.
	 */
	public static List<Subscription> searchSubscription(JSONObject json) throws JSONException {
		List<Subscription> list = new ArrayList<Subscription>();
		JSONArray infoList = json.getJSONArray("infoList");
		if (infoList != null) {
			for (int i = 0; i < infoList.size(); i++) {
				JSONObject obj = infoList.getJSONObject(i);
				if (obj != null) {
					Subscription entity = new Subscription();
					entity.setIconUrl(getNotNullString(obj, "iconUrl"));
					entity.setId(getNotNullString(obj, "id"));
					entity.setIntroduction(getNotNullString(obj, "introduction"));
					entity.setName(getNotNullString(obj, "name"));
					entity.setPublicCode(getNotNullString(obj, "publicCode"));
					long time = obj.getLongValue("creationTime");
					if (time != 0) {
						entity.setUpdateTime(new Date(time));
					} else {
						entity.setUpdateTime(new Date());
					}
					entity.setTitle(getNotNullString(obj, "title"));
					list.add(entity);
				}
			}
		}

		return list;
	}

	/**
	 * Same mapping for publicInfos recommendations, adding displayOrder.
	 */
	public static List<Subscription> getRecommendSubscription(JSONObject json) throws JSONException {
		JSONArray infoList = json.getJSONArray("publicInfos");
		List<Subscription> sublist = new ArrayList<Subscription>();
		if (infoList != null) {
			for (int i = 0; i < infoList.size(); i++) {
				JSONObject subscription = infoList.getJSONObject(i);
				if (subscription != null) {
					Subscription sub = new Subscription();
					sub.setId(getNotNullString(subscription, "id"));
					sub.setIntroduction(getNotNullString(subscription, "introduction"));
					sub.setName(getNotNullString(subscription, "name"));
					sub.setIconUrl(getNotNullString(subscription, "iconUrl"));
					long time = subscription.getLongValue("creationTime");
					if (time != 0) {
						sub.setUpdateTime(new Date(time));
					} else {
						sub.setUpdateTime(new Date());
					}
					sub.setDisplayOrder(subscription.getIntValue("displayOrder"));
					sublist.add(sub);
				}
			}
		}
		return sublist;
	}

	/**
	 * Builds a Subscription from info and returns an empty Subscription when info is absent. The
	 * flags lookStatus, cancelEnable and fixedEnable count as true only when exactly 1.
	 */
	public static Subscription getSubscription(JSONObject json, LoginedUser user) throws JSONException {
		JSONObject info = json.getJSONObject("info");
		Subscription subscription = new Subscription();
		if (info != null) {
			subscription.setUserId(user.getUserId());
			subscription.setAttention(info.getIntValue("lookStatus") == 1 ? true : false);
			subscription.setIconUrl(getNotNullString(info, "iconUrl"));
			subscription.setId(getNotNullString(info, "id"));
			subscription.setIntroduction(getNotNullString(info, "introduction"));
			subscription.setName(getNotNullString(info, "name"));
			subscription.setNoticeEnable(info.getIntValue("noticeEnable"));
			subscription.setPublicCode(getNotNullString(info, "publicCode"));
			subscription.setCancelEnable(info.getIntValue("cancelEnable") == 1 ? true : false);
			subscription.setFixedEnable(info.getIntValue("fixedEnable") == 1 ? true : false);
			subscription.setPublicType(info.getIntValue("publicType"));
			subscription.setIsShowInfo(info.getIntValue("isShowInfo"));
			subscription.setIsShowAttention(info.getIntValue("isShowAttention"));
		}
		return subscription;
	}

	/**
	 * Maps msgs to SubMsgDetail history rows for the user, all unread, skipping null entries.
	 */
	public static List<SubMsgDetail> getBeforeHistory(JSONObject json, LoginedUser user) throws JSONException {
		JSONArray msgs = json.getJSONArray("msgs");
		List<SubMsgDetail> list = new ArrayList<SubMsgDetail>();
		if (msgs != null) {
			for (int i = 0; i < msgs.size(); i++) {
				JSONObject msg = msgs.getJSONObject(i);
				if (msg != null) {
					SubMsgDetail detail = new SubMsgDetail();
					detail.setUserId(user.getUserId());
					detail.setMsgType(msg.getIntValue("msgType"));
					// Document messages take their URL from docUrl, all others from contentUrl.
					if (detail.getMsgType() == SubscriptionTypeEnum.DOC.getValue()) {
						detail.setContentUrl(getNotNullString(msg, "docUrl"));
					} else {
						detail.setContentUrl(getNotNullString(msg, "contentUrl"));
					}

					long time = msg.getLongValue("creationTime");
					if (time != 0) {
						detail.setCreateTime(new Date(time));
					} else {
						detail.setCreateTime(new Date());
					}
					detail.setId(getNotNullString(msg, "id"));
					detail.setPicsUrl(getNotNullString(msg, "picsUrl"));
					detail.setPublicId(getNotNullString(msg, "publicId"));
					detail.setReaded(false);
					detail.setRemark(getNotNullString(msg, "remark"));
					detail.setTitle(getNotNullString(msg, "title"));
					detail.setShare(msg.getBooleanValue("share"));
					detail.setSquareImgUrl(getNotNullString(msg, "squareImgUrl"));
					detail.setPicsTip(getNotNullString(msg, "picsTip"));
					detail.setSubSubMsg(getNotNullString(msg, "subMsgList"));

					// Notice messages keep their noticeMsg object as JSON text.
					if (detail.getMsgType() == SubscriptionTypeEnum.NOTICEMSG.getValue()) {
						JSONObject obj = msg.getJSONObject("noticeMsg");
						if (obj != null) {
							detail.setNoticeMsg(obj.toJSONString());
						}
					}

					list.add(detail);
				}
			}
		}
		return list;
	}

	/**
	 * Returns the message only when sendType is "1"; any other sendType gives "" without reading
	 * the response.
	 */
	public static String dealWithRegister(JSONObject json, String sendType) throws JSONException {
		if ("1".equals(sendType)) {
			return getNotNullString(json, "message");
		} else {
			return "";
		}
	}

	/**
	 * Builds the user's points summary from ScoreDetailDto with its detail list; an absent
	 * ScoreDetailDto returns an empty UserIntegral.
	 */
	public static UserIntegral getUserIntegral(JSONObject json, LoginedUser user) throws JSONException {
		UserIntegral userIntegral = new UserIntegral();
		JSONObject object = json.getJSONObject("ScoreDetailDto");
		if (object != null) {
			userIntegral.setUserId(user.getUserId());
			userIntegral.setLevel(object.getIntValue("level"));
			userIntegral.setLevelMaxScore(object.getIntValue("levelMaxScore"));
			userIntegral.setSignDays(object.getIntValue("signDays"));
			userIntegral.setSignInToday(object.getBooleanValue("signInToday"));
			userIntegral.setSignScore(object.getIntValue("signScore"));
			userIntegral.setTotalScore(object.getIntValue("totalScore"));
			userIntegral.setUseableScore(object.getIntValue("useableScore"));

			JSONArray array = object.getJSONArray("scoreDetails");
			List<Integral> integrals = new ArrayList<Integral>();
			if (array != null) {
				for (int i = 0; i < array.size(); i++) {
					Integral integral = new Integral();
					JSONObject ob = array.getJSONObject(i);
					if (ob != null) {
						integral.setName(getNotNullString(ob, "remark"));
						integral.setScore(ob.getIntValue("score"));
						long time = ob.getLongValue("creationTime");
						if (time != 0) {
							integral.setTime(new Date(time));
						} else {
							integral.setTime(new Date());
						}
						// source 0 marks an entry as coming from PC; any other value does not.
						integral.setPC(ob.getIntValue("source") == 0 ? true : false);
						integrals.add(integral);
					}
				}
			}
			userIntegral.setScoreDetails(integrals);
		}

		return userIntegral;
	}

	/**
	 * Updates the given UserIntegral, or a new one when null, with the sign-in reply, and marks
	 * today as signed. The reply's keys differ from getUserIntegral: maxScore, signCount and
	 * tommorrowScore fill the level maximum, sign days and sign score.
	 */
	public static UserIntegral dealWithSignIn(JSONObject json, UserIntegral userIntegral) throws JSONException {
		if (userIntegral == null) {
			userIntegral = new UserIntegral();
		}

		userIntegral.setLevel(json.getIntValue("level"));
		userIntegral.setLevelMaxScore(json.getIntValue("maxScore"));
		userIntegral.setSignDays(json.getIntValue("signCount"));
		userIntegral.setSignScore(json.getIntValue("tommorrowScore"));
		userIntegral.setTotalScore(json.getIntValue("totalScore"));
		userIntegral.setUseableScore(json.getIntValue("useableScore"));
		userIntegral.setSignInToday(true);

		JSONObject object = json.getJSONObject("lastScoreDetail");
		List<Integral> integrals = userIntegral.getScoreDetails();
		if (object != null) {
			if (integrals == null) {
				integrals = new ArrayList<Integral>();
				userIntegral.setScoreDetails(integrals);
			}
			Integral integral = new Integral();
			integral.setName(getNotNullString(object, "remark"));
			integral.setScore(object.getIntValue("score"));
			long time = object.getLongValue("creationTime");
			if (time != 0) {
				integral.setTime(new Date(time));
			} else {
				integral.setTime(new Date());
			}
			integral.setPC(object.getIntValue("source") == 0 ? true : false);
			// The new detail goes to the front of the object's existing list, which is changed in
			// place; a null list is first replaced by a new one.
			integrals.add(0, integral);
		}

		return userIntegral;
	}

	/**
	 * Maps scoreDetailList with the same date and source rules as getUserIntegral.
	 */
	public static List<Integral> getSignDetailList(JSONObject json) throws JSONException {
		JSONArray array = json.getJSONArray("scoreDetailList");
		List<Integral> integrals = new ArrayList<Integral>();
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				Integral integral = new Integral();
				JSONObject ob = array.getJSONObject(i);
				if (ob != null) {
					integral.setName(getNotNullString(ob, "remark"));
					integral.setScore(ob.getIntValue("score"));
					long time = ob.getLongValue("creationTime");
					if (time != 0) {
						integral.setTime(new Date(time));
					} else {
						integral.setTime(new Date());
					}
					integral.setPC(ob.getIntValue("source") == 0 ? true : false);
					integrals.add(integral);
				}
			}
		}

		return integrals;
	}

	/**
	 * Returns a UserInfo holding the current user's rank, name, avatar and total, with the ranking
	 * list in integrallList. currentUserRank must be present.
	 */
	public static UserInfo getIntegralRankList(JSONObject json) throws JSONException {
		JSONObject object = json.getJSONObject("currentUserRank");
		JSONArray array = json.getJSONArray("rankList");
		UserInfo info = new UserInfo();
		List<Integral> integrals = new ArrayList<Integral>();
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				Integral integral = new Integral();
				JSONObject rank = array.getJSONObject(i);
				if (rank != null) {
					integral.setName(getNotNullString(rank, "name"));
					integral.setAvatarUrl(getNotNullString(rank, "avatarUrl"));
					integral.setScore(rank.getIntValue("totalScore"));
					integral.setRank(rank.getIntValue("rank"));
					integrals.add(integral);
				}
			}
		}

		info.setIntegrallList(integrals);
		info.setUserName(getNotNullString(object, "name"));
		info.setHeadIconUrl(getNotNullString(object, "avatarUrl"));
		info.setTotalScore(object.getIntValue("totalScore"));
		info.setRank(object.getIntValue("rank"));
		return info;
	}

	public static Map<String, Object> getCollectShareAdd(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		String id = getNotNullString(json, "id");
		// createTime must be present; getObject returns null for an absent key and longValue then
		// throws.
		long createTime = json.getObject("createTime", Long.class).longValue();
		map.put("id", id);
		map.put("createTime", createTime);
		map.put("avatarUrl", getNotNullString(json, "avatarUrl"));
		return map;
	}

	/**
	 * Maps collectList to CollectShare items, applying the ext details per resource type, and
	 * stores them for userId only when collectList is present.
	 */
	public static List<CollectShare> getCollectList(JSONObject json, CollectShareDao collectShareDao, String userId) throws JSONException {
		JSONArray array = json.getJSONArray("collectList");
		List<CollectShare> list = new ArrayList<CollectShare>();
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject obj = array.getJSONObject(i);
				if (obj != null) {
					CollectShare collectShare = new CollectShare();
					collectShare.setId(getNotNullString(obj, "id"));
					collectShare.setUserId(getNotNullString(obj, "userId"));
					collectShare.setCreationTime(obj.getLongValue("createTime"));
					collectShare.setAvatarUrl(getNotNullString(obj, "avatarUrl"));
					collectShare.setFromType(obj.getIntValue("fromType"));
					int resType = obj.getIntValue("resType");
					collectShare.setResType(resType);
					collectShare.setSourceId(getNotNullString(obj, "sourceId"));
					collectShare.setSourceName(getNotNullString(obj, "sourceName"));
					collectShare.setContent(getNotNullString(obj, "content"));
					String ext = getNotNullString(obj, "ext");
					collectShare = getCollectExtFromString(ext, collectShare, resType);// 处理扩展信息
					list.add(collectShare);
				}
			}
			collectShareDao.batchAddCollectShare(list, userId);
		}
		return list;
	}

	/** 处理collect的扩展信息 */
	private static CollectShare getCollectExtFromString(String string, CollectShare collectShare, int resType) {
		// Applies the ext JSON text to the share by resource type. Empty or unparseable text
		// returns the share unchanged, because parse errors are caught.
		if (Validators.isEmpty(string)) {
			return collectShare;
		}
		JSONObject obj = null;
		try {
			obj = JSON.parseObject(string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (obj == null) {
			return collectShare;
		}
		// Type 2 sets picTip; 3 the sound length; 4 the title, picture URLs, picTip from remark,
		// and sourceId from publicId, replacing the value set earlier; 5 the picture URLs. Other
		// types keep the share as it is.
		if (resType == 2) {
			// 图文
			collectShare.setPicTip(getNotNullString(obj, "picTip"));
		} else if (resType == 3) {
			// 语音
			collectShare.setSoundTimeLength(obj.getLongValue("soundTimeLength"));
		} else if (resType == 4) {
			// 官方订阅
			collectShare.setTitle(getNotNullString(obj, "title"));
			collectShare.setPicUrls(getNotNullString(obj, "picUrls"));
			collectShare.setSourceId(getNotNullString(obj, "publicId"));
			collectShare.setPicTip(getNotNullString(obj, "remark"));
		} else if (resType == 5) {
			// 动态
			collectShare.setPicUrls(getNotNullString(obj, "picUrls"));
		}

		return collectShare;

	}

	/**
	 * Maps publicInfo to PublicInfo with name, icon and code.
	 */
	public static List<PublicInfo> getBindSubList(JSONObject json) throws JSONException {
		JSONArray array = json.getJSONArray("publicInfo");
		List<PublicInfo> publics = new ArrayList<PublicInfo>();
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject ob = array.getJSONObject(i);
				if (ob != null) {
					PublicInfo pub = new PublicInfo();
					pub.setName(getNotNullString(ob, "name"));
					pub.setIconUrl(getNotNullString(ob, "iconUrl"));
					pub.setPublicCode(getNotNullString(ob, "publicCode"));
					publics.add(pub);
				}
			}
		}
		return publics;
	}

	/**
	 * Maps remarkList to NameRemark entries and saves the latest modifyTime under
	 * remark_modify_time. Times 100, 300 and 200 store 300. A present but empty list stores 0; an
	 * absent list stores nothing.
	 */
	public static List<NameRemark> getRemarkList(JSONObject json, NoticeDB noticeDB) throws JSONException {
		JSONArray array = json.getJSONArray("remarkList");
		List<NameRemark> remarks = new ArrayList<NameRemark>();
		if (array != null) {

			long remark_modify_time = 0;
			for (int i = 0; i < array.size(); i++) {
				JSONObject obj = array.getJSONObject(i);
				if (obj != null) {
					NameRemark nameRemark = new NameRemark();
					nameRemark.setUserId(getNotNullString(obj, "userId"));
					nameRemark.setRemarkedId(getNotNullString(obj, "targetId"));
					nameRemark.setRemark(getNotNullString(obj, "remark"));
					long modifyTime = obj.getLongValue("modifyTime");
					remark_modify_time = modifyTime > remark_modify_time ? modifyTime : remark_modify_time;
					remarks.add(nameRemark);
				}
			}
			noticeDB.setLongValue("remark_modify_time", remark_modify_time);// 备注更新时间存放
		}
		return remarks;
	}

	/**
	 * Maps each id to its lastLoginTime; a repeated id keeps the last value.
	 */
	public static Map<String, Long> getLoginTimeMap(JSONObject json) throws JSONException {
		Map<String, Long> loginTimeMap = new HashMap<String, Long>();
		JSONArray msgs = json.getJSONArray("lastLoginInfo");
		if (msgs != null) {
			for (int i = 0; i < msgs.size(); i++) {
				JSONObject msg = msgs.getJSONObject(i);
				if (msg != null) {
					loginTimeMap.put(getNotNullString(msg, "id"), msg.getLongValue("lastLoginTime"));
				}
			}
		}
		return loginTimeMap;
	}


    /**
     * Builds an OfficeDocDetail from result_json: title and urgency, content attributes,
     * attachments, comments, return targets, the next-step post object, sign results and three
     * recipient lists. Returns null when result_json is absent. Most fields here use getString and
     * so stay null when absent.
     */
    public static OfficeDocDetail getOfficeDetail(JSONObject json) throws JSONException {
        if (json.containsKey("result_json")) {
            JSONObject jsonObject = json.getJSONObject("result_json");
            if (jsonObject != null) {
                OfficeDocDetail detail = new OfficeDocDetail();

                JSONArray titleJsonArray = jsonObject.getJSONArray("titleArray");
                // The title is built only when titleArray has exactly two entries: the first gives
                // the urgency, the second the title text.
                if (titleJsonArray != null && titleJsonArray.size() == 2) {
                    StringBuilder sb = new StringBuilder();
                    JSONObject titleJson1 = titleJsonArray.getJSONObject(0);
                    String realValue = titleJson1.getString("realValue");
                    if (!Validators.isEmpty(realValue)) {
                        // realValue is parsed as the urgency level, falling back to 3 when it is
                        // not a number; any value other than the text 3 prefixes the title with
                        // the first entry's value in brackets. realValue 1 with value Urgent and
                        // title Notice gives [Urgent]Notice; realValue 3 gives Notice.
                        int urgencyLevel = 3;
                        try {
                            urgencyLevel = Integer.parseInt(realValue);
                        } catch (Exception e) {
                        }
                        detail.setUrgencyLevel(urgencyLevel);
                        if (!realValue.equals(String.valueOf(3))) {
                            sb.append("[").append(titleJson1.getString("value"))
                                    .append("]");
                        }
                    }
                    JSONObject titleJson2 = titleJsonArray.getJSONObject(1);

                    sb.append(titleJson2.getString("value"));
                    detail.setTitle(sb.toString());
                }
                JSONArray contentJsonArray = jsonObject.getJSONArray("contentArray");
                if (contentJsonArray != null) {
                    List<OfficeAttr> attrs = new ArrayList<OfficeAttr>();
                    for (int i = 0; i < contentJsonArray.size(); i++) {
                        JSONObject contentJson = contentJsonArray.getJSONObject(i);
                        if (contentJson != null) {
                            OfficeAttr attr = new OfficeAttr();
                            attr.setId(contentJson.getString("id"));
                            attr.setName(contentJson.getString("name"));
                            attr.setValue(contentJson.getString("value"));
                            attrs.add(attr);
                        }
                    }
                    detail.setAttrs(attrs);
                }
                // isEdit applies only to the content attachments below; the plain attachments are
                // never editable.
                boolean isEdit = jsonObject.getBooleanValue("isEdit");
                detail.setDownloadWpsPath(getNotNullString(jsonObject, "downloadWpsPath"));
                detail.setArchId(getNotNullString(jsonObject, "archId"));

                JSONArray attachmentJsonArray = jsonObject.getJSONArray("attachmentArray");
                if (attachmentJsonArray != null) {
                    List<Attachment> attachments = new ArrayList<Attachment>();
                    for (int i = 0; i < attachmentJsonArray.size(); i++) {
                        JSONObject attachmentJson = attachmentJsonArray.getJSONObject(i);
                        if (attachmentJson != null) {
                            Attachment attachment = new Attachment();
                            attachment.setId(attachmentJson.getString("id"));
                            attachment.setFileName(attachmentJson.getString("fileName"));
                            attachment.setFileSize(attachmentJson.getLongValue("fileSize"));
                            attachment.setExtName(attachmentJson.getString("extName"));
                            attachment.setFileExist(attachmentJson.getBooleanValue("fileExist"));
                            attachment.setDownloadPath(attachmentJson.getString("downloadPath"));
                            attachment.setEditEnable(false);
                            attachments.add(attachment);
                        }
                    }
                    detail.setAttachment(attachments);
                }
                JSONArray contentAttachmentJsonArray = jsonObject.getJSONArray("contentAttachmentArray");
                if (contentAttachmentJsonArray != null) {
                    List<Attachment> attachments = new ArrayList<Attachment>();
                    for (int i = 0; i < contentAttachmentJsonArray.size(); i++) {
                        JSONObject attachmentJson = contentAttachmentJsonArray.getJSONObject(i);
                        if (attachmentJson != null) {
                            Attachment attachment = new Attachment();
                            attachment.setId(attachmentJson.getString("id"));
                            attachment.setFileName(attachmentJson.getString("fileName"));
                            attachment.setFileSize(attachmentJson.getLongValue("fileSize"));
                            attachment.setExtName(attachmentJson.getString("extName"));
                            attachment.setDownloadPath(attachmentJson.getString("downloadPath"));
                            attachment.setObjectId(attachmentJson.getString("objectId"));
                            attachment.setEditPath(attachmentJson.getString("editPath"));
                            attachment.setFileExist(attachmentJson.getBooleanValue("fileExist"));
                            attachment.setErrorMsg(attachmentJson.getString("errorMsg"));
                            attachment.setReadExtName(attachmentJson.getString("readExtName"));
                            attachment.setEditEnable(isEdit);
                            attachments.add(attachment);
                        }
                    }
                    detail.setContent(attachments);
                }
                // easyLevel defaults to "0" and must be set before postObject is read, which
                // parses it with Integer.parseInt; a non-numeric easyLevel throws there.
                if (jsonObject.containsKey("easyLevel")) {
                    detail.setEasyLevel(jsonObject.getString("easyLevel"));
                } else {
                    detail.setEasyLevel("0");
                }
                if (jsonObject.containsKey("userType")) {
                    detail.setUserType(jsonObject.getIntValue("userType"));
                }
                if (jsonObject.containsKey("linkCommentObject")) {
                    JSONObject taskComment = jsonObject.getJSONObject("linkCommentObject");
                    Step step = new Step();
                    step.setAssigneeName(taskComment.getString("assigneeName"));
                    step.setCommentType(taskComment.getIntValue("commentType"));
                    step.setDownloadPicPath(taskComment.getString("downloadPicPath"));
                    step.setImgHeight(taskComment.getFloatValue("imgHeight"));
                    step.setImgWidth(taskComment.getFloatValue("imgWidth"));
                    step.setOperateTime(taskComment.getString("operateTime"));
                    step.setTextComment(taskComment.getString("textComment"));
                    step.setRemindState(taskComment.getIntValue("remindState"));
                    step.setSignPicturePath(taskComment.getString("signPicturePath"));
                    step.setSignPictureHeight(taskComment.getFloatValue("signPictureHeight"));
                    step.setSignPictureWidth(taskComment.getFloatValue("signPictureWidth"));
                    Attachment attachment = new Attachment();
                    attachment.setFileExist(taskComment.getBooleanValue("relatedAttExist"));
                    attachment.setExtName(taskComment.getString("relatedAttExtName"));
                    attachment.setId(taskComment.getString("relatedAttId"));
                    attachment.setFileName(taskComment.getString("relatedAttName"));
                    attachment.setDownloadPath(taskComment.getString("relatedAttPath"));
                    attachment.setFileSize(taskComment.getLongValue("relatedAttSize"));
                    step.setAttachment(attachment);
                    detail.setLinkComment(step);
                }

                JSONArray hisTaskCommentArray = jsonObject.getJSONArray("hisTaskCommentArray");
                if (hisTaskCommentArray != null) {
                    List<Step> stepList = new ArrayList<Step>();
                    for (int i = 0; i < hisTaskCommentArray.size(); i++) {
                        JSONObject hisTaskComment = hisTaskCommentArray.getJSONObject(i);
                        if (hisTaskComment != null) {
                            Step step = new Step();
                            step.setAssigneeName(hisTaskComment.getString("assigneeName"));
                            step.setCommentType(hisTaskComment.getIntValue("commentType"));
                            step.setDownloadPicPath(hisTaskComment.getString("downloadPicPath"));
                            step.setImgHeight(hisTaskComment.getFloatValue("imgHeight"));
                            step.setImgWidth(hisTaskComment.getFloatValue("imgWidth"));
                            step.setOperateTime(hisTaskComment.getString("operateTime"));
                            step.setTaskId(hisTaskComment.getString("taskId"));
                            step.setTaskName(hisTaskComment.getString("taskName"));
                            step.setTextComment(hisTaskComment.getString("textComment"));
                            Attachment attachment = new Attachment();
                            attachment.setFileExist(hisTaskComment.getBooleanValue("relatedAttExist"));
                            attachment.setExtName(hisTaskComment.getString("relatedAttExtName"));
                            attachment.setId(hisTaskComment.getString("relatedAttId"));
                            attachment.setFileName(hisTaskComment.getString("relatedAttName"));
                            attachment.setDownloadPath(hisTaskComment.getString("relatedAttPath"));
                            attachment.setFileSize(hisTaskComment.getLongValue("relatedAttSize"));
                            step.setAttachment(attachment);
                            step.setRemindState(hisTaskComment.getIntValue("remindState"));
                            step.setSignPicturePath(hisTaskComment.getString("signPicturePath"));
                            step.setSignPictureHeight(hisTaskComment.getFloatValue("signPictureHeight"));
                            step.setSignPictureWidth(hisTaskComment.getFloatValue("signPictureWidth"));
                            stepList.add(step);
                        }
                    }
                    detail.setHisTaskComment(stepList);
                }
                // taskCommentArray is read as a single object despite its name.
                JSONObject taskCommentInfo = jsonObject.getJSONObject("taskCommentArray");
                if (taskCommentInfo != null) {
                    Step step = new Step();
                    step.setAssigneeName(taskCommentInfo.getString("assigneeName"));
                    step.setTaskName(taskCommentInfo.getString("taskName"));
                    step.setRemindId(taskCommentInfo.getString("remindId"));
                    step.setRemindState(taskCommentInfo.getIntValue("remindState"));
                    step.setSignPicturePath(taskCommentInfo.getString("signPicturePath"));
                    step.setSignPictureHeight(taskCommentInfo.getFloatValue("signPictureHeight"));
                    step.setSignPictureWidth(taskCommentInfo.getFloatValue("signPictureWidth"));
                    detail.setTaskComment(step);
                }
                JSONArray backJsonArray = jsonObject.getJSONArray("backArray");
                if (backJsonArray != null) {
                    List<OfficeBack> backs = new ArrayList<OfficeBack>();
                    for (int i = 0; i < backJsonArray.size(); i++) {
                        JSONObject backJson = backJsonArray.getJSONObject(i);
                        if (backJson != null) {
                            OfficeBack back = new OfficeBack();
                            back.setAssigneeId(backJson.getString("assigneeId"));
                            back.setTaskName(backJson.getString("taskName"));
                            back.setTaskDefinitionKey(backJson.getString("taskDefinitionKey"));
                            back.setBackTaskId(backJson.getString("backTaskId"));
                            backs.add(back);
                        }
                    }
                    detail.setOfficeBack(backs);

                }
                JSONObject postJson = jsonObject.getJSONObject("postObject");
                if (postJson != null) {
                    OfficePost post = new OfficePost();
                    post.setFlowId(postJson.getString("flowId"));
                    post.setTaskId(postJson.getString("taskId"));
                    post.setOfficedocType(postJson.getString("officedocType"));
                    post.setEasyLevel(Integer.parseInt(detail.getEasyLevel()));
                    JSONArray stepTypeArray = postJson.getJSONArray("stepTypeList");
                    if (stepTypeArray != null) {
                        List<StepType> stepTypeList = new ArrayList<StepType>();
                        for (int i = 0; i < stepTypeArray.size(); i++) {
                            JSONObject stepType = stepTypeArray.getJSONObject(i);
                            if (stepType != null) {
                                StepType type = new StepType();
                                type.setThisId(stepType.getString("thisId"));
                                type.setContent(stepType.getString("content"));
                                stepTypeList.add(type);
                            }
                        }
                        post.setStepTypeList(stepTypeList);
                    }
                    detail.setOfficePost(post);
                }
                JSONArray sendResultJsonArray = jsonObject.getJSONArray("sendResultArray");
                if (sendResultJsonArray != null) {
                    for (int i = 0; i < sendResultJsonArray.size(); i++) {
                        JSONObject sendResultJson = sendResultJsonArray.getJSONObject(i);
                        if (sendResultJson != null) {
                            String id = sendResultJson.getString("id");
                            String signTxt = sendResultJson.getString("realValue");
                            // Each sign result id selects one of six text fields; unknown ids are
                            // ignored.
                            if ("mainNoSignNames".equals(id)) {
                                detail.setSendMainUnsigned(signTxt);
                            }
                            else if ("mainYesSignNames".equals(id)) {
                                detail.setSendMainSigned(signTxt);
                            }
                            else if ("copyNoSignNames".equals(id)) {
                                detail.setSendCopyUnsigned(signTxt);
                            }
                            else if ("copyYesSignNames".equals(id)) {
                                detail.setSendCopySigned(signTxt);
                            }
                            else if ("readNoSignNames".equals(id)) {
                                detail.setSendReadUnsigned(signTxt);
                            }
                            else if ("readYesSignNames".equals(id)) {
                                detail.setSendReadSigned(signTxt);
                            }
                        }
                    }
                }

                JSONArray mainSendJsonArray = jsonObject.getJSONArray("mainSendArray");
                if (mainSendJsonArray != null) {
                    List<OfficeContact> contacts = new ArrayList<OfficeContact>();
                    for (int i = 0; i < mainSendJsonArray.size(); i++) {
                        JSONObject mainSendJson = mainSendJsonArray.getJSONObject(i);
                        if (mainSendJson != null) {
                            String id = mainSendJson.getString("id");
                            String name = mainSendJson.getString("name");
                            int type = mainSendJson.getIntValue("type");
                            OfficeContact contact = new OfficeContact();
                            contact.setId(id);
                            contact.setName(name);
                            // Recipient type codes are reversed for OfficeContact: 1 becomes 3, 2
                            // stays 2, 3 becomes 1; other codes leave the type unset. The copy and
                            // read lists use the same mapping.
                            if (type == 1) {
                                contact.setType(3);
                            }
                            else if (type == 2) {
                                contact.setType(2);
                            }
                            else if (type == 3) {
                                contact.setType(1);
                            }
                            contacts.add(contact);
                        }
                    }
                    detail.setMainSendList(contacts);
                }

                JSONArray copySendJsonArray = jsonObject.getJSONArray("copySendArray");
                if (copySendJsonArray != null) {
                    List<OfficeContact> contacts = new ArrayList<OfficeContact>();
                    for (int i = 0; i < copySendJsonArray.size(); i++) {
                        JSONObject copySendJson = copySendJsonArray.getJSONObject(i);
                        if (copySendJson != null) {
                            String id = copySendJson.getString("id");
                            String name = copySendJson.getString("name");
                            int type = copySendJson.getIntValue("type");
                            OfficeContact contact = new OfficeContact();
                            contact.setId(id);
                            contact.setName(name);
                            if (type == 1) {
                                contact.setType(3);
                            }
                            else if (type == 2) {
                                contact.setType(2);
                            }
                            else if (type == 3) {
                                contact.setType(1);
                            }
                            contacts.add(contact);

                        }
                    }
                    detail.setCopySendList(contacts);
                }

                JSONArray readSendJsonArray = jsonObject.getJSONArray("readSendArray");
                if (readSendJsonArray != null) {
                    List<OfficeContact> contacts = new ArrayList<OfficeContact>();
                    for (int i = 0; i < readSendJsonArray.size(); i++) {
                        JSONObject readSendJson = readSendJsonArray.getJSONObject(i);
                        if (readSendJson != null) {
                            String id = readSendJson.getString("id");
                            String name = readSendJson.getString("name");
                            int type = readSendJson.getIntValue("type");
                            OfficeContact contact = new OfficeContact();
                            contact.setId(id);
                            contact.setName(name);
                            if (type == 1) {
                                contact.setType(3);
                            }
                            else if (type == 2) {
                                contact.setType(2);
                            }
                            else if (type == 3) {
                                contact.setType(1);
                            }
                            contacts.add(contact);

                        }
                    }
                    detail.setReadSendList(contacts);
                }
                return detail;
            }
        }
        return null;
    }

    /**
     * Maps result_array to group contacts that cannot be selected themselves but have children;
     * type is 4 when isAll, otherwise 2.
     */
    public static List<OfficeContact> getListGroup(JSONObject json, boolean isAll) throws JSONException {
        List<OfficeContact> officeContacts = new ArrayList<OfficeContact>();
        if (json.containsKey("result_array")) {
            JSONArray jsonArray = json.getJSONArray("result_array");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonTemp = jsonArray.getJSONObject(i);
                    if (jsonTemp != null) {
                        OfficeContact officeContact = new OfficeContact();
                        officeContact.setId(jsonTemp.getString("id"));
                        officeContact.setName(jsonTemp.getString("name"));
                        officeContact.setOpened(jsonTemp.getIntValue("opened"));
                        officeContact.setGroupType(jsonTemp.getIntValue("type"));
                        officeContact.setSelectEnable(false);
                        if (isAll) {
                            officeContact.setType(4);
                        }
                        else {
                            officeContact.setType(2);
                        }
                        officeContact.setHasNext(true);
                        officeContacts.add(officeContact);
                    }
                }
            }
        }
        return officeContacts;
    }

    /**
     * Maps group members to selectable contacts: type 3 without an icon when isAll, otherwise type
     * 1 with avatarUrl as the icon.
     */
    public static List<OfficeContact> getListGroupItems(JSONObject json, boolean isAll) throws JSONException {
        List<OfficeContact> officeContacts = new ArrayList<OfficeContact>();
        if (json.containsKey("result_array")) {
            JSONArray jsonArray = json.getJSONArray("result_array");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonTemp = jsonArray.getJSONObject(i);
                    if (jsonTemp != null) {
                        OfficeContact officeContact = new OfficeContact();
                        officeContact.setId(jsonTemp.getString("id"));
                        officeContact.setName(jsonTemp.getString("name"));
                        if (!isAll) {
                            officeContact.setIcon(jsonTemp.getString("avatarUrl"));
                        }
                        officeContact.setSelectEnable(true);
                        if (isAll) {
                            officeContact.setType(3);
                        }
                        else {
                            officeContact.setType(1);
                        }
                        officeContacts.add(officeContact);
                    }
                }
            }
        }
        return officeContacts;
    }

    /**
     * Maps department entries to type 2 contacts with children. type 0 or 1 reads deptName and id;
     * any other type reads mcodeContent and thisId.
     */
    public static List<OfficeContact> getDepts(JSONObject json, int type, boolean isSelectable) throws JSONException {
        List<OfficeContact> officeContacts = new ArrayList<OfficeContact>();
        if (json.containsKey("result_array")) {
            JSONArray jsonArray = json.getJSONArray("result_array");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonTemp = jsonArray.getJSONObject(i);
                    if (jsonTemp != null) {
                        OfficeContact officeContact = new OfficeContact();
                        if (type == 0 || type == 1) {
                            officeContact.setName(jsonTemp.getString("deptName"));
                            officeContact.setId(jsonTemp.getString("id"));
                        }
                        else {
                            officeContact.setName(jsonTemp.getString("mcodeContent"));
                            officeContact.setId(jsonTemp.getString("thisId"));
                        }
                        officeContact.setType(2);
                        if (isSelectable) {
                            officeContact.setSelectEnable(true);
                        }
                        else {
                            officeContact.setSelectEnable(false);
                        }
                        officeContact.setHasNext(true);
                        officeContacts.add(officeContact);
                    }
                }
            }
        }
        return officeContacts;
    }

    /**
     * Maps users to selectable type 1 contacts with an avatar.
     */
    public static List<OfficeContact> getUsersList(JSONObject json) throws JSONException {
        List<OfficeContact> officeContacts = new ArrayList<OfficeContact>();
        if (json.containsKey("result_array")) {
            JSONArray jsonArray = json.getJSONArray("result_array");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonTemp = jsonArray.getJSONObject(i);
                    if (jsonTemp != null) {
                        OfficeContact officeContact = new OfficeContact();
                        officeContact.setId(jsonTemp.getString("id"));
                        officeContact.setName(jsonTemp.getString("realName"));
                        officeContact.setIcon(jsonTemp.getString("avatarUrl"));
                        officeContact.setType(1);
                        officeContact.setSelectEnable(true);
                        officeContacts.add(officeContact);
                    }
                }
            }
        }
        return officeContacts;
    }

    /**
     * Like getUsersList, adding the department and unit names to each teacher.
     */
    public static List<OfficeContact> getSearchTeacher(JSONObject json) throws JSONException {
        List<OfficeContact> officeContacts = new ArrayList<OfficeContact>();
        if (json.containsKey("result_array")) {
            JSONArray jsonArray = json.getJSONArray("result_array");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonTemp = jsonArray.getJSONObject(i);
                    if (jsonTemp != null) {
                        OfficeContact officeContact = new OfficeContact();
                        officeContact.setId(jsonTemp.getString("id"));
                        officeContact.setName(jsonTemp.getString("realName"));
                        officeContact.setIcon(jsonTemp.getString("avatarUrl"));
                        officeContact.setDept(jsonTemp.getString("deptName"));
                        officeContact.setUnit(jsonTemp.getString("unitName"));
                        officeContact.setType(1);
                        officeContact.setSelectEnable(true);
                        officeContacts.add(officeContact);
                    }
                }
            }
        }
        return officeContacts;
    }

    public static List<OfficeContact> getUnitList(JSONObject json, String unitId, String unitName,
            boolean hasAllUserUnit, boolean flagTree) throws JSONException {
        // When hasAllUserUnit is false, a synthetic entry for the given unit, with 的所有部门 appended
        // to its name, comes first; it has children and cannot be selected. Units follow as type
        // 3, selectable only when flagTree is false.
        List<OfficeContact> officeContacts = new ArrayList<OfficeContact>();

        if (!hasAllUserUnit) {
            OfficeContact unit = new OfficeContact();
            unit.setId(unitId);
            unit.setName(unitName + "的所有部门");
            unit.setHasNext(true);
            unit.setSelectEnable(false);
            officeContacts.add(unit);
        }

        if (json.containsKey("result_array")) {
            JSONArray jsonArray = json.getJSONArray("result_array");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonTemp = jsonArray.getJSONObject(i);
                    if (jsonTemp != null) {
                        OfficeContact officeContact = new OfficeContact();
                        officeContact.setId(jsonTemp.getString("id"));
                        officeContact.setName(jsonTemp.getString("unitName"));
                        officeContact.setUnitClass(jsonTemp.getIntValue("unitClass"));
                        officeContact.setType(3);
                        if (flagTree) {
                            officeContact.setSelectEnable(false);
                        }
                        else {
                            officeContact.setSelectEnable(true);
                        }
                        officeContact.setHasNext(true);

                        officeContacts.add(officeContact);
                    }
                }
            }
        }

        return officeContacts;
    }



	/**
	 * 获取公文注册相关信息（默认流程id、流程列表、记录类型、保存期限）
	 */
	public static OfficeRegister remoteToRegisterOfficedoc(JSONObject obj) throws JSONException {
		// Builds the registration options from result_json; returns null when it is absent.
		if (obj.containsKey("result_json")) {
			JSONObject json = obj.getJSONObject("result_json");
			if (json != null) {
				OfficeRegister info = new OfficeRegister();
				// 添加默认流程id
				info.setDefaultId(getNotNullString(json, "defaultId"));
				// 增加流程的解析
				JSONArray flowArr = json.getJSONArray("flowList");
				if (flowArr != null) {
					List<StepType> stepList = new ArrayList<StepType>();
					for (int i = 0; i < flowArr.size(); i++) {
						JSONObject jsonObj = flowArr.getJSONObject(i);
						if (jsonObj != null) {
							StepType step = new StepType();
							step.setContent(getNotNullString(jsonObj, "flowName"));
							step.setThisId(getNotNullString(jsonObj, "flowId"));
							stepList.add(step);
						}
					}
					info.setFlowList(stepList);
				}
				JSONArray typesArr = json.getJSONArray("recordTypes");
				if (typesArr != null) {
					// recordTypes and savePeriods are bound to StepType by fastjson's bean
					// mapping, so their keys must match StepType's property names; empty results
					// leave the fields unset.
					List<StepType> types = JSONArray.parseArray(typesArr.toJSONString(), StepType.class);
					if (!Validators.isEmpty(types)) {
						info.setRecordTypes(types);
					}
				}
				JSONArray periodsArr = json.getJSONArray("savePeriods");
				if (periodsArr != null) {
					List<StepType> periods = JSONArray.parseArray(periodsArr.toJSONString(), StepType.class);
					if (!Validators.isEmpty(periods)) {
						info.setSavePeriods(periods);
					}
				}
				return info;
			}
		}
		return null;
	}

	/**
	 * 个人考勤详情解析
	 */
	public static AttendanceDetail getAttendanceDetail(JSONObject obj) throws JSONException {
		// Builds a day's AttendanceDetail from result_json: clock records, time settings, missed
		// clock, places, leaves and time slots. Returns null when result_json is absent.
		if (obj.containsKey("result_json")) {
			JSONObject json = obj.getJSONObject("result_json");
			if (json != null) {
				AttendanceDetail detail = new AttendanceDetail();

				detail.setAttendanceDate(json.getLongValue("attendanceDate"));
				JSONArray arr = json.getJSONArray("clockInfos");
				if (arr != null) {
					List<ClockInfo> lst = new ArrayList<ClockInfo>();
					for (int i = 0; i < arr.size(); i++) {
						JSONObject temp = null;
						if ((temp = arr.getJSONObject(i)) != null) {
							ClockInfo clockInfo = new ClockInfo();
							clockInfo.setAttendanceTime(temp.getString("attendanceTime"));
							clockInfo.setClockPlace(temp.getString("clockPlace"));
							clockInfo.setClockState(temp.getString("clockState"));
							clockInfo.setClockStateName(temp.getString("clockStateName"));
							clockInfo.setClockTime(temp.getLongValue("clockTime"));
							clockInfo.setRemark(temp.getString("remark"));
							clockInfo.setType(temp.getString("type"));
							if (temp.containsKey("applyInfo")) {
								JSONObject applyObj = temp.getJSONObject("applyInfo");
								// applyInfo is bound to ApplyInfo by bean mapping rather than by
								// hand.
								clockInfo.setApplyInfo(JSON.parseObject(applyObj.toJSONString(), ApplyInfo.class));
							}
							lst.add(clockInfo);
						}
					}
					detail.setClockInfos(lst);
				}
				detail.setCurrTime(json.getLongValue("currTime"));
				detail.setEarlyTime(json.getLongValue("earlyTime"));
				detail.setEndTime(json.getLongValue("endTime"));
				detail.setEndTimeStr(json.getString("endTimeStr"));
				detail.setHoliday(json.getBoolean("isHoliday"));
				detail.setLateTime(json.getLongValue("lateTime"));
				detail.setDataType(json.getIntValue("dataType"));

				JSONObject noClockjson = json.getJSONObject("noClockjson");
				if (noClockjson != null) {
					NoClock noClock = new NoClock();
					noClock.setAttendanceDate(noClockjson.getLongValue("attendanceDate"));
					noClock.setTimeStr(noClockjson.getString("timeStr"));
					noClock.setType(noClockjson.getString("type"));
					noClock.setWeekdayStr(noClockjson.getString("weekdayStr"));
					noClock.setTypeStr(noClockjson.getString("typeStr"));
					detail.setNoClock(noClock);
				}

				arr = json.getJSONArray("places");
				if (arr != null) {
					List<Place> lst = new ArrayList<Place>();
					for (int i = 0; i < arr.size(); i++) {
						JSONObject temp = null;
						if ((temp = arr.getJSONObject(i)) != null) {
							Place place = new Place();
							place.setLatitude(temp.getString("latitude"));
							place.setLongitude(temp.getString("longitude"));
							place.setName(temp.getString("name"));
							place.setRange(temp.getFloatValue("range"));
							lst.add(place);
						}
					}
					detail.setPlaces(lst);
				}
				detail.setPmTime(json.getLongValue("pmTime"));

				arr = json.getJSONArray("remarkJsons");
				if (arr != null) {
					List<Leave> lst = new ArrayList<Leave>();
					for (int i = 0; i < arr.size(); i++) {
						JSONObject temp = null;
						if ((temp = arr.getJSONObject(i)) != null) {
							Leave leave = new Leave();
							leave.setName(temp.getString("name"));
							leave.setType(temp.getString("type"));

							JSONArray remarksArr = temp.getJSONArray("remark");
							if (remarksArr != null) {
								List<String> remarks = new ArrayList<String>();
								for (int j = 0; j < remarksArr.size(); j++) {
									String remark = remarksArr.getString(j);
									// Empty remark strings are dropped.
									if (!Validators.isEmpty(remark)) {
										remarks.add(remark);
									}
								}
								leave.setRemark(remarks);
							}

							lst.add(leave);
						}
					}
					detail.setLeaves(lst);
				}

				// 节假日时在列表首位加入休息提示
				if (detail.isHoliday()) {
					List<Leave> leaves = detail.getLeaves();
					if (leaves == null) {
						leaves = new ArrayList<Leave>();
					}
					Leave leave = new Leave();
					leave.setName("今天休息哦~");
					leave.setType("W00");
					leaves.add(0, leave);

					detail.setLeaves(leaves);
				}

				detail.setStartClockTime(json.getLongValue("startClockTime"));
				detail.setStartTime(json.getLongValue("startTime"));
				detail.setStartTimeStr(json.getString("startTimeStr"));
				detail.setWeekdayStr(json.getString("weekdayStr"));

				arr = json.getJSONArray("timeInfo");
				if (arr != null) {
					List<TimeInfo> lst = new ArrayList<TimeInfo>();
					for (int i = 0; i < arr.size(); i++) {
						// timeInfo entries are read without a null check, so every entry must be
						// an object.
						JSONObject temp = arr.getJSONObject(i);
						TimeInfo timeInfo = new TimeInfo();
						WorkTimeInfo startTime = new WorkTimeInfo();
						OffWorkTimeInfo endTime = new OffWorkTimeInfo();
						endTime.setEarlyTime(temp.getLongValue("earlyTime"));
						endTime.setEndTime(temp.getLongValue("endTime"));
						endTime.setEndTimeStr(getNotNullString(temp, "endTimeStr"));
						endTime.setEndTimeType(getNotNullString(temp, "endTimeType"));
						endTime.setEndTimeTypeStr(getNotNullString(temp, "endTimeTypeStr"));
						endTime.setStartClockTime(temp.getLongValue("startClockTime"));
						startTime.setLateTime(temp.getLongValue("lateTime"));
						startTime.setStartTime(temp.getLongValue("startTime"));
						startTime.setStartTimeStr(getNotNullString(temp, "startTimeStr"));
						startTime.setStartTimeType(getNotNullString(temp, "startTimeType"));
						startTime.setStartTimeTypeStr(getNotNullString(temp, "startTimeTypeStr"));
						startTime.setStopClockTime(temp.getLongValue("stopClockTime"));
						timeInfo.setWorkTimeInfo(startTime);
						timeInfo.setOffWorkTimeInfo(endTime);
						lst.add(timeInfo);
					}
					detail.setTimeInfo(lst);
				}

				return detail;
			}
		}
		return null;
	}

	/**
	 * 请假/缺勤人员统计查询考勤 界面统计信息获取
	 */
	public static AttendanceStatistics getAttendanceStatistics(JSONObject obj) {
		// Builds attendance statistics from result_json: abnormal records with their dates, counts
		// with percentages, remark counts and the button flag. An absent result_json returns an
		// empty object, but a present key must hold an object. Items are added to the lists the
		// entity's getters return, so those must be non-null and mutable.
		AttendanceStatistics obj2 = new AttendanceStatistics();
		if (obj.containsKey("result_json")) {
			JSONObject json = obj.getJSONObject("result_json");

			obj2.setGroupName(getNotNullString(json, "groupName"));
			obj2.setCurrDate(json.getLongValue("currDate"));
			JSONArray arr = json.getJSONArray("attendanceAbnormalInfos");
			JSONObject jsonObj = null;
			for (int i = 0; arr != null && i < arr.size(); i++) {
				jsonObj = arr.getJSONObject(i);
				AttAbnormalInfo abnormalInfo = new AttAbnormalInfo();
				abnormalInfo.setName(getNotNullString(jsonObj, "name"));
				abnormalInfo.setType(getNotNullString(jsonObj, "type"));

				JSONArray arr2 = jsonObj.getJSONArray("infos");
				JSONObject jsonObj2 = null;
				for (int j = 0; arr2 != null && j < arr2.size(); j++) {
					AttInfo attInfo = new AttInfo();
					jsonObj2 = arr2.getJSONObject(j);
					attInfo.setAttendanceDate(jsonObj2.getLongValue("attendanceDate"));
					attInfo.setTimeStr(getNotNullString(jsonObj2, "timeStr"));
					attInfo.setWeekDayStr(getNotNullString(jsonObj2, "weekdayStr"));
					abnormalInfo.getAttInfos().add(attInfo);
				}
				obj2.getAttAbnormalInfos().add(abnormalInfo);
			}

			arr = json.getJSONArray("attendanceCount");
			jsonObj = null;
			for (int i = 0; arr != null && i < arr.size(); i++) {
				jsonObj = arr.getJSONObject(i);
				AttCount attCount = new AttCount();
				attCount.setName(getNotNullString(jsonObj, "name"));
				attCount.setNumStr(getNotNullString(jsonObj, "numStr"));
				attCount.setPercentage(jsonObj.getDoubleValue("percentage"));
				attCount.setType(jsonObj.getIntValue("type"));
				obj2.getAttCounts().add(attCount);
			}

			arr = json.getJSONArray("remarkCount");
			jsonObj = null;
			for (int i = 0; arr != null && i < arr.size(); i++) {
				jsonObj = arr.getJSONObject(i);
				AttRemarkCount remarkCount = new AttRemarkCount();
				remarkCount.setName(getNotNullString(jsonObj, "name"));
				remarkCount.setNumStr(getNotNullString(jsonObj, "numStr"));
				remarkCount.setFlag(jsonObj.getIntValue("flag"));
				obj2.getAttRemarkCounts().add(remarkCount);
			}

			obj2.setButtonShow(json.getBooleanValue("buttonShow"));
		}

		return obj2;
	}

	/**
	 * 请假/缺勤人员统计查询考勤 详情 日历 信息获取
	 */
	public static AttCalEntity getAttCalEntity(JSONObject obj) {
		// Builds a month calendar from result_json: for each monthInfos entry a CustomDate with a
		// point state and an AttCalDayInfo, added at the same index to dates and dayInfos.
		AttCalEntity obj2 = new AttCalEntity();
		if (obj.containsKey("result_json")) {
			JSONObject json = obj.getJSONObject("result_json");

			obj2.setCurrDate(json.getLongValue("currDate"));
			obj2.setCurrServerDate(json.getLongValue("currServerDate"));

			// Year and month come from currDate in the default time zone; Calendar months start at
			// 0, hence +1, so a July timestamp gives month 7.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(obj2.getCurrDate());
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH) + 1;

			JSONArray arr = json.getJSONArray("monthInfos");
			JSONObject jsonObj = null;
			for (int i = 0; arr != null && i < arr.size(); i++) {
				AttCalDayInfo day = new AttCalDayInfo();
				jsonObj = arr.getJSONObject(i);
				day.setDayOfMonth(jsonObj.getIntValue("dayOfMonth"));
				day.setHoliday(jsonObj.getBooleanValue("isHoliday"));

				JSONArray dayArr = jsonObj.getJSONArray("clockInfos");
				JSONObject dayJsonObj = null;
				// 日历上该日的标记状态
				int pointState = 0;
				AtomicInteger holidayClock = new AtomicInteger(0); // 状态为98的打卡计数
				for (int j = 0; dayArr != null && j < dayArr.size(); j++) {
					ClockInfo clock = new ClockInfo();
					dayJsonObj = dayArr.getJSONObject(j);

					if (dayJsonObj != null) {
						clock.setAttendanceTimeLong(dayJsonObj.getLongValue("attendanceTime"));
						String state = getNotNullString(dayJsonObj, "clockState");
						clock.setClockState(state);
						// 状态不为0时标记为2
						if (!"0".equals(state)) {
							pointState = 2;
						}
						if ("98".equals(state)) {
							holidayClock.addAndGet(1);
						}
						clock.setClockStateName(getNotNullString(dayJsonObj, "clockStateName"));
						clock.setClockTime(dayJsonObj.getLongValue("clockTime"));
						clock.setType(getNotNullString(dayJsonObj, "type"));

						JSONObject applyInfo = dayJsonObj.getJSONObject("applyInfo");
						if (applyInfo != null) {
							ApplyInfo applyObj = new ApplyInfo();
							applyObj.setState(applyInfo.getIntValue("state"));
							applyObj.setStateName(getNotNullString(applyInfo, "stateName"));
							applyObj.setUrl(getNotNullString(applyInfo, "url"));
							clock.setApplyInfo(applyObj);
						}
						clock.setAttendanceRangeTime(dayJsonObj.getLongValue("attendanceRangeTime"));
						day.getClockInfos().add(clock);
					}
				}
				CustomDate cd = new CustomDate(year, month, day.getDayOfMonth());
				// On holidays with clocks the state is 2 when all clocks have state 98 and 1
				// otherwise, replacing the value from the loop; a holiday without clocks keeps 0.
				// On other days, a 0 with clocks becomes 1. Holiday [98] gives 2, holiday [98, 1]
				// gives 1, workday [0, 0] gives 1, workday [0, 5] gives 2, and no clocks gives 0.
				if (day.isHoliday()) {
					cd.setHoliday(true);
					// 有打卡记录
					if (day.getClockInfos().size() > 0) {
						// 全部为状态98的打卡
						if (holidayClock.get() >= day.getClockInfos().size()) {
							pointState = 2;
						} else {
							pointState = 1;
						}
					}
				} else {
					if (pointState == 0) {
						if (day.getClockInfos().size() > 0) {
							pointState = 1;
						}
					}
				}

				cd.setPointState(pointState);

				dayArr = jsonObj.getJSONArray("timeInfo");
				dayJsonObj = null;
				for (int j = 0; dayArr != null && j < dayArr.size(); j++) {
					dayJsonObj = dayArr.getJSONObject(j);
					if (dayJsonObj != null) {
						TimeInfo timeInfo = new TimeInfo();
						WorkTimeInfo workTimeInfo = new WorkTimeInfo();
						OffWorkTimeInfo offWorkTimeInfo = new OffWorkTimeInfo();
						offWorkTimeInfo.setEndTime(dayJsonObj.getLongValue("endTime"));
						offWorkTimeInfo.setEndTimeStr(getNotNullString(dayJsonObj, "endTimeStr"));
						offWorkTimeInfo.setEndTimeType(getNotNullString(dayJsonObj, "endTimeType"));
						offWorkTimeInfo.setEndTimeTypeStr(getNotNullString(dayJsonObj, "endTimeTypeStr"));
						workTimeInfo.setStartTime(dayJsonObj.getLongValue("startTime"));
						workTimeInfo.setStartTimeStr(getNotNullString(dayJsonObj, "startTimeStr"));
						workTimeInfo.setStartTimeType(getNotNullString(dayJsonObj, "startTimeType"));
						workTimeInfo.setStartTimeTypeStr(getNotNullString(dayJsonObj, "startTimeTypeStr"));

						timeInfo.setWorkTimeInfo(workTimeInfo);
						timeInfo.setOffWorkTimeInfo(offWorkTimeInfo);
						day.getTimeInfo().add(timeInfo);
					}
				}

				// 请假信息
				dayArr = jsonObj.getJSONArray("remarkJsons");
				dayJsonObj = null;
				for (int j = 0; dayArr != null && j < dayArr.size(); j++) {
					Leave leave = new Leave();
					dayJsonObj = dayArr.getJSONObject(j);
					leave.setName(getNotNullString(dayJsonObj, "name"));
					leave.setType(getNotNullString(dayJsonObj, "type"));
					if (dayJsonObj.getJSONArray("remark") != null) {
						List<String> remarksList = JSON.parseArray(dayJsonObj.getJSONArray("remark").toJSONString(),
								String.class);
						leave.setRemark(remarksList);
					}
					day.getRemarks().add(leave);
				}

				// dates and dayInfos grow together, one entry each per monthInfos item.
				obj2.getDates().add(cd);
				obj2.getDayInfos().add(day);
			}

		}
		return obj2;
	}
}
