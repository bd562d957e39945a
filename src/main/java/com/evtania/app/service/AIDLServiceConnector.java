package com.evtania.app.service;

/**
 * AIDL服务连接器接口
 */
public interface AIDLServiceConnector extends ServiceConnector {
}
