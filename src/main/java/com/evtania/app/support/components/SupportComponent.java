/*
 * Component lifecycle: install is called on connect and uninstall on destroy, each given a context
 * source.
 */
package com.evtania.app.support.components;

/**
 * 支持组件：连接时安装，销毁时卸载
 */
public interface SupportComponent {

    void install(ContextCallback callback);

    void uninstall(ContextCallback callback);
}
