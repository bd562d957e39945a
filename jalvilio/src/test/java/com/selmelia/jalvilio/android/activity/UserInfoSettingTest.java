package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.Friend;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.stub.backend.BackendMain;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user's page's settings (UserInfoSettingActivity): a friend removed there (the chat server answers) is no friend any
 * more. (A remark name is tested in ContactsAddressBookTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class UserInfoSettingTest {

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

    private static void click(Activity activity, String text) throws InterruptedException {
        View v = null;
        for (int i = 0; i < 1200 && v == null; i++) {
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

    private static <T extends Activity> T next(Class<T> kind) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(AppApplication.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull(next);
        assertEquals(kind.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(kind, next).setup().get();
    }

    private static MainActivity login() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        return next(MainActivity.class);
    }

    private static UserInfoSettingActivity openSettings(UserInfoActivity page) throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(AppApplication.getApplication()).peekNextStartedActivity() == null; i++) {
            page.findViewById(R.id.rightBtnArea).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return next(UserInfoSettingActivity.class);
    }

    @Test
    public void aFriendRemovedInTheirSettingsIsNoFriendAnyMore() throws Exception {
        String me = login().getLoginedUser().getUserId();
        String chen = "a4c1e7d2b9f84e60b3d5c7a8e2f1b6d9";
        DBManager.getFriendDaoAdapter().addFriend(new Friend(me, chen));
        EtohUser user = new EtohUser();
        user.setUserId(chen);
        Intent open = new Intent(AppApplication.getApplication(), UserInfoActivity.class).putExtra(UserInfoActivity.PARAM_USER, user);
        UserInfoSettingActivity settings = openSettings(Robolectric.buildActivity(UserInfoActivity.class, open).setup().get());
        settings.findViewById(R.id.deleteFriBtn).performClick();
        View item = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        item.performClick();
        for (int i = 0; i < 200 && DBManager.getFriendDaoAdapter().isFriendByUserIdAndFriendUserId(me, chen); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(DBManager.getFriendDaoAdapter().isFriendByUserIdAndFriendUserId(me, chen));
    }
}
