/*
 * A ScrollView subclass that adds no behaviour; its two constructors only pass through to
 * ScrollView, so it can be created from code or from layout XML.
 */
package com.selmelia.jalvilio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 首页各栏目的滚动容器
 */
public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
