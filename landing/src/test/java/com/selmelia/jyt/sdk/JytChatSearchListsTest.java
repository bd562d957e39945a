/*
 * Checks the group chat's search screens: a member's messages, the links, a day on the calendar,
 * and the group's QR code. Each test logs in and reaches the group settings through
 * JytGroupAdminTest's helpers, then builds every next screen from the intent the previous one
 * started. waitFor and nextStarted come from LandingTest, and waitFor lets backend answers arrive
 * before each assertion.
 */
package com.selmelia.jyt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.jyt.sdk.activity.chat.JytChatDateActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatHistoryActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatLinkListActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatMemberChatListActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatMenberListActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatSearchActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatSettingActivity;
import com.selmelia.jyt.sdk.activity.chat.JytQrInfoActivity;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.velvotro.landing.LandingTest;
import com.velvotro.landing.R;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 语文组's chat history found by member, link and day, and the group's QR code: 孙老师 (100004) opens the group
 * chat's settings from landing's start (JytGroupAdminTest.groupSettings).
 */
@RunWith(RobolectricTestRunner.class)
public class JytChatSearchListsTest extends LandingTest {

    /** The chat's search screen, opened from the settings' 查找聊天记录. */
    private static JytChatSearchActivity search() throws Exception {
        // Logs in as the group's owner and opens the group's chat settings.
        JytChatSettingActivity settings = JytGroupAdminTest.groupSettings();
        // The member count reads 2人 only after the members are stored, and the member search
        // further on depends on them.
        waitFor(() -> "2人".equals(((TextView) settings.findViewById(R.id.member_num)).getText().toString())); // the members are stored
        settings.findViewById(R.id.historyLayout).performClick();
        // nextStarted gives the intent the settings screen just started, and the search screen is
        // built from it.
        return Robolectric.buildActivity(JytChatSearchActivity.class, nextStarted(settings)).setup().get();
    }

    @Test
    public void aMembersMessagesAreListed() throws Exception {
        JytChatSearchActivity search = search();
        search.findViewById(R.id.searchMenberLayout).performClick();
        JytChatMenberListActivity members = Robolectric.buildActivity(JytChatMenberListActivity.class, nextStarted(search)).setup().get();
        // A one-element array lets the lambda hand the view it found out to the test.
        View[] zhang = new View[1];
        // Searching the member list for the exact text 张老师 returns the row's clickable view, or
        // null until the members have loaded.
        waitFor(() -> (zhang[0] = JytGroupAdminTest.clickableWith(members.findViewById(R.id.contactLv), members.getWindow().getDecorView(), "张老师")) != null);
        zhang[0].performClick();
        Intent toChats = nextStarted(members);
        JytChatMemberChatListActivity chats = Robolectric.buildActivity(JytChatMemberChatListActivity.class, toChats).setup().get();
        assertEquals("张老师的聊天记录", ((TextView) chats.findViewById(R.id.title)).getText().toString());
        RecyclerView list = chats.findViewById(R.id.recyclerView);
        // 张老师's text, bundle, file, link, picture and reply of the seed; none of 孙老师's
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
    }

    @Test
    public void bALinkAndADayAreFound() throws Exception {
        JytChatSearchActivity search = search();
        search.findViewById(R.id.searchUrlLayout).performClick();
        JytChatLinkListActivity links = Robolectric.buildActivity(JytChatLinkListActivity.class, nextStarted(search)).setup().get();
        RecyclerView list = links.findViewById(R.id.recycleView);
        // The seed holds exactly one link message in the group.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        search.findViewById(R.id.searchdateLayout).performClick();
        JytChatDateActivity dates = Robolectric.buildActivity(JytChatDateActivity.class, nextStarted(search)).setup().get();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MINUTE, -60); // the seed's 收到，教研课的材料我来准备
        // The calendar tag is day, 1-based month and year joined without padding: day 5 of month 3
        // gives a tag that starts with 53, followed by the year.
        String key = String.format(Locale.ROOT, "%d%d%d", day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR));
        dates.findViewById(R.id.calendarView).findViewWithTag(key).performClick();
        Intent toHistory = nextStarted(dates);
        assertEquals(JytChatHistoryActivity.class.getName(), toHistory.getComponent().getClassName());
        // The history screen receives the message of that day to highlight.
        assertNotNull(toHistory.getSerializableExtra("highLightMsg"));
    }

    @Test
    public void cTheGroupsQrCodeShows() throws Exception {
        JytChatSettingActivity settings = JytGroupAdminTest.groupSettings();
        // The QR row is awaited because it becomes visible only after the group's data has loaded.
        waitFor(() -> settings.findViewById(R.id.groupQrCodeRl).getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.groupQrCodeRl).performClick();
        JytQrInfoActivity qr = Robolectric.buildActivity(JytQrInfoActivity.class, nextStarted(settings)).setup().get();
        assertEquals("语文组", ((TextView) qr.findViewById(R.id.groupNameTv)).getText().toString());
        ImageView code = qr.findViewById(R.id.qrIv);
        // The QR image counts as shown once a bitmap drawable has been set.
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void dTheMembersScreenClosesWhenNoUserIsLoggedIn() throws Exception {
        JytChatSearchActivity search = search();
        search.findViewById(R.id.searchMenberLayout).performClick();
        Intent toMembers = nextStarted(search);
        // The current user is cleared only after the search screen is open, so it is the member
        // screen that sees no user while it sets up and finishes itself.
        JytUserHelper.curJytId = null;
        assertTrue(Robolectric.buildActivity(JytChatMenberListActivity.class, toMembers).setup().get().isFinishing());
    }
}
