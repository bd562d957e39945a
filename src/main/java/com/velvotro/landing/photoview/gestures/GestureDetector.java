/*
 * Touch-event handler contract that reports scaling state and takes an OnGestureListener to
 * notify.
 */
package com.velvotro.landing.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
	public boolean onTouchEvent(MotionEvent ev);
	public boolean isScaling();
	public void setOnGestureListener(OnGestureListener listener);
}
