/*
 * Hosts a WebViewLayout inside a fragment and loads pages on command from the host activity.
 * onCreateView inflates the layout once and keeps it behind a weak reference, reusing it on later
 * calls while it is still alive. Each call re-injects the annotated views and sets the top padding
 * to the status-bar height. callByActivity turns a WEBVIEW_URL command into an Intent carrying the
 * URL and starts the web view, while a DESTROY command drops the kept view so the next
 * onCreateView inflates a new one.
 */
package com.velvotro.landing.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvotro.landing.R;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.entity.TabProperty;
import com.velvotro.landing.enums.CommandEnum;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.view.webview.WebViewLayout;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.ioc.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * WebView页面
 *
 */
public class FragmentWeb extends BaseFragment {
    private static final String TAG = FragmentWeb.class.getSimpleName();

    @InjectView(R.id.webViewLayout)
    private WebViewLayout webViewLayout;

    /**
     * Held weakly so the inflated view can be reused across onCreateView calls without being kept
     * alive by this field; once it is collected or reset by DESTROY, a fresh layout is inflated.
     */
    protected WeakReference<View> mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "--onCreate--");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "--onCreateView--");
        if (mRootView == null || mRootView.get() == null) {
            View rootView = inflater.inflate(R.layout.frame_web, container, false);
            mRootView = new WeakReference<View>(rootView);
        } else {
            // A reused view may still sit in its old container, and Android refuses to add a view
            // that already has a parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) mRootView.get().getParent();
            if (parent != null) {
                // 防止重复添加
                parent.removeView(mRootView.get());
            }
        }
        View rootView = mRootView.get();
        // Injection has to run before init, because init dereferences webViewLayout.
        ViewUtils.inject(this, rootView);
        init();
        return rootView;
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        LogUtils.debug(TAG, "onBackPressed");
        if (webViewLayout != null) {
            webViewLayout.onBackPress();
        }
    }

    private void init() {
        webViewLayout.setPadding(0, AppConstants.StatusBarHeight, 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "--onResume--");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "--onPause--");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.debug(TAG, "--onStop--");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "--onDestroy--");
    }

    @Override
    public boolean callByActivity(int what, Object... args) {
        LogUtils.debug(TAG, "command = " + what);
        if (what == CommandEnum.WEBVIEW_URL.getValue()) {
            if (args != null && args.length > 0) {
                String url = "";
                Object arg = args[0];
                if (arg instanceof String) {
                    url = (String) arg;
                } else {
                    // An Integer argument is a tab index resolved through the host, which must be
                    // a MainActivity for this cast to succeed; any other argument type, or a tab
                    // that is not found, leaves the URL as the empty string.
                    if (arg instanceof Integer && getContext() != null) {
                        int index = (int) arg;
                        TabProperty tabProperty = ((MainActivity) getContext()).getTabProperty(index);
                        if (tabProperty != null) {
                            url = tabProperty.getWebViewUrl();
                        }
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("param.url", url);
                webViewLayout.initWebView(getLoginedUser(), 1, intent);
                webViewLayout.startWebView(true);
            }
        } else if (what == CommandEnum.DESTROY.getValue()) {
            mRootView = null;
        }
        return super.callByActivity(what, args);
    }
}
