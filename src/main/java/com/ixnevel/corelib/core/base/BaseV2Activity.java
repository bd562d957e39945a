/*
 * A base activity for list screens. In onCreate it registers with the EventBusManager and the
 * ActivityManager, sets the layout, and then runs the subclass hooks in a fixed order. It offers
 * cached helpers that find and set up the Toolbar, a linear RecyclerView and a SwipeRefreshLayout.
 * Both the pull-to-refresh gesture and the exception-page retry lead to the onRefresh(action)
 * hook, where action 1 means a first load and 2 means a pull-down refresh. onDestroy undoes the
 * two registrations.
 */
package com.ixnevel.corelib.core.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.example.ui.widget.DividerItemDecoration;
import com.ixnevel.corelib.R;
import com.ixnevel.corelib.callback.ExceptionViewCallBack;
import com.ixnevel.corelib.core.ActivityManager;
import com.ixnevel.corelib.core.EventBusManager;
import com.galnerex.library.adapter.base.BaseQuickAdapter;

/**
 * desc base activity
 * base activity module manager
 * var: LinearLayoutManager SwipeRefreshLayout
 * action: recycleView  refresh loadmore
 * ui: SwipeRefreshLayout
 * recycleView exception page
 */
public abstract class BaseV2Activity extends AppCompatActivity implements BaseQuickAdapter.RequestLoadMoreListener,
        EventBusManager.SubscriberListener, ExceptionViewCallBack {
    private static final String TAG = "BaseV2Activity";
    /**
     * 下拉刷新背景色
     */
    public static final int[] SWIPE_REFRESH_COLOR = {com.ixnevel.corelib.R.color.colorPrimary};

    /**
     * 标题
     */
    protected Toolbar mToolbar;
    /**
     * 内容布局---一般是recyclerview
     */
    protected RecyclerView mRecyclerView;
    /**
     * 线性布局管理
     */
    protected LinearLayoutManager mLinearLayoutManager;
    /**
     * 下拉刷新
     */
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 最近一次刷新的来源，默认为1
     * 1 首次加载，2 下拉刷新
     */
    protected int mRefreshState = 1;

    /**
     * The hooks run after the layout is set, so initViews can find views. initVariables runs
     * first, so views and data setup can use the values it reads.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusManager.getInstance().register(this);
        ActivityManager.getInstance().addActivity(this);
        // This is the abstract no-argument hook, which returns a layout id; it is not the
        // framework setContentView(int) called below. A value of 0 or less skips setting a layout.
        int contentView = setContentView();
        if (contentView > 0) {
            setContentView(contentView);
        }
        initVariables();
        initViews();
        initDatas();
        initViewListener();
    }

    /**
     * layout resource id of the activity content, 0 or less for none
     */
    protected abstract int setContentView();

    /**
     * init activity do activity argument
     */
    protected abstract void initVariables();

    /**
     * init activity views
     */
    protected abstract void initViews();

    /**
     * init activity datas
     */
    protected abstract void initDatas();

    /**
     * init activity view listener
     */
    protected abstract void initViewListener();


    /**
     * Finds and sets up the toolbar once: title, optional back navigation and optional menu.
     */
    protected Toolbar getToolbar(String titleText, int rid, boolean isShowNavigationIcon) {
        // The toolbar is built only once, and later calls return the cached one and ignore their
        // arguments. If the layout has no R.id.toolbar view, this returns null and the next call
        // searches again.
        if (mToolbar == null) {
            mToolbar = findViewById(R.id.toolbar);
            if (mToolbar != null) {
                mToolbar.setTitle(titleText);
                if (isShowNavigationIcon) {
                    mToolbar.setNavigationIcon(R.drawable.ic_svg_navigation_back);
                    mToolbar.setNavigationOnClickListener(v -> finish());
                }
                /**
                 * init menu
                 */
                if (rid > 0) {
                    mToolbar.inflateMenu(rid);
                    mToolbar.setOnMenuItemClickListener(this::onMenuItemClick);
                }
            }
        }
        return mToolbar;
    }

    /**
     * Finds the RecyclerView once and gives it a linear layout manager and an optional divider.
     */
    protected RecyclerView getLinearLayoutRecyclerView(int rid, int orientation, boolean showDivider) {
        // The view is cached after the first call, so a later orientation or showDivider argument
        // has no effect. Unlike the toolbar helper, a missing view throws instead of returning
        // null.
        if (mRecyclerView == null) {
            mRecyclerView = findViewById(rid);
            if (mRecyclerView == null) {
                throw new RuntimeException("BaseV2Activity: RecyclerView is null");
            }
            mLinearLayoutManager = new LinearLayoutManager(this);
            mLinearLayoutManager.setOrientation(orientation);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);

            if (showDivider) {
                mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
            }
        }
        return mRecyclerView;
    }

    /**
     * Finds the SwipeRefreshLayout once; optionally triggers a first refresh after layout.
     */
    protected SwipeRefreshLayout getSwipeRefreshLayout(int rid, boolean isFirstExecute, boolean isExecuteStartAnima) {
        // The view is cached like the RecyclerView, and a missing id throws a RuntimeException.
        if (mSwipeRefreshLayout == null) {
            mSwipeRefreshLayout = findViewById(rid);
            if (mSwipeRefreshLayout == null) {
                throw new RuntimeException("BaseV2Activity: SwipeRefreshLayout is null");
            }
            mSwipeRefreshLayout.setColorSchemeResources(SWIPE_REFRESH_COLOR);
            if (isFirstExecute) {
                // post queues the first load on the view's message queue, so it runs after the
                // current setup work (such as onCreate) returns, not inside this call.
                mSwipeRefreshLayout.post(() -> {
                    if (isExecuteStartAnima) {
                        openSwipeRefreshLayoutRefresh();
                    }
                    // onRefresh runs before mRefreshState is updated, so inside the hook the field
                    // still holds the previous source. For example, after a pull-down it still
                    // reads 2 during a later first-load call.
                    onRefresh(1);
                    mRefreshState = 1;
                });
            }
            // A user pull-down reports action 2 and then records 2 as the latest refresh source.
            mSwipeRefreshLayout.setOnRefreshListener(() -> {
                onRefresh(2);
                mRefreshState = 2;
            });
        }
        return mSwipeRefreshLayout;
    }

    /**
     * The default does nothing; subclasses override it to load data. It receives 1 for the first
     * load or a retry, and 2 for a pull-down.
     */
    protected void onRefresh(int action) {
    }

    @Override
    public void onLoadMoreRequested() {

    }

    protected SwipeRefreshLayout openSwipeRefreshLayoutRefresh() {
        return setSwipeRefreshLayoutRefreshState(true);
    }

    protected SwipeRefreshLayout closeSwipeRefreshLayoutRefresh() {
        return setSwipeRefreshLayoutRefreshState(false);
    }

    /**
     * If getSwipeRefreshLayout was never called, this does nothing and returns null, so the open
     * and close helpers are always safe to call.
     */
    protected SwipeRefreshLayout setSwipeRefreshLayoutRefreshState(boolean isRefresh) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(isRefresh);
        }
        return mSwipeRefreshLayout;
    }


    /**
     * startIntent
     */
    protected void startIntent(Class<?> pClass) {
        startIntent(pClass, false);
    }

    /**
     * startIntent, optionally finishing this activity
     */
    protected void startIntent(Class<?> pClass, boolean isFinish) {
        // The started activity is launched with no extras; only the target class is set.
        Intent lIntent = new Intent(this, pClass);
        startActivity(lIntent);
        // Passing true removes this activity from the back stack after the new one starts.
        if (isFinish) {
            finish();
        }
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {

    }

    /**
     * Returning false reports the toolbar menu item as not handled.
     */
    final boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    protected void onDestroy() {
        // This unregisters the same two places that onCreate registered with, so this activity is
        // not kept in the event bus or the activity list after it is destroyed.
        super.onDestroy();
        EventBusManager.getInstance().unRegister(this);
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void exceptionViewCallBack(View view, int action) {
        // 1: retry loading, 2: leave the page
        if (action == 1) {
            // A retry shows the spinner, if a SwipeRefreshLayout exists, and reloads as a first
            // load (action 1). The value of mRefreshState is left unchanged.
            setSwipeRefreshLayoutRefreshState(true);
            onRefresh(1);
        } else if (action == 2) {
            finish();
        }
    }

}
