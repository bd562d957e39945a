/*
 * Logs a parent in through LoginActivity, then builds the notice-category screen twice from the
 * same intent. On the first build the row shows the template-failure text while the missing
 * template is fetched in the background. After a second of idling, the rebuilt screen renders the
 * filled-in notice. The backend's notice list is then read directly to check the read marks.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.BackendTest;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * BaseActivity's notice templates and read marks: a parent, logged in, opens a system notice category; a notice
 * whose template is not here yet fetches it (getNoticeTemplete) and shows filled in at the next visit; the
 * category is marked read (modifyNoticeReaded), which the backend's next list gives.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTempleteTest extends BackendTest {

    /**
     * Alternates main-looper idling with real 50 ms sleeps so results posted by background threads
     * run. idle(1000) makes 20 rounds, and any value under 50 makes none.
     */
    private static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first concatenation of each TextView's text plus a newline. A TextView's children are
     * not visited, and a view that is neither a TextView nor a ViewGroup adds nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString() + "\n";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    private static String firstRow(NoticeCategoryMsgListActivity screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.contentArea);
        // Waits up to 100 rounds of about 100 ms for at least three items. If the count stays
        // lower, position 1 is still rendered and the text checks fail.
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 3; i++) {
            idle(100);
        }
        // header, then the newest notice
        return texts(list.getAdapter().getView(1, null, list));
    }

    @Test
    public void parentSeesATemplatedNoticeAndTheCategoryIsMarkedRead() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("200001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // The home intent may be started by the login activity or through the application context,
        // so both shadows are polled, up to 200 rounds of 50 ms.
        Intent home = null;
        for (int i = 0; i < 200 && home == null; i++) {
            idle(50);
            home = shadowOf(login).getNextStartedActivity();
            home = home != null ? home : shadowOf(AppApplication.getApplication()).getNextStartedActivity();
        }
        assertNotNull(home);

        Intent open = new Intent(AppApplication.getApplication(), NoticeCategoryMsgListActivity.class)
                .putExtra(NoticeCategoryMsgListActivity.NOTICE_ID, "nc1")
                .putExtra(NoticeCategoryMsgListActivity.NOTICE_NAME, "系统通知");
        NoticeCategoryMsgListActivity screen = Robolectric.buildActivity(NoticeCategoryMsgListActivity.class, open).setup().get();
        // First visit: the template is not stored yet, so the row shows the failure text.
        assertEquals(true, firstRow(screen).contains("模板加载失败，请刷新重试"));
        // Gives the template fetch time to finish before the screen is rebuilt.
        idle(1000);

        // Same intent again; this time the row is rendered from the stored template.
        screen = Robolectric.buildActivity(NoticeCategoryMsgListActivity.class, open).setup().get();
        String row = firstRow(screen);
        assertEquals(true, row.contains("张老师把你的孩子王小明加入了一年级1班"));
        assertEquals(true, row.contains("可在通讯录里找到班级的老师和家长"));

        // With the \A delimiter, Scanner returns the whole stream as one token.
        String list = new java.util.Scanner(new java.net.URL(backendUrl
                + "/system/notice/getNoticeList.htm?userId=9113e6506d2948f2b9d23afbed019eac&categoryId=nc1").openStream(),
                "UTF-8").useDelimiter("\\A").next();
        // No notice in nc1 for this user may still carry readed 0.
        assertEquals(false, list.contains("\"readed\":0"));
    }
}
