package com.velvotro.landing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.velvotro.landing.activity.AboutActivity;
import com.velvotro.landing.activity.ChooseUserActivity;
import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.PcLoginActivity;
import com.velvotro.landing.activity.WelcomeActivity;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.fragment.BaseFragmentActivity;
import com.velvotro.landing.activity.fragment.MainActivity;
import com.velvotro.landing.activity.log.LogCategoryActivity;
import com.velvotro.landing.activity.log.LogListActivity;
import com.velvotro.landing.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import zbar.lib.CaptureActivity;

/**
 * landing's accounts and tools against the backend stand-in on a free port: the choice among the accounts on one
 * phone, a PC page's login code scanned from the message tab, About's version check, the log files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AccountsPcLoginAboutLogsTest extends LandingTest {

    @Before
    public void freshInstall() {
        PreferenceModel preferences = PreferenceModel.instance(RuntimeEnvironment.getApplication());
        for (String key : new ArrayList<>(preferences.getAllSystemProperties().keySet())) {
            preferences.removeSystemProperties(key);
        }
        BaseActivity.setLoginedUser(null);
        BaseActivity.updateNoticeDB();
        BaseFragmentActivity.setLoginedUser(null);
        BaseFragmentActivity.updateNoticeDB();
        // a phone on silent: the scanner does not load its beep (a sound file this JVM may not open)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /** The next screen the activity started; a camera permission request, which goes to the system, is passed over. */
    private static Intent nextScreen(Activity activity) throws InterruptedException {
        while (true) {
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next.getComponent() != null) {
                return next;
            }
        }
    }

    /** The clickable view (or its nearest clickable parent) that shows the text, or null. */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Agrees to the privacy dialog and logs in: the screen the login starts. */
    private static Intent login(String account) throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.landingOkBtn).performClick();
        nextScreen(welcome);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountEt)).setText(account);
        ((EditText) login.findViewById(R.id.pwdEt)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        Intent next = nextScreen(login);
        loginScreen = login;
        return next;
    }

    private static LoginActivity loginScreen;

    private static MainActivity home(Intent toMain) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        LinearLayout footer = main.findViewById(R.id.footerLinear);
        waitFor(() -> footer.getChildCount() == 3);
        return main;
    }

    @Test
    public void aPhoneWithTwoAccountsLogsInTheOneChosen() throws Exception {
        Intent toChoose = login("13800000050");
        assertEquals(ChooseUserActivity.class.getName(), toChoose.getComponent().getClassName());
        ChooseUserActivity choose = Robolectric.buildActivity(ChooseUserActivity.class, toChoose).setup().get();
        waitFor(() -> clickableWith(choose.getWindow().getDecorView(), "江城市教育局") != null);
        clickableWith(choose.getWindow().getDecorView(), "城北中学").performClick();
        waitFor(choose::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("659a429bb566424bb30a49fc35a630ce", choose.getLoginedUser().getJytUserId());

        shadowOf(loginScreen).receiveResult(toChoose, Activity.RESULT_OK, null);
        MainActivity main = home(nextScreen(loginScreen));
        assertEquals("吴老师", text(main, R.id.user_nickname));
    }

    /** The message tab's scanner, its decoded text handed on as the camera's decoder does. */
    private static PcLoginActivity scan(MainActivity main, String text) throws Exception {
        // a tap on the same menu row within the app's double-click time is dropped
        Thread.sleep(com.velvotro.landing.interfaces.NoDoubleClickListener.MIN_CLICK_DELAY_TIME + 100);
        main.findViewById(R.id.rightBtn).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.scanLl).performClick();
        Intent toScan = nextScreen(main);
        assertEquals(CaptureActivity.class.getName(), toScan.getComponent().getClassName());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, toScan).setup().get();
        scanner.handleDecode(text);
        Intent toPc = nextScreen(scanner);
        assertEquals(PcLoginActivity.class.getName(), toPc.getComponent().getClassName());
        return Robolectric.buildActivity(PcLoginActivity.class, toPc).setup().get();
    }

    @Test
    public void aPcCodeLogsThePageInOnceAndThenHasExpired() throws Exception {
        MainActivity main = home(login("13800000001"));
        String code = "{\"code\":6,\"url\":\"" + System.getProperty("landing.backend.url") + "/login/qrCodeLogin.htm\",\"token\":\"pc7f3a9c2e41\"}";
        PcLoginActivity pc = scan(main, code);
        pc.findViewById(R.id.loginBtn).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(pc).getComponent().getClassName());

        PcLoginActivity again = scan(main, code);
        again.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> again.findViewById(R.id.errorLl).getVisibility() == View.VISIBLE);
        assertEquals("二维码已过期，请重新扫一扫", text(again, R.id.errorMsgTv));
        assertEquals("重新扫描", text(again, R.id.loginBtn));
    }

    /**
     * Nothing in the app starts About: it opens over the home screen with the user logged in; the version, the check
     * made on opening, and a tap that checks again.
     */
    @Test
    public void aboutChecksTheVersionOnTheBackend() throws Exception {
        home(login("13800000001"));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        waitFor(() -> "已是最新版本".equals(text(about, R.id.update_tip)));
        assertEquals("v" + RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName, text(about, R.id.versionTv));
        about.findViewById(R.id.updateLayout).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null && "当前已是最新版本".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString()));
    }

    /** Nothing in the app starts the log screens either: the app's log lists the error log its crash handler writes. */
    @Test
    public void theAppsLogListsItsFiles() throws Exception {
        FileUtils.saveErrorLog("CrashHandler", new IllegalStateException("一个未捕获的异常"));
        LogCategoryActivity category = Robolectric.buildActivity(LogCategoryActivity.class).setup().get();
        category.findViewById(R.id.appLogTv).performClick();
        LogListActivity logs = Robolectric.buildActivity(LogListActivity.class, nextScreen(category)).setup().get();
        waitFor(() -> clickableWith(logs.findViewById(R.id.listView), "error.log") != null);
    }
}
