/*
 * Drives the SDK's group-chat screens end to end under Robolectric. Each test starts at the
 * welcome and login screens and goes through the home screen's address book into one group's chat
 * and its settings. groupSettings builds that path once per test, passing the intent each screen
 * starts to the next buildActivity call, and each test then branches off the settings screen it
 * returns. Screens fill in from the backend asynchronously, so every step waits on a visible
 * effect instead of asserting at once. post sends JSON straight to the same backend, either to
 * check what a screen stored or to act as another group member.
 */
package com.selmelia.jyt.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.velvotro.landing.LandingTest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jyt.sdk.activity.chat.ChangeGroupNameActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatFileListActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatSearchActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatSettingActivity;
import com.selmelia.jyt.sdk.activity.chat.JytFilePreviewActivity;
import com.selmelia.jyt.sdk.activity.chat.JytGroupForbidActivity;
import com.selmelia.jyt.sdk.activity.chat.JytGroupManageActivity;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The jyt SDK's screens of a group chat from landing's start: 孙老师 (100004), owner of 语文组's
 * group, opens the group chat from the address book, then its settings (the name: an empty one
 * refused), the group management (all muted: a member's text is refused), the search in its
 * history and the files sent in it (a received one opens), against the backend stand-in on a free port.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JytGroupChatTest extends LandingTest {

    /** The clickable view (or its nearest clickable parent) that shows the text. */
    private static View waitForClickable(Activity activity, String text) throws InterruptedException {
        // A one-element array lets the lambda hand the found view back out, since a lambda can
        // only capture effectively final locals.
        View[] found = new View[1];
        waitFor(() -> {
            // The list is laid out again on each poll so that the RecyclerView binds rows for
            // whatever items it holds by then. measure(0, 0) passes UNSPECIFIED specs, and the
            // layout call then forces a 1080 by 4000 box.
            RecyclerView list = activity.findViewById(R.id.recycleView);
            if (list != null) {
                list.measure(0, 0);
                list.layout(0, 0, 1080, 4000);
            }
            // The assignment inside the condition keeps whatever clickableWith returns, so the
            // wait ends as soon as that value is non-null.
            return (found[0] = clickableWith(activity.getWindow().getDecorView(), text)) != null;
        });
        return found[0];
    }

    /**
     * Casts without a check, so the id must name a TextView, or a subclass, in the activity's
     * current layout. An id absent from the layout gives null and then a NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A request as the SDK posts it; the answer's envelope. */
    private static JSONObject post(String path, JSONObject body) throws Exception {
        // Each call opens a fresh connection to backendUrl plus the path. setDoOutput(true) makes
        // HttpURLConnection send the body as a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(backendUrl + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream throws on an HTTP error status, so a failed request fails the
        // test. The whole response is parsed as one JSON object, whose success and data fields the
        // tests read.
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** 孙老师 logs in, opens 语文组's group chat from the address book (its history shows), then the chat's settings. */
    private static JytChatSettingActivity groupSettings() throws Exception {
        // The welcome screen shows a dialog first, and it starts the next screen only after that
        // dialog's OK button is pressed. The intent it starts is then taken and dropped, because
        // the login screen is built directly.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> showingDialog() != null);
        showingDialog().findViewById(R.id.landingOkBtn).performClick();
        nextStarted(welcome);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEt)).setText("100004");
        ((EditText) login.findViewById(R.id.pwdEt)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        // The home screen is built from the intent the login screen started, so it receives
        // whatever that intent carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
        LinearLayout footer = main.findViewById(R.id.footerLinear);
        // The footer is checked for three tabs before any tab is clicked. Index 1 is the second
        // tab, which the following wait expects to list the group.
        waitFor(() -> footer.getChildCount() == 3);
        footer.getChildAt(1).performClick();
        // The row is only waited for and never clicked: the wait makes sure the address book has
        // loaded before the group-chat button is pressed.
        waitForClickable(main, "语文组");
        main.findViewById(R.id.groupChatBtn).performClick();
        JytChatActivity chat = Robolectric.buildActivity(JytChatActivity.class, nextStarted(main)).setup().get();
        // A known message from the group's history must be shown before the settings are opened,
        // which proves the chat loaded that group.
        waitFor(() -> shown(chat.findViewById(R.id.recyclerView), "公开课的视频我看了"));
        chat.findViewById(R.id.rightBtnArea).performClick();
        JytChatSettingActivity settings = Robolectric.buildActivity(JytChatSettingActivity.class, nextStarted(chat)).setup().get();
        // The member-count label reading the two-member text is the sign that the group info has
        // arrived.
        waitFor(() -> "2人".equals(text(settings, R.id.member_num)));
        return settings;
    }

    /**
     * Shares the measure and layout step of waitForClickable but matches any view whose text
     * contains the string, clickable or not.
     */
    private static boolean shown(View list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return has(list, text);
    }

    /**
     * Depth-first search that matches on contains, so a substring of a longer text also counts.
     * The loop's instanceof test leaves non-group views with no children to visit.
     */
    private static boolean has(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (has(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTheSettingsShowTheGroupAndItsNameChangesButNotToAnEmptyOne() throws Exception {
        // The announcement is asserted without a wait, so it has to arrive with the same load as
        // the member count that groupSettings waited for.
        JytChatSettingActivity settings = groupSettings();
        assertEquals("每周三下午教研活动", text(settings, R.id.group_announcement));
        settings.findViewById(R.id.groupNameLayout).performClick();
        // This intent is kept because receiveResult must be given the same intent to match the
        // request.
        Intent toName = nextStarted(settings);
        ChangeGroupNameActivity name = Robolectric.buildActivity(ChangeGroupNameActivity.class, toName).setup().get();
        ((EditText) name.findViewById(R.id.contentEt)).setText("");
        // An empty name gives a toast and leaves the screen open, which the later isFinishing wait
        // depends on.
        name.findViewById(R.id.rightBtn2).performClick();
        waitFor(() -> "群名称不能为空".equals(latestToastText()));

        Thread.sleep(600); // no second click within 500 ms
        ((EditText) name.findViewById(R.id.contentEt)).setText("语文教研组");
        name.findViewById(R.id.rightBtn2).performClick();
        waitFor(name::isFinishing);
        // The rename screen and the settings are built as separate controllers, so its result code
        // and intent are handed to the settings by hand. Matching by the original intent restores
        // the request code.
        shadowOf(settings).receiveResult(toName, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("语文教研组", text(settings, R.id.group_name));
        // Reads the group back from the backend as the owner, so the rename is checked as stored
        // and not only as shown.
        JSONObject info = new JSONObject();
        info.put("userId", "5e0a7c3d9b2f4d61a8e4c7b1f3d9a256");
        info.put("groupId", "d12");
        assertEquals("语文教研组", post("/msg/getGroupInfo.htm", info).getJSONObject("data").getJSONObject("mpGroup").getString("name"));
    }

    @Test
    public void bTheOwnerMutesAllAndAMembersTextIsRefused() throws Exception {
        JytChatSettingActivity settings = groupSettings();
        // performClick runs a listener even on a hidden view, so the wait on visibility is what
        // ties the click to a loaded screen.
        waitFor(() -> settings.findViewById(R.id.groupManagerLayout).getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.groupManagerLayout).performClick();
        JytGroupManageActivity manage = Robolectric.buildActivity(JytGroupManageActivity.class, nextStarted(settings)).setup().get();
        waitFor(() -> manage.findViewById(R.id.forbiddenMsgRl).getVisibility() == View.VISIBLE);
        manage.findViewById(R.id.forbiddenMsgRl).performClick();
        JytGroupForbidActivity forbid = Robolectric.buildActivity(JytGroupForbidActivity.class, nextStarted(manage)).setup().get();
        // A text sent straight to the backend as the other member. Its success of "1" before
        // muting shows that the same request is accepted until then, so the later "0" comes from
        // the mute.
        JSONObject text = new JSONObject();
        text.put("tempMsgId", "t1");
        text.put("sendObjId", "71aae13209514edf9049a6e8c0469f31");
        text.put("sendName", "张老师");
        text.put("receiveId", "d12");
        text.put("extJson", JSON.parseObject("{\"msgType\":1,\"msgText\":\"好的\"}"));
        assertEquals("1", post("/msg/groupMsgSend.htm", text).getString("success"));

        // findViewById is checked for null first because the checkbox may not be in the hierarchy
        // until the screen loads.
        waitFor(() -> forbid.findViewById(R.id.allForbidCb) != null && forbid.findViewById(R.id.allForbidCb).isShown());
        forbid.findViewById(R.id.allForbidCb).performClick();
        // The same message is re-sent on each poll until it is refused, because the mute reaches
        // the backend only after the click. post's checked exceptions are rethrown as unchecked so
        // the lambda can call it.
        waitFor(() -> {
            try {
                return "0".equals(post("/msg/groupMsgSend.htm", text).getString("success"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void cTheHistoryIsSearchedByAWordAndItsFilesAreListed() throws Exception {
        JytChatSettingActivity settings = groupSettings();
        settings.findViewById(R.id.historyLayout).performClick();
        Intent toSearch = nextStarted(settings);
        JytChatSearchActivity search = Robolectric.buildActivity(JytChatSearchActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.searchEdText)).setText("教研课");
        RecyclerView hits = search.findViewById(R.id.recycleView);
        waitFor(() -> hits.getAdapter() != null && hits.getAdapter().getItemCount() == 2);

        // A second search screen is built from the same intent, and its file-search row is clicked
        // instead of one on the screen that holds the typed word.
        JytChatSearchActivity again = Robolectric.buildActivity(JytChatSearchActivity.class, toSearch).setup().get();
        again.findViewById(R.id.searchFileLayout).performClick();
        JytChatFileListActivity files = Robolectric.buildActivity(JytChatFileListActivity.class, nextStarted(again)).setup().get();
        // The first file name is only required to be present; the second is the one clicked.
        waitForClickable(files, "古诗词教案.txt");
        waitForClickable(files, "语文组教研计划.txt").performClick();
        Intent toPreview = nextStarted(files);
        // The click must start the preview screen and not another one.
        assertEquals(JytFilePreviewActivity.class.getName(), toPreview.getComponent().getClassName());
        JytFilePreviewActivity preview = Robolectric.buildActivity(JytFilePreviewActivity.class, toPreview).setup().get();
        waitFor(() -> "语文组教研计划.txt".equals(text(preview, R.id.fileNameTv)));
        preview.findViewById(R.id.openFileBtn).performClick();
        Intent open = nextStarted(preview);
        // Intents started before the viewer's ACTION_VIEW intent are skipped one by one.
        while (!Intent.ACTION_VIEW.equals(open.getAction())) { // the screen's permission request comes first
            open = nextStarted(preview);
        }
        // The file name must be the last path segment of the URI handed to the viewer.
        assertEquals("语文组教研计划.txt", open.getData().getLastPathSegment());
    }
}
