package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.NewFriend;
import com.selmelia.jalvilio.android.service.MsgClientService;
import com.selmelia.jalvilio.android.socket.MsgClient;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import com.selmelia.stub.backend.BackendMain;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Adding a friend from the contacts tab: an empty search is refused with the backend's message, a
 * phone number finds its account, and the request reaches that user through the chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AddFriendTest {

    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";
    private static final String CHEN = "a4c1e7d2b9f84e60b3d5c7a8e2f1b6d9";

    private static int chatPort;

    @BeforeClass
    public static void startBackend() throws Exception {
        int port;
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

    private static void waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhoneNumberFindsTheAccountAndTheRequestReachesIt() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        MainActivity home = next(MainActivity.class);
        home.findViewById(R.id.tab_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.addFriendBtnArea).performClick();
        AddressBookaddFriendActivity add = next(AddressBookaddFriendActivity.class);

        // the user the request goes to is online with its own client
        LoginedUser chenUser = new LoginedUser();
        chenUser.setUserId(CHEN);
        chenUser.setWebsiteConfig(home.getLoginedUser().getWebsiteConfig());
        MsgClient chen = new MsgClient();
        chen.setContext(AppApplication.getApplication());
        chen.setLoginedUser(chenUser);
        chen.init("127.0.0.1", chatPort, CHEN, SecurityUtils.encodeByMD5(CHEN), new Handler(Looper.getMainLooper()), null);
        try {
            add.findViewById(R.id.keyWord).performClick();
            // the user taps into the search field (Robolectric's activity reports the focus it is given)
            shadowOf(add).setCurrentFocus(add.findViewById(R.id.keySearch));
            add.findViewById(R.id.buttonSearch).performClick();
            waitForToast("请输入手机号或账号");

            ((EditText) add.findViewById(R.id.keySearch)).setText("13800000005");
            add.findViewById(R.id.buttonSearch).performClick();
            UserInfoActivity info = next(UserInfoActivity.class);
            info.findViewById(R.id.agreeForFriendRequest).performClick();
            Dialog verify = ShadowDialog.getLatestDialog();
            verify.findViewById(R.id.veriftBtn).performClick();
            waitForToast("请求已发出");

            List<NewFriend> requests = new ArrayList<NewFriend>();
            for (int i = 0; i < 200 && requests.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                requests = DBManager.getNewFriendDao().findNewFriendList(CHEN);
                Thread.sleep(50);
            }
            assertEquals(1, requests.size());
            assertEquals(TEACHER, requests.get(0).getFromFriUserId());
        } finally {
            chen.close();
            chen.closeTimer();
        }
    }

    /** ContactsVerifyActivity, which nothing in the app starts: a phone contact's account is looked up and asked. */
    @Test
    public void aPhoneContactsVerifyMessageReachesItsAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        MainActivity home = next(MainActivity.class);
        boolean connected = false;
        for (int i = 0; i < 200 && !connected; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : shadowOf(AppApplication.getApplication()).getBroadcastIntents()) {
                connected |= intent.getBooleanExtra(MsgClientService.LOGINSUCCESS, false);
            }
            Thread.sleep(50);
        }
        assertTrue(connected);

        LoginedUser chenUser = new LoginedUser();
        chenUser.setUserId(CHEN);
        chenUser.setWebsiteConfig(home.getLoginedUser().getWebsiteConfig());
        MsgClient chen = new MsgClient();
        chen.setContext(AppApplication.getApplication());
        chen.setLoginedUser(chenUser);
        chen.init("127.0.0.1", chatPort, CHEN, SecurityUtils.encodeByMD5(CHEN), new Handler(Looper.getMainLooper()), null);
        try {
            Intent toVerify = new Intent(home, ContactsVerifyActivity.class).putExtra("phone", "13800000005");
            ContactsVerifyActivity verify = Robolectric.buildActivity(ContactsVerifyActivity.class, toVerify).setup().get();
            for (int i = 0; i < 200 && ReflectionHelpers.getField(verify, "userId") == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            ((EditText) verify.findViewById(R.id.verifyMessage)).setText("我是一年级1班的张老师");
            verify.findViewById(R.id.veriftBtn).performClick();
            waitForToast("请求已发出");

            List<NewFriend> requests = new ArrayList<NewFriend>();
            for (int i = 0; i < 200 && requests.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                requests = DBManager.getNewFriendDao().findNewFriendList(CHEN);
                Thread.sleep(50);
            }
            assertEquals(1, requests.size());
            assertEquals(TEACHER, requests.get(0).getFromFriUserId());
            assertEquals("我是一年级1班的张老师", requests.get(0).getVerifyMessage());
        } finally {
            chen.close();
            chen.closeTimer();
        }
    }
}
