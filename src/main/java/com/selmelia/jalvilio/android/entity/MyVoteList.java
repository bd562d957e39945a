/*
 * Carries the status of one vote as plain settable state: numeric codes, an enable flag, a voter
 * count, the checked options as text and the per-option progress entries.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 投票
 */
public class MyVoteList implements Serializable {

    private static final long serialVersionUID = 1L;

    private int state;
    private int optionType;
    private boolean voteEnable;
    private int voteUserNum;
    private String checkOptionSeq;
    private List<VoteProgress> optionList;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getOptionType() {
        return optionType;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    /**
     * The boolean getter uses the get prefix rather than is. JavaBeans introspection accepts
     * either, so the property is still named voteEnable.
     */
    public boolean getVoteEnable() {
        return voteEnable;
    }

    public void setVoteEnable(boolean voteEnable) {
        this.voteEnable = voteEnable;
    }

    public int getVoteUserNum() {
        return voteUserNum;
    }

    public void setVoteUserNum(int voteUserNum) {
        this.voteUserNum = voteUserNum;
    }

    public String getCheckOptionSeq() {
        return checkOptionSeq;
    }

    public void setCheckOptionSeq(String checkOptionSeq) {
        this.checkOptionSeq = checkOptionSeq;
    }

    /**
     * Returns the stored list itself, which is null until set, so edits made by the caller change
     * this vote's options.
     */
    public List<VoteProgress> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<VoteProgress> optionList) {
        this.optionList = optionList;
    }
}
