/*
 * List entry extending BaseMenuDto that holds an EtohUser, a target Activity class and a Bundle.
 * All three are fixed by the constructor and exposed through getters only, so an item cannot be
 * changed after it is built.
 */
package com.selmelia.jalvilio.android.entity;

import android.os.Bundle;

/**
 * 点击后打开页面的用户列表项
 */
public class ActivityMenuDto extends BaseMenuDto {

    private EtohUser user;
    private Class<?> activityClass;
    private Bundle bundle;

    public ActivityMenuDto(EtohUser user, Class<?> activityClass, Bundle bundle) {
        this.user = user;
        this.activityClass = activityClass;
        this.bundle = bundle;
    }

    public EtohUser getUser() {
        return user;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
