/*
 * ListView that never measures taller than a cap: the maxHeight attribute if one is given, limited
 * to maxRatio (default 0.6) of the screen height. The cap is worked out once in the constructor,
 * with attributes read first and then init.
 */
package com.selmelia.jalvilio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ListView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.DisplayUtils;

public class MaxHeightListView extends ListView {

	private static final float DEFAULT_MAX_HEIGHT = 0f;

	private static final float DEFAULT_MAX_RATIO = 0.6f;

	private float mMaxRatio = DEFAULT_MAX_RATIO;

	private float mMaxHeight = DEFAULT_MAX_HEIGHT;

	public MaxHeightListView(Context context) {
		this(context, null);
	}

	public MaxHeightListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaxHeightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
		init();
	}

	/**
	 * Only indices actually set in XML are read, so attributes left out keep their defaults.
	 */
	private void initAttrs(Context context, AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
		final int count = a.getIndexCount();

		int index;
		for (int i = 0; i < count; i++) {
			index = a.getIndex(i);
			if (index == R.styleable.MaxHeightView_maxRatio) {
				mMaxRatio = a.getFloat(index, DEFAULT_MAX_RATIO);
			} else if (index == R.styleable.MaxHeightView_maxHeight) {
				mMaxHeight = a.getDimension(index, DEFAULT_MAX_HEIGHT);
			}
		}
		a.recycle();
	}

	/**
	 * On a 2000 px tall screen with ratio 0.6, no maxHeight gives 1200, maxHeight 800 gives 800,
	 * and maxHeight 1500 is cut to 1200.
	 */
	private void init() {
		DisplayMetrics metrics = DisplayUtils.getDisplayMetrics();

		if (mMaxHeight <= 0.0f) {
			mMaxHeight = mMaxRatio * metrics.heightPixels;
		} else {
			mMaxHeight = Math.min(mMaxHeight, mMaxRatio * metrics.heightPixels);
		}
	}

	/**
	 * In every mode, a size over the cap is lowered to it and the mode is kept; for example,
	 * AT_MOST 1500 with a cap of 1200 becomes AT_MOST 1200.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int specMode = MeasureSpec.getMode(heightMeasureSpec);
		int specSize = MeasureSpec.getSize(heightMeasureSpec);

		if (MeasureSpec.EXACTLY == specMode && !(specSize <= mMaxHeight)) {
			specSize = (int) mMaxHeight;
		}
		if (MeasureSpec.UNSPECIFIED == specMode && !(specSize <= mMaxHeight)) {
			specSize = (int) mMaxHeight;
		}
		if (MeasureSpec.AT_MOST == specMode && !(specSize <= mMaxHeight)) {
			specSize = (int) mMaxHeight;
		}

		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(specSize, specMode));
	}

}
