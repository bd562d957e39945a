package com.evtania.app.office.support.wps.params;

/**
 * WPS Excel 打开参数.
 */
public class WPSExcelParameters extends WPSDocumentParameters {
}
