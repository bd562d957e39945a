package com.selmelia.jalvilio.android;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code: Robolectric's ShadowTabHost keeps the tabs in a
 * list of its own and puts no indicator into the TabWidget, so the attendance screen, which reads its
 * first tab's height (AttendanceFragment.calculateBottom), found none, and no tab showed to be clicked.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
