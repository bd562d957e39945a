package com.evtania.app.office.support.wps.params;

/**
 * WPS PowerPoint 打开参数.
 */
public class WPSPresentationParameters extends WPSDocumentParameters {
}
