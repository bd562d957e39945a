package com.obnetec.bigappleui.view.tab.sw;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Builds the parts of a SwTabHost: the row of tabs, the indicator strip with its indicator, an
 * optional divider (null for none) and the frame the contents are shown in.
 */
public interface ITabHost {

    LinearLayout getTabsLayout(Context context);

    FrameLayout getIndicatorLayout(Context context);

    View getIndicator(Context context);

    FrameLayout getTabContentsLayout(Context context);

    View getDividerFromIndicatorToTabContents(Context context);
}
