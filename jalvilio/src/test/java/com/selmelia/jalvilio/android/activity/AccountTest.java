/*
 * Runs sign-up, find-password and the Me tab's profile and settings screens under Robolectric
 * against the backend, with codes fixed through AccountScreens. Each test clicks views, takes the
 * Intent that waitForStart returns for the current screen, and builds the next screen with start.
 * loginToHome logs in through LoginActivity and opens the Me tab. idle pumps the main looper in 50
 * ms steps, so replies handed back to it get handled between checks. Wrong codes and empty fields
 * are tried before valid input, and results are checked on the logged-in user, on profile list
 * rows, on toasts and in the local database.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.withText;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.feedback.FeedbackActivity;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;

import java.io.FileOutputStream;
import java.util.Date;

import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign up, find password and the Me tab's screens against the backend stand-in (its SMS and image codes fixed by
 * backend.authCode).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AccountScreens {

    @Test
    public void teacherSignsUpByPhoneAndIsLoggedIn() throws Exception {
        // Gateway, then register, then the teacher image, leads to SignUpActivity; each hop is
        // taken from the Intent the previous screen started.
        GatewayActivity gateway = Robolectric.buildActivity(GatewayActivity.class).setup().get();
        gateway.findViewById(R.id.gateway_RegisterBtn).performClick();
        PersonalRegisterActivity choose = start(PersonalRegisterActivity.class, waitForStart(gateway));
        choose.findViewById(R.id.teacherImage).performClick();
        SignUpActivity signUp = start(SignUpActivity.class, waitForStart(choose));
        signUp.findViewById(R.id.checkBox1).performClick();
        // checkBox1 is clicked and no phone is typed, so btnNext must stop at the phone check and
        // show its toast at once.
        signUp.findViewById(R.id.btnNext).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) signUp.findViewById(R.id.signup_teacher)).setText("13700000009");
        signUp.findViewById(R.id.btnNext).performClick();
        // A typed phone brings up the image code dialog; answering it lets the sign-up go on to
        // the captcha screen.
        answerImageCode();
        SignUpCaptchaActivity captcha = start(SignUpCaptchaActivity.class, waitForStart(signUp));
        ((EditText) captcha.findViewById(R.id.signup_captcha)).setText("1111");
        captcha.findViewById(R.id.btnNext).performClick();
        waitForToast("验证码错误");

        Thread.sleep(600); // the button drops a second click within 500 ms
        ((EditText) captcha.findViewById(R.id.signup_captcha)).setText(CODE);
        captcha.findViewById(R.id.btnNext).performClick();
        // With CODE the captcha passes and the teacher lands on MainActivity logged in with the
        // phone just used.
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
        // Confirming the reset returns to LoginActivity, where account 100003 logs in with the new
        // password; the phone on the logged-in user ties the account to the number that asked for
        // the reset.
        login = start(LoginActivity.class, waitForStart(reset));
        ((EditText) login.findViewById(R.id.textUsername)).setText("100003");
        ((EditText) login.findViewById(R.id.textPassword)).setText("abc789");
        login.findViewById(R.id.btnLogin).performClick();
        MainActivity home = start(MainActivity.class, waitForStart(login));
        assertEquals("13800000003", home.getLoginedUser().getPhone());
    }

    /**
     * Logs in with the given account and password, waits for MainActivity, and clicks the Me tab;
     * the idle lets the tab switch run, so szUserInfo and shezhiArea can be found on the returned
     * home screen.
     */
    private static MainActivity loginToHome(String username, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText(username);
        ((EditText) login.findViewById(R.id.textPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        MainActivity home = start(MainActivity.class, waitForStart(login));
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Runs millis / 50 rounds, each pumping the main looper and then sleeping 50 ms: idle(200)
     * makes 4 rounds, idle(1000) makes 20, and any value under 50 makes none, because integer
     * division drops the remainder.
     */
    private static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void teacherChangesPhoneFromTheProfile() throws Exception {
        MainActivity home = loginToHome("100002", "123456");
        home.findViewById(R.id.szUserInfo).performClick();
        ProfileActivity profile = start(ProfileActivity.class, waitForStart(home));
        ListView rows = profile.findViewById(R.id.profileListView);
        // The profile rows load after the screen opens, so the test waits 200 ms before requiring
        // at least one child in the list.
        idle(200);
        assertTrue(rows.getChildCount() > 0);
        // The phone row is the adapter's last item; it is built anew with getView, so it reflects
        // the adapter's current data, not a row laid out earlier.
        View phoneRow = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        assertEquals("13800000002", ((TextView) phoneRow.findViewById(R.id.t2)).getText().toString());
        phoneRow.findViewById(R.id.btn).performClick();
        BindOrChangePhoneActivity bind = start(BindOrChangePhoneActivity.class, waitForStart(profile));
        bind.findViewById(R.id.button).performClick();
        BindOrChangePhoneOneActivity one = start(BindOrChangePhoneOneActivity.class, waitForStart(bind));
        // On this screen the authCodeEdit field takes the new phone; clicked empty, rightBtn2 must
        // give the phone toast.
        one.findViewById(R.id.rightBtn2).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) one.findViewById(R.id.authCodeEdit)).setText("13600000002");
        Thread.sleep(600); // the button drops a second click within 500 ms
        one.findViewById(R.id.rightBtn2).performClick();
        answerImageCode();
        BindOrChangePhoneVerifyActivity verify = start(BindOrChangePhoneVerifyActivity.class, waitForStart(one));
        ((EditText) verify.findViewById(R.id.authCodeEdit)).setText(CODE);
        verify.findViewById(R.id.rightBtn2).performClick();
        // CODE confirms the change and returns to ProfileActivity; the last row, rebuilt from the
        // adapter, must now show the new number.
        profile = start(ProfileActivity.class, waitForStart(verify));
        assertEquals("更换手机号码成功", ShadowToast.getTextOfLatestToast());
        rows = profile.findViewById(R.id.profileListView);
        phoneRow = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        assertEquals("13600000002", ((TextView) phoneRow.findViewById(R.id.t2)).getText().toString());
    }

    @Test
    public void teacherUploadsAPhotoFromTheAlbum() throws Exception {
        // The storage state is mounted and READ_EXTERNAL_STORAGE is granted before login, ready
        // for the album path that follows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppApplication.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity home = loginToHome("100002", "123456");
        home.findViewById(R.id.szUserInfo).performClick();
        ProfileActivity profile = start(ProfileActivity.class, waitForStart(home));
        ListView rows = profile.findViewById(R.id.profileListView);
        idle(200);
        rows.getChildAt(0).findViewById(R.id.btn).performClick();
        // withText finds the view that shows the poput_pic string; the loop climbs its parents to
        // the first clickable one, which is the dialog item that takes the click.
        View album = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), profile.getString(R.string.poput_pic));
        while (!album.isClickable()) {
            album = (View) album.getParent();
        }
        album.performClick();
        // The picker is never run: receiveResult hands the profile RESULT_OK with a media content
        // Uri, as if a picture had been chosen, after which the profile starts a crop for result.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        // Before the crop result is delivered, an 8x8 PNG is written to the path
        // ImageUtils.getProfilePathBig gives for this user, so a file is at that path when the
        // profile handles the result.
        String big = ImageUtils.getProfilePathBig(profile, profile.getLoginedUser().getUserId());
        try (FileOutputStream out = new FileOutputStream(big)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitForToast("头像已上传");
        // After the upload toast, the user's head icon must point into /upload/photo/.
        assertTrue(profile.getLoginedUser().getHeadIcon().contains("/upload/photo/"));
    }

    @Test
    public void parentSetsPrivacySendsFeedbackAndLogsOut() throws Exception {
        MainActivity home = loginToHome("200001", "123456");
        home.findViewById(R.id.shezhiArea).performClick();
        SettingActivity settings = start(SettingActivity.class, waitForStart(home));
        settings.findViewById(R.id.privacy_area).performClick();
        MobilePrivacyActivity privacy = start(MobilePrivacyActivity.class, waitForStart(settings));
        // Each idle(1000) gives the privacy screen time: first to load its settings, where
        // cb_teacher starts checked, then after the click, for the change to be sent.
        idle(1000);
        CheckBox teacher = privacy.findViewById(R.id.cb_teacher);
        assertEquals(true, teacher.isChecked());
        teacher.performClick();
        idle(1000);
        // read again from the backend, not from the cache
        CacheUtils.clearAll();
        // The new MobilePrivacyActivity is built with no Intent, and its box must now be
        // unchecked.
        privacy = Robolectric.buildActivity(MobilePrivacyActivity.class).setup().get();
        idle(1000);
        assertFalse(((CheckBox) privacy.findViewById(R.id.cb_teacher)).isChecked());

        // The settings screen from before is still alive and opens feedback; an empty send fails
        // locally, so its toast is read at once, while the real send is awaited.
        settings.findViewById(R.id.feedback_area).performClick();
        FeedbackActivity feedback = start(FeedbackActivity.class, waitForStart(settings));
        feedback.findViewById(R.id.sendFeedBackBtn).performClick();
        assertEquals("意见内容不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.accountEditText)).setText("作业提醒能否提前一天");
        feedback.findViewById(R.id.sendFeedBackBtn).performClick();
        waitForToast("提交成功，谢谢");

        // Logout opens a dialog whose item is found by its text and climbed to its clickable
        // parent, as in the photo test.
        settings.findViewById(R.id.logoutBtn).performClick();
        View item = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出登录");
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        // Logging out must start LoginActivity, and after a second of idling the home screen must
        // be finishing too.
        start(LoginActivity.class, waitForStart(settings));
        idle(1000);
        assertEquals(true, home.isFinishing());
    }

    @Test
    public void teacherChecksTheVersionInAbout() throws Exception {
        MainActivity home = loginToHome("100002", "123456");
        home.findViewById(R.id.shezhiArea).performClick();
        SettingActivity settings = start(SettingActivity.class, waitForStart(home));
        settings.findViewById(R.id.about_jalvilio_area).performClick();
        AboutJalvilioActivity about = start(AboutJalvilioActivity.class, waitForStart(settings));
        TextView tip = about.findViewById(R.id.update_tip);
        // Up to 200 rounds of idle(50) run while the tip still shows its loading text, about 10 s
        // at most; then the version check must have reported the up-to-date text.
        for (int i = 0; i < 200 && "正在加载".equals(tip.getText().toString()); i++) {
            idle(50);
        }
        assertEquals("已是最新版本", tip.getText().toString());
        about.findViewById(R.id.update_area).performClick();
        waitForToast("当前已是最新版本");
    }

    @Test
    public void teacherClearsTheChatRecordsInCommonSettings() throws Exception {
        MainActivity home = loginToHome("100001", "123456");
        String me = home.getLoginedUser().getUserId();
        // A fixed peer id; one text message and one home-page entry for this pair are written
        // straight into the local database, and the count check proves the message can be read
        // before clearing.
        String pupil = "39e1b59002134f5d8291a564fdb9ac93";
        DBManager.getMsgDetailDaoAdapter().addDetails(new MsgDetail("m1", me, pupil, ToType.USER.getValue(), pupil, false,
                MsgType.TEXT.getValue(), "明天带好作业本", new Date(), VoiceMsgType.UNREAD, ChatSendEnum.READED.getValue(), 0, new Date()));
        DBManager.getHomePageMsgListDaoAdapter().addHomePageMsgList(new HomePageMsg(me, NewMsgTypeEnum.PERSON, pupil, new Date()));
        assertEquals(1, DBManager.getMsgDetailDaoAdapter().getMsgDetails(me, ToType.USER.getValue(), pupil).size());

        home.findViewById(R.id.shezhiArea).performClick();
        SettingActivity settings = start(SettingActivity.class, waitForStart(home));
        settings.findViewById(R.id.common_area).performClick();
        CommonActivity common = start(CommonActivity.class, waitForStart(settings));
        common.findViewById(R.id.clear_chat_record).performClick();
        View item = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清空聊天记录");
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        // Polls up to 100 rounds of idle(50) while messages remain, then idles 500 ms more before
        // checking that both the messages and the home-page entry are gone.
        for (int i = 0; i < 100 && !DBManager.getMsgDetailDaoAdapter().getMsgDetails(me, ToType.USER.getValue(), pupil).isEmpty(); i++) {
            idle(50);
        }
        idle(500);
        assertEquals(0, DBManager.getMsgDetailDaoAdapter().getMsgDetails(me, ToType.USER.getValue(), pupil).size());
        assertEquals(null, DBManager.getHomePageMsgListDaoAdapter().getHomePageById(me, pupil));
    }

    @Test
    public void teacherOfASchoolWithoutRegisterRenamesHerselfFromTheProfile() throws Exception {
        // Account 100006; row 1's button starts SubContentActivity for result, and the test builds
        // that screen itself from the captured Intent.
        MainActivity home = loginToHome("100006", "123456");
        home.findViewById(R.id.szUserInfo).performClick();
        ProfileActivity profile = start(ProfileActivity.class, waitForStart(home));
        ListView rows = profile.findViewById(R.id.profileListView);
        idle(200);
        rows.getChildAt(1).findViewById(R.id.btn).performClick();
        ShadowActivity.IntentForResult rename = shadowOf(profile).getNextStartedActivityForResult();
        SubContentActivity sub = Robolectric.buildActivity(SubContentActivity.class, rename.intent).setup().get();
        ((EditText) sub.findViewById(R.id.contentEditText)).setText("");
        sub.findViewById(R.id.rightBtn2).performClick();
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());

        ((EditText) sub.findViewById(R.id.contentEditText)).setText("周雅琴");
        Thread.sleep(600); // the button drops a second click within 500 ms
        sub.findViewById(R.id.rightBtn2).performClick();
        waitForToast("修改成功");
        // The result Intent that the rename screen set is passed back to the profile as RESULT_OK,
        // as the system would do on finish; after idling, row 1 must show the new name.
        shadowOf(profile).receiveResult(rename.intent, Activity.RESULT_OK, shadowOf(sub).getResultIntent());
        idle(200);
        View nameRow = rows.getAdapter().getView(1, null, rows);
        assertEquals("周雅琴", ((TextView) nameRow.findViewById(R.id.t2)).getText().toString());
    }
}
