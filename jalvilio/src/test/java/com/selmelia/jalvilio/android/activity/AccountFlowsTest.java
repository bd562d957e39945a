package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.stub.backend.BackendMain;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign up's last step (SignUpConfirmActivity, handed the phone, kind and website as the sign-up screens hand
 * them on), find password by email, and Me → 设置 → 新消息通知, whose choices show when the screen opens again.
 * The backend stand-in's image codes are fixed by backend.authCode.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {

    private static final String CODE = "2468";

    @BeforeClass
    public static void startBackend() throws Exception {
        int port;
        int chatPort;
        try (ServerSocket socket = new ServerSocket(0); ServerSocket chat = new ServerSocket(0)) {
            port = socket.getLocalPort();
            chatPort = chat.getLocalPort();
        }
        System.setProperty("backend.chat.port", String.valueOf(chatPort));
        System.setProperty("backend.authCode", CODE);
        BackendMain.main(new String[]{String.valueOf(port)});
        System.setProperty("backend.url", "http://127.0.0.1:" + port);
        System.setProperty("backend.chat", "127.0.0.1:" + chatPort);
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void settingsOff() {
        System.clearProperty("backend.authCode");
        System.clearProperty("robolectric.bindRealServices");
    }

    private static Intent waitForStart(Activity from) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            next = next != null ? next : shadowOf(AppApplication.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 1200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void studentCompletesTheSignUpAndIsLoggedInWithTheNewAccount() throws Exception {
        Intent intent = new Intent(AppApplication.getApplication(), SignUpConfirmActivity.class)
                .putExtra("website", System.getProperty("backend.url"))
                .putExtra("userType", 1)
                .putExtra("phoneNum", "13700000021");
        SignUpConfirmActivity confirm = Robolectric.buildActivity(SignUpConfirmActivity.class, intent).setup().get();
        ((EditText) confirm.findViewById(R.id.textPassword)).setText("abc123");
        confirm.findViewById(R.id.btnSignup).performClick();
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());

        ((EditText) confirm.findViewById(R.id.textUsername)).setText("李小华");
        confirm.findViewById(R.id.btnSignup).performClick();
        SignUpAndLoginActivity done = start(SignUpAndLoginActivity.class, waitForStart(confirm));
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        done.findViewById(R.id.btnNext).performClick();
        MainActivity home = start(MainActivity.class, waitForStart(done));
        assertEquals("李小华", home.getLoginedUser().getNickName());
        assertEquals("13700000021", home.getLoginedUser().getPhone());
    }

    /** Types the image code into the dialog once its picture came, and confirms it. */
    private static void answerImageCode() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView picture = dialog.findViewById(R.id.imageCode);
        for (int i = 0; i < 1200 && picture.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ((EditText) dialog.findViewById(R.id.content)).setText(CODE);
        dialog.findViewById(R.id.okBtn).performClick();
    }

    @Test
    public void findPasswordByEmailSendsTheCodeToABoundAddressAndReturnsToLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.wangJiMiMaText).performClick();
        FindPwdActivity find = start(FindPwdActivity.class, waitForStart(login));
        ((EditText) find.findViewById(R.id.accountEditText)).setText("nobody@example.com");
        find.findViewById(R.id.quHuiMMBtn).performClick();
        answerImageCode();
        waitForToast("该邮箱未绑定帐号");

        Thread.sleep(600); // the button drops a second click within 500 ms
        ((EditText) find.findViewById(R.id.accountEditText)).setText("zhang@example.com");
        find.findViewById(R.id.quHuiMMBtn).performClick();
        answerImageCode();
        FindPwdEmailActivity email = start(FindPwdEmailActivity.class, waitForStart(find));
        assertEquals("\"zhang@example.com\",", ((TextView) email.findViewById(R.id.textView_findpwd_mail)).getText().toString());
        email.findViewById(R.id.quHuiMMBtn_Email).performClick();
        start(LoginActivity.class, waitForStart(email));
    }

    @Test
    public void noticeSettingsShowWhatWasChosenWhenOpenedAgain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        MainActivity home = start(MainActivity.class, waitForStart(login));
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.shezhiArea).performClick();
        SettingActivity settings = start(SettingActivity.class, waitForStart(home));
        settings.findViewById(R.id.new_message_notice_area).performClick();
        Intent open = waitForStart(settings);
        NewMessageNoticeActivity notices = start(NewMessageNoticeActivity.class, open);
        assertTrue(((CheckBox) notices.findViewById(R.id.msg_sound_checkbox)).isChecked());
        notices.findViewById(R.id.msg_sound_checkbox).performClick();
        notices.findViewById(R.id.alertsetting_checkbox).performClick();
        notices.findViewById(R.id.returnBtn).performClick();

        notices = start(NewMessageNoticeActivity.class, open);
        assertFalse(((CheckBox) notices.findViewById(R.id.msg_sound_checkbox)).isChecked());
        assertFalse(((CheckBox) notices.findViewById(R.id.alertsetting_checkbox)).isChecked());
        assertTrue(((CheckBox) notices.findViewById(R.id.msg_shake_checkbox)).isChecked());
    }
}
