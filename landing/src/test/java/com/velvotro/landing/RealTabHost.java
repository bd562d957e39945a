package com.velvotro.landing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code: Robolectric's ShadowTabHost keeps a tab list of
 * its own that clearAllTabs does not clear, so the home screen, which rebuilds its tabs when the
 * tab list arrives, would keep its placeholder tab and open no fragment.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
