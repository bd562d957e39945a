/*
 * Caps a ScrollView's height so that content taller than the cap scrolls. The constructor reads a
 * pixel height and a screen-height ratio from the MaxHeightView styleable. init then folds them
 * into one pixel cap in mMaxHeight. onMeasure applies that cap to every height spec before
 * ScrollView measures.
 */
package com.selmelia.jalvilio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ScrollView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.DisplayUtils;

/**
 * 超出最大高度部分可滚动的ScrollView
 */
public class MaxHeightScrollView extends ScrollView {

	private static final float DEFAULT_MAX_RATIO = 0.6f;// 以屏幕高作比例
	private static final float DEFAULT_MAX_HEIGHT = 0.0f;// 以像素为单位
	private float mMaxRatio = DEFAULT_MAX_RATIO;
	/**
	 * Becomes the final pixel cap once init has run; before that it holds only the attribute
	 * value.
	 */
	private float mMaxHeight = DEFAULT_MAX_HEIGHT;

	public MaxHeightScrollView(final Context context) {
		this(context, null);
	}

	public MaxHeightScrollView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaxHeightScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
		init();
	}

	private void initAttrs(final Context context, final AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
		int count = array.getIndexCount();
		// getIndexCount covers only the attributes set in XML, so an unset one keeps its default
		// field value.
		for (int i = 0; i < count; i++) {
			int index = array.getIndex(i);
			if (index == 1) {
				// 最大高度占屏幕高的比例
				mMaxRatio = array.getFloat(index, DEFAULT_MAX_RATIO);
			} else if (index == 0) {
				// 最大高度
				mMaxHeight = array.getDimension(index, DEFAULT_MAX_HEIGHT);
			}
		}
		array.recycle();
	}

	private void init() {
		final DisplayMetrics dm = DisplayUtils.getDisplayMetrics();
		final float screenHeight = (float) dm.heightPixels;
		// With no positive height given, the cap is the ratio times the screen height; otherwise
		// the smaller of the two wins. With a 1920px screen and the 0.6 default, no height gives
		// 1152, 800px stays 800, and 1500px drops to 1152.
		if (mMaxHeight <= 0.0f) {
			mMaxHeight = mMaxRatio * screenHeight;
		} else {
			mMaxHeight = Math.min(mMaxHeight, mMaxRatio * screenHeight);
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
		int specMode = MeasureSpec.getMode(heightMeasureSpec);
		int specSize = MeasureSpec.getSize(heightMeasureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			if (specSize <= mMaxHeight) {
			} else {
				// use max height
				specSize = (int) mMaxHeight;
			}

		}
		if (specMode == MeasureSpec.UNSPECIFIED) {
			// Use the height specified, zero being the default
			if (specSize <= mMaxHeight) {
			} else {
				specSize = (int) mMaxHeight;
			}

		}

		if (specMode == MeasureSpec.AT_MOST) {
			// Use the smallest height possible
			if (specSize <= mMaxHeight) {
			} else {
				specSize = (int) mMaxHeight;
			}
		}
		// The mode is kept and only the size is lowered, truncated to int, so an EXACTLY 1500 spec
		// under a 1152 cap becomes EXACTLY 1152.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(specSize, specMode);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
