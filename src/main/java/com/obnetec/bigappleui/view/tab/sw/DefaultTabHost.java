/*
 * Builds the plain tab host views: a horizontal 50dp tab row, a white 5dp indicator strip holding
 * a black indicator view, a full-size content frame and no divider.
 */
package com.obnetec.bigappleui.view.tab.sw;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.obnetec.bigappleui.utils.ui.DisplayUtils;

/**
 * 基础tabhost
 */
public class DefaultTabHost implements ITabHost {
	@Override
	public LinearLayout getTabsLayout(Context context) {
		LinearLayout tabs = new LinearLayout(context);
		// The (Activity) cast means context must be an Activity, or a ClassCastException is
		// thrown; 50dp is converted to pixels and truncated to int.
		tabs.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, (int) DisplayUtils.getPxByDp((Activity)context,50)));
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		return tabs;
	}

	@Override
	public FrameLayout getIndicatorLayout(Context context) {
		FrameLayout lineContainer = new FrameLayout(context);
		lineContainer.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, (int) DisplayUtils.getPxByDp((Activity)context,5)));
		lineContainer.setBackgroundColor(Color.WHITE);
		return lineContainer;
	}

	@Override
	public View getIndicator(Context context) {
		View line = new View(context);
		// The black line fills its white 5dp container.
		line.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		line.setBackgroundColor(Color.BLACK);
		return line;
	}

	@Override
	public FrameLayout getTabContentsLayout(Context context) {
		FrameLayout tabContent = new FrameLayout(context);
		// Fills the parent in both directions.
		tabContent.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return tabContent;
	}

	@Override
	public View getDividerFromIndicatorToTabContents(Context context) {
		// Null here means no divider view between indicator and contents.
		return null;
	}
}
