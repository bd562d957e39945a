/*
 * A URLSpan that opens http and https links in the app's CommonWebViewActivity and hands any other
 * URL to URLSpan's default click handling.
 */
package com.selmelia.jalvilio.android.view.textview;

import android.text.style.URLSpan;
import android.view.View;

import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;

/**
 * 文本里的链接：网址在应用内的浏览器打开，其他链接（电话、邮件）交给系统
 */
public class CustomURLSpan extends URLSpan {

    public CustomURLSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        String url = getURL();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            CommonWebViewActivity.showWebViewPageByUrl(widget.getContext(), url);
        } else {
            super.onClick(widget);
        }
    }
}
