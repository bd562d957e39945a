package com.evtania.app.office.support.pdf.params;

/**
 * PDF批注方案（保存在设置中的是枚举名）.
 * 不能和 PDFDrawType 混淆：PDFDrawType 是手势模拟方式
 */
public enum PDFCommentType {
    DEFAULT,    // 默认批注方案
    USE_FINGER  // 手指批注
}
