/*
 * Notified when a document service, named by its alias, is bound or unbound.
 */
package com.evtania.app.support;

/**
 * 文档服务绑定/断开事件，参数为服务别名
 */
public interface DocumentServiceBindEvents {

    void onAttached(String component);

    void onDetached(String component);
}
