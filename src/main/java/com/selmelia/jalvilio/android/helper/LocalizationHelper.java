package com.selmelia.jalvilio.android.helper;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;

/**
 * Settings of this build (its package): the region it starts in and the app's name.
 */
public abstract class LocalizationHelper {

    public static String getRegionId() {
        return AreaPackageConfig.getDefaultRegion();
    }

    public static String getAppName() {
        return AppApplication.getApplication().getString(R.string.app_name);
    }
}
