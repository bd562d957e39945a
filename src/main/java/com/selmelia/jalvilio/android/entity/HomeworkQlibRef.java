/*
 * Describes one question of a spoken-language homework. It holds the library question id and type,
 * a word or sentence with a word type and a path, an optional list of Sentence objects, and a
 * score kept as text. Fields are set independently through setters. textId and orderId can be
 * written but not read back through this class.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 口语作业中的一题
 */
public class HomeworkQlibRef implements Serializable {

    private static final long serialVersionUID = 1L;

    private String questionLibId;
    private int questionType;
    private String textId;
    private int orderId;
    /**
     * word and sentence are separate fields, and nothing here decides which of them is filled for
     * a given questionType.
     */
    private String word;
    private String wordType;
    private String path;
    private String sentence;
    /**
     * The list is stored and returned by reference and is null until set; nothing here relates it
     * to the single sentence field.
     */
    private List<Sentence> sentenceList;
    /**
     * The score is a String, so any numeric comparison needs parsing by the caller.
     */
    private String scoreStr;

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

    public void setTextId(String textId) {
        this.textId = textId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getWordType() {
        return wordType;
    }

    public void setWordType(String wordType) {
        this.wordType = wordType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public List<Sentence> getSentenceList() {
        return sentenceList;
    }

    public void setSentenceList(List<Sentence> sentenceList) {
        this.sentenceList = sentenceList;
    }

    public String getScoreStr() {
        return scoreStr;
    }

    public void setScoreStr(String scoreStr) {
        this.scoreStr = scoreStr;
    }
}
