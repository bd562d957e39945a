/*
 * A vertical LinearLayout that setup builds from views an ITabHost supplies. The tabs share the
 * tab row equally, the indicator strip holds an indicator one tab wide, and the contents are
 * stacked in a frame where only the current one is visible. gotoPosition shows one content, moves
 * the indicator by translation and reports the change. initPosition forces this even when the
 * position is unchanged.
 */
package com.obnetec.bigappleui.view.tab.sw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs over contents: a row of tabs, an indicator strip whose indicator sits under the current
 * tab, and a frame showing the current tab's content. Add tabs and contents, set the ITabHost,
 * then call setup() and initPosition().
 */
public class SwTabHost extends LinearLayout {

    private final List<View> tabs = new ArrayList<>();
    private final List<View> contents = new ArrayList<>();
    private ITabHost tabHost = new DefaultTabHost();
    private LinearLayout tabsLayout;
    private FrameLayout indicatorLayout;
    private View indicator;
    /**
     * At -1 the ITabHost's own height is kept; any value of 0 or more replaces it.
     */
    private int tabsLayoutHeight = -1;
    private Integer indicateLayoutColor;
    /**
     * -1 means no tab is shown yet; placeIndicator does nothing until a position is set.
     */
    private int position = -1;
    private OnPositionChangeListener onPositionChangeListener;

    public SwTabHost(Context context) {
        this(context, null);
    }

    public SwTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addTabAndContent(View tab, View content) {
        tabs.add(tab);
        contents.add(content);
    }

    public void setTabHost(ITabHost tabHost) {
        this.tabHost = tabHost;
    }

    public void setTabsLayoutHeight(int height) {
        this.tabsLayoutHeight = height;
    }

    public void setIndicateLayoutColor(int color) {
        this.indicateLayoutColor = color;
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.onPositionChangeListener = listener;
    }

    /**
     * Builds the views from the ITabHost; call after all tabs and contents are added.
     */
    public void setup() {
        removeAllViews();
        Context context = getContext();
        tabsLayout = tabHost.getTabsLayout(context);
        if (tabsLayoutHeight >= 0) {
            // The ITabHost's tab row must already carry LayoutParams, or this line throws
            // NullPointerException.
            tabsLayout.getLayoutParams().height = tabsLayoutHeight;
        }
        for (View tab : tabs) {
            // Width 0 with weight 1 splits the row equally: three tabs on a 300 px row get 100 px
            // each.
            tabsLayout.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(tabsLayout);

        indicatorLayout = tabHost.getIndicatorLayout(context);
        if (indicateLayoutColor != null) {
            indicatorLayout.setBackgroundColor(indicateLayoutColor);
        }
        indicator = tabHost.getIndicator(context);
        // The indicator starts at width 0; placeIndicator sizes it once a position and the view's
        // width are known.
        indicatorLayout.addView(indicator, new FrameLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(indicatorLayout);

        View divider = tabHost.getDividerFromIndicatorToTabContents(context);
        if (divider != null) {
            addView(divider);
        }

        FrameLayout contentsLayout = tabHost.getTabContentsLayout(context);
        for (View content : contents) {
            // Every content starts hidden, and none shows until initPosition or gotoPosition picks
            // one.
            content.setVisibility(GONE);
            contentsLayout.addView(content);
        }
        addView(contentsLayout);
    }

    /**
     * Shows the tab at position and reports it, without comparing with the current one.
     */
    public void initPosition(int newPosition) {
        // Resetting to -1 lets the current tab pass the equality check in gotoPosition, so its
        // content and the listener are refreshed.
        position = -1;
        gotoPosition(newPosition);
    }

    /**
     * Switches to the tab at position; the listener hears only of a change.
     */
    public void gotoPosition(int newPosition) {
        // Positions out of range are ignored, and so is every position when there are no contents.
        if (newPosition < 0 || newPosition >= contents.size() || newPosition == position) {
            return;
        }
        for (int i = 0; i < contents.size(); i++) {
            contents.get(i).setVisibility(i == newPosition ? VISIBLE : GONE);
        }
        position = newPosition;
        placeIndicator();
        if (onPositionChangeListener != null) {
            onPositionChangeListener.onPositionChange(newPosition);
        }
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (View tab : tabs) {
            tab.setEnabled(enabled);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the indicator's requestLayout runs after the current layout pass instead of
        // inside it.
        post(new Runnable() {
            @Override
            public void run() {
                placeIndicator();
            }
        });
    }

    private void placeIndicator() {
        if (indicator == null || tabs.isEmpty() || position < 0) {
            return;
        }
        // Integer division: a 1000 px host with 3 tabs gives 333 px per tab, and position 2 shifts
        // the indicator by 666 px.
        int width = getWidth() / tabs.size();
        indicator.getLayoutParams().width = width;
        indicator.setTranslationX(width * position);
        indicator.requestLayout();
    }

    public interface OnPositionChangeListener {
        void onPositionChange(int newPosition);
    }
}
