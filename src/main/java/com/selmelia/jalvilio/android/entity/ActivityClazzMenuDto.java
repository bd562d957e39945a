/*
 * List entry extending BaseMenuDto that holds a Clazz, a target Activity class and a Bundle. All
 * three are fixed by the constructor and exposed through getters only, so an item cannot be
 * changed after it is built.
 */
package com.selmelia.jalvilio.android.entity;

import android.os.Bundle;

/**
 * 点击后打开页面的班级列表项
 */
public class ActivityClazzMenuDto extends BaseMenuDto {

    private Clazz clazz;
    private Class<?> activityClass;
    private Bundle bundle;

    public ActivityClazzMenuDto(Clazz clazz, Class<?> activityClass, Bundle bundle) {
        this.clazz = clazz;
        this.activityClass = activityClass;
        this.bundle = bundle;
    }

    public Clazz getClazz() {
        return clazz;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
