package com.selmelia.jalvilio.android.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jalvilio.android.entity.ErrorQuestionDto;
import com.selmelia.jalvilio.android.entity.GroupRef;
import com.selmelia.jalvilio.android.entity.HomeworkDetail;
import com.selmelia.jalvilio.android.entity.HomeworkDto;
import com.selmelia.jalvilio.android.entity.HomeworkFinished;
import com.selmelia.jalvilio.android.entity.HomeworkQlibRef;
import com.selmelia.jalvilio.android.entity.HomeworkQlibRefDto;
import com.selmelia.jalvilio.android.entity.QuestionOption;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.Sentence;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * json解析对象
 */
public class JsonEntityUtils {

    /**
     * 获取错题集题通用解析方法
     */
    public static Map<String, ArrayList<ErrorQuestionDto>> getErrorQuestion(JSONObject jsonResult)
            throws JSONException {
        // This is a HashMap, so the result does not keep the order of the keys in "eMap". Callers
        // that need an order must sort the keys themselves.
        Map<String, ArrayList<ErrorQuestionDto>> eMap = new HashMap<String, ArrayList<ErrorQuestionDto>>();
        // The "eMap" object must exist and every value in it must be a JSON array. A null value
        // stops the parse at size(), and a non-array value fails the cast. Each key becomes a key
        // of the result unchanged.
        Map<String, Object> resultMap = (Map<String, Object>) JSON
                .parse(jsonResult.getJSONObject("eMap").toJSONString());
        for (String key : resultMap.keySet()) {
            JSONArray jsonArray = (JSONArray) resultMap.get(key);
            ArrayList<ErrorQuestionDto> errorQuestionList = new ArrayList<ErrorQuestionDto>();
            for (int j = 0; j < jsonArray.size(); j++) {
                ErrorQuestionDto errorQuestion = new ErrorQuestionDto();
                JSONObject errorQuestionJsonObject = jsonArray.getJSONObject(j);
                LogUtils.debug("chenc", errorQuestionJsonObject.toJSONString());
                errorQuestion.setCorrectAnswer(getNotNullString(errorQuestionJsonObject, "correctAnswer"));
                errorQuestion.setSoundUrl(getNotNullString(errorQuestionJsonObject, "soundUrl"));
                // getLongValue and getIntValue return 0 when a key is missing, so numeric fields
                // in the result are never null. An absent "soundTimeLength" or "creationTime"
                // reads as 0.
                errorQuestion.setSoundTimeLength(errorQuestionJsonObject.getLongValue("soundTimeLength"));
                errorQuestion.setCreationTime(errorQuestionJsonObject.getLongValue("creationTime"));
                errorQuestion.setHardnessCode(errorQuestionJsonObject.getIntValue("hardnessCode"));
                errorQuestion.setHomeworkId(getNotNullString(errorQuestionJsonObject, "homeworkId"));
                errorQuestion.setId(getNotNullString(errorQuestionJsonObject, "id"));
                errorQuestion.setOptionType(errorQuestionJsonObject.getIntValue("optionType"));
                errorQuestion.setQuestionLibId(getNotNullString(errorQuestionJsonObject, "questionLibId"));
                List<QuestionOption> questionOptionList = new ArrayList<QuestionOption>();
                // Only the presence of the key is checked. A "questionOptionList" that is present
                // but null still reaches size(). When the key is missing, the question keeps an
                // empty option list rather than null.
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
        ArrayList<HomeworkQlibRefDto> qList = new ArrayList<HomeworkQlibRefDto>();
        // "homework" is required and hDto must be non-null. The caller's hDto is filled in place,
        // while the questions come back in the returned list.
        JSONObject homeworkObject = jsonResult.getJSONObject("homework");
        hDto.setTitle(getNotNullString(homeworkObject, "title"));
        hDto.setEndTime(homeworkObject.getLongValue("endTime"));
        hDto.setTotalUsedSecond(homeworkObject.getIntValue("totalUsedSecond"));
        hDto.setCurrentQuestionNum(homeworkObject.getIntValue("currentQuestionNum"));
        // A missing "homeworkQuestionList" gives an empty list, not null.
        JSONArray jsonArray = jsonResult.getJSONArray("homeworkQuestionList");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HomeworkQlibRefDto q = new HomeworkQlibRefDto();
                q.setTitleTxt(getNotNullString(jsonObject, "titleTxt"));
                q.setSoundUrl(getNotNullString(jsonObject, "soundUrl"));
                q.setSoundTimeLength(jsonObject.getLongValue("soundTimeLength"));
                q.setTip(getNotNullString(jsonObject, "tip"));
                // "currentNum" and "optionType" fall back to 0 when absent, so 0 cannot tell an
                // absent value from a real zero.
                q.setCurrentNum(jsonObject.getIntValue("currentNum"));
                q.setAnswer(getNotNullString(jsonObject, "answer"));
                q.setCorrectAnswer(getNotNullString(jsonObject, "correctAnswer"));
                q.setHomeworkId(getNotNullString(jsonObject, "homeworkId"));
                q.setQuestionType(jsonObject.getIntValue("questionType"));
                q.setQuestionLibId(getNotNullString(jsonObject, "questionLibId"));
                q.setOptionType(jsonObject.getIntValue("optionType"));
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
        // This reads the same "message" field as getHasProblem and getSaveAnswer. The three differ
        // only in which response they are given.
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
        List<Map<String, Object>> jsonList = new ArrayList<Map<String, Object>>();
        // "noHomework" wins over "homeworkList". When both are present, only the message is
        // returned, with an empty list. In every other case the message is null.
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
                    // A homework without "homeworkGroupRefList" still gets a "groupList" entry
                    // holding an empty list.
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
                    // A missing time becomes new Date(0), so it shows as the epoch in the device's
                    // time zone instead of failing.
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
        List<HashMap<String, Object>> jsonResults = new ArrayList<HashMap<String, Object>>();
        // Unlike getMyHomework, this checks for the key but not for a null array. A present but
        // null "homeworkFinishedList" reaches size().
        if (jsonResult.containsKey("homeworkFinishedList")) {
            JSONArray jsonArray = jsonResult.getJSONArray("homeworkFinishedList");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                // The map keys differ from the JSON keys: "homeworkName" is stored as
                // "homeworkTitle" and "subject" as "homeworkSubject". Screens read the map keys.
                hashMap.put("homeworkTitle", getNotNullString(jsonObject, "homeworkName")); // 作业名称
                // getDouble returns a boxed Double that is null when "totalScore" is missing.
                // Readers of "homeworkScore" must allow for null, unlike the int fields, which
                // default to 0.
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
        List<HashMap<String, Object>> jsonResults = new ArrayList<HashMap<String, Object>>();
        // Both the key and a null array are guarded, so a missing or null "finishedDtos" gives an
        // empty list.
        if (jsonResult.containsKey("finishedDtos")) {
            JSONArray jsonArray = jsonResult.getJSONArray("finishedDtos");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, Object> json = new HashMap<String, Object>();
                    json.put("creationTime", jsonObject.getLongValue("creationTime"));
                    // "teacherSrartTime" must match the key the server sends, and the same
                    // spelling is the map key.
                    json.put("teacherSrartTime", DateUtils
                            .date2String(new Date(jsonObject.getLongValue("teacherSrartTime")), "yyyy-MM-dd HH:mm:ss"));
                    // One Date feeds two formats. "endTime" has no year and is for display.
                    // "teacherEndTime" keeps the full timestamp.
                    Date date = new Date(jsonObject.getLongValue("teacherEndTime"));
                    json.put("endTime", DateUtils.date2String(date, "MM月dd日 HH:mm"));
                    json.put("teacherEndTime", DateUtils.date2String(date, "yyyy-MM-dd HH:mm:ss"));
                    json.put("id", getNotNullString(jsonObject, "id"));
                    json.put("avatarUrl", getNotNullString(jsonObject, "avatarUrl"));
                    json.put("teacherName", getNotNullString(jsonObject, "teacherName"));
                    json.put("groupName", getNotNullString(jsonObject, "groupName"));
                    json.put("homeworkName", getNotNullString(jsonObject, "homeworkName"));
                    // The JSON keys are lower case ("hstatus", "fstatus") but the map keys are
                    // "hStatus" and "fStatus". The ints are stored as strings, so a missing status
                    // becomes "0".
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
        List<HashMap<String, Object>> jsonResults = new ArrayList<HashMap<String, Object>>();
        // The key is checked but a null "hList" is not. Only present, non-null arrays are safe
        // here.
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
        List<HashMap<String, Object>> jsonResults = new ArrayList<HashMap<String, Object>>();
        // There is no containsKey check. The null check alone covers a missing "finishedDtos". The
        // entries built here match getMyHomework key for key.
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
        List<HashMap<String, Object>> jsonResults = new ArrayList<HashMap<String, Object>>();
        if (jsonResult.containsKey("homeworkFinishedDtoList")) {
            JSONArray jsonArray = jsonResult.getJSONArray("homeworkFinishedDtoList");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                // Rank is stored as a string. A missing rank becomes "0", not an empty value.
                hashMap.put("rank", jsonObject.getIntValue("rank") + ""); // 排名
                hashMap.put("name", getNotNullString(jsonObject, "realName")); // 名字
                hashMap.put("userId", getNotNullString(jsonObject, "userId")); // 学生用户Id
                hashMap.put("avatarUrl", getNotNullString(jsonObject, "avatarUrl")); // 头像
                // The score is read from "totalScoretr", not "totalScore". Renaming it on either
                // side breaks the ranking scores.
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
        return getNotNullString(jsonResult, "message");
    }

    /**
     * 获取查看作业-供查看
     */
    public static ArrayList<HomeworkDetail> getSeeQuestion(JSONObject jsonResult, HomeworkDto hDto,
            HomeworkFinished fDto) throws JSONException {
        // hDto and fDto are optional. Each block runs only when its argument is non-null, and then
        // its JSON object ("homework" or "homeworkFinished") must be present.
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
                // The display score comes from "scoreStr", while "scoreValue" holds the int form
                // and defaults to 0.
                hom.setScore(getNotNullString(displayDtoJobject, "scoreStr"));
                hom.setScoreValue(displayDtoJobject.getIntValue("scoreValue"));
                hom.setSubjectCode(getNotNullString(displayDtoJobject, "subjectCode"));
                hom.setTip(getNotNullString(displayDtoJobject, "tip"));
                // The title shown here comes from "titleTxt", not "title", and the teacher's
                // remark is kept through setSeeparComments.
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
        // "home" is required and hDto must be non-null.
        JSONObject homeObject = jsonResult.getJSONObject("home");
        hDto.setTitle(getNotNullString(homeObject, "title"));
        // Results are appended to the caller's qList without clearing it first. The order is
        // always words, then sentences, then texts, and each section is skipped when its array is
        // missing.
        JSONArray jsonArray = jsonResult.getJSONArray("word");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HomeworkQlibRef q = new HomeworkQlibRef();
                q.setQuestionType(jsonObject.getIntValue("questionType"));
                q.setQuestionLibId(getNotNullString(jsonObject, "questionLibId"));
                // All three sections read the score from "scoretr".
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
                // Sentence rows use "orderId" and "textId" in camel case, while the nested
                // sentenceList below uses lower case "orderid" and "sentenceid". Each spelling
                // must match the server.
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
                List<Sentence> sentenceList = new ArrayList<Sentence>();
                // A text without "sentenceList" gets an empty list, but a present and null value
                // reaches size().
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
        // When "homeworkFinished" is absent, the total is the string "0" rather than null.
        JSONObject scoreObject = jsonResult.getJSONObject("homeworkFinished");
        if (scoreObject != null) {
            return getNotNullString(scoreObject, "totalScoretr");
        }
        return "0";
    }
}
