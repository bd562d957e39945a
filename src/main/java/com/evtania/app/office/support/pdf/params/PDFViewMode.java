/*
 * Reading versus annotating mode, each with an int code used for persistence; fromValue maps only
 * 1 to WRITE and any other int to READ.
 */
package com.evtania.app.office.support.pdf.params;

/**
 * PDF文档在意 阅读 或 批注 模式可以设置，先用于 批注模式
 */
public enum PDFViewMode {
    READ(0),
    WRITE(1);

    private int value;

    PDFViewMode(int value){
        this.value = value;
    }

    public static PDFViewMode fromValue(int value){
        if (value == 1)
            return WRITE;
        return READ;
    }

    public int getValue(){
        return this.value;
    }

    @Override
    public String toString() {
        return name() + "(" + Integer.toString(value) + ")";
    }
}
