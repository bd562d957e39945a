/*
 * A video view whose measured height is always three quarters of the width its parent allows. It
 * ignores the height spec and the video's own size.
 */
package com.selmelia.jalvilio.android.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 自定义的VideoView,重写了onMeasure方法，所以视频只能保持4:3的播放比例。
 */
public class MyVideoView extends VideoView {

    private String TAG = "MyVideoView";

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        // This uses integer math: a width of 1080 gives 810, and 1001 gives 3003 / 4 = 750.
        setMeasuredDimension(width, width * 3 / 4);
    }
}
