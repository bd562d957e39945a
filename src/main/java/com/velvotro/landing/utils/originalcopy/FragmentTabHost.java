/*
 * Keeps a list of TabInfo entries, one per tab, and shows at most one of their Fragments in the
 * container passed to setup. setup must run before addTab, because addTab uses the stored context
 * and manager. Tab switches go through onTabChanged to doTabChanged, which builds a transaction
 * that detaches the previous fragment and then attaches the new one or creates it lazily.
 * onAttachedToWindow reconciles the list with the fragments the FragmentManager already holds, and
 * mAttached decides whether a switch commits at once; a caller's listener is called after the
 * host's own handling.
 */
package com.velvotro.landing.utils.originalcopy;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * 原生FragmentTabHost的拷贝：每个tab对应一个Fragment，切换时detach旧的、attach(或add)新的；
 * 增加 {@link #clearTabInfo()}，重建tab前移除已有的Fragment。
 * 布局中需要包含 android:id/tabs、android:id/tabcontent 和 setup 传入的内容容器。
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    private FrameLayout mRealTabContent;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private TabHost.OnTabChangeListener mOnTabChangeListener;
    /**
     * The tab whose fragment is currently attached; it is null before any tab has been shown and
     * after clearTabInfo.
     */
    private TabInfo mLastTab;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; while false, tab changes only
     * update TabHost, and the fragments are synced on the next attach.
     */
    private boolean mAttached;

    static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * Supplies an empty, zero-size view for each tab, so TabHost's own content area stays blank
     * while the fragments live in the real container.
     */
    static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        public DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public FragmentTabHost(Context context) {
        super(context, null);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // The container is looked up only once: later setup calls keep the first one found, and a
        // missing id fails immediately.
        if (mRealTabContent == null) {
            mRealTabContent = (FrameLayout) findViewById(mContainerId);
            if (mRealTabContent == null) {
                throw new IllegalStateException("No tab content FrameLayout found for id " + mContainerId);
            }
        }
        // Registers with the superclass directly, because this class's setOnTabChangedListener
        // override only stores the caller's listener.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new DummyTabFactory(mContext));
        String tag = tabSpec.getTag();
        TabInfo info = new TabInfo(tag, clss, args);
        // Before the host is attached, existing fragments are picked up in onAttachedToWindow
        // instead.
        if (mAttached) {
            // 已有同tag的Fragment（例如状态恢复），先detach，切到该tab时再attach
            info.fragment = mFragmentManager.findFragmentByTag(tag);
            // A restored fragment that is still attached would show alongside the current tab, so
            // it is detached here.
            if (info.fragment != null && !info.fragment.isDetached()) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.detach(info.fragment);
                ft.commitAllowingStateLoss();
            }
        }
        mTabs.add(info);
        addTab(tabSpec);
    }

    /**
     * 清除tab信息，并移除已创建的Fragment
     */
    public void clearTabInfo() {
        // The removals are batched into one transaction, which is created only if some tab has a
        // fragment.
        FragmentTransaction ft = null;
        for (TabInfo info : mTabs) {
            if (info.fragment != null) {
                if (ft == null) {
                    ft = mFragmentManager.beginTransaction();
                }
                ft.remove(info.fragment);
            }
        }
        if (ft != null) {
            ft.commitAllowingStateLoss();
        }
        // Only the bookkeeping is cleared; TabHost's tab widgets are not removed by this method.
        mTabs.clear();
        mLastTab = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String currentTab = getCurrentTabTag();
        FragmentTransaction ft = null;
        for (TabInfo tab : mTabs) {
            // Restored fragments are matched by tag, and attached ones other than the current tab
            // are detached, so only the current tab's fragment stays visible.
            tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.fragment.isDetached()) {
                if (tab.tag.equals(currentTab)) {
                    mLastTab = tab;
                } else {
                    if (ft == null) {
                        ft = mFragmentManager.beginTransaction();
                    }
                    ft.detach(tab.fragment);
                }
            }
        }
        // The same transaction then attaches or creates the current tab's fragment, and
        // executePendingTransactions applies it at once, so the content exists when attach
        // returns.
        ft = doTabChanged(currentTab, ft);
        if (ft != null) {
            ft.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }
        mAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        // While detached, the fragment switch is deferred to onAttachedToWindow, but the caller's
        // listener is still notified.
        if (mAttached) {
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commitAllowingStateLoss();
            }
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    private FragmentTransaction doTabChanged(String tag, FragmentTransaction ft) {
        TabInfo newTab = null;
        // There is no break, so with duplicate tags the last entry wins; an unknown tag leaves
        // newTab null, which only detaches the current fragment.
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tag)) {
                newTab = tab;
            }
        }
        // Reselecting the current tab does nothing and returns ft unchanged, which may be null.
        if (mLastTab != newTab) {
            if (ft == null) {
                ft = mFragmentManager.beginTransaction();
            }
            if (mLastTab != null && mLastTab.fragment != null) {
                ft.detach(mLastTab.fragment);
            }
            if (newTab != null) {
                if (newTab.fragment == null) {
                    // On first selection the fragment is instantiated by class name through the
                    // manager's FragmentFactory and given the tab's args. It is added under the
                    // tab tag so it can be found again after a state restore.
                    newTab.fragment = mFragmentManager.getFragmentFactory().instantiate(mContext.getClassLoader(), newTab.clss.getName());
                    newTab.fragment.setArguments(newTab.args);
                    ft.add(mContainerId, newTab.fragment, newTab.tag);
                } else {
                    ft.attach(newTab.fragment);
                }
            }
            mLastTab = newTab;
        }
        return ft;
    }
}
