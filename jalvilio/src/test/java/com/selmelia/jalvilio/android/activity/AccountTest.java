package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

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
 * Sign up, find password and the Me tab's screens against the backend stand-in (started here on free
 * ports, its SMS and image codes fixed by backend.authCode).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String CODE = "2468";

    @BeforeClass
    public static void startBackend() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        socket = new ServerSocket(0);
        int chatPort = socket.getLocalPort();
        socket.close();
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
        for (int i = 0; i < 200; i++) {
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

    private static void waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Types the image code into the dialog once its picture came, and confirms it. */
    private static void answerImageCode() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView picture = dialog.findViewById(R.id.imageCode);
        for (int i = 0; i < 200 && picture.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ((EditText) dialog.findViewById(R.id.content)).setText(CODE);
        dialog.findViewById(R.id.okBtn).performClick();
    }

    @Test
    public void teacherSignsUpByPhoneAndIsLoggedIn() throws Exception {
        GatewayActivity gateway = Robolectric.buildActivity(GatewayActivity.class).setup().get();
        gateway.findViewById(R.id.gateway_RegisterBtn).performClick();
        PersonalRegisterActivity choose = start(PersonalRegisterActivity.class, waitForStart(gateway));
        choose.findViewById(R.id.teacherImage).performClick();
        SignUpActivity signUp = start(SignUpActivity.class, waitForStart(choose));
        signUp.findViewById(R.id.checkBox1).performClick();
        signUp.findViewById(R.id.btnNext).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) signUp.findViewById(R.id.signup_teacher)).setText("13700000009");
        signUp.findViewById(R.id.btnNext).performClick();
        answerImageCode();
        SignUpCaptchaActivity captcha = start(SignUpCaptchaActivity.class, waitForStart(signUp));
        ((EditText) captcha.findViewById(R.id.signup_captcha)).setText("1111");
        captcha.findViewById(R.id.btnNext).performClick();
        waitForToast("验证码错误");

        Thread.sleep(600); // the button drops a second click within 500 ms
        ((EditText) captcha.findViewById(R.id.signup_captcha)).setText(CODE);
        captcha.findViewById(R.id.btnNext).performClick();
        MainActivity home = start(MainActivity.class, waitForStart(captcha));
        assertEquals("13700000009", home.getLoginedUser().getPhone());
    }

    @Test
    public void teacherFindsPasswordByPhoneAndLogsInWithTheNewOne() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.wangJiMiMaText).performClick();
        FindPwdActivity find = start(FindPwdActivity.class, waitForStart(login));
        ((EditText) find.findViewById(R.id.accountEditText)).setText("13800000003");
        find.findViewById(R.id.quHuiMMBtn).performClick();
        answerImageCode();
        FindPwdPhoneActivity phone = start(FindPwdPhoneActivity.class, waitForStart(find));
        ((EditText) phone.findViewById(R.id.accountEditText)).setText("1111");
        phone.findViewById(R.id.quHuiMMBtn_Phone).performClick();
        waitForToast("验证码错误");

        ((EditText) phone.findViewById(R.id.accountEditText)).setText(CODE);
        phone.findViewById(R.id.quHuiMMBtn_Phone).performClick();
        FindPwdResetActivity reset = start(FindPwdResetActivity.class, waitForStart(phone));
        ((EditText) reset.findViewById(R.id.resetPwd)).setText("abc789");
        reset.findViewById(R.id.confirmBtn).performClick();
        login = start(LoginActivity.class, waitForStart(reset));
        ((EditText) login.findViewById(R.id.textUsername)).setText("100003");
        ((EditText) login.findViewById(R.id.textPassword)).setText("abc789");
        login.findViewById(R.id.btnLogin).performClick();
        MainActivity home = start(MainActivity.class, waitForStart(login));
        assertEquals("13800000003", home.getLoginedUser().getPhone());
    }
}
