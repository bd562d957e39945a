/*
 * Opens two screens as a logged-in teacher. NewRecordVideoActivity is started with a group id and
 * name and must not be finishing once set up. ClassShareSignActivity is started for a share and
 * must show the title "阅读明细" with its tab host at TAB1_POSITION. Before either screen starts, the
 * user is set statically and storage, camera and audio permissions are granted. A single
 * back-facing camera is registered at id 0 through ShadowCamera.
 */
package com.jalvilio.wk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.obnetec.bigappleui.view.tab.sw.SwTabHost;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.NewRecordVideoActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassShareSignActivity;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;
import com.selmelia.jalvilio.android.enums.UserType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * The record-video screen (the class circle's "拍视频") opens on the back camera, and the share's
 * read list (a teacher's "人已读" button) opens with its tab host on the parents tab.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoAndTabHostScreensTest {

    @Test
    public void recordVideoAndReadListScreensOpen() {
        LoginedUser user = new LoginedUser();
        user.setUserId("71aae13209514edf9049a6e8c0469f31");
        user.setUserType(UserType.TEACHER);
        user.setWebsiteConfig(new WebsiteConfig());
        // Set before any screen is built, so each activity built below runs with this logged-in
        // user.
        BaseActivity.setLoginedUser(user);
        Application app = AppApplication.getApplication();
        // All four permissions are granted up front, so neither screen starts without them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The only camera registered, at id 0 and facing back.
        ShadowCamera.addCameraInfo(0, back);

        Intent video = new Intent(app, NewRecordVideoActivity.class);
        video.putExtra("groupId", "c11");
        video.putExtra("groupName", "一年级1班");
        // isFinishing being false shows the screen did not close itself during create, start or
        // resume.
        assertFalse(Robolectric.buildActivity(NewRecordVideoActivity.class, video).setup().get().isFinishing());

        Intent sign = new Intent(app, ClassShareSignActivity.class);
        sign.putExtra(ClassShareSignActivity.PARAM_GROUPID, "c11");
        sign.putExtra(ClassShareSignActivity.PARAM_SHAREID, "sh1");
        // Passes the same teacher id as the logged-in user.
        sign.putExtra(ClassShareSignActivity.PARAM_USERID, user.getUserId());
        sign.putExtra(ClassShareSignActivity.PARAM_WORDS, "明天春游，请带好水杯");
        ClassShareSignActivity activity = Robolectric.buildActivity(ClassShareSignActivity.class, sign).setup().get();
        assertEquals("阅读明细", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // TAB1_POSITION is compared with the position the SwTabHost reports after setup.
        assertEquals(ClassShareSignActivity.TAB1_POSITION, ((SwTabHost) activity.findViewById(R.id.swTabHost)).getPosition());
    }
}
