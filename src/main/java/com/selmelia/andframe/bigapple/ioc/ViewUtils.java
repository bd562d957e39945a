package com.selmelia.andframe.bigapple.ioc;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the @InjectView and @InjectParamThis fields of an object. Fields of the object's own class
 * and of its project superclasses are filled; framework classes are not scanned.
 */
public abstract class ViewUtils {
    private static final String TAG = "ViewUtils";

    /**
     * For activities: views are looked up in the activity's content, the activity is the Context.
     */
    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView(), activity);
    }

    /**
     * For fragments and other holders: views are looked up under root, whose Context is used.
     */
    public static void inject(Object target, View root) {
        inject(target, root, root.getContext());
    }

    private static void inject(Object target, View root, Context context) {
        for (Class<?> clazz = target.getClass(); clazz != null && !isFrameworkClass(clazz); clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                InjectView injectView = field.getAnnotation(InjectView.class);
                if (injectView != null) {
                    try {
                        View view = root.findViewById(injectView.value());
                        // An id that is not in the layout leaves the field as it is.
                        if (view != null) {
                            field.setAccessible(true);
                            field.set(target, view);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "注解[InjectView]注入异常，原因：" + e.getMessage(), e);
                    }
                }
                InjectParamThis injectParamThis = field.getAnnotation(InjectParamThis.class);
                if (injectParamThis != null) {
                    try {
                        field.setAccessible(true);
                        field.set(target, injectParamThis.value().getConstructor(Context.class).newInstance(context));
                    } catch (Exception e) {
                        Log.e(TAG, "注解[InjectParamThis]注入异常，原因：" + e.getMessage(), e);
                    }
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> clazz) {
        String name = clazz.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }
}
