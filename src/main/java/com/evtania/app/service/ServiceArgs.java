package com.evtania.app.service;

/**
 * 服务参数标记接口
 */
public interface ServiceArgs {
}
