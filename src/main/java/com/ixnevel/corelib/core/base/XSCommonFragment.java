package com.ixnevel.corelib.core.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.uioption.IUIOption;

/**
 * desc xsc base fragment
 */
public abstract class XSCommonFragment<T extends XSCommonPresenter, U extends IUIOption>
        extends Fragment implements EventBusManager.SubscriberListener {
    private static final String TAG = "XSCommonFragment";
    private View mRootView;

    protected T mCoreHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once per fragment instance and returned again when the view is
        // recreated, so initView runs again on the same view.
        if (mRootView == null) {
            mRootView = inflater.inflate(getFragmentLayoutId(), container, false);
            if (isClickable()) {
                mRootView.setClickable(true);
            }
        }
        return mRootView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A presenter is created on every attach, before onCreateView, so it already exists when
        // initView runs.
        mCoreHandler = getPresenter();
        mCoreHandler.attach(getUIOperational());
    }


    /**
     * Finds a view in the root view by id.
     */
    protected View fIb(@IdRes int viewId) {
        // Only valid after onCreateView has set the root view.
        return mRootView.findViewById(viewId);
    }

    /**
     * Get root view.
     *
     * @return the root view
     */
    protected View getRootView() {
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers on each view creation, while unregistering happens only in onDetach.
        EventBusManager.getInstance().register(this);
        initView();
        // onStart runs after initView, so the presenter sees prepared views.
        mCoreHandler.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusManager.getInstance().unRegister(this);
        // deAttach clears the UI reference and then calls the presenter's onDestroy.
        mCoreHandler.deAttach();
    }

    /**
     * Gets fragment layout id.
     *
     * @return the fragment layout id
     */
    @LayoutRes
    protected abstract int getFragmentLayoutId();

    /**
     * init view
     */
    protected abstract void initView();

    /**
     * get operational
     */
    protected abstract T getPresenter();

    /**
     * get attach operational
     */
    @NonNull
    public abstract IUIOption getUIOperational();

    /**
     * Whether the root view consumes click events so they don't reach the views beneath it.
     *
     * @return boolean
     */
    protected boolean isClickable() {
        return false;
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {

    }
}
