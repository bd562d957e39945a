/*
 * Product variants that decide which document services DocumentsBridge binds to.
 */
package com.evtania.app.support.appcompat;

/**
 * 产品类别：决定DocumentsBridge绑定哪些文档服务
 */
public enum Product {
    OFFICE_WPS,
    OFFICE_ENT,
    OFFICE_STARTUP,
    OFFICE_STARTUP_PDF,
    OFFICE_YOZO,
    PDF_STANDALONE
}
