/*
 * LinearLayoutManager whose layout pass catches IndexOutOfBoundsException and logs it instead of
 * letting it crash the app.
 */
package com.velvotro.landing.activity.netdisk;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.utils.LogUtils;

/**
 * 数据在布局过程中被替换时，RecyclerView会抛出IndexOutOfBoundsException；这里捕获并记录
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only IndexOutOfBoundsException is caught. When it happens this layout pass stops
            // where it failed; nothing is rethrown or retried here.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error("LinearLayoutManagerWrapper", e);
        }
    }
}
