/*
 * A VideoView that fills the space its parent offers instead of sizing to the video's aspect
 * ratio.
 */
package com.selmelia.jalvilio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 播放录制的视频
 *
 */
public class RecordVideoView extends VideoView {
    
    private String TAG = RecordVideoView.class.getSimpleName();
    
    public RecordVideoView(final Context context) {
        super(context);
    }
    
    public RecordVideoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    public RecordVideoView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, and the view's current
        // width or height for UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(getWidth(), widthMeasureSpec),
                getDefaultSize(getHeight(), heightMeasureSpec));
    }
}
