package com.selmelia.jalvilio.android.activity.unitnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ClassGraduatedBookActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.GraduateGuideActivity;
import com.selmelia.jalvilio.android.activity.notice.NoticeActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.NoticeScreens;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The teacher's notice screens as the home tab's module grid opens them (the host runner clicks the cells): 单位通知 (UnitNoticeActivity), whose unsent tab sends a
 * timed school notice now, so that a parent of the school receives it; 毕业纪念册 (GraduateGuideActivity), whose
 * last page leads on to the graduated classes; and the official (system) notices, NoticeActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class UnitNoticeHomeTest extends NoticeScreens {

    private static final String PARENT = "9113e6506d2948f2b9d23afbed019eac";

    private static String receivedByParent() throws Exception {
        try (InputStream in = new URL(backendUrl + "/schoolNotice/schoolNoticeList4Received.htm?eventType=2&userId=" + PARENT).openStream()) {
            JSONArray list = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("schoolNoticeList");
            return list.getJSONObject(0).getString("content");
        }
    }

    @Test
    public void aTimedNoticeSentNowFromTheUnsentTabReachesAParent() throws Exception {
        // as the home tab's 单位通知 cell opens it
        MainActivity home = logIn("100001");
        Intent open = new Intent(home, UnitNoticeActivity.class).putExtra("param.current.tab", "0")
                .putExtra("param.toId", home.getLoginedUser().getUserId());
        UnitNoticeActivity notices = Robolectric.buildActivity(UnitNoticeActivity.class, open).setup().get();
        View list = notices.findViewById(R.id.noticeListView);
        assertNotNull(waitFor(list, "周五下午家长会，请准时参加。"));

        notices.findViewById(R.id.unSendTab).performClick();
        assertNotNull(waitFor(list, "下学期开学时间另行通知。"));
        notices.findViewById(R.id.sendArea).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        for (int i = 0; i < 200 && !"下学期开学时间另行通知。".equals(receivedByParent()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("下学期开学时间另行通知。", receivedByParent());
    }

    @Test
    public void theGraduationGuideLeadsToTheGraduatedClasses() throws Exception {
        // as the home tab's 毕业纪念册 cell opens it on the first visit
        MainActivity home = logIn("100001");
        GraduateGuideActivity guide = Robolectric.buildActivity(GraduateGuideActivity.class,
                new Intent(home, GraduateGuideActivity.class).putExtra("isFromHomePage", true)).setup().get();
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) guide.findViewById(R.id.viewpage);
        assertEquals(4, pages.getAdapter().getCount());
        pages.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the last page holds the picture and the button that goes on
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i) instanceof RelativeLayout) {
                ((RelativeLayout) pages.getChildAt(i)).getChildAt(1).performClick();
            }
        }
        assertEquals(ClassGraduatedBookActivity.class.getName(), next(guide).getComponent().getClassName());
    }

    @Test
    public void theOfficialNoticesListTheNoticesInForce() throws Exception {
        // as 我 → 设置 → 关于 → 官方公告 opens it
        MainActivity home = logIn("100001");
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, new Intent(home, NoticeActivity.class)).setup().get();
        assertNotNull(waitFor(notices.getWindow().getDecorView(), "寒假安排"));
        assertNotNull(waitFor(notices.getWindow().getDecorView(), "欢迎使用"));
    }
}
