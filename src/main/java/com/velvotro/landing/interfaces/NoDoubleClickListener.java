/*
 * Click listener base that forwards a click to onNoDoubleClick only when more than 500 ms have
 * passed since the last forwarded click, and each instance keeps its own timer.
 */
package com.velvotro.landing.interfaces;

import android.view.View;

import java.util.Calendar;

/**
 * 防重复点击事件
 *
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 500;      //final常量

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();       //系统当前时间
        // Rejected clicks do not update lastClickTime, so the gap is measured from the last
        // accepted click. Clicks at 1000, 1300 and 1600 ms pass, are dropped, and pass.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {         //超过0.5秒点击事件成立
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);

}
