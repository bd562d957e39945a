/*
 * Click listener that passes a click on to onNoDoubleClick only when more than 500 ms have passed
 * since the last click it passed on.
 */
package com.selmelia.jalvilio.android.interfaces;

import android.view.View;

import java.util.Calendar;

/**
 * 防止双击事件
 */
public abstract class NoDoubleClickListener implements View.OnClickListener{
	
	public static final int MIN_CLICK_DELAY_TIME = 500;
	private long lastClickTime = 0;
	
	@Override
	public void onClick(View v) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// A dropped click does not move lastClickTime, so steady fast tapping still gets one click
		// through every 500 ms.
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}
	
	public abstract void onNoDoubleClick(View v);
}
