/*
 * Reports the soft keyboard as shown or hidden by watching this layout's height change in
 * onSizeChanged. It passes the result to the listener set through setOnKeyBoardStateChangListener.
 * It sees the keyboard only when the window resizes the layout for it.
 */
package com.selmelia.jalvilio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout 键盘弹出和关闭时监听
 * 
 * 
 */
public class RelativeLayout2 extends RelativeLayout {

    private OnKeyBoardStateChangListener onKeyBoardStateChangListener;

    public RelativeLayout2(Context context) {
        super(context);
    }

    public RelativeLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onKeyBoardStateChangListener != null) {
            // A width-only change gives no callback. A shrink from 1920 to 1100 reports shown, and
            // growing back reports hidden. The first layout, from an old height of 0, reports
            // hidden.
            if (h != oldh) {
                boolean isKeyBoardShown = false;
                if (h < oldh) {
                    isKeyBoardShown = true;
                }
                onKeyBoardStateChangListener.onKeyBoardStateChanged(isKeyBoardShown);
            }
        }
    }

    public void setOnKeyBoardStateChangListener(OnKeyBoardStateChangListener onKeyBoardStateChangListener) {
        this.onKeyBoardStateChangListener = onKeyBoardStateChangListener;
    }

    public static interface OnKeyBoardStateChangListener {

        void onKeyBoardStateChanged(boolean isShown);
    }

}
