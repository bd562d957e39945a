/*
 * Plain serializable holder for one sentence of a spoken assignment: an id, its text, a path
 * string and an order number, each filled through a setter.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 口语作业中的句子
 */
public class Sentence implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sentenceId;
    private String sentence;
    /**
     * sentencePath is kept as a plain string, and nothing here checks whether it names a local
     * file or a remote location.
     */
    private String sentencePath;
    private int orderid;

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public String getSentenceId() {
        return sentenceId;
    }

    public void setSentenceId(String sentenceId) {
        this.sentenceId = sentenceId;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getSentencePath() {
        return sentencePath;
    }

    public void setSentencePath(String sentencePath) {
        this.sentencePath = sentencePath;
    }
}
