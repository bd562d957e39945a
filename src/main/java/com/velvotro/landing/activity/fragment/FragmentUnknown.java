/*
 * Fallback tab page. It builds a centred TextView in code, with no layout file, telling the user
 * this version lacks the feature and should be upgraded.
 */
package com.velvotro.landing.activity.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 未知编码的tab：提示当前版本不支持
 */
public class FragmentUnknown extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(inflater.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText("当前版本不支持该功能，请升级到最新版本");
        return textView;
    }
}
