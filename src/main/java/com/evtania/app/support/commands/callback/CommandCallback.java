package com.evtania.app.support.commands.callback;

/**
 * 命令回调标记接口
 */
public interface CommandCallback {
}
