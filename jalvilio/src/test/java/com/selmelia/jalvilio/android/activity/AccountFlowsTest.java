/*
 * Drives three account flows under Robolectric against the backend named by the backend.url
 * property, moving between screens by clicking views. Each screen hands the Intent it starts to
 * the next step: waitForStart returns that Intent, and start builds the named screen from it. The
 * image code typed into dialogs is the CODE that AccountScreens puts into backend.authCode before
 * the tests run. The sign-up test begins at the confirm step with ready-made extras. The
 * find-password test tries an unbound address before a bound one. The notice test builds its
 * screen twice from one Intent to show that the choices were saved.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign up's last step (SignUpConfirmActivity, handed the phone, kind and website as the sign-up screens hand
 * them on), find password by email, and Me → 设置 → 新消息通知, whose choices show when the screen opens again.
 * The backend stand-in's image codes are fixed by backend.authCode.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest extends AccountScreens {

    @Test
    public void studentCompletesTheSignUpAndIsLoggedInWithTheNewAccount() throws Exception {
        // The extras stand in for what the earlier sign-up screens pass on: the backend URL from
        // the backend.url property, user type 1 and the phone number, so the confirm screen has
        // all it needs to post the account.
        Intent intent = new Intent(AppApplication.getApplication(), SignUpConfirmActivity.class)
                .putExtra("website", System.getProperty("backend.url"))
                .putExtra("userType", 1)
                .putExtra("phoneNum", "13700000021");
        SignUpConfirmActivity confirm = Robolectric.buildActivity(SignUpConfirmActivity.class, intent).setup().get();
        ((EditText) confirm.findViewById(R.id.textPassword)).setText("abc123");
        ((EditText) confirm.findViewById(R.id.textConfirmPWord)).setText("abc123");
        // Both passwords are filled but the user name is empty, so the click must stop at the
        // local name check; the toast is read at once because no request is awaited.
        confirm.findViewById(R.id.btnSignup).performClick();
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());

        ((EditText) confirm.findViewById(R.id.textUsername)).setText("李小华");
        confirm.findViewById(R.id.btnSignup).performClick();
        // With a name typed, the sign-up request goes out, and the success toast is read only
        // after the next screen's Intent has arrived.
        SignUpAndLoginActivity done = start(SignUpAndLoginActivity.class, waitForStart(confirm));
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        // btnNext on the done screen leads to the home screen, whose logged-in user must carry the
        // nickname and phone just registered.
        done.findViewById(R.id.btnNext).performClick();
        MainActivity home = start(MainActivity.class, waitForStart(done));
        assertEquals("李小华", home.getLoginedUser().getNickName());
        assertEquals("13700000021", home.getLoginedUser().getPhone());
    }

    @Test
    public void findPasswordByEmailSendsTheCodeToABoundAddressAndReturnsToLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.wangJiMiMaText).performClick();
        FindPwdActivity find = start(FindPwdActivity.class, waitForStart(login));
        ((EditText) find.findViewById(R.id.accountEditText)).setText("nobody@example.com");
        // No account uses this address, so after the image code is answered the screen must show
        // the unbound toast and start nothing.
        find.findViewById(R.id.quHuiMMBtn).performClick();
        answerImageCode();
        waitForToast("该邮箱未绑定帐号");

        Thread.sleep(600); // the button drops a second click within 500 ms
        ((EditText) find.findViewById(R.id.accountEditText)).setText("zhang@example.com");
        // The bound address passes, and the email screen opens; its label holds the address in
        // quotes with a trailing comma, exactly as the assertion spells it.
        find.findViewById(R.id.quHuiMMBtn).performClick();
        answerImageCode();
        FindPwdEmailActivity email = start(FindPwdEmailActivity.class, waitForStart(find));
        assertEquals("\"zhang@example.com\",", ((TextView) email.findViewById(R.id.textView_findpwd_mail)).getText().toString());
        email.findViewById(R.id.quHuiMMBtn_Email).performClick();
        // The email screen's button must lead back to LoginActivity; building that screen from the
        // awaited Intent is the check.
        start(LoginActivity.class, waitForStart(email));
    }

    @Test
    public void noticeSettingsShowWhatWasChosenWhenOpenedAgain() throws Exception {
        MainActivity home = logIn("100001");
        // The Me tab is chosen and the main looper idled, so the tab switch has run before
        // shezhiArea is looked up.
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.shezhiArea).performClick();
        SettingActivity settings = start(SettingActivity.class, waitForStart(home));
        settings.findViewById(R.id.new_message_notice_area).performClick();
        // The Intent is kept so that a second, fresh notice screen can be built from it after the
        // first one returns.
        Intent open = waitForStart(settings);
        NewMessageNoticeActivity notices = start(NewMessageNoticeActivity.class, open);
        // Sound starts checked; one click on it and one on alertsetting_checkbox turn both off
        // before returnBtn leaves the screen.
        assertTrue(((CheckBox) notices.findViewById(R.id.msg_sound_checkbox)).isChecked());
        notices.findViewById(R.id.msg_sound_checkbox).performClick();
        notices.findViewById(R.id.alertsetting_checkbox).performClick();
        notices.findViewById(R.id.returnBtn).performClick();

        // The fresh instance must read the saved choices: sound and alert off, and shake, never
        // touched, still on.
        notices = start(NewMessageNoticeActivity.class, open);
        assertFalse(((CheckBox) notices.findViewById(R.id.msg_sound_checkbox)).isChecked());
        assertFalse(((CheckBox) notices.findViewById(R.id.alertsetting_checkbox)).isChecked());
        assertTrue(((CheckBox) notices.findViewById(R.id.msg_shake_checkbox)).isChecked());
    }
}
