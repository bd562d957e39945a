/*
 * Shows the caller's prebuilt Views as ViewPager pages; the list reference is kept as passed, so
 * changes to it reach the pager only after notifyDataSetChanged.
 */
package com.selmelia.jalvilio.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 欢迎页/引导页的ViewPager适配器，每页一个View
 */
public class WelcomPageAdapter extends PagerAdapter {

    private final ArrayList<View> views;

    public WelcomPageAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so instantiateItem is never asked for a position and the
        // null list is never read.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
