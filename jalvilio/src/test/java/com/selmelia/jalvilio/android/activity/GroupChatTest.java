package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.chat.ChatActivity;
import com.selmelia.jalvilio.android.service.MsgClientService;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.stub.backend.BackendMain;

import java.net.ServerSocket;

import net.quatenex.weixinserver.enums.ToType;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A group chat made from a class's address book: the members picked become a group of the chat
 * stand-in, the group is added to the contacts and the contacts' group list shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GroupChatTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        int port;
        int chatPort;
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
            port = a.getLocalPort();
            chatPort = b.getLocalPort();
        }
        System.setProperty("backend.chat.port", String.valueOf(chatPort));
        BackendMain.main(new String[]{String.valueOf(port)});
        System.setProperty("backend.url", "http://127.0.0.1:" + port);
        System.setProperty("backend.chat", "127.0.0.1:" + chatPort);
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void realServicesOff() {
        System.clearProperty("robolectric.bindRealServices");
    }

    private static Intent nextStarted() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(AppApplication.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull(next);
        return next;
    }

    /** Runs the main looper until the activity shows a clickable view (or a text in one) with that text, then clicks it. */
    private static void click(Activity activity, String text) throws InterruptedException {
        View v = null;
        for (int i = 0; i < 200 && v == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            v = withText(activity.getWindow().getDecorView(), text);
            Thread.sleep(50);
        }
        assertNotNull("no view shows " + text, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    return v;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void membersPickedInAClassBookMakeAGroupThatTheGroupListShows() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        boolean connected = false;
        for (int i = 0; i < 200 && !connected; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : shadowOf(AppApplication.getApplication()).getBroadcastIntents()) {
                connected |= intent.getBooleanExtra(MsgClientService.LOGINSUCCESS, false);
            }
            Thread.sleep(50);
        }
        assertTrue(connected);

        Intent pick = new Intent(home, AddressBookClassActivity.class).putExtra("groupId", "c11")
                .putExtra(AddressBookClassActivity.PARAM_MULSEL, true);
        AddressBookClassActivity book = Robolectric.buildActivity(AddressBookClassActivity.class, pick).setup().get();
        click(book, "陈老师");
        click(book, "学生");
        click(book, "王小明");
        click(book, "确定(2)");
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ToType.GROUP.getValue(), chat.getIntExtra("toType", -1));

        home.findViewById(R.id.tab_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.chatGroupLayout).performClick();
        GroupAddedActivity groups = Robolectric.buildActivity(GroupAddedActivity.class, nextStarted()).setup().get();
        click(groups, "张老师、陈老师、王小明等");
    }
}
