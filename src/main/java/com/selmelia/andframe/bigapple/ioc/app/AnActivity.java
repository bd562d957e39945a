package com.selmelia.andframe.bigapple.ioc.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.selmelia.andframe.bigapple.ioc.ViewUtils;

/**
 * Activity whose @InjectView and @InjectParamThis fields are filled right after each
 * setContentView, so subclasses can use them on the next line of onCreate.
 */
public class AnActivity extends Activity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewUtils.inject(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ViewUtils.inject(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ViewUtils.inject(this);
    }
}
