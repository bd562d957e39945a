/*
 * Stand-in for the Weex SDK's callback into a page (com.taobao.weex.bridge.JSCallback).
 */
package com.taobao.weex.bridge;

public interface JSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
