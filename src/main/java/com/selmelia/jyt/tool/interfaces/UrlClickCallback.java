/*
 * Passes the URL of a link clicked in an article so it can be handled.
 */
package com.selmelia.jyt.tool.interfaces;

public interface UrlClickCallback {

    /**
     * 文章中点击了链接，一般为自行处理
     * @param url
     */
    void meetUrlClick(String url);
}
