/*
 * Serializable record of one wrong-answer question, linking a user, a homework and a question
 * library entry to the question text, its options, the correct answer and an optional sound clip.
 * All state is set through setters after default construction. Nothing is derived or checked, so
 * callers must fill every field they later read.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 错题
 */
public class ErrorQuestionDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String userId;
    private String homeworkId;
    private String questionLibId;
    private String subjectCode;
    private String title;
    private String titleTxt;
    private String tip;
    /**
     * questionType, optionType and hardnessCode are plain int codes with no range check, and any
     * that are unset read as 0.
     */
    private int questionType;
    private int optionType;
    private int hardnessCode;
    /**
     * Held by reference, so the getter returns the same list the setter received and edits made
     * through either side show in both. Java serialization of this object also serializes the list
     * and every QuestionOption in it, and throws NotSerializableException if either one is not
     * Serializable.
     */
    private List<QuestionOption> questionOptionList;
    private String correctAnswer;
    private String soundUrl;
    /**
     * soundTimeLength and creationTime are primitive longs, so a missing value reads as 0 rather
     * than null.
     */
    private long soundTimeLength;
    private long creationTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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

    public String getTitleTxt() {
        return titleTxt;
    }

    public void setTitleTxt(String titleTxt) {
        this.titleTxt = titleTxt;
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

    public void setHardnessCode(int hardnessCode) {
        this.hardnessCode = hardnessCode;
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

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }
}
