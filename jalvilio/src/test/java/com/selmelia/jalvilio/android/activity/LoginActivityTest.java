/*
 * Exercises login through LoginActivity against the backend, and the screens that follow it: the
 * home tabs, an entry requested from another app, a chat text reaching an online parent, and the
 * two refusal paths. The login helper types the credentials and clicks without waiting. Tests then
 * poll with waitForStart or next for the activity that the login started, and build that activity
 * themselves with Robolectric. The chat test checks delivery by polling the local message store
 * through DBManager.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.chat.ChatActivity;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.socket.MsgClient;
import com.selmelia.jalvilio.android.tabfragment.Fragment1;
import com.selmelia.jalvilio.android.tabfragment.Fragment3;
import com.selmelia.jalvilio.android.tabfragment.Fragment4;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.HomeScreens;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.weixinserver.enums.ToType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Login against the backend stand-in (started here on free ports; the app's first start points
 * website_config at it and at its chat server through the backend.url and backend.chat settings).
 * Bound services run for real (Robolectric's option), as the host runner has them.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends HomeScreens {

    /**
     * Ids used by the chat test, both as the target of the message and as keys of the
     * stored-message lookup.
     */
    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";
    private static final String PARENT = "9113e6506d2948f2b9d23afbed019eac";

    /**
     * Builds a fresh LoginActivity through create, start and resume, fills both fields and clicks.
     * It returns at once, so any result coming from the network has to be polled for.
     */
    private LoginActivity login(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.textUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.textPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    /**
     * Polls up to 200 times at 50 ms apart, about 10 s in all. Each pass idles the main looper so
     * that callbacks posted after the login reply can run, then takes the next started activity
     * recorded by the application. Returns null if nothing starts in that time.
     */
    private static Intent waitForStart() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(AppApplication.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void seededTeacherLogsInToTheHomeScreenWithItsTabs() throws Exception {
        login("100001", "123456");
        // The intent is taken from the application's queue, so a second getNextStartedActivity
        // would no longer return it.
        Intent next = waitForStart();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Started activities are only recorded, so the home screen is built from the captured
        // intent.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab_msg).getVisibility());
        home.findViewById(R.id.tab_contact).performClick();
        // Idling lets the fragment transaction posted by the tab click commit before the
        // visibility check; the same step follows each tab below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(Fragment3.class.getSimpleName()).isVisible());
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(Fragment4.class.getSimpleName()).isVisible());
        home.findViewById(R.id.tab_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(Fragment1.class.getSimpleName()).isVisible());
    }

    @Test
    public void anotherAppsRequestLogsInToTheHomeScreen() throws Exception {
        // ApEntranceActivity is expected to forward to LoginActivity with these extras, and next
        // waits for that screen.
        Robolectric.buildActivity(ApEntranceActivity.class, new Intent().putExtra("type", "2").putExtra("appId", "100234")).setup();
        LoginActivity activity = next(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) activity.findViewById(R.id.textPassword)).setText("123456");
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals(View.VISIBLE, next(MainActivity.class).findViewById(R.id.tab_msg).getVisibility());
    }

    @Test
    public void homeScreenConnectsTheChatAndATextReachesAClassmate() throws Exception {
        login("100001", "123456");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, waitForStart()).setup().get();
        // The home screen's chat connection has to be logged in before the parent's client goes
        // online and the text is sent.
        waitForChatLogin();

        // the classmate (a parent of the class) is online with its own client
        MsgClient parent = onlineClient(PARENT, home.getLoginedUser().getWebsiteConfig());
        // The finally block closes the parent's client and its timer even when an assertion fails.
        try {
            Intent intent = new Intent(home, ChatActivity.class).putExtra("toType", ToType.USER.getValue()).putExtra("toId", PARENT);
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
            ((EditText) chat.findViewById(R.id.content)).setText("明天带好作业本");
            chat.findViewById(R.id.sendBtn).performClick();

            // Re-queries the local store up to 200 times, 50 ms apart, idling the looper each
            // time, until the message between parent and teacher shows up.
            List<MsgDetail> received = new ArrayList<MsgDetail>();
            for (int i = 0; i < 200 && received.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                received = DBManager.getMsgDetailDaoAdapter().getMsgDetails(PARENT, ToType.USER.getValue(), TEACHER);
                Thread.sleep(50);
            }
            // Exactly one message is expected, so a duplicate delivery also fails the test.
            assertEquals(1, received.size());
            assertEquals("明天带好作业本", received.get(0).getContent());
        } finally {
            parent.close();
            parent.closeTimer();
        }
    }

    @Test
    public void emptyPasswordIsRefusedWithTheAppsMessage() {
        // The empty password is refused before any request is made, so the toast is checked at
        // once, with no polling, and no activity may have started.
        login("100001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppApplication.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheBackendsError() throws Exception {
        login("100001", "wrong-password");
        // The failure dialog only appears once the backend has replied, so each pass rescans every
        // shown dialog. String.valueOf turns a null title into "null", which avoids a null
        // dereference.
        AlertDialog failed = null;
        for (int i = 0; i < 200 && failed == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && "登录失败".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                    failed = (AlertDialog) dialog;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull(failed);
        // The message text is the error string that the backend returns for a wrong password.
        assertEquals("用户名或密码错误", shadowOf(failed).getMessage().toString());
    }
}
