/*
 * Stand-in for the Weex SDK's module base (com.taobao.weex.common.WXModule): a module knows its page instance.
 */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {

    public WXSDKInstance mWXSDKInstance;
}
