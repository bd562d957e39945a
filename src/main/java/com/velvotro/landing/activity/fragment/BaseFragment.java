/*
 * Base fragment that reaches shared state (logged-in user, notice database, handler, preferences,
 * version check, web view headers) through its host activity instead of holding its own copies.
 * The host must be a BaseFragmentActivity, because getContext casts to it. If the host also
 * implements BackHandleInterface, it is told in onStart each time this fragment starts.
 */
package com.velvotro.landing.activity.fragment;

import android.os.Bundle;
import android.os.Handler;

import com.velvotro.landing.activity.fragment.call.CallFragment;
import com.velvotro.landing.db.NoticeDB;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.interfaces.BackHandleInterface;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;

import java.util.Map;

public class BaseFragment extends CallFragment {

    private BaseFragmentActivity baseFragmentActivity;

    private BackHandleInterface backHandleInterface;

    @Override
    public BaseFragmentActivity getContext() {
        // Cached after the first non-null activity. If this is called before attach, getActivity
        // returns null, nothing is cached and the lookup repeats on the next call. A host of any
        // other type throws ClassCastException here.
        if (baseFragmentActivity == null) {
            baseFragmentActivity = (BaseFragmentActivity) getActivity();
        }

        return baseFragmentActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored once in onCreate so that onStart can report this fragment as the selected one
        // every time it becomes visible again.
        if (getContext() instanceof BackHandleInterface) {
            this.backHandleInterface = (BackHandleInterface) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (backHandleInterface != null) {
            backHandleInterface.onSelectedFragment(this);
        }
    }

    protected LoginedUser getLoginedUser() {
        return getContext().getLoginedUser();
    }

    /**
     * 清除缓存的NoticeDB，下次调用getNoticeDB()时重新创建
     */
    protected void updateNoticeDB() {
        getContext().updateNoticeDB();
    }

    protected NoticeDB getNoticeDB() {
        return getContext().getNoticeDB();
    }

    /**
     * This is the activity's own Handler, so posted work runs on the thread that created the
     * activity, normally the main thread.
     */
    protected Handler getHandler() {
        return getContext().handler;
    }

    /**
     * 获取SharedPreferences
     */
    protected PreferenceModel getPreferenceModel() {
        return getContext().getPreferenceModel();
    }

    /*
     * 使用系统版本检测这个功能点，是否屏蔽
     * @param versionCodes 排除的版本
     */
    protected boolean isSupport(String versionCodes) {
        return getContext().isSupport(versionCodes);
    }

    /**
     * 构建webview必要的头参数
     */
    protected Map<String, String> getWebViewHeader() {
        return getContext().getWebViewHeader();
    }

    /**
     * Empty hook for subclasses to override with their own back handling.
     */
    protected void onBackPressed() {

    }

    /**
     * Empty hook for subclasses to react when their tab is chosen.
     */
    public void tabSelect() {

    }
}
