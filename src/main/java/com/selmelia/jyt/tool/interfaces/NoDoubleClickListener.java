/*
 * Forwards a click to onNoDoubleClick only when more than 500 ms have passed since the last
 * forwarded click.
 */
package com.selmelia.jyt.tool.interfaces;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Example: clicks at 0, 300 and 600 ms forward the first and the third, because dropped
        // clicks do not reset the time.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
