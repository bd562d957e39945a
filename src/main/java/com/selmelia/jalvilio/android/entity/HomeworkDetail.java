/*
 * Carries one homework question together with its answer and marking data: question identity and
 * text, an option list, the expected and given answers, a score in two forms, a comment string and
 * a recording reference. All state sits in fifteen private fields exposed through plain getters
 * and setters. No logic links the fields, so keeping them consistent is up to whoever fills the
 * object.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 作业中的一道题及作答
 */
public class HomeworkDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String homeworkId;
    private String questionLibId;
    private String subjectCode;
    private String title;
    private String tip;
    /**
     * Question and option types are bare ints with no range check here; when unset they read as 0.
     */
    private int questionType;
    private int optionType;
    /**
     * The getter returns the same list instance the setter received, so edits made through either
     * reference change this object; it is null until set.
     */
    private List<QuestionOption> questionOptionList;
    /**
     * The expected answer and the given answer are separate strings, and nothing in this class
     * compares them or derives a score from them.
     */
    private String correctAnswer;
    private String answer;
    /**
     * The score is held twice, as text here and as an int in scoreValue. The setters do not keep
     * them in step, so updating one leaves the other unchanged.
     */
    private String score;
    private int scoreValue;
    private String seeparComments;
    private String soundUrl;
    /**
     * Length of the recording as a raw long; this class fixes no unit, and the value stays 0 when
     * no recording is set.
     */
    private long soundTimeLength;

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getQuestionLibId() {
        return questionLibId;
    }

    public void setQuestionLibId(String questionLibId) {
        this.questionLibId = questionLibId;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public int getOptionType() {
        return optionType;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    public List<QuestionOption> getQuestionOptionList() {
        return questionOptionList;
    }

    public void setQuestionOptionList(List<QuestionOption> questionOptionList) {
        this.questionOptionList = questionOptionList;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getScoreValue() {
        return scoreValue;
    }

    public void setScoreValue(int scoreValue) {
        this.scoreValue = scoreValue;
    }

    public String getSeeparComments() {
        return seeparComments;
    }

    public void setSeeparComments(String seeparComments) {
        this.seeparComments = seeparComments;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public long getSoundTimeLength() {
        return soundTimeLength;
    }

    public void setSoundTimeLength(long soundTimeLength) {
        this.soundTimeLength = soundTimeLength;
    }
}
