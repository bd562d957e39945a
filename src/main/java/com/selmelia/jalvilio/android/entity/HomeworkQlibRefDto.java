/*
 * Carries one homework question for the answering page. It holds ids of the homework and the
 * library question, type codes, title text and tip, the option list, expected and given answers, a
 * recording reference with its length, and a current number. Most of its fields match
 * HomeworkDetail, but title is named titleTxt here, currentNum is added, and the subject, score
 * and comment fields are left out. Any copy between the two classes therefore has to map these
 * fields by hand.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 作业中的一题（做题页用）
 */
public class HomeworkQlibRefDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String homeworkId;
    private String questionLibId;
    private int questionType;
    private int optionType;
    private String titleTxt;
    private String tip;
    /**
     * Returned by reference, so changing the list through the getter changes this object's options
     * too; it is null until set.
     */
    private List<QuestionOption> questionOptionList;
    private String correctAnswer;
    /**
     * answer and correctAnswer are independent strings; this class puts no constraint on their
     * format and never compares them.
     */
    private String answer;
    private String soundUrl;
    /**
     * Recording length as a raw long, 0 when unset; no unit is fixed here.
     */
    private long soundTimeLength;
    /**
     * currentNum has a setter but no getter, so within this class it can be written but not read
     * back.
     */
    private int currentNum;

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

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }
}
