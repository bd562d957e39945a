/*
 * Holds one answer option: its own id, the id of the question library entry it belongs to, and a
 * name and a value as text. No checks link the two ids.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 题目选项
 */
public class QuestionOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String questionLibId;
    private String name;
    /**
     * value is a String, so any numeric use needs parsing by the caller.
     */
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionLibId() {
        return questionLibId;
    }

    public void setQuestionLibId(String questionLibId) {
        this.questionLibId = questionLibId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
