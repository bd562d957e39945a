package com.evtania.app.office.support.pdf.params;

/**
 * PDF文档在意 手指模拟 或 笔划模拟 可以设置
 *  
 * 不能和 PDFCommentType 混淆.
 * PDFCommentType 是批注方案
 * PDFDrawType 是手势模拟方式
 *
 */
public enum PDFDrawType {
    DEFAULT(1),// 手写笔笔迹
    SIM(2);   // 手指模拟笔迹

    private final int value;

    PDFDrawType(int value){
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }

    /**
     *
     * 从value获取对应的 PDFDrawType 枚举值
     */
    public static PDFDrawType fromValue(int value){
        // Any value other than 2, including 0 or an unknown code, falls back to DEFAULT.
        if (value == 2){
            return SIM;
        }
        return DEFAULT;
    }
}
