/*
 * Base activity that fills annotated fields after each setContentView and routes commands between
 * itself and its fragments. Every setContentView overload calls initAn after the layout is set, so
 * findViewById can resolve the ids named by InjectView fields. InjectParamThis fields get a new
 * instance built with this activity as the Context. callFragment finds a fragment by tag and
 * passes it a command, while callByFragment does nothing here.
 */
package com.velvotro.landing.activity.fragment.call;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.velvotro.landing.utils.LogUtils;
import com.selmelia.andframe.bigapple.ioc.InjectParamThis;
import com.selmelia.andframe.bigapple.ioc.InjectView;

import java.lang.reflect.Field;

/**
 * 支持与Fragment交互的Activity基类
 *
 */
public class CallFragmentActivity extends AppCompatActivity implements CallByFragmentListener {
    private static final String TAG = CallFragmentActivity.class.getSimpleName();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.initAn();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.initAn();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.initAn();
    }

    private void initAn() {
        // getDeclaredFields returns only the fields of the runtime class itself, so annotated
        // fields declared on intermediate superclasses are not filled.
        Field[] fields = this.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            this.initInjectView(fields[i]);
            this.initInjectParamThis(fields[i]);
        }
    }

    /**
     * 获取控件注解注入
     *
     * @param f
     */
    private void initInjectView(Field f) {
        InjectView inject = f.getAnnotation(InjectView.class);
        if (inject != null) {
            try {
                int id = inject.value();
                View resView = this.findViewById(id);
                // If the id is not in the current layout, the field keeps its old value; any
                // reflection failure is logged rather than thrown.
                if (resView != null) {
                    f.setAccessible(true);
                    f.set(this, resView);
                }
            } catch (Exception e) {
                String msg = "注解[InjectView]注入异常，原因：" + e.getMessage();
                Log.e(TAG, msg, e);
            }
        }
    }

    private void initInjectParamThis(Field f) {
        InjectParamThis inject = f.getAnnotation(InjectParamThis.class);
        if (inject != null) {
            try {
                f.setAccessible(true);
                Class<?> resClz = inject.value();
                // The annotated class needs a public constructor that takes a Context; otherwise
                // getConstructor throws and the field stays unset.
                Object resObj = resClz.getConstructor(Context.class).newInstance(this);
                f.set(this, resObj);
            } catch (Exception e) {
                String msg = "注解[InjectParamThis]注入异常，原因：" + e.getMessage();
                Log.e(TAG, msg, e);
            }
        }
    }


    @Override
    public void callByFragment(int command, Object... args) {

    }

    /**
     * 由Activity调用Fragment
     *
     * @param tag     标识
     * @param command 命令
     * @param args    参数
     * @return
     */
    protected boolean callFragment(String tag, int command, Object... args) {
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(tag);
        LogUtils.debug(TAG, "tag = " + tag + ",command = " + command);
        if (fragment == null) {
            LogUtils.info(TAG, "没有这个Fragment." + tag + " command." + command);
            return false;
        }
        // The found fragment must implement CallByActivityListener or this cast throws; an unknown
        // tag yields false instead.
        return ((CallByActivityListener) fragment).callByActivity(command, args);
    }

}
