/*
 * A TextView that reports itself as focused at all times, so marquee scrolling keeps running even
 * when another view holds the real focus; the three constructors pass straight through to
 * TextView.
 */
package com.selmelia.jalvilio.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

//必须要重写isFocused()方法，返回true。否则无法实现字幕滚动
@SuppressLint("AppCompatCustomView")
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlwaysMarqueeTextView(Context con, AttributeSet attrs) {
        super(con, attrs);
    }

    public AlwaysMarqueeTextView(Context con) {
        super(con);
    }

    @Override
    public boolean isFocused() {
        // Returned for every call, so focus-based styling and marquee logic treat this view as
        // focused even while another view actually holds focus.
        return true;
    }
}
