package com.selmelia.jalvilio.android.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Paging of AutoListView as the homework lists use it: after a head refresh they report the running total, so a
 * total of two full pages has to leave paging on and load the next page at the bottom.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoListViewPagingTest {

    @Test
    @Config(qualifiers = "h2000dp")
    public void aTotalOfTwoFullPagesLoadsTheNextPageAtTheBottom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoListView list = new AutoListView(activity);
        String[] rows = new String[20];
        Arrays.fill(rows, "row");
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        int[] loads = new int[1];
        list.setOnLoadListener(() -> loads[0]++);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        list.setResultSize(20);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
    }
}
