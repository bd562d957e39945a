package com.selmelia.jalvilio.android.activity.base;

import com.selmelia.andframe.bigapple.ioc.app.AnActivity;

/**
 * Base of the app's screens: an AnActivity, so the @InjectView fields are filled right after
 * setContentView.
 */
public class ExtendActivity extends AnActivity {
}
