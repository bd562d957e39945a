package com.selmelia.stub.backend;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/** Tests of the backend stand-in's homework, problem book, spoken work and exam scores (HomeworkApi). */
public class HomeworkApiTest {

    private static final String CHILD = "39e1b59002134f5d8291a564fdb9ac93";
    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";

    private final BackendHttp http = new BackendHttp();

    public HomeworkApiTest() throws IOException {
    }

    @After
    public void stop() {
        http.stop();
    }

    @Test
    public void handedInAnswersAreMarkedRankedAndReported() throws IOException {
        http.form("/student/homework/saveAnswer.htm", Map.of("userId", CHILD, "wid", "hw1", "groupId", "c11", "qid", "q11", "answer", "C"));
        // handing in with a question unanswered is refused
        assertEquals("0", http.form("/student/homework/finished.htm", Map.of("userId", CHILD, "wid", "hw1", "groupId", "c11",
                "status", "2", "usedTimeStr", "90")).getString("success"));
        http.form("/student/homework/saveAnswer.htm", Map.of("userId", CHILD, "wid", "hw1", "groupId", "c11", "qid", "q12", "answer", "春天"));
        http.form("/student/homework/finished.htm", Map.of("userId", CHILD, "wid", "hw1", "groupId", "c11", "status", "2", "usedTimeStr", "90"));

        JSONObject overview = http.form("/family/homework/overview.htm", Map.of("userId", CHILD, "wid", "hw1", "groupId", "c11"));
        assertEquals("50", overview.getJSONObject("homeworkFinished").getString("totalScoretr"));
        assertEquals("0", overview.getJSONArray("homeworkDetailList").getJSONObject(1).getString("scoreStr"));
        JSONObject card = http.form("/family/homework/reportcard.htm", Map.of("userId", CHILD)).getJSONArray("homeworkFinishedList").getJSONObject(0);
        assertEquals("hw1", card.getString("homeworkId"));
        assertEquals("01:30", card.getString("totalUsedSecondStr"));
        JSONObject report = http.form("/teacher/homework/studyReport.htm", Map.of("homeworkId", "hw1", "groupId", "c11"));
        assertEquals(1, report.getJSONObject("homeworkGroupRefDto").getIntValue("finishedNum"));
        assertEquals("1", report.getJSONArray("homeworkQlibCountDtoList").getJSONObject(1).getString("errorNum"));
    }

    @Test
    public void aWrongAnswerGoesIntoTheProblemBookAndOut() throws IOException {
        http.form("/student/homework/addError.htm", Map.of("userId", CHILD, "wid", "hw2", "qid", "q22", "subjectCode", "001"));
        assertEquals("true", http.form("/family/homework/hasProblem.htm", Map.of("userId", CHILD, "qid", "q22")).getString("message"));
        JSONArray chinese = http.form("/family/homework/problem.htm", Map.of("userId", CHILD)).getJSONObject("eMap").getJSONArray("001");
        assertEquals("艹", chinese.getJSONObject(0).getString("correctAnswer"));
        http.form("/family/homework/delQuestionInProblem.htm", Map.of("errorId", chinese.getJSONObject(0).getString("id")));
        assertEquals("false", http.form("/family/homework/hasProblem.htm", Map.of("userId", CHILD, "qid", "q22")).getString("message"));
    }

    @Test
    public void spokenScoresMakeTheHomeworkDoneAndSentScoresReachTheFamily() throws IOException {
        for (String q : new String[] {"w1", "w2", "s1"}) {
            http.form("/student/homework/saveDetail.htm", Map.of("userId", CHILD, "homeworkId", "sp1", "groupId", "c11", "qid", q, "score", "70"));
        }
        JSONArray reports = http.form("/family/homework/report.htm", Map.of("userId", CHILD)).getJSONArray("hList");
        assertEquals("sp1", reports.getJSONObject(0).getString("homeworkId"));
        assertEquals(70, reports.getJSONObject(0).getIntValue("totalScore"));

        assertEquals(1, http.form("/exam/stuExamList.htm", Map.of("userId", CHILD)).getJSONArray("examList").size());
        http.form("/message/updateScoreStatue.htm", Map.of("examId", "ex2", "groupId", "c11", "userId", TEACHER));
        assertEquals("十二月月考", http.form("/exam/stuExamList.htm", Map.of("userId", CHILD)).getJSONArray("examList")
                .getJSONObject(0).getString("name"));
    }
}
