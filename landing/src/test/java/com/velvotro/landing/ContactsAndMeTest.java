/*
 * Runs the address book and Me screens against a real test backend that @BeforeClass starts on
 * free ports, and logs in through the welcome and login screens in every test. Tests run in name
 * order because they share backend state. aWrongOldPasswordIsRefusedAndTheNewOneLogsIn changes the
 * teacher's password and records it in the static field. theNameAndThePhoneChangeOnTheInfoScreen
 * then logs in with that password and changes the phone number. The two wptalk tests set
 * AreaPackageConfig's static area and restore it afterwards, so the other tests keep the default
 * package.
 */
package com.velvotro.landing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.db.DBHelper;
import com.selmelia.stub.backend.BackendMain;
import com.velvotro.landing.activity.FeedBackActivity;
import com.velvotro.landing.activity.JytSettingActivity;
import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.WelcomeActivity;
import com.velvotro.landing.activity.fragment.MainActivity;
import com.velvotro.landing.activity.jyt.AddressUserDetailActivity;
import com.velvotro.landing.activity.jyt.BelowAddressActivity;
import com.velvotro.landing.activity.jyt.ClazzAddressBookActivity;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.enums.AreaTypeEnum;
import com.velvotro.landing.enums.UserType;
import com.velvotro.landing.helper.ClazzHelper;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.activity.mysetting.BindPhoneActivity;
import com.velvotro.landing.activity.mysetting.ChangeNameActivity;
import com.velvotro.landing.activity.mysetting.ModifyPwdActivity;
import com.velvotro.landing.activity.mysetting.UserInfoActivity;

import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;

/**
 * The address book tab (a department, a person, a chat with them) and Me (password, name and phone change), against the
 * backend stand-in on a free port.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactsAndMeTest extends LandingTest {

    /** The teacher's password on this class's backend: aWrongOldPasswordIsRefusedAndTheNewOneLogsIn changes it. */
    private static String password = "123456";

    /**
     * Runs once for the class, so every test talks to the same backend process and sees the
     * changes made by earlier tests.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        int port;
        // Binding to port 0 lets the system pick two free ports; try-with-resources closes both
        // sockets, so the backend can bind those ports afterwards.
        try (ServerSocket socket = new ServerSocket(0); ServerSocket chat = new ServerSocket(0)) {
            port = socket.getLocalPort();
            // The chat port is passed to the backend through a system property, while the HTTP
            // port is passed as its argument.
            System.setProperty("backend.chat.port", String.valueOf(chat.getLocalPort()));
        }
        // The SMS code the backend accepts: theNameAndThePhoneChangeOnTheInfoScreen enters 1357,
        // which is refused, and then 2468, which is accepted.
        System.setProperty("backend.authCode", "2468");
        BackendMain.main(new String[]{String.valueOf(port)});
        // Set only after the backend has been started, and pointed at the loopback address and the
        // chosen port.
        System.setProperty("landing.backend.url", "http://127.0.0.1:" + port);
    }

    /** The clickable view (or its nearest clickable parent) that shows the text. */
    private static View waitForClickable(Activity activity, String text) throws InterruptedException {
        // A lambda cannot assign a local variable, so the found view is passed out through a
        // one-element array.
        View[] found = new View[1];
        waitFor(() -> (found[0] = clickableWith(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** Agrees to the privacy dialog (the wptalk package's, when that is the area) and logs in teacher 13800000001: the home screen with its tabs. */
    private static MainActivity login(String password) throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> showingDialog() != null);
        // The privacy dialog differs by package: when AreaPackageConfig.enableVoip() is true the
        // OK button is jytOkBtn, otherwise it is landingOkBtn.
        showingDialog().findViewById(AreaPackageConfig.enableVoip() ? R.id.jytOkBtn : R.id.landingOkBtn).performClick();
        nextStarted(welcome);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEt)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pwdEt)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        // The intent the login screen started is used to build the home screen, so MainActivity
        // gets the extras that login put into it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup().get();
        LinearLayout footer = main.findViewById(R.id.footerLinear);
        // The footer tabs fill in after setup; the tests click child 1, so they wait until at
        // least three tabs are present.
        waitFor(() -> footer.getChildCount() >= 3);

        return main;
    }

    @Test
    public void aDepartmentListsItsPeopleAndAPersonOpensAChat() throws Exception {
        MainActivity main = login("123456");
        LinearLayout footer = main.findViewById(R.id.footerLinear);
        // Footer child 1 is the tab whose list shows 语文组, the same tab reached by text as 通讯录 in
        // videoCallToSun.
        footer.getChildAt(1).performClick();
        waitForClickable(main, "语文组").performClick();
        Intent toDept = nextStarted(main);
        assertEquals(BelowAddressActivity.class.getName(), toDept.getComponent().getClassName());

        BelowAddressActivity dept = Robolectric.buildActivity(BelowAddressActivity.class, toDept).setup().get();
        waitForClickable(dept, "孙老师").performClick();
        Intent toPerson = nextStarted(dept);
        assertEquals(AddressUserDetailActivity.class.getName(), toPerson.getComponent().getClassName());
        // The detail screen learns which person to show only from the toUserId extra, so the exact
        // id of 孙老师 in the backend's data is checked.
        assertEquals("5e0a7c3d9b2f4d61a8e4c7b1f3d9a256", toPerson.getStringExtra("toUserId"));

        AddressUserDetailActivity person = Robolectric.buildActivity(AddressUserDetailActivity.class, toPerson).setup().get();
        // The phone number is loaded after setup, so the test waits for it before pressing send;
        // this also confirms the right person was loaded.
        waitFor(() -> "13800000004".equals(((TextView) person.findViewById(R.id.phoneTv)).getText().toString()));
        person.findViewById(R.id.sendBtn).performClick();
        Intent toChat = nextStarted(person);
        // The chat screen is named as a string, so the test does not depend on that class being on
        // its compile path.
        assertEquals("com.selmelia.jyt.sdk.activity.chat.JytChatActivity", toChat.getComponent().getClassName());
    }

    /** The wptalk package (AreaPackageConfig.enableVoip): a person's 视频通话 starts the call screen with them as the callee. */
    @Test
    public void aPersonsVideoCallStartsTheCallScreenShowingThem() throws Exception {
        // Forcing the area to WPTALK makes AreaPackageConfig.enableVoip() choose the wptalk
        // privacy button in login, and it enables the voip button that videoCallToSun presses.
        ReflectionHelpers.setStaticField(AreaPackageConfig.class, "currentEnum", AreaTypeEnum.WPTALK);
        try {
            MainActivity main = login("123456");
            AddressUserDetailActivity person = videoCallToSun(main);

            JitsiMeetActivity call = Robolectric.buildActivity(JitsiMeetActivity.class, nextStarted(person)).setup().get();
            // The first child of the content frame is the call screen's root view; its first child
            // is taken to be the callee's name label.
            ViewGroup callView = (ViewGroup) ((ViewGroup) call.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("孙老师", ((TextView) callView.getChildAt(0)).getText().toString());
        } finally {
            // Done in finally, so the area is reset to null even when an assertion fails, and
            // later tests in the name order run as the default package.
            ReflectionHelpers.setStaticField(AreaPackageConfig.class, "currentEnum", null);
        }
    }

    /** The wptalk package, its region's config without a voip address: 视频通话 tells so instead of starting the call. */
    @Test
    public void aRegionWithoutAVoipAddressShowsATipForACall() throws Exception {
        ReflectionHelpers.setStaticField(AreaPackageConfig.class, "currentEnum", AreaTypeEnum.WPTALK);
        try {
            MainActivity main = login("123456");
            ContentValues noVoip = new ContentValues();
            noVoip.put("voip_server_url", "");
            // A null where clause makes this update rewrite every website_config row, so no stored
            // region config keeps a voip address.
            DBHelper.getInstance().getWritableDatabase().update("website_config", noVoip, null, null);
            videoCallToSun(main);

            // The toast replaces starting the call, so nothing is taken from the started-activity
            // queue here.
            waitFor(() -> "音视频服务器地址无效".equals(latestToastText()));
        } finally {
            ReflectionHelpers.setStaticField(AreaPackageConfig.class, "currentEnum", null);
        }
    }

    /** 孙老师's page, reached through 通讯录 and 语文组, and its 视频通话 chosen; the page is returned. */
    private static AddressUserDetailActivity videoCallToSun(MainActivity main) throws Exception {
        // Reaching the tab by its text (instead of footer child 1) works in the wptalk package
        // too.
        waitForClickable(main, "通讯录").performClick();
        waitForClickable(main, "语文组").performClick();
        BelowAddressActivity dept = Robolectric.buildActivity(BelowAddressActivity.class, nextStarted(main)).setup().get();
        waitForClickable(dept, "孙老师").performClick();
        AddressUserDetailActivity person = Robolectric.buildActivity(AddressUserDetailActivity.class, nextStarted(dept)).setup().get();
        waitFor(() -> "13800000004".equals(((TextView) person.findViewById(R.id.phoneTv)).getText().toString()));
        person.findViewById(R.id.voipBtn).performClick();
        // The voip button opens a dialog with a choice of call types, and the 视频通话 entry is looked
        // up inside that dialog's window.
        clickableWith(showingDialog().getWindow().getDecorView(), "视频通话").performClick();
        return person;
    }

    @Test
    public void aClassOfMyClassesListsItsTeachersAndParents() throws Exception {
        MainActivity main = login("123456");
        // the tab's list takes the classes the home screen loaded (getUserClass), the class screen their members (getClassByClassIds)
        waitFor(() -> ClazzHelper.clazzUnit != null
                && !DBManager.getClazzMemberDao().getMemberlistByType("c11", UserType.TEACHER.getValue()).isEmpty());
        LinearLayout footer = main.findViewById(R.id.footerLinear);
        // The tab is opened only after ClazzHelper.clazzUnit is set and teachers of class c11 are
        // stored, so its list already has the class to click.
        footer.getChildAt(1).performClick();
        waitForClickable(main, "一年级1班").performClick();
        Intent toClass = nextStarted(main);
        assertEquals(ClazzAddressBookActivity.class.getName(), toClass.getComponent().getClassName());

        ClazzAddressBookActivity clazz = Robolectric.buildActivity(ClazzAddressBookActivity.class, toClass).setup().get();
        // Only waits for the parent entry (妈妈) to appear, showing that parents are listed
        // alongside the teachers.
        waitForClickable(clazz, "妈妈");
        waitForClickable(clazz, "陈老师").performClick();
        assertEquals(AddressUserDetailActivity.class.getName(), nextStarted(clazz).getComponent().getClassName());
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndTheNewOneLogsIn() throws Exception {
        MainActivity main = login("123456");
        // icon_and_name_area opens the user info screen, from which the password screen is
        // reached.
        main.findViewById(R.id.icon_and_name_area).performClick();
        Intent toInfo = nextStarted(main);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, toInfo).setup().get();
        info.findViewById(R.id.pwd_area).performClick();
        ModifyPwdActivity pwd = Robolectric.buildActivity(ModifyPwdActivity.class, nextStarted(info)).setup().get();

        ((EditText) pwd.findViewById(R.id.oldPwdEt)).setText("000000");
        ((EditText) pwd.findViewById(R.id.newPwdEt)).setText("abc123");
        pwd.findViewById(R.id.confirmBtn).performClick();
        // With old password 000000 the backend refuses the change, and the screen stays open
        // showing 原密码错误.
        waitFor(() -> "原密码错误".equals(latestToastText()));

        // Clears the recorded toasts, so the refusal above can no longer be read as the latest
        // toast after this point.
        ShadowToast.reset();
        Thread.sleep(600); // the button takes no second click within 500 ms
        ((EditText) pwd.findViewById(R.id.oldPwdEt)).setText("123456");
        pwd.findViewById(R.id.confirmBtn).performClick();
        // A successful change closes the password screen.
        waitFor(pwd::isFinishing);
        // Later tests in name order (theNameAndThePhoneChangeOnTheInfoScreen) log in with this
        // value, because the backend now holds abc123.
        password = "abc123";

        // Starts the app again from the welcome screen, so the login on the next line proves the
        // backend accepts the new password.
        freshInstall();
        login(password);
    }

    @Test
    public void aFeedbackIsSentAndLoggingOutLeavesTheHomeScreen() throws Exception {
        MainActivity main = login("123456");
        main.findViewById(R.id.feedback).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, nextStarted(main)).setup().get();
        ((EditText) feedback.findViewById(R.id.content)).setText("批改作业的页面打开有点慢");
        feedback.findViewById(R.id.btnSubmit).performClick();
        // The feedback screen closes once the backend accepts the submission.
        waitFor(feedback::isFinishing);

        main.findViewById(R.id.settingRl).performClick();
        Intent toSetting = nextStarted(main);
        JytSettingActivity setting = Robolectric.buildActivity(JytSettingActivity.class, toSetting).setup().get();
        setting.findViewById(R.id.logoutBtn).performClick();
        // The two activities were built apart, so the setting screen's result code and intent are
        // handed to the home screen through receiveResult.
        shadowOf(main).receiveResult(toSetting, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        // Logging out closes the home screen once it receives the setting screen's result.
        waitFor(main::isFinishing);
    }

    /** Runs last: the phone it changes is the one the other tests log in with. */
    @Test
    public void theNameAndThePhoneChangeOnTheInfoScreen() throws Exception {
        // Uses the static password, which is abc123 by now since
        // aWrongOldPasswordIsRefusedAndTheNewOneLogsIn runs earlier in name order.
        MainActivity main = login(password);
        main.findViewById(R.id.icon_and_name_area).performClick();
        Intent toInfo = nextStarted(main);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, toInfo).setup().get();

        info.findViewById(R.id.user_name_area).performClick();
        Intent toName = nextStarted(info);
        ChangeNameActivity name = Robolectric.buildActivity(ChangeNameActivity.class, toName).setup().get();
        ((EditText) name.findViewById(R.id.contentEt)).setText("张");
        name.findViewById(R.id.rightBtn2).performClick();
        // A one-character name such as 张 is refused with this tip; 张明老师 is accepted next.
        waitFor(() -> "请输入4-16个字符的姓名，便于沟通！".equals(latestToastText()));
        ((EditText) name.findViewById(R.id.contentEt)).setText("张明老师");
        // Same wait as in the password step: the save button ignores a second click within 500 ms
        // of the first.
        Thread.sleep(600);
        name.findViewById(R.id.rightBtn2).performClick();
        waitFor(name::isFinishing);
        // The name screen's result is passed back by hand, and the info screen then shows the new
        // name.
        shadowOf(info).receiveResult(toName, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        waitFor(() -> "张明老师".equals(((TextView) info.findViewById(R.id.user_name)).getText().toString()));

        info.findViewById(R.id.phone_area).performClick();
        Intent toPhone = nextStarted(info);
        BindPhoneActivity phone = Robolectric.buildActivity(BindPhoneActivity.class, toPhone).setup().get();
        ((EditText) phone.findViewById(R.id.phoneEt)).setText("139 0000 0077");
        phone.findViewById(R.id.msgCodeBtn).performClick();
        ((EditText) phone.findViewById(R.id.codeEt)).setText("1357");
        phone.findViewById(R.id.confirmBtn).performClick();
        // 1357 is not the backend's code (backend.authCode is 2468), so the screen stays open
        // showing 验证码错误.
        waitFor(() -> "验证码错误".equals(latestToastText()));
        ((EditText) phone.findViewById(R.id.codeEt)).setText("2468");
        Thread.sleep(600); // the button takes no second click within 500 ms
        phone.findViewById(R.id.confirmBtn).performClick();
        waitFor(phone::isFinishing);
        shadowOf(info).receiveResult(toPhone, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
        waitFor(() -> "13900000077".equals(((TextView) info.findViewById(R.id.user_phone)).getText().toString()));
    }
}
