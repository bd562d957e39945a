/*
 * Base for fragments that inflate a single layout, bind it with ButterKnife, and log each
 * lifecycle step under the subclass name. Subclasses read their arguments in initBundle during
 * onCreate and wire their views in setupViews after onViewCreated. The root view is kept in a
 * field and handed back again whenever the view is recreated.
 */
package com.selmelia.jyt.tool.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.selmelia.jyt.tool.utils.LogUtils;

public abstract class BaseFragment extends Fragment
{
    private static final String TAG = BaseFragment.class.getSimpleName();
    private View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, this.getClass().getSimpleName() + "--onCreate--");
        // getArguments() is null when no arguments were set, so every initBundle must accept a
        // null bundle.
        initBundle(getArguments());
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        LogUtils.debug(TAG, this.getClass().getSimpleName() + "--onAttach--");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        LogUtils.debug(TAG, this.getClass().getSimpleName() + "--onCreateView--");

        // Inflation and binding happen only on the first call. Later calls, such as when the
        // fragment comes back from the back stack, return the same view with its existing
        // bindings.
        if (mRootView == null)
        {
            // Passing false leaves attaching the view to the fragment system, while the container
            // only supplies layout params.
            mRootView = inflater.inflate(getFragmentLayoutId(), container, false);
            ButterKnife.bind(this, mRootView);
        }

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        LogUtils.debug(TAG, this.getClass().getSimpleName() + "--onViewCreated--");
        super.onViewCreated(view, savedInstanceState);
        // This runs on every onViewCreated, including when the cached root is returned again, so
        // setupViews must tolerate views it has already configured.
        setupViews();
    }

    @Override
    public void onDestroy()
    {
        LogUtils.debug(TAG, this.getClass().getSimpleName() + "--onDestroy--");
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        LogUtils.debug(TAG, this.getClass().getSimpleName() + "--onDetach--");
        super.onDetach();
    }

    protected abstract int getFragmentLayoutId();
    protected abstract void setupViews();
    protected abstract void initBundle(final Bundle bundle);
    public abstract void refresh();

    public View getRootView()
    {
        return mRootView;
    }


}
