/*
 * Stand-in for the Weex SDK's image options (com.taobao.weex.common.WXImageStrategy).
 */
package com.taobao.weex.common;

public class WXImageStrategy {

    public int blurRadius;
}
