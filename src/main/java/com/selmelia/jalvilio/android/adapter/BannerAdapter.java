/*
 * Pages a list of views in a ViewPager. With two or more views it reports a huge page count and
 * maps each page back with modulo, so the banner seems to scroll without end. The same view
 * objects serve many pages. destroyItem only logs, so instantiateItem detaches a view from its old
 * parent before adding it again.
 */
package com.selmelia.jalvilio.android.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.selmelia.jalvilio.android.util.LogUtils;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private String TAG = BannerAdapter.class.getSimpleName();

    private List<View> views = null;

    public BannerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        LogUtils.debug(TAG,
                "BannerAdapter---destroyItem:" + ((ViewPager) container).getChildCount() + ":" + position + ":" + object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        int count = views.size();
        LogUtils.debug(TAG, "Count:" + count);
        // Zero or one view is returned as is, so a single banner cannot scroll; 3 views give
        // Integer.MAX_VALUE pages.
        if (count == 0 || count == 1) {
            return count;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        LogUtils.debug(TAG, "AdvAdapter---instantiateItem:" + position);
        // With 3 views, position 7 shows view 1.
        int realPosition = position % views.size();
        View child = views.get(realPosition);

        // The view may still be attached from an earlier page, and addView throws for a child that
        // already has a parent.
        ViewParent parent = child.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(child);
        }

        ((ViewPager) container).addView(child, 0, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        return child;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }
}
