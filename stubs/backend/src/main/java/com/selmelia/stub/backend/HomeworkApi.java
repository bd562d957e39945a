package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the product's backend: jalvilio's homework (online and spoken), its report cards,
 * rankings and problem book, the teacher's homework reports, exam scores, the schedule, the
 * collections and the documents. Homework, exams and schedules come from the seed (homeworks,
 * exams, schedules); what the apps post (answers, finished homework, problem book entries,
 * collections, documents, read marks) is kept in the seed's arrays (homeworkAnswers,
 * homeworkFinished, homeworkProblems, collects, userDocs, examReads), so the next list shows it.
 * Fields as read by JsonEntityUtils (getMyHomework, getExercise, getMyHomeworkReport,
 * getReportRanking, getSeeQuestion, getErrorQuestion, getHomework, getWorkReport, ...).
 */
class HomeworkApi {

    /** FinishedStatusEnum: not done, done, in progress. */
    static final int WWC = 1;
    static final int YWC = 2;
    static final int ZYZ = 3;
    /** HomeworkTypeEnum. */
    static final int ONLINE = 1;
    static final int SPOKEN = 2;
    /** EventTypeEnum. */
    static final String PAGE_UP = "1";
    static final String PAGE_DOWN = "2";
    static final int PAGE_SIZE = 10;

    private final Api api;
    private final Store store;

    HomeworkApi(Api api) {
        this.api = api;
        this.store = api.store;
    }

    void register() {
        api.route("/family/homework/childWork.htm", this::childWork);
        api.route("/family/homework/myHomework.htm", r -> myHomework(r, ONLINE));
        api.route("/family/homework/index.htm", r -> myHomework(r, SPOKEN));
        api.route("/family/homework/exercise.htm", this::exercise);
        api.route("/student/homework/saveAnswer.htm", this::saveAnswer);
        api.route("/student/homework/finished.htm", this::finished);
        api.route("/family/homework/reportcard.htm", r -> reportCard(r, ONLINE));
        api.route("/family/homework/report.htm", r -> reportCard(r, SPOKEN));
        api.route("/family/homework/spokenDetail.htm", this::spokenDetail);
        api.route("/student/homework/getWordUrl.htm", this::wordUrl);
        api.route("/student/homework/saveDetail.htm", this::saveDetail);
        api.route("/family/homework/ranking.htm", this::ranking);
        api.route("/family/homework/getRank.htm", this::ranking);
        api.route("/family/homework/overview.htm", this::overview);
        api.route("/family/homework/hasProblem.htm", this::hasProblem);
        api.route("/student/homework/addError.htm", this::addError);
        api.route("/family/homework/delProblem.htm", this::delProblem);
        api.route("/family/homework/problem.htm", this::problem);
        api.route("/family/homework/delQuestionInProblem.htm", this::delQuestionInProblem);
        api.route("/teacher/homework/hasarranged.htm", r -> arranged(r, ONLINE));
        api.route("/teacher/homework/hasArrangedEng.htm", r -> arranged(r, SPOKEN));
        api.route("/teacher/homework/studyReport.htm", this::studyReport);
        api.route("/exam/stuExamList.htm", this::stuExamList);
        api.route("/exam/teaExamList.htm", this::teaExamList);
        api.route("/message/getExamScoreDetail.htm", this::examScoreDetail);
        api.route("/message/updateScoreStatue.htm", this::sendScores);
        api.route("/exam/sendTranscript.htm", this::sendScores);
        api.route("/collect/add.json", this::collectAdd);
        api.route("/collect/list.json", this::collectList);
        api.route("/collect/remove.json", this::collectRemove);
        api.route("/mydoc/collectDoc.htm", this::collectDoc);
        api.route("/mydoc/docList.htm", r -> docList(r, null));
        api.route("/mydoc/searchDoc.htm", r -> r.has("fileName") ? docList(r, r.str("fileName")) : Api.missing("fileName"));
        api.route("/mydoc/delDoc.htm", this::delDoc);
    }

    /** A seed array that the stand-in also writes to; created empty when the seed has none. */
    JSONArray rows(String key) {
        JSONArray a = store.seed.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            store.seed.put(key, a);
        }
        return a;
    }

    private List<JSONObject> list(String key) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray a = rows(key);
        for (int i = 0; i < a.size(); i++) {
            result.add(a.getJSONObject(i));
        }
        return result;
    }

    private JSONObject homework(String id) {
        for (JSONObject h : list("homeworks")) {
            if (h.getString("id").equals(id)) {
                return h;
            }
        }
        return null;
    }

    /** The class of the student that the homework was given to, or null. */
    private String groupOf(JSONObject homework, JSONObject student) {
        JSONArray classIds = student.getJSONArray("classIds");
        for (Object g : homework.getJSONArray("groupIds")) {
            if (classIds != null && classIds.contains(g)) {
                return (String) g;
            }
        }
        return null;
    }

    private List<JSONObject> homeworksOf(JSONObject student, int type) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject h : list("homeworks")) {
            if (h.getIntValue("type") == type && groupOf(h, student) != null) {
                result.add(h);
            }
        }
        result.sort((a, b) -> Long.compare(b.getLongValue("startTime"), a.getLongValue("startTime")));
        return result;
    }

    /** The students of a class. */
    private List<JSONObject> students(String groupId) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject u : store.users.values()) {
            JSONArray ids = u.getJSONArray("classIds");
            if (u.getIntValue("ownerType") == 1 && ids != null && ids.contains(groupId)) {
                result.add(u);
            }
        }
        return result;
    }

    private JSONObject finishedOf(String userId, String homeworkId) {
        for (JSONObject f : list("homeworkFinished")) {
            if (f.getString("userId").equals(userId) && f.getString("homeworkId").equals(homeworkId)) {
                return f;
            }
        }
        return null;
    }

    private int finishedStatus(String userId, String homeworkId) {
        JSONObject f = finishedOf(userId, homeworkId);
        return f == null ? WWC : f.getIntValue("finishedStatus");
    }

    private String answerOf(String userId, String homeworkId, String qid) {
        for (JSONObject a : list("homeworkAnswers")) {
            if (a.getString("userId").equals(userId) && a.getString("homeworkId").equals(homeworkId)
                    && a.getString("questionLibId").equals(qid)) {
                return a.getString("answer");
            }
        }
        return "";
    }

    /** A question's score: full marks when the answer is the correct one, otherwise 0. */
    private int scoreOf(JSONObject question, String answer) {
        if (!question.containsKey("correctAnswer")) {
            // a spoken question: the score the app saved
            return answer.isEmpty() ? 0 : (int) Double.parseDouble(answer);
        }
        return question.getString("correctAnswer").equals(answer.trim()) ? question.getIntValue("score") : 0;
    }

    private int totalScore(JSONObject homework, String userId) {
        if (homework.getIntValue("type") == SPOKEN) {
            int sum = 0;
            JSONArray qs = homework.getJSONArray("questions");
            for (Object q : qs) {
                String score = answerOf(userId, homework.getString("id"), ((JSONObject) q).getString("questionLibId"));
                sum += score.isEmpty() ? 0 : (int) Double.parseDouble(score);
            }
            return qs.isEmpty() ? 0 : sum / qs.size();
        }
        int total = 0;
        for (Object q : homework.getJSONArray("questions")) {
            JSONObject question = (JSONObject) q;
            total += scoreOf(question, answerOf(userId, homework.getString("id"), question.getString("questionLibId")));
        }
        return total;
    }

    private static String subjectName(Store store, String code) {
        JSONObject subjects = store.seed.getJSONObject("subjects");
        String name = subjects == null ? null : subjects.getString(code);
        return name == null ? "" : name;
    }

    private static String seconds(int s) {
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    /** "mm:ss" or "hh:mm:ss" as seconds. */
    private static int parseSeconds(String text) {
        int s = 0;
        if (text != null) {
            for (String part : text.split(":")) {
                try {
                    s = s * 60 + Integer.parseInt(part.trim());
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return s;
    }

    /** For each child (userIds): how many homeworks of the type are open to it and how many wait undone. */
    JSONObject childWork(Req r) {
        String m = r.missing("userIds", "homeworkType");
        if (m != null) {
            return Api.missing(m);
        }
        int type = Integer.parseInt(r.str("homeworkType"));
        JSONArray notices = new JSONArray();
        JSONArray works = new JSONArray();
        long now = System.currentTimeMillis();
        for (Object id : r.array("userIds")) {
            JSONObject child = store.user((String) id);
            if (child == null) {
                continue;
            }
            List<JSONObject> hws = homeworksOf(child, type);
            int open = 0;
            for (JSONObject h : hws) {
                if (h.getLongValue("endTime") > now && finishedStatus((String) id, h.getString("id")) != YWC) {
                    open++;
                }
            }
            JSONObject n = new JSONObject();
            n.put((String) id, open);
            notices.add(n);
            JSONObject w = new JSONObject();
            w.put((String) id, hws.size());
            works.add(w);
        }
        JSONObject o = Api.ok();
        o.put("msgNotices", notices);
        o.put("homeworkFinisheds", works);
        return o;
    }

    /**
     * A student's homework of the type (MyHomeworkActivity, MySpokenworkActivity), of the subject
     * (all when empty), newest first; PAGE_DOWN after salt gives the newer ones, PAGE_UP the older.
     */
    JSONObject myHomework(Req r, int type) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject student = store.user(r.str("userId"));
        if (student == null) {
            return Api.fail("用户不存在");
        }
        long salt = r.has("salt") ? Long.parseLong(r.str("salt")) : 0;
        String event = r.str("eventType");
        JSONArray rows = new JSONArray();
        for (JSONObject h : homeworksOf(student, type)) {
            long time = h.getLongValue("startTime");
            if (r.has("subjectCode") && !r.str("subjectCode").equals(h.getString("subjectCode"))
                    || salt != 0 && PAGE_DOWN.equals(event) && time <= salt
                    || salt != 0 && PAGE_UP.equals(event) && time >= salt
                    || rows.size() == PAGE_SIZE) {
                continue;
            }
            rows.add(finishedDto(h, student));
        }
        JSONObject o = Api.ok();
        o.put("finishedDtos", rows);
        return o;
    }

    private JSONObject finishedDto(JSONObject h, JSONObject student) {
        String userId = student.getString("id");
        JSONObject teacher = store.user(h.getString("teacherId"));
        String groupId = groupOf(h, student);
        JSONObject e = new JSONObject(true);
        e.put("id", h.getString("id") + "_" + userId);
        e.put("creationTime", h.getLongValue("startTime"));
        e.put("teacherSrartTime", h.getLongValue("startTime"));
        e.put("teacherEndTime", h.getLongValue("endTime"));
        e.put("avatarUrl", teacher == null ? "" : Api.url(teacher.getString("avatarUrl")));
        e.put("teacherName", teacher == null ? "" : teacher.getString("realName"));
        e.put("groupName", store.classes.get(groupId).getString("name"));
        e.put("homeworkName", h.getString("title"));
        e.put("hstatus", h.getIntValue("status"));
        int status = finishedStatus(userId, h.getString("id"));
        e.put("fstatus", status);
        e.put("totalScore", status == YWC ? String.valueOf(totalScore(h, userId)) : "");
        e.put("homeworkId", h.getString("id"));
        e.put("groupId", groupId);
        return e;
    }

    private static JSONArray options(JSONObject question) {
        JSONArray options = new JSONArray();
        JSONArray seed = question.getJSONArray("options");
        if (seed != null) {
            for (int i = 0; i < seed.size(); i++) {
                JSONObject o = (JSONObject) seed.getJSONObject(i).clone();
                o.put("questionLibId", question.getString("questionLibId"));
                options.add(o);
            }
        }
        return options;
    }

    /** A homework's questions for answering, with the student's saved answers and where it stopped. */
    JSONObject exercise(Req r) {
        String m = r.missing("userId", "homeworkId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject h = homework(r.str("homeworkId"));
        if (h == null) {
            return Api.fail("作业不存在");
        }
        String userId = r.str("userId");
        JSONObject f = finishedOf(userId, h.getString("id"));
        JSONObject hw = new JSONObject(true);
        hw.put("title", h.getString("title"));
        hw.put("endTime", h.getLongValue("endTime"));
        hw.put("totalUsedSecond", f == null ? 0 : f.getIntValue("usedSeconds"));
        hw.put("currentQuestionNum", f == null ? 0 : f.getIntValue("currentNum"));
        JSONArray questions = new JSONArray();
        JSONArray qs = h.getJSONArray("questions");
        for (int i = 0; i < qs.size(); i++) {
            JSONObject q = qs.getJSONObject(i);
            JSONObject e = new JSONObject(true);
            e.put("titleTxt", q.getString("titleTxt"));
            e.put("soundUrl", "");
            e.put("soundTimeLength", 0);
            e.put("tip", q.getString("tip"));
            e.put("currentNum", i + 1);
            e.put("answer", answerOf(userId, h.getString("id"), q.getString("questionLibId")));
            e.put("correctAnswer", "");
            e.put("homeworkId", h.getString("id"));
            e.put("questionType", q.getIntValue("questionType"));
            e.put("questionLibId", q.getString("questionLibId"));
            e.put("optionType", q.getIntValue("optionType"));
            e.put("questionOptionList", options(q));
            questions.add(e);
        }
        JSONObject o = Api.ok();
        o.put("homework", hw);
        o.put("homeworkQuestionList", questions);
        return o;
    }

    /** Keeps one answer of a student (wid, qid); the homework is then in progress. */
    JSONObject saveAnswer(Req r) {
        String m = r.missing("userId", "wid", "qid", "answer");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject h = homework(r.str("wid"));
        if (h == null) {
            return Api.fail("作业不存在");
        }
        String userId = r.str("userId");
        for (JSONObject a : list("homeworkAnswers")) {
            if (a.getString("userId").equals(userId) && a.getString("homeworkId").equals(r.str("wid"))
                    && a.getString("questionLibId").equals(r.str("qid"))) {
                rows("homeworkAnswers").remove(a);
            }
        }
        JSONObject a = new JSONObject(true);
        a.put("userId", userId);
        a.put("homeworkId", r.str("wid"));
        a.put("questionLibId", r.str("qid"));
        a.put("answer", r.str("answer"));
        rows("homeworkAnswers").add(a);
        if (finishedOf(userId, r.str("wid")) == null) {
            JSONObject f = new JSONObject(true);
            f.put("id", store.newId());
            f.put("userId", userId);
            f.put("homeworkId", r.str("wid"));
            f.put("groupId", r.str("groupId"));
            f.put("finishedStatus", ZYZ);
            rows("homeworkFinished").add(f);
        }
        JSONObject o = Api.ok();
        o.put("message", "保存成功");
        return o;
    }

    /** Saves (status 3) or hands in (status 2) a student's homework, with the time used and where it stopped. */
    JSONObject finished(Req r) {
        String m = r.missing("userId", "wid", "status");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject h = homework(r.str("wid"));
        if (h == null) {
            return Api.fail("作业不存在");
        }
        int status = Integer.parseInt(r.str("status"));
        if (status == YWC) {
            for (Object q : h.getJSONArray("questions")) {
                if (answerOf(r.str("userId"), h.getString("id"), ((JSONObject) q).getString("questionLibId")).isEmpty()) {
                    return Api.fail("完成所有题目才能提交作业！");
                }
            }
        }
        JSONObject f = finishedOf(r.str("userId"), h.getString("id"));
        if (f == null) {
            f = new JSONObject(true);
            f.put("id", store.newId());
            f.put("userId", r.str("userId"));
            f.put("homeworkId", h.getString("id"));
            rows("homeworkFinished").add(f);
        }
        f.put("groupId", r.str("groupId"));
        f.put("finishedStatus", status);
        f.put("usedSeconds", parseSeconds(r.str("usedTimeStr")));
        f.put("currentNum", r.has("currentNum") ? Integer.parseInt(r.str("currentNum")) : 1);
        f.put("finishTime", System.currentTimeMillis());
        JSONObject o = Api.ok();
        o.put("message", status == YWC ? "作业提交成功" : "作业保存成功");
        return o;
    }

    /** Ranks of the students of a class in a homework: handed in first, by score, then by time used. */
    private List<JSONObject> ranked(JSONObject h, String groupId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : students(groupId)) {
            String id = s.getString("id");
            JSONObject f = finishedOf(id, h.getString("id"));
            int status = f == null ? WWC : f.getIntValue("finishedStatus");
            JSONObject e = new JSONObject(true);
            e.put("id", f == null ? id : f.getString("id"));
            e.put("userId", id);
            e.put("realName", s.getString("realName"));
            e.put("avatarUrl", Api.url(s.getString("avatarUrl")));
            e.put("finishedStatus", status);
            e.put("finishedStatusStr", status == YWC ? "已完成" : status == ZYZ ? "作业中" : "未完成");
            e.put("score", status == YWC ? totalScore(h, id) : -1);
            e.put("totalScoretr", status == YWC ? String.valueOf(totalScore(h, id)) : "");
            e.put("usedSeconds", f == null ? 0 : f.getIntValue("usedSeconds"));
            rows.add(e);
        }
        rows.sort((a, b) -> a.getIntValue("score") != b.getIntValue("score")
                ? Integer.compare(b.getIntValue("score"), a.getIntValue("score"))
                : Integer.compare(a.getIntValue("usedSeconds"), b.getIntValue("usedSeconds")));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("rank", i + 1);
        }
        return rows;
    }

    private int rankOf(JSONObject h, String groupId, String userId) {
        for (JSONObject e : ranked(h, groupId)) {
            if (e.getString("userId").equals(userId)) {
                return e.getIntValue("rank");
            }
        }
        return 0;
    }

    /** A student's handed-in homework of the type, newest first, after messageId (getNewer false: older ones). */
    JSONObject reportCard(Req r, int type) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject student = store.user(r.str("userId"));
        if (student == null) {
            return Api.fail("用户不存在");
        }
        List<JSONObject> done = new ArrayList<>();
        for (JSONObject f : list("homeworkFinished")) {
            JSONObject h = homework(f.getString("homeworkId"));
            if (f.getString("userId").equals(student.getString("id")) && f.getIntValue("finishedStatus") == YWC
                    && h != null && h.getIntValue("type") == type) {
                done.add(f);
            }
        }
        done.sort((a, b) -> Long.compare(b.getLongValue("finishTime"), a.getLongValue("finishTime")));
        int from = 0;
        if (r.has("messageId")) {
            for (int i = 0; i < done.size(); i++) {
                if (done.get(i).getString("id").equals(r.str("messageId"))) {
                    from = "true".equals(r.str("getNewer")) ? done.size() : i + 1;
                }
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject f : done.subList(from, Math.min(from + PAGE_SIZE, done.size()))) {
            JSONObject h = homework(f.getString("homeworkId"));
            JSONObject e = new JSONObject(true);
            e.put("id", f.getString("id"));
            e.put("homeworkName", h.getString("title"));
            e.put("totalScore", (double) totalScore(h, student.getString("id")));
            e.put("subject", subjectName(store, h.getString("subjectCode")));
            e.put("totalUsedSecond", f.getIntValue("usedSeconds"));
            e.put("totalUsedSecondStr", seconds(f.getIntValue("usedSeconds")));
            e.put("homeworkId", h.getString("id"));
            e.put("groupId", f.getString("groupId"));
            e.put("homeworkStatus", h.getIntValue("status"));
            e.put("rankNum", String.valueOf(rankOf(h, f.getString("groupId"), student.getString("id"))));
            rows.add(e);
        }
        JSONObject o = Api.ok();
        o.put(type == ONLINE ? "homeworkFinishedList" : "hList", rows);
        return o;
    }

    /** The class's ranking in a homework (ReportRankingActivity, SpokenRankingActivity). */
    JSONObject ranking(Req r) {
        String m = r.missing("homeworkId", "groupId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject h = homework(r.str("homeworkId"));
        if (h == null) {
            return Api.fail("作业不存在");
        }
        JSONObject o = Api.ok();
        o.put("homeworkFinishedDtoList", ranked(h, r.str("groupId")));
        return o;
    }

    /** A homework as the student answered it: each question with the answer, the correct one and the score. */
    JSONObject overview(Req r) {
        String m = r.missing("userId", "wid");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject h = homework(r.str("wid"));
        if (h == null) {
            return Api.fail("作业不存在");
        }
        String userId = r.str("userId");
        JSONObject f = finishedOf(userId, h.getString("id"));
        int status = f == null ? WWC : f.getIntValue("finishedStatus");
        JSONObject hw = new JSONObject(true);
        hw.put("title", h.getString("title"));
        hw.put("seeAnswerType", h.getIntValue("seeAnswerType"));
        JSONObject fin = new JSONObject(true);
        fin.put("auditStatus", h.getIntValue("status") == 6 ? 1 : 0);
        fin.put("finishedStatus", status);
        fin.put("totalScoretr", status == YWC ? String.valueOf(totalScore(h, userId)) : "");
        JSONArray details = new JSONArray();
        for (Object o : h.getJSONArray("questions")) {
            JSONObject q = (JSONObject) o;
            String answer = answerOf(userId, h.getString("id"), q.getString("questionLibId"));
            JSONObject e = new JSONObject(true);
            e.put("answer", answer);
            e.put("correctAnswer", q.getString("correctAnswer"));
            e.put("questionLibId", q.getString("questionLibId"));
            e.put("questionType", q.getIntValue("questionType"));
            e.put("scoreStr", String.valueOf(scoreOf(q, answer)));
            e.put("scoreValue", scoreOf(q, answer));
            e.put("subjectCode", h.getString("subjectCode"));
            e.put("tip", q.getString("tip"));
            e.put("titleTxt", q.getString("titleTxt"));
            e.put("soundUrl", "");
            e.put("soundTimeLength", 0);
            e.put("homeworkId", h.getString("id"));
            e.put("remark", "");
            e.put("optionType", q.getIntValue("optionType"));
            e.put("questionOptionList", options(q));
            details.add(e);
        }
        JSONObject o = Api.ok();
        o.put("homework", hw);
        o.put("homeworkFinished", fin);
        o.put("homeworkDetailList", details);
        return o;
    }

    private JSONObject problemOf(String userId, String qid) {
        for (JSONObject p : list("homeworkProblems")) {
            if (p.getString("userId").equals(userId) && p.getString("questionLibId").equals(qid)) {
                return p;
            }
        }
        return null;
    }

    /** Whether the question is in the student's problem book: message "true" or "false". */
    JSONObject hasProblem(Req r) {
        String m = r.missing("userId", "qid");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject o = Api.ok();
        o.put("message", String.valueOf(problemOf(r.str("userId"), r.str("qid")) != null));
        return o;
    }

    /** Puts a question of a homework into the student's problem book. */
    JSONObject addError(Req r) {
        String m = r.missing("userId", "qid", "wid");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject h = homework(r.str("wid"));
        if (h == null) {
            return Api.fail("作业不存在");
        }
        if (problemOf(r.str("userId"), r.str("qid")) == null) {
            JSONObject p = new JSONObject(true);
            p.put("id", store.newId());
            p.put("userId", r.str("userId"));
            p.put("homeworkId", h.getString("id"));
            p.put("questionLibId", r.str("qid"));
            p.put("subjectCode", h.getString("subjectCode"));
            p.put("creationTime", System.currentTimeMillis());
            rows("homeworkProblems").add(p);
        }
        JSONObject o = Api.ok();
        o.put("message", "已加入错题本");
        return o;
    }

    JSONObject delProblem(Req r) {
        String m = r.missing("userId", "qid");
        if (m != null) {
            return Api.missing(m);
        }
        rows("homeworkProblems").remove(problemOf(r.str("userId"), r.str("qid")));
        JSONObject o = Api.ok();
        o.put("message", "已移出错题本");
        return o;
    }

    /** The student's problem book by subject code. */
    JSONObject problem(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject eMap = new JSONObject(true);
        for (Object code : rows("problemBookSubjects")) {
            eMap.put((String) code, new JSONArray());
        }
        for (JSONObject p : list("homeworkProblems")) {
            JSONObject h = homework(p.getString("homeworkId"));
            if (!p.getString("userId").equals(r.str("userId")) || h == null) {
                continue;
            }
            for (Object o : h.getJSONArray("questions")) {
                JSONObject q = (JSONObject) o;
                if (q.getString("questionLibId").equals(p.getString("questionLibId"))) {
                    JSONObject e = new JSONObject(true);
                    e.put("id", p.getString("id"));
                    e.put("userId", p.getString("userId"));
                    e.put("homeworkId", h.getString("id"));
                    e.put("questionLibId", q.getString("questionLibId"));
                    e.put("subjectCode", h.getString("subjectCode"));
                    e.put("title", q.getString("titleTxt"));
                    e.put("titleTxt", q.getString("titleTxt"));
                    e.put("tip", q.getString("tip"));
                    e.put("questionType", q.getIntValue("questionType"));
                    e.put("optionType", q.getIntValue("optionType"));
                    e.put("correctAnswer", q.getString("correctAnswer"));
                    e.put("hardnessCode", 1);
                    e.put("soundUrl", "");
                    e.put("soundTimeLength", 0);
                    e.put("creationTime", p.getLongValue("creationTime"));
                    e.put("questionOptionList", options(q));
                    JSONArray subject = eMap.getJSONArray(h.getString("subjectCode"));
                    if (subject == null) {
                        subject = new JSONArray();
                        eMap.put(h.getString("subjectCode"), subject);
                    }
                    subject.add(e);
                }
            }
        }
        JSONObject o = Api.ok();
        o.put("eMap", eMap);
        return o;
    }

    /** Takes one entry (errorId) out of the problem book. */
    JSONObject delQuestionInProblem(Req r) {
        String m = r.missing("errorId");
        if (m != null) {
            return Api.missing(m);
        }
        for (JSONObject p : list("homeworkProblems")) {
            if (p.getString("id").equals(r.str("errorId"))) {
                rows("homeworkProblems").remove(p);
                JSONObject o = Api.ok();
                o.put("message", "删除成功");
                return o;
            }
        }
        return Api.fail("错题不存在");
    }

    /** The homework of the type a teacher gave, newest first, after messageId (getNewer: newer or older ones). */
    JSONObject arranged(Req r, int type) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject h : list("homeworks")) {
            if (h.getIntValue("type") == type && h.getString("teacherId").equals(r.str("userId"))) {
                mine.add(h);
            }
        }
        mine.sort((a, b) -> Long.compare(b.getLongValue("startTime"), a.getLongValue("startTime")));
        int from = 0;
        int to = mine.size();
        if (r.has("messageId")) {
            for (int i = 0; i < mine.size(); i++) {
                if (mine.get(i).getString("id").equals(r.str("messageId"))) {
                    from = "true".equals(r.str("getNewer")) ? 0 : i + 1;
                    to = "true".equals(r.str("getNewer")) ? i : mine.size();
                }
            }
        }
        JSONObject o = Api.ok();
        if (mine.isEmpty()) {
            o.put("noHomework", "暂无作业");
            return o;
        }
        long now = System.currentTimeMillis();
        JSONArray rows = new JSONArray();
        for (JSONObject h : mine.subList(from, Math.min(to, from + PAGE_SIZE))) {
            JSONObject e = new JSONObject(true);
            e.put("id", h.getString("id"));
            e.put("title", h.getString("title"));
            e.put("status", h.getIntValue("status") == 6 ? "已批阅" : h.getLongValue("endTime") > now ? "进行中" : "已截止");
            e.put("startTime", h.getLongValue("startTime"));
            e.put("endTime", h.getLongValue("endTime"));
            JSONArray groups = new JSONArray();
            for (Object g : h.getJSONArray("groupIds")) {
                groups.add(groupRef(h, (String) g));
            }
            e.put("homeworkGroupRefList", groups);
            rows.add(e);
        }
        o.put("homeworkList", rows);
        return o;
    }

    private JSONObject groupRef(JSONObject h, String groupId) {
        int done = 0;
        List<JSONObject> students = students(groupId);
        for (JSONObject s : students) {
            if (finishedStatus(s.getString("id"), h.getString("id")) == YWC) {
                done++;
            }
        }
        JSONObject g = new JSONObject(true);
        g.put("groupId", groupId);
        g.put("groupName", store.classes.get(groupId).getString("name"));
        g.put("finishedNum", done);
        g.put("totalNum", students.size());
        return g;
    }

    /**
     * A class's report of a homework (the first class when groupId is empty), computed from the
     * answers its students handed in: counts, average, fastest, slowest, highest, lowest, the
     * ranking and the wrong answers by question type.
     */
    JSONObject studyReport(Req r) {
        String m = r.missing("homeworkId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject h = homework(r.str("homeworkId"));
        if (h == null) {
            return Api.fail("作业不存在");
        }
        String groupId = r.has("groupId") ? r.str("groupId") : h.getJSONArray("groupIds").getString(0);
        JSONArray groups = new JSONArray();
        for (Object g : h.getJSONArray("groupIds")) {
            groups.add(groupRef(h, (String) g));
        }
        JSONObject dto = groupRef(h, groupId);
        List<JSONObject> ranked = ranked(h, groupId);
        List<JSONObject> done = new ArrayList<>();
        for (JSONObject e : ranked) {
            if (e.getIntValue("finishedStatus") == YWC) {
                done.add(e);
            }
        }
        int full = 0;
        for (Object q : h.getJSONArray("questions")) {
            full += ((JSONObject) q).getIntValue("score");
        }
        int sum = 0;
        int seconds = 0;
        int[] over = new int[3];
        JSONObject fastest = null;
        JSONObject slowest = null;
        for (JSONObject e : done) {
            int score = e.getIntValue("score");
            sum += score;
            seconds += e.getIntValue("usedSeconds");
            over[0] += score * 100 >= full * 60 ? 1 : 0;
            over[1] += score * 100 >= full * 80 ? 1 : 0;
            over[2] += score * 100 >= full * 90 ? 1 : 0;
            if (fastest == null || e.getIntValue("usedSeconds") < fastest.getIntValue("usedSeconds")) {
                fastest = e;
            }
            if (slowest == null || e.getIntValue("usedSeconds") > slowest.getIntValue("usedSeconds")) {
                slowest = e;
            }
        }
        int n = done.size();
        dto.put("totalScore", sum);
        dto.put("totalUsedSecond", seconds);
        dto.put("checkedNum", h.getIntValue("status") == 6 ? n : 0);
        dto.put("fastestUserName", fastest == null ? "" : fastest.getString("realName"));
        dto.put("fastestUsedSecondStr", fastest == null ? "" : seconds(fastest.getIntValue("usedSeconds")));
        dto.put("slowestUserName", slowest == null ? "" : slowest.getString("realName"));
        dto.put("slowestUsedSecondStr", slowest == null ? "" : seconds(slowest.getIntValue("usedSeconds")));
        dto.put("highestUserName", n == 0 ? "" : done.get(0).getString("realName"));
        dto.put("highestScore", n == 0 ? 0 : done.get(0).getIntValue("score"));
        dto.put("lowestUserName", n == 0 ? "" : done.get(n - 1).getString("realName"));
        dto.put("lowestScore", n == 0 ? 0 : done.get(n - 1).getIntValue("score"));
        int fullNum = 0;
        for (JSONObject e : done) {
            fullNum += e.getIntValue("score") == full ? 1 : 0;
        }
        dto.put("fullMarkRate", rate(fullNum, n));
        dto.put("moreNintyScoreRate", rate(over[2], n));
        dto.put("passScoreRate", rate(over[0], n));
        dto.put("percentage", rate(n - over[0], n));
        dto.put("moreSixtyScoreNum", over[0]);
        dto.put("moreEightyScoreNum", over[1]);
        dto.put("moreNintyScoreNum", over[2]);
        dto.put("avgUsedSecond", n == 0 ? "" : seconds(seconds / n));
        JSONArray finishedRows = new JSONArray();
        for (JSONObject e : ranked) {
            JSONObject row = new JSONObject(true);
            for (String k : new String[] {"id", "rank", "realName", "totalScoretr", "finishedStatus", "finishedStatusStr"}) {
                row.put(k, e.get(k));
            }
            finishedRows.add(row);
        }
        JSONObject typeNames = store.seed.getJSONObject("questionTypes");
        JSONObject errors = new JSONObject(true);
        for (Object o : h.getJSONArray("questions")) {
            JSONObject q = (JSONObject) o;
            String type = typeNames == null ? q.getString("questionType") : typeNames.getString(q.getString("questionType"));
            int wrong = 0;
            for (JSONObject e : done) {
                int score = scoreOf(q, answerOf(e.getString("userId"), h.getString("id"), q.getString("questionLibId")));
                wrong += score * 100 < q.getIntValue("score") * 60 ? 1 : 0;
            }
            errors.put(type, errors.getIntValue(type) + wrong);
        }
        JSONArray counts = new JSONArray();
        for (String type : errors.keySet()) {
            JSONObject c = new JSONObject(true);
            c.put("questionTypeName", type);
            c.put("errorNum", String.valueOf(errors.getIntValue(type)));
            counts.add(c);
        }
        JSONObject o = Api.ok();
        o.put("homeworkGroupRefList", groups);
        o.put("homeworkGroupRefDto", dto);
        o.put("homeworkFinishedDtoList", finishedRows);
        o.put("homeworkQlibCountDtoList", counts);
        return o;
    }

    /** A spoken homework's words, sentences and texts with the student's scores (SpokenDetailActivity). */
    JSONObject spokenDetail(Req r) {
        String m = r.missing("userId", "homeworkId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject h = homework(r.str("homeworkId"));
        if (h == null) {
            return Api.fail("作业不存在");
        }
        String userId = r.str("userId");
        JSONObject home = new JSONObject(true);
        home.put("title", h.getString("title"));
        JSONObject o = Api.ok();
        o.put("home", home);
        for (String kind : new String[] {"word", "sentence", "text"}) {
            o.put(kind, new JSONArray());
        }
        for (Object x : h.getJSONArray("questions")) {
            JSONObject q = (JSONObject) ((JSONObject) x).clone();
            q.put("scoretr", answerOf(userId, h.getString("id"), q.getString("questionLibId")));
            String kind = q.getIntValue("questionType") == 4 ? "word" : q.getIntValue("questionType") == 5 ? "sentence" : "text";
            o.getJSONArray(kind).add(q);
        }
        JSONObject f = finishedOf(userId, h.getString("id"));
        if (f != null) {
            JSONObject fin = new JSONObject(true);
            fin.put("totalScoretr", String.valueOf(totalScore(h, userId)));
            o.put("homeworkFinished", fin);
        }
        return o;
    }

    /** Where a word's reading is served (message). */
    JSONObject wordUrl(Req r) {
        String m = r.missing("word");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject o = Api.ok();
        o.put("message", Settings.baseUrl() + "/static/word/" + r.str("word").replaceAll("[^A-Za-z0-9]", "_") + ".mp3");
        return o;
    }

    /** Keeps the score of one spoken question (qid); with all scored, the homework is done. */
    JSONObject saveDetail(Req r) {
        String m = r.missing("userId", "homeworkId", "qid", "score");
        if (m != null) {
            return Api.missing(m);
        }
        Req answer = r;
        answer.params.put("wid", r.str("homeworkId"));
        answer.params.put("answer", r.str("score"));
        JSONObject saved = saveAnswer(answer);
        if (!"1".equals(saved.getString("success"))) {
            return saved;
        }
        JSONObject h = homework(r.str("homeworkId"));
        boolean all = true;
        for (Object q : h.getJSONArray("questions")) {
            all &= !answerOf(r.str("userId"), h.getString("id"), ((JSONObject) q).getString("questionLibId")).isEmpty();
        }
        JSONObject f = finishedOf(r.str("userId"), h.getString("id"));
        if (all && f.getIntValue("finishedStatus") != YWC) {
            f.put("finishedStatus", YWC);
            f.put("finishTime", System.currentTimeMillis());
        }
        JSONObject o = Api.ok();
        o.put("message", r.str("qid"));
        return o;
    }

    /** Exams newest first (examTime), PAGE_UP: those older than salt. */
    private List<JSONObject> exams(Req r, java.util.function.Predicate<JSONObject> which) {
        long salt = PAGE_UP.equals(r.str("eventType")) && r.has("salt") ? Long.parseLong(r.str("salt")) : 0;
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject e : list("exams")) {
            if (which.test(e) && (salt == 0 || e.getLongValue("examTime") < salt)) {
                result.add(e);
            }
        }
        result.sort((a, b) -> Long.compare(b.getLongValue("examTime"), a.getLongValue("examTime")));
        return result.subList(0, Math.min(PAGE_SIZE, result.size()));
    }

    private JSONObject exam(JSONObject e, String userId) {
        JSONObject x = new JSONObject(true);
        x.put("id", e.getString("id"));
        x.put("name", e.getString("name"));
        x.put("sendStatus", e.getIntValue("sendStatus"));
        x.put("examTime", e.getLongValue("examTime"));
        x.put("creationTime", e.getLongValue("creationTime"));
        x.put("groupId", e.getString("groupId"));
        x.put("subjectCode", String.join(",", e.getJSONObject("scores").keySet()));
        List<String> names = new ArrayList<>();
        for (String code : e.getJSONObject("scores").keySet()) {
            names.add(subjectName(store, code));
        }
        x.put("subjectNames", names);
        x.put("transcriptUrl", Settings.baseUrl() + "/exam/transcript.htm?examId=" + e.getString("id")
                + (userId == null ? "" : "&userId=" + userId));
        return x;
    }

    /** A child's exams whose scores were sent to the families (ScoreManageActivity). */
    JSONObject stuExamList(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject child = store.user(r.str("userId"));
        if (child == null) {
            return Api.fail("用户不存在");
        }
        JSONArray rows = new JSONArray();
        JSONArray classIds = child.getJSONArray("classIds");
        for (JSONObject e : exams(r, e -> e.getIntValue("sendStatus") == 2 && classIds != null
                && classIds.contains(e.getString("groupId")))) {
            rows.add(exam(e, child.getString("id")));
        }
        JSONObject o = Api.ok();
        o.put("examList", rows);
        return o;
    }

    /** A class's exams, sent or not (ScoreManageFaActivity). */
    JSONObject teaExamList(Req r) {
        String m = r.missing("userId", "groupId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONArray rows = new JSONArray();
        for (JSONObject e : exams(r, e -> e.getString("groupId").equals(r.str("groupId")))) {
            rows.add(exam(e, null));
        }
        JSONObject o = Api.ok();
        o.put("examList", rows);
        return o;
    }

    private JSONObject examById(String id) {
        for (JSONObject e : list("exams")) {
            if (e.getString("id").equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** The class's ranking in one subject of an exam (by score). */
    JSONObject examScoreDetail(Req r) {
        String m = r.missing("examId", "subjectCode");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject e = examById(r.str("examId"));
        JSONObject scores = e == null ? null : e.getJSONObject("scores").getJSONObject(r.str("subjectCode"));
        if (scores == null) {
            return Api.fail("没有该科成绩");
        }
        List<String> ids = new ArrayList<>(scores.keySet());
        ids.sort((a, b) -> Double.compare(scores.getDoubleValue(b), scores.getDoubleValue(a)));
        JSONArray rows = new JSONArray();
        for (String id : ids) {
            JSONObject row = new JSONObject(true);
            row.put("userId", id);
            row.put("realName", store.user(id) == null ? "" : store.user(id).getString("realName"));
            row.put("rank", rows.size() + 1);
            row.put("score", scores.getString(id));
            rows.add(row);
        }
        JSONObject o = Api.ok();
        o.put("stuExamList", rows);
        return o;
    }

    /** Sends an exam's scores to the families (sendStatus 2) and answers its class's exams. */
    JSONObject sendScores(Req r) {
        String m = r.missing("examId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject e = examById(r.str("examId"));
        if (e == null) {
            return Api.fail("考试不存在");
        }
        e.put("sendStatus", 2);
        JSONArray rows = new JSONArray();
        for (JSONObject x : list("exams")) {
            if (x.getString("groupId").equals(e.getString("groupId"))) {
                rows.add(exam(x, null));
            }
        }
        JSONObject o = Api.ok();
        o.put("list", rows);
        return o;
    }

    /** Keeps what a user collected (a picture, a page, a share): its source, kind (resType), content and ext. */
    JSONObject collectAdd(Req r) {
        String m = r.missing("userId", "resType");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject c = new JSONObject(true);
        c.put("id", store.newId());
        c.put("userId", r.str("userId"));
        c.put("createTime", System.currentTimeMillis());
        c.put("avatarUrl", r.has("avatarUrl") ? r.str("avatarUrl") : "");
        c.put("fromType", r.has("fromType") ? Integer.parseInt(r.str("fromType")) : 0);
        c.put("resType", Integer.parseInt(r.str("resType")));
        for (String k : new String[] {"sourceId", "sourceName", "content", "ext"}) {
            c.put(k, r.has(k) ? r.str(k) : "");
        }
        rows("collects").add(c);
        JSONObject o = Api.ok();
        o.put("id", c.getString("id"));
        o.put("createTime", c.getLongValue("createTime"));
        o.put("avatarUrl", c.getString("avatarUrl"));
        return o;
    }

    /** A user's collections, newest first: the first page, or (eventType, salt) the newer (2) or older (1) ones. */
    JSONObject collectList(Req r) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        long salt = r.has("salt") ? Long.parseLong(r.str("salt")) : 0;
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject c : list("collects")) {
            long time = c.getLongValue("createTime");
            if (c.getString("userId").equals(r.str("userId"))
                    && !(salt != 0 && PAGE_DOWN.equals(r.str("eventType")) && time <= salt)
                    && !(salt != 0 && PAGE_UP.equals(r.str("eventType")) && time >= salt)) {
                mine.add(c);
            }
        }
        mine.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        JSONObject o = Api.ok();
        o.put("collectList", new JSONArray(new ArrayList<Object>(mine.subList(0, Math.min(PAGE_SIZE, mine.size())))));
        return o;
    }

    JSONObject collectRemove(Req r) {
        String m = r.missing("userId", "id");
        if (m != null) {
            return Api.missing(m);
        }
        for (JSONObject c : list("collects")) {
            if (c.getString("id").equals(r.str("id")) && c.getString("userId").equals(r.str("userId"))) {
                rows("collects").remove(c);
                return Api.ok();
            }
        }
        return Api.fail("收藏不存在");
    }

    /** Adds a document (fileId, from the seed's documents) to the user's documents. */
    JSONObject collectDoc(Req r) {
        String m = r.missing("userId", "fileId");
        if (m != null) {
            return Api.missing(m);
        }
        JSONObject doc = null;
        for (JSONObject d : list("documents")) {
            if (d.getString("id").equals(r.str("fileId"))) {
                doc = d;
            }
        }
        if (doc == null) {
            return Api.fail("文档不存在");
        }
        for (JSONObject u : list("userDocs")) {
            if (u.getString("userId").equals(r.str("userId")) && u.getString("docId").equals(doc.getString("id"))) {
                return Api.fail("文档已在我的文档中");
            }
        }
        JSONObject u = new JSONObject(true);
        u.put("id", store.newId());
        u.put("userId", r.str("userId"));
        u.put("docId", doc.getString("id"));
        u.put("creationTime", System.currentTimeMillis());
        rows("userDocs").add(u);
        return Api.ok();
    }

    /** A user's documents (whose name contains the search word, if any), newest first, a page older than salt (PAGE_UP). */
    JSONObject docList(Req r, String word) {
        String m = r.missing("userId");
        if (m != null) {
            return Api.missing(m);
        }
        long salt = PAGE_UP.equals(r.str("eventType")) && r.has("salt") ? Long.parseLong(r.str("salt")) : 0;
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject u : list("userDocs")) {
            for (JSONObject d : list("documents")) {
                if (u.getString("userId").equals(r.str("userId")) && d.getString("id").equals(u.getString("docId"))
                        && (word == null || d.getString("name").contains(word))
                        && (salt == 0 || u.getLongValue("creationTime") < salt)) {
                    JSONObject e = new JSONObject(true);
                    e.put("id", u.getString("id"));
                    e.put("docId", d.getString("id"));
                    e.put("name", d.getString("name"));
                    e.put("docSizeStr", d.getString("size"));
                    e.put("docUrl", Api.url(d.getString("url")));
                    e.put("docType", d.getIntValue("docType"));
                    e.put("creationTime", u.getLongValue("creationTime"));
                    mine.add(e);
                }
            }
        }
        mine.sort((a, b) -> Long.compare(b.getLongValue("creationTime"), a.getLongValue("creationTime")));
        JSONObject o = Api.ok();
        o.put("userDocumentList", new JSONArray(new ArrayList<Object>(mine.subList(0, Math.min(PAGE_SIZE, mine.size())))));
        return o;
    }

    /** Takes an entry (id) out of the user's documents. */
    JSONObject delDoc(Req r) {
        String m = r.missing("userId", "id");
        if (m != null) {
            return Api.missing(m);
        }
        for (JSONObject u : list("userDocs")) {
            if (u.getString("id").equals(r.str("id")) && u.getString("userId").equals(r.str("userId"))) {
                rows("userDocs").remove(u);
                return Api.ok();
            }
        }
        return Api.fail("文档不存在");
    }

    private static String rate(int part, int whole) {
        return whole == 0 ? "" : String.valueOf(Math.round(part * 100.0 / whole));
    }
}
