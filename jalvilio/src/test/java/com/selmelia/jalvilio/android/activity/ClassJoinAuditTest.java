package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.NoticeScreens;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A head teacher agrees, in its system notices (NoticeCategoryMsgListActivity, as NoticeCategoryActivity opens a
 * category), to a teacher's request to join its class (/group/2/auditGroupUser.json); the notice shows 已同意 and the
 * class then has the new member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClassJoinAuditTest extends NoticeScreens {

    /** The view showing the text, once the root shows it, or null. */
    /** Waits until the view shows the text, then clicks the nearest clickable view around it. */
    @Test
    public void theHeadTeacherAgreesToAJoinRequest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        Robolectric.buildActivity(MainActivity.class, next(login)).setup();
        Intent open = new Intent(AppApplication.getApplication(), NoticeCategoryMsgListActivity.class)
                .putExtra(NoticeCategoryMsgListActivity.NOTICE_ID, "nc1")
                .putExtra(NoticeCategoryMsgListActivity.NOTICE_NAME, "系统通知");
        NoticeCategoryMsgListActivity notices = Robolectric.buildActivity(NoticeCategoryMsgListActivity.class, open).setup().get();
        assertNotNull(waitFor(notices.getWindow().getDecorView(), "孙老师申请加入一年级1班"));
        click(notices.getWindow().getDecorView(), "同意");
        assertNotNull(waitFor(notices.getWindow().getDecorView(), "已同意"));
        try (InputStream in = new URL(backendUrl + "/group/getUserInGroup.htm?groupId=c11").openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("5e0a7c3d9b2f4d61a8e4c7b1f3d9a256"));
        }
    }
}
