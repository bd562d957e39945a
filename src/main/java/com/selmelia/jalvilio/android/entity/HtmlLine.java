/*
 * Represents one line of text in a subscription message, holding the full string, a left part, a
 * right part, an int for the right side and a boolean flag.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 订阅号消息中的一行文字
 */
public class HtmlLine implements Serializable {

    private static final long serialVersionUID = 1L;

    private String allStr;
    /**
     * leftStr and rightStr are stored apart from allStr; nothing here splits allStr or checks that
     * the two parts join back into it.
     */
    private String leftStr;
    private String rightStr;
    /**
     * An int with no range enforced; it defaults to 0.
     */
    private int rightPer;
    /**
     * The flag defaults to false, so a line reads as not set until setLine(true) is called.
     */
    private boolean line;

    public String getAllStr() {
        return allStr;
    }

    public void setAllStr(String allStr) {
        this.allStr = allStr;
    }

    public String getLeftStr() {
        return leftStr;
    }

    public void setLeftStr(String leftStr) {
        this.leftStr = leftStr;
    }

    public String getRightStr() {
        return rightStr;
    }

    public void setRightStr(String rightStr) {
        this.rightStr = rightStr;
    }

    public int getRightPer() {
        return rightPer;
    }

    public void setRightPer(int rightPer) {
        this.rightPer = rightPer;
    }

    public boolean isLine() {
        return line;
    }

    public void setLine(boolean line) {
        this.line = line;
    }
}
