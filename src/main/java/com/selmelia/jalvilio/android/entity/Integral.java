/*
 * Holds one points entry: a name, an int score, a rank, an avatar URL, a time and a boolean PC
 * flag, all independent and serializable together.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 积分明细
 */
public class Integral implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * score and rank are separate ints; rank is not computed from score here.
     */
    private int score;
    private int rank;
    private String avatarUrl;
    private Date time;
    /**
     * The boolean defaults to false, so an entry that was never marked reads false from isPC.
     */
    private boolean PC;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public boolean isPC() {
        return PC;
    }

    public void setPC(boolean PC) {
        this.PC = PC;
    }
}
