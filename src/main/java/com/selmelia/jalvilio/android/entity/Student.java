/*
 * Serializable record of a student: id, name, card number, a notice count kept as a string, and a
 * list of Clazz objects.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学生（家长的孩子）
 */
public class Student implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String cardNumber;
    private String noticeNum;
    /**
     * Declared as ArrayList rather than List, so callers must pass that concrete type. The getter
     * and setter hand over the same instance, so edits made through either are seen by both.
     */
    private ArrayList<Clazz> clazzs;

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

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getNoticeNum() {
        return noticeNum;
    }

    public void setNoticeNum(String noticeNum) {
        this.noticeNum = noticeNum;
    }

    public ArrayList<Clazz> getClazzs() {
        return clazzs;
    }

    public void setClazzs(ArrayList<Clazz> clazzs) {
        this.clazzs = clazzs;
    }
}
