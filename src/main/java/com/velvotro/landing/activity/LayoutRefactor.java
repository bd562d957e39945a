/*
 * Resizes a view to match the window's visible area, for example when a soft keyboard covers part
 * of it. After each global layout, the view's layout height is set to the bottom of the visible
 * display frame whenever that value changes.
 */
package com.velvotro.landing.activity;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class LayoutRefactor {
	private View mChildOfContent;
	private int usableHeightPrevious;
	private ViewGroup.LayoutParams frameLayoutParams;

	public static void assistActivity(View content) {
		// The listener holds the only reference to the new instance.
		new LayoutRefactor(content);
	}

	private LayoutRefactor(View content) {
		// A null view gets no listener.
		if(content == null) {
			return;
		}
		this.mChildOfContent = content;
		this.mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
		frameLayoutParams = mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		// Only a change triggers requestLayout, and the layout that follows fires this callback
		// again. The starting value of 0 means the first pass always applies.
		if (usableHeightNow != usableHeightPrevious) {
			frameLayoutParams.height = usableHeightNow;
			mChildOfContent.requestLayout();

			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);

		// Uses bottom rather than height, so the area above the frame's top is kept in the result.
		return r.bottom;
	}

}
