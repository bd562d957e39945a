/*
 * A base activity that places the subclass layout inside a shared frame with two containers, one
 * for normal content and one for a network-error view, and shows only one at a time. onCreate
 * inflates the content, registers with the EventBusManager and the ActivityManager, sets the
 * default status bar, and attaches the presenter from getPresenter to the UI interface. It then
 * runs onInitView, onInitListener and getData in that order. onDestroy marks the activity
 * destroyed, unregisters it and detaches the presenter. isDestroyedCompatible gives the destroyed
 * check on older API levels too.
 */
package com.ixnevel.corelib.core.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.ui.utils.statusbar.StatusBarUtils;
import com.ixnevel.corelib.R;
import com.ixnevel.corelib.core.ActivityManager;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.uioption.IUIOption;

/**
 * T is the presenter type that getPresenter returns and mCoreHandler holds.
 */
public abstract class XSBaseActivity<T extends XSCommonPresenter> extends FragmentActivity implements EventBusManager.SubscriberListener {


    /**
     * 布局枚举
     */
    enum LayoutEnum {
        NORMAL, NETERROR
    }

    private LinearLayout mMainLl;

    private LinearLayout mNetErrorLl;

    protected T mCoreHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_xsbase);
        mMainLl = (LinearLayout) findViewById(R.id.mainLl);
        mNetErrorLl = (LinearLayout) findViewById(R.id.netErrorLl);
        // The view is inflated with no parent, so the layout params from the XML root are dropped;
        // that is why the next line sets params that fill the container.
        View view = layoutInflater.inflate(getLayoutID(), null);

        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mMainLl.addView(view);

        // The content container is shown first, and the error container stays hidden until
        // NETERROR is set.
        setLayoutState(LayoutEnum.NORMAL);
        /**
         * 注册EventBus事件
         */
        EventBusManager.getInstance().register(this);
        /***
         * ActivityManager管理类添加引用Activity
         */
        ActivityManager.getInstance().addActivity(this);
        /*** 设置状态栏默认. */
        StatusBarUtils.setStatusBarColorDefault(this);
        // The presenter is created and attached before onInitView and getData, so both can use
        // mCoreHandler. getPresenter must not return null, or the attach call throws.
        mCoreHandler = getPresenter();
        mCoreHandler.attach(getUIOperational());
        onInitView();
        onInitListener();
        getData();
    }

    /**
     * 判断Activity是否已经销毁
     */
    public boolean isDestroyedCompatible() {
        // On API 17 and above, the framework isDestroyed is used. Below that, the flag set in
        // onDestroy is used, and finishing also counts as destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyedCompatible17();
        } else {
            return destroyed || super.isFinishing();
        }
    }

    /**
     * Activity创建或者存在为true，销毁或者不存在为false
     */
    public boolean canOptionUI() {
        // This returns true only while isDestroyedCompatible reports false.
        return !isDestroyedCompatible();
    }

    @TargetApi(17)
    private boolean isDestroyedCompatible17() {
        return super.isDestroyed();
    }

    /**
     * 设置为版本兼容
     */
    private boolean destroyed = false;

    /**
     * 设置当前Activiy显示界面为正常显示内容或者网络不可用
     */
    public void setLayoutState(LayoutEnum layoutEnum) {
        // Each branch shows one container and hides the other, so the two are never visible
        // together.
        switch (layoutEnum) {
            case NORMAL:
                mMainLl.setVisibility(View.VISIBLE);
                mNetErrorLl.setVisibility(View.GONE);
                break;
            case NETERROR:
                mMainLl.setVisibility(View.GONE);
                mNetErrorLl.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * 获取Activity的layout的ID
     */
    public abstract int getLayoutID();

    /**
     * 初始化View的操作
     */
    public abstract void onInitView();

    /**
     * 初始化Listener的操作
     */
    public abstract void onInitListener();

    /**
     * 获取绑定到P对象的View接口
     */
    public abstract IUIOption getUIOperational();

    /**
     * 获取P对象
     */
    public abstract T getPresenter();

    /**
     * 获取数据
     */
    public abstract void getData();

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set first, so on API levels below 17 isDestroyedCompatible reports true from
        // this point on.
        destroyed = true;
        /***
         * 注销EventBus事件
         */
        EventBusManager.getInstance().unRegister(this);
        /***
         * 取消订阅绑定
         */
        mCoreHandler.deAttach();
        ActivityManager.getInstance().removeActivity(this);
    }
}
