/*
 * Placeholder tab page: it shows only an empty FrameLayout made from the inflater's context,
 * inflating no layout and not using the container.
 */
package com.velvotro.landing.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 底部tab数据加载完成前的占位页面
 */
public class FragmentEmpty extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
