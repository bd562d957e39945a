/*
 * Base activity that fills annotated fields by reflection whenever a content view is set. All
 * three setContentView overloads call the superclass first and then initAn, which visits each
 * declared field. @InjectView fields get the view with the given id. @InjectParamThis fields get a
 * new object of the named class, built with this activity as its Context. Any failure is logged
 * and skipped, so a field can stay null.
 */
package com.velvotro.landing.activity.base;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.selmelia.andframe.bigapple.ioc.InjectParamThis;
import com.selmelia.andframe.bigapple.ioc.InjectView;

import java.lang.reflect.Field;

/**
 * Activity基类：每次setContentView之后注入 {@link InjectView} 和 {@link InjectParamThis} 标注的字段
 */
public class ExtendActivity extends AppCompatActivity {
    private static final String TAG = ExtendActivity.class.getSimpleName();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Must follow super so findViewById sees the new layout. Setting the content view again
        // repeats the whole injection.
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

    /**
     * Each field goes through both checks. A field carrying both annotations is therefore set
     * twice, and the InjectParamThis value is the one that stays.
     */
    private void initAn() {
        // Only fields of the runtime class are injected, not those declared in superclasses.
        Field[] fields = this.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            this.initInjectView(fields[i]);
            this.initInjectParamThis(fields[i]);
        }
    }

    private void initInjectView(Field f) {
        InjectView inject = f.getAnnotation(InjectView.class);
        if (inject != null) {
            try {
                View resView = this.findViewById(inject.value());
                // An id not found in the layout leaves the field's previous value untouched
                // instead of writing null.
                if (resView != null) {
                    f.setAccessible(true);
                    f.set(this, resView);
                }
            } catch (Exception e) {
                Log.e(TAG, "注解[InjectView]注入异常，原因：" + e.getMessage(), e);
            }
        }
    }

    private void initInjectParamThis(Field f) {
        InjectParamThis inject = f.getAnnotation(InjectParamThis.class);
        if (inject != null) {
            try {
                f.setAccessible(true);
                // The named class needs a public constructor taking Context. Otherwise
                // getConstructor throws, and the error is only logged.
                Object resObj = inject.value().getConstructor(Context.class).newInstance(this);
                f.set(this, resObj);
            } catch (Exception e) {
                Log.e(TAG, "注解[InjectParamThis]注入异常，原因：" + e.getMessage(), e);
            }
        }
    }
}
