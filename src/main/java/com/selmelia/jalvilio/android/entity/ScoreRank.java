/*
 * Holds one row of a score ranking: an id, a name, the score as text and an int rank. Nothing here
 * sorts rows or checks that the rank agrees with the score.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 成绩排名
 */
public class ScoreRank implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * score is a String, so ordering by it as text differs from numeric order; for example, "9"
     * sorts after "10".
     */
    private String score;
    private int rank;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
