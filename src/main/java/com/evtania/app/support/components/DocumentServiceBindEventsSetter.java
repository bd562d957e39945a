/*
 * Exposes the mutable list of listeners for document service bind and unbind events, so callers
 * can add or remove them.
 */
package com.evtania.app.support.components;

import com.evtania.app.support.DocumentServiceBindEvents;

import java.util.LinkedList;

/**
 * 提供文档服务绑定事件的监听列表
 */
public interface DocumentServiceBindEventsSetter {

    LinkedList<DocumentServiceBindEvents> getDocumentServiceBindEvents();
}
