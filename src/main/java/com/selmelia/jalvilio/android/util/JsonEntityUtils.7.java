package com.selmelia.jalvilio.android.util;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.SchoolNoticeDaoAdapter;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.Exam;
import com.selmelia.jalvilio.android.entity.GroupRef;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.HomeworkGroupRef;
import com.selmelia.jalvilio.android.entity.SchoolNotice;
import com.selmelia.jalvilio.android.entity.ScoreRank;
import com.selmelia.jalvilio.android.entity.ScoreReceive;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.ExamStateEnum;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonEntityUtils {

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
                return getNotNullString(obj, "message");
        }

        /** 作业报告 */
        public static List<HashMap<String, Object>> getWorkReport(JSONObject obj)
                        throws JSONException {
                List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
                HashMap<String, Object> map = new HashMap<String, Object>();
                List<GroupRef> list = new ArrayList<GroupRef>();
                JSONObject temJson = null;
                JSONArray jsonArray = obj.getJSONArray("homeworkGroupRefList");
                JSONObject jsonData = obj.getJSONObject("homeworkGroupRefDto");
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
                                        EtohUser e = new EtohUser();
                                        
                                        scoreRank.setTeacherInfo(e);
                                        scoreReceives.add(scoreRank);
                                }
                        }

                }
                return scoreReceives;
        }
        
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
                        notice.setUserId(getNotNullString(jsonData,"senderId"));
                        notice.setSender(getNotNullString(jsonData,"sender"));
                        notice.setSoundUrl(getNotNullString(jsonData,"sounds"));
                        notice.setTimeLength(jsonData.getLongValue("timeLength"));
                        notice.setShowSendSms(jsonData.getIntValue("showSendSms"));
                        notice.setOwnerUserId(userId);
                        notice.setType(type);
                        noticeList.add(notice);
                }
                
                if (eventType == EventTypeEnum.PAGE_DOWN || eventType == EventTypeEnum.PAGE_STATIC) {
                        adapter.deleteSchoolNotice(userId, type);
                        adapter.addBatchNotice(noticeList);
                }
                
                return noticeList;
        }

        /** 最新消息 */
        public static List<HomePageMsg> getUnReadMsg(JSONObject obj,
                        String userId) throws JSONException {

                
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

                        if (obj.containsKey("scoreNotice")) {
                                JSONObject jsonData = obj.getJSONObject("scoreNotice");
                                HomePageMsg homePageMsg = new HomePageMsg();
                                homePageMsg.setUserId(userId);
                                homePageMsg.setType(NewMsgTypeEnum.REPORT);
                                
                                CacheUtils.setObjectToCache("report.lastest.child.id"+userId,
                                                getNotNullString(jsonData,"childId"));
                                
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
}
