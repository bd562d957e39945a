/*
 * Snapshot of a user's points account: level and that level's maximum score, total and usable
 * points, sign-in day count and sign-in score, today's sign-in flag, and a list of Integral detail
 * entries.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 用户积分
 */
public class UserIntegral implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private int level;
    /**
     * Nothing here ties levelMaxScore, totalScore and useableScore together. Each is stored as
     * received, so callers must not assume, for example, that useableScore is at most totalScore.
     */
    private int levelMaxScore;
    private int totalScore;
    private int useableScore;
    /**
     * signDays and signScore are independent ints, and no method derives one from the other.
     */
    private int signDays;
    private int signScore;
    private boolean signInToday;
    /**
     * scoreDetails is null until set, and the getter returns the stored list itself, so changes
     * made through it change this object.
     */
    private List<Integral> scoreDetails;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevelMaxScore() {
        return levelMaxScore;
    }

    public void setLevelMaxScore(int levelMaxScore) {
        this.levelMaxScore = levelMaxScore;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getUseableScore() {
        return useableScore;
    }

    public void setUseableScore(int useableScore) {
        this.useableScore = useableScore;
    }

    public int getSignDays() {
        return signDays;
    }

    public void setSignDays(int signDays) {
        this.signDays = signDays;
    }

    public int getSignScore() {
        return signScore;
    }

    public void setSignScore(int signScore) {
        this.signScore = signScore;
    }

    public boolean isSignInToday() {
        return signInToday;
    }

    public void setSignInToday(boolean signInToday) {
        this.signInToday = signInToday;
    }

    public List<Integral> getScoreDetails() {
        return scoreDetails;
    }

    public void setScoreDetails(List<Integral> scoreDetails) {
        this.scoreDetails = scoreDetails;
    }
}
