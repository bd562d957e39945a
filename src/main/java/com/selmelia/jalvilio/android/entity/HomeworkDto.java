/*
 * Groups an assignment's title, current question number, answer-viewing type, total seconds used
 * and end time in one serializable object.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 作业
 */
public class HomeworkDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private int currentQuestionNum;
    private int seeAnswerType;
    /**
     * Elapsed time is kept as whole seconds in an int, defaulting to 0.
     */
    private int totalUsedSecond;
    /**
     * endTime has a setter but no getter, so within this class it can be written but never read
     * back.
     */
    private long endTime;

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCurrentQuestionNum() {
        return currentQuestionNum;
    }

    public void setCurrentQuestionNum(int currentQuestionNum) {
        this.currentQuestionNum = currentQuestionNum;
    }

    public int getSeeAnswerType() {
        return seeAnswerType;
    }

    public void setSeeAnswerType(int seeAnswerType) {
        this.seeAnswerType = seeAnswerType;
    }

    public int getTotalUsedSecond() {
        return totalUsedSecond;
    }

    public void setTotalUsedSecond(int totalUsedSecond) {
        this.totalUsedSecond = totalUsedSecond;
    }
}
