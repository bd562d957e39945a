/*
 * Fragment host activity that adds skin switching and field injection. It installs a skin-aware
 * inflater factory, and on a theme change it re-applies the skin and the status bar colour. It
 * also injects annotated fields after each setContentView. The factory is created before
 * super.onCreate so that views inflated through this activity's LayoutInflater pass through it;
 * dynamicAddView, dynamicAddFontView and removeSkinView change what that same factory tracks, and
 * onDestroy cleans it. The activity registers with the SkinManager singleton in onResume and
 * unregisters in onDestroy. Commands go to a fragment by tag through callFragment, and commands
 * from fragments arrive at callByFragment.
 */
package com.selmelia.jalvilio.android.tabfragment.call;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.LayoutInflaterCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectParamThis;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.util.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

import solid.ren.skinlibrary.IDynamicNewView;
import solid.ren.skinlibrary.ISkinUpdate;
import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.attr.base.DynamicAttr;
import solid.ren.skinlibrary.loader.SkinInflaterFactory;
import solid.ren.skinlibrary.loader.SkinManager;
import solid.ren.skinlibrary.utils.SkinL;

public class CallFragmentActivity extends FragmentActivity implements CallByFragmentListener, ISkinUpdate,
        IDynamicNewView {

    private final static String TAG = CallFragmentActivity.class.getSimpleName();
    private SkinInflaterFactory mSkinInflaterFactory;

    /**
     * A LayoutInflater accepts a factory only once, so it is set before super.onCreate can inflate
     * anything or install its own.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 需要在在 super.onCreate();之前进行如下操作!
        mSkinInflaterFactory = new SkinInflaterFactory();
        //拦截setContentView()后可能用于生成View的操作
        LayoutInflaterCompat.setFactory(getLayoutInflater(), mSkinInflaterFactory);
        super.onCreate(savedInstanceState);
        // Applies the current skin's status bar colour at creation, not only after a theme change.
        changeStatusColor();

    }

    @Override
    protected void onResume() {
        super.onResume();
        //noinspection unchecked
        SkinManager.getInstance().attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().detach(this);
        // Detaching before cleaning means the manager no longer calls onThemeUpdate, which uses
        // the factory, after the factory is cleaned.
        mSkinInflaterFactory.clean();
    }

    @Override
    public void onThemeUpdate() {
        SkinL.i(TAG, "onThemeUpdate");
        // Re-skins the views the factory tracks, then repaints the status bar, because the window
        // colour is not a view attribute.
        mSkinInflaterFactory.applySkin();
        changeStatusColor();
    }

    public SkinInflaterFactory getInflaterFactory() {
        return mSkinInflaterFactory;
    }

    public void changeStatusColor() {
        // Returns with no change when the skin configuration disables status bar colouring.
        if (!SkinConfig.isCanChangeStatusColor()) {
            return;
        }
        // setStatusBarColor exists only from API 21, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //如果 statusBarColor 为-1 代表页面中不支持状态栏换肤
            if (!(SkinManager.getInstance().getColorPrimaryDark() == -1)) {
                Window window = getWindow();
                // The window must draw system bar backgrounds for setStatusBarColor to take
                // effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(SkinManager.getInstance().getColorPrimaryDark());
            }
        }
    }
    // 下面都是自定义动态变更

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, pDAttrs);
    }

    @Override
    public void dynamicAddView(View view, String attrName, int attrValueResId) {
        mSkinInflaterFactory.dynamicAddSkinEnableView(this, view, attrName, attrValueResId);
    }

    @Override
    public void dynamicAddFontView(TextView view) {
        mSkinInflaterFactory.dynamicAddFontEnableView(view);
    }

    /**
     * 动态删除 view，防止当 view 从 container（布局） remove 后，内存泄漏
     * @params view 需要动态删除的 view
     */
    public final void removeSkinView(View view) {
        mSkinInflaterFactory.removeSkinView(view);
    }

    /**
     * setContentView 完成之后立即进行an注解，保证注解能在子类的onCreate中进行使用，同时注解在onCreate方法的第一行进行也可以
     */
    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        // findViewById returns null until content is set, so injection runs only after
        // super.setContentView; otherwise @InjectView fields would stay unset.
        initAn();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initAn();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initAn();
    }

    private void initAn() {
        // getDeclaredFields covers only fields declared by the concrete runtime class, so
        // annotated fields in an intermediate superclass are not injected.
        Field[] aryField = this.getClass().getDeclaredFields();
        for (int i = 0; i < aryField.length; i++) {
            // Both injectors run on each field, and each returns at once when its annotation is
            // absent.
            initInjectView(aryField[i]);
            initInjectParamThis(aryField[i]);
        }
    }

    private void initInjectView(Field field) {
        InjectView annotation = field.getAnnotation(InjectView.class);
        if (annotation == null) {
            return;
        }
        try {
            View view = findViewById(annotation.value());
            // A missing view leaves the field unchanged, and reflection errors are logged rather
            // than thrown.
            if (view != null) {
                field.setAccessible(true);
                field.set(this, view);
            }
        } catch (Exception e) {
            Log.e(TAG, "注解[InjectView]注入异常，原因：" + e.getMessage(), e);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void initInjectParamThis(Field field) {
        InjectParamThis annotation = field.getAnnotation(InjectParamThis.class);
        if (annotation == null) {
            return;
        }

        try {
            field.setAccessible(true);
            // The annotation's class needs a public constructor taking a Context; a new instance
            // built with this activity is stored, and any failure only logs and leaves the field
            // as it was.
            field.set(this, (annotation.value()).getConstructor(Context.class).newInstance(this));
        } catch (Exception e) {
            Log.e(TAG, "注解[InjectParamThis]注入异常，原因：" + e.getMessage(), e);
        }
    }
    
    /**
     * Finds the fragment by the tag it was added with. It returns false when no such fragment
     * exists, and otherwise returns the fragment's own callByActivity result.
     */
    protected boolean callFragment(String simpleFragmentName, int command, Object... params) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(simpleFragmentName);
        LogUtils.debug(TAG, "tag = " + simpleFragmentName + ",command = " + command);
        if (fragment == null) {
            LogUtils.info(TAG, "没有这个Fragment." + simpleFragmentName + " command." + command);
            return false;
        }
        // The cast throws ClassCastException unless the found fragment implements
        // CallByActivityListener.
        return ((CallByActivityListener) fragment).callByActivity(command, params);
    }

    /**
     * Empty by default; subclasses override this to react to commands from their fragments.
     */
    @Override
    public void callByFragment(int command, Object... params) {
    }
}
