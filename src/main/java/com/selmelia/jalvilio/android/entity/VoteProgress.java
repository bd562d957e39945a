/*
 * One vote option: a sequence label, the option text and its current vote count.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 投票选项及票数
 */
public class VoteProgress implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * optionSeq is a String, so if options are sorted by this field as text, "10" sorts before
     * "2".
     */
    private String optionSeq;
    private String content;
    private int voteNum;

    public String getOptionSeq() {
        return optionSeq;
    }

    public void setOptionSeq(String optionSeq) {
        this.optionSeq = optionSeq;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }
}
