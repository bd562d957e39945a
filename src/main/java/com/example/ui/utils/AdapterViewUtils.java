/*
 * Builds the footer views that list adapters show at their bottom: a loading-more progress row and
 * a "no more data" row. Each is inflated from its own layout resource. The two methods attach
 * layout parameters in different ways.
 */
package com.example.ui.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.ui.R;

/**
 * AdapterView 工具类
 */
public class AdapterViewUtils
{
    /**
     * 空进度条.
     */
    public static View setLoadingMoreView(Context context)
    {
        // Inflating with a null parent drops the root layout params from the XML, so full width
        // and wrap-content height are set by hand right after.
        View view = LayoutInflater.from(context).inflate(
                R.layout.adapter_buttom_empty_progress, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * 没有更多了.
     */
    public static View setNoLoadingMoreView(Context context, ViewGroup viewGroup)
    {
        // Passing the parent with attachToRoot false keeps the XML root's layout params. It does
        // not add the view to viewGroup; the caller places it.
        return LayoutInflater.from(context).inflate(R.layout.adapter_bottom_not_loading, viewGroup,
                false);
    }

}
