/*
 * Gives a component access to the Context that is current when it asks.
 */
package com.evtania.app.support.components;

import android.content.Context;

/**
 * 组件取得当前Context的回调
 */
public interface ContextCallback {

    Context getContext();
}
