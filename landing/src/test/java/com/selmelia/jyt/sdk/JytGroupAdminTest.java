/*
 * Drives the landing app as the group's owner through group management, and checks muting and
 * admin rights against the backend's own endpoints. It also checks that pins are synced from the
 * backend and set from a chat's settings. The tests run in name order (a to d), and each logs in
 * again through groupChat. groupChat and groupSettings are also used by other test classes.
 * pickZhang walks settings, management, a member-rule screen and the member picker in turn, and
 * hands the picker's result back by hand.
 */
package com.selmelia.jyt.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.velvotro.landing.LandingTest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jyt.sdk.activity.chat.JytChatActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatSettingActivity;
import com.selmelia.jyt.sdk.activity.chat.JytGroupForbidActivity;
import com.selmelia.jyt.sdk.activity.chat.JytGroupManageActivity;
import com.selmelia.jyt.sdk.activity.chat.JytGroupMemberActivity;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.enums.CategoryTypeEnum;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.WelcomeActivity;
import com.velvotro.landing.activity.fragment.MainActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 语文组's owner 孙老师 (100004) picks 张老师 from the group's members in the group management:
 * as a muted member (his text is refused), then as an admin (the backend lists him so). 语文组 pinned here
 * and taken off the top on another phone is no longer pinned once the pins are fetched again; 张老师 pinned in his chat's
 * settings is pinned in the chat list.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JytGroupAdminTest extends LandingTest {

    /**
     * The same user id as the signed-in teacher in JytChatRoomTest.
     */
    private static final String ZHANG = "71aae13209514edf9049a6e8c0469f31";

    /** The clickable view (or its nearest clickable parent) that shows the text, in the list laid out. */
    static View clickableWith(View list, View view, String text) {
        // Only the outermost call lays the list out; the recursive calls pass null so the layout
        // is done once.
        if (list != null) {
            list.measure(0, 0);
            // The 4000-pixel height lets more rows be bound than a screen-height layout would.
            list.layout(0, 0, 1080, 4000);
        }
        // An exact text match climbs through the parents to the first clickable view, and gives
        // null if none is clickable.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (view != null && !view.isClickable()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            return view;
        }
        // Searches depth first in child order and returns the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickableWith(null, ((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Posts JSON to the backend and parses the reply. An error status makes getInputStream throw,
     * and that failure, like any other, is wrapped, so a bad request inside waitFor ends the test
     * instead of being retried.
     */
    private static JSONObject post(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backendUrl + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 孙老师 logs in and opens 语文组's chat from the address book. */
    static JytChatActivity groupChat() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome screen first shows a dialog, whose OK button must be pressed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.landingOkBtn).performClick();
        // Takes the welcome screen's started intent off the queue so that later nextStarted calls
        // return the right screens.
        nextStarted(welcome);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEt)).setText("100004");
        ((EditText) login.findViewById(R.id.pwdEt)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
        LinearLayout footer = main.findViewById(R.id.footerLinear);
        // The footer has three tabs once the main screen is built, and the tab at index 1 is the
        // one opened.
        waitFor(() -> footer.getChildCount() == 3);
        footer.getChildAt(1).performClick();
        // The group's name in the laid-out list shows the groups have loaded before the group chat
        // button is pressed.
        waitFor(() -> clickableWith(main.findViewById(R.id.recycleView), main.getWindow().getDecorView(), "语文组") != null);
        main.findViewById(R.id.groupChatBtn).performClick();
        return Robolectric.buildActivity(JytChatActivity.class, nextStarted(main)).setup().get();
    }

    /** 孙老师 logs in and opens 语文组's chat from the address book, then its settings. */
    static JytChatSettingActivity groupSettings() throws Exception {
        JytChatActivity chat = groupChat();
        // The title bar's right area opens the chat settings.
        chat.findViewById(R.id.rightBtnArea).performClick();
        JytChatSettingActivity settings = Robolectric.buildActivity(JytChatSettingActivity.class, nextStarted(chat)).setup().get();
        return settings;
    }

    /** 语文组's settings, the management and the row given; there 孙老师 picks 张老师. */
    private static void pickZhang(int row) throws Exception {
        JytChatSettingActivity settings = groupSettings();
        // The management row is awaited because it becomes visible only once the settings know the
        // user's role.
        waitFor(() -> settings.findViewById(R.id.groupManagerLayout).getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.groupManagerLayout).performClick();
        JytGroupManageActivity manage = Robolectric.buildActivity(JytGroupManageActivity.class, nextStarted(settings)).setup().get();
        // The caller passes the rule row, mute or admin, and either one opens the same member-rule
        // screen.
        waitFor(() -> manage.findViewById(row).getVisibility() == View.VISIBLE);
        manage.findViewById(row).performClick();
        JytGroupForbidActivity forbid = Robolectric.buildActivity(JytGroupForbidActivity.class, nextStarted(manage)).setup().get();
        waitFor(() -> forbid.findViewById(R.id.add_forbid_member) != null);
        forbid.findViewById(R.id.add_forbid_member).performClick();
        Intent toPick = nextStarted(forbid);
        JytGroupMemberActivity pick = Robolectric.buildActivity(JytGroupMemberActivity.class, toPick).setup().get();
        View[] zhang = new View[1];
        // the picker leaves out the owner and the admins, so 张老师 is the one row with his duty (his name may
        // still be empty while another member fetch fills the user table)
        waitFor(() -> (zhang[0] = clickableWith(pick.findViewById(R.id.contactLv), pick.getWindow().getDecorView(), "语文教师")) != null);
        zhang[0].performClick();
        pick.findViewById(R.id.rightBtn2).performClick();
        waitFor(pick::isFinishing);
        // The picker and the rule screen were built separately, so the picker's result code and
        // intent are given to the rule screen by hand, as if the picker had returned.
        shadowOf(forbid).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    @Test
    public void aAMemberMutedAloneMayNotWrite() throws Exception {
        // A text from the member to the group d12, posted straight to the backend.
        String text = "{\"tempMsgId\":\"t1\",\"sendObjId\":\"" + ZHANG + "\",\"sendName\":\"张老师\",\"receiveId\":\"d12\","
                + "\"extJson\":{\"msgType\":1,\"msgText\":\"好的\"}}";
        // Before the mute the backend accepts the text (success "1").
        assertEquals("1", post("/msg/groupMsgSend.htm", text).getString("success"));
        pickZhang(R.id.forbiddenMsgRl);
        // Each round posts again until the backend refuses (success "0") once the mute has reached
        // it.
        waitFor(() -> "0".equals(post("/msg/groupMsgSend.htm", text).getString("success")));
    }

    @Test
    public void bAMemberMadeAdmin() throws Exception {
        pickZhang(R.id.managerRl);
        waitFor(() -> {
            // Asks as the group's owner for the group's member list.
            JSONObject members = post("/msg/getGroupMemberInfo.htm", "{\"userId\":\"5e0a7c3d9b2f4d61a8e4c7b1f3d9a256\",\"groupId\":\"d12\"}");
            for (Object m : members.getJSONObject("data").getJSONArray("memberList")) {
                if (ZHANG.equals(((JSONObject) m).getString("userId"))) {
                    // Returns at the member's row, true only when his roleType is 2; a missing
                    // member gives false, so waitFor polls again.
                    return ((JSONObject) m).getIntValue("roleType") == 2;
                }
            }
            return false;
        });
    }

    /** 孙老师's conversation with the chat, pinned at topTime or not (0). */
    private static void conversation(String chatId, int categoryType, long topTime) {
        // Writes a conversation row for the current user; a topTime of 0 means not pinned.
        ChatCategory category = new ChatCategory();
        category.setId(chatId);
        category.setJytId(JytUserHelper.curJytId);
        category.setCategoryType(categoryType);
        category.setTopTime(topTime);
        DBManager.getChatCategoryDao().add(JytUserHelper.curJytId, category);
    }

    private static long topTime(String chatId, int categoryType) {
        return DBManager.getChatCategoryDao().getChatCategory(JytUserHelper.curJytId, chatId, categoryType).getTopTime();
    }

    @Test
    public void cAChatUnpinnedOnAnotherPhoneIsNoLongerPinned() throws Exception {
        JytChatActivity chat = groupChat();
        // 语文组 pinned here earlier; the backend has no pin of 孙老师's (another phone took it off)
        conversation("d12", CategoryTypeEnum.GROUP.getValue(), 1700000000000L);
        // Fetches the user's pins from the backend and applies them to the stored conversations.
        MsgClient.updateTopTimeStatus(chat, JytUserHelper.curJytId, "1", false);
        // The group's stored pin time falls to 0 because the backend has no pin for it.
        waitFor(() -> topTime("d12", CategoryTypeEnum.GROUP.getValue()) == 0);
    }

    @Test
    public void dAPersonPinnedInTheChatSettingsIsPinnedInTheChatList() throws Exception {
        groupChat();
        // An unpinned row is stored first, so the pin time read afterwards exists and starts at 0.
        conversation(ZHANG, CategoryTypeEnum.SINGLE.getValue(), 0);
        JytChatActivity chat = Robolectric.buildActivity(JytChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                JytChatActivity.class).putExtra("toId", ZHANG).putExtra("chatName", "张老师")).setup().get();
        chat.findViewById(R.id.rightBtnArea).performClick();
        JytChatSettingActivity settings = Robolectric.buildActivity(JytChatSettingActivity.class, nextStarted(chat)).setup().get();
        // Ticking the pin box in the single chat's settings must give the stored conversation a
        // pin time above 0.
        settings.findViewById(R.id.chatTopCb).performClick();
        waitFor(() -> topTime(ZHANG, CategoryTypeEnum.SINGLE.getValue()) > 0);
    }
}
