/*
 * Logs in as 100001, opens the public page through tapInPublicPageMenu with the collect item, and
 * polls the toast until it reads 收藏成功. The test then switches home to the Me tab, taps
 * collectArea, and builds MyCollectionActivity from the recorded intent. It waits for the
 * collected page's title to appear in that activity.
 */
package com.selmelia.jalvilio.android.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selmelia.jalvilio.android.NoticeScreens;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.MyCollectionActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A subscription's page (秋季运动会开幕, opened as its message list opens it) is collected from the page's menu (收藏,
 * /collect/add.json), and the Me tab's 我的收藏 then lists it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommonWebViewCollectTest extends NoticeScreens {

    @Test
    public void aPageCollectedFromItsMenuShowsInMyCollections() throws Exception {
        MainActivity home = logIn("100001");
        CommonWebViewActivity page = tapInPublicPageMenu(home, R.id.collect_public);
        // Each round runs 100 ms of looper time and then 50 ms of real time, so the HTTP collect
        // request can answer; the loop gives up after 600 rounds. The assertion below reports a
        // timeout.
        for (int i = 0; i < 600 && !"收藏成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.tab_me).performClick();
        // Idling runs the work the tab click posted before collectArea is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.collectArea).performClick();
        // The click is only recorded, so the activity is built by hand from its intent.
        Intent collections = next(home);
        assertEquals(MyCollectionActivity.class.getName(), collections.getComponent().getClassName());
        MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class, collections).setup().get();
        assertNotNull(waitFor(mine.getWindow().getDecorView(), "秋季运动会开幕"));
    }
}
