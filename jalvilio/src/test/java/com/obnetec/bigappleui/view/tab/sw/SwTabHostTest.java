package com.obnetec.bigappleui.view.tab.sw;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab host as ClassShareSignActivity sets it up (DefaultTabHost with its own indicator, two
 * tabs whose clicks go to gotoPosition): it opens on the first tab, a click shows the second
 * content, and a click on the shown tab reports nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class SwTabHostTest {

    @Test
    public void opensOnFirstTabAndSwitchesOnClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final SwTabHost host = new SwTabHost(activity);
        TextView tab1 = new TextView(activity);
        TextView tab2 = new TextView(activity);
        View content1 = new View(activity);
        View content2 = new View(activity);
        tab1.setOnClickListener(v -> host.gotoPosition(0));
        tab2.setOnClickListener(v -> host.gotoPosition(1));
        host.addTabAndContent(tab1, content1);
        host.addTabAndContent(tab2, content2);
        final List<Integer> reported = new ArrayList<>();
        host.setOnPositionChangeListener(reported::add);
        host.setTabHost(new DefaultTabHost() {
            @Override
            public View getIndicator(Context context) {
                return new FrameLayout(context);
            }
        });
        host.setup();
        host.initPosition(0);
        activity.setContentView(host);

        assertEquals(View.VISIBLE, content1.getVisibility());
        assertEquals(View.GONE, content2.getVisibility());
        tab2.performClick();
        tab2.performClick();
        assertEquals(View.GONE, content1.getVisibility());
        assertEquals(View.VISIBLE, content2.getVisibility());
        assertEquals("[0, 1]", reported.toString());
    }
}
