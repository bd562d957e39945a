/*
 * URLSpan whose click opens its URL in CommonWebViewActivity, using the Context given to the
 * constructor rather than the clicked view's.
 */
package com.selmelia.jyt.tool.view.textview;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

import com.selmelia.jyt.tool.activity.common.CommonWebViewActivity;

/**
 * Link in a text that opens in the in-app browser.
 */
public class CustomURLSpan extends URLSpan {

    private final Context context;

    public CustomURLSpan(Context context, String url) {
        super(url);
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        CommonWebViewActivity.showWebViewPageByUrl(context, getURL());
    }
}
