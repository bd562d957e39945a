/*
 * Checks the admin approval path for a join request, using direct HTTP calls to the locally
 * started backend together with NoticeCategoryMsgListActivity. The test first turns auditing on
 * for a circle and files the join over HTTP. It then logs the teacher in, opens the system notice
 * category, waits for the request text and taps 同意. Last, it checks the backend's member list for
 * the applicant. View lookups poll with a ceiling of about 60 s because the notice arrives
 * asynchronously.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.withText;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.activity.NoticeCategoryMsgListActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A join request to a circle whose admin audits joins becomes the admin's system notice (noticeType 6); the teacher
 * agrees in NoticeCategoryMsgListActivity (/circle/member_audit.json), the notice shows 已同意 and the applicant is a
 * member of the circle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CircleMemberAuditTest {

    private static final String CIRCLE = "ci000000000000000000000000000002";
    /**
     * User id of the applicant; the final member-list check looks for it in the raw response body.
     */
    private static final String APPLICANT = "6831ef9370124160835353d0bf7a41bf";

    @BeforeClass
    public static void startBackend() throws Exception {
        MyCircleListActivityTest.startBackend();
    }

    @AfterClass
    public static void realServicesOff() {
        MyCircleListActivityTest.realServicesOff();
    }

    /**
     * GETs a path on the backend and returns the body as UTF-8; try-with-resources closes the
     * stream, and an HTTP error status surfaces as an IOException from openStream.
     */
    private static String get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(System.getProperty("backend.url") + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Polls up to 1200 rounds of main-looper idle, text search and a 50 ms sleep, about 60 s, then
     * asserts non-null with the searched text as the failure message.
     */
    private static View await(View root, String text) throws InterruptedException {
        View v = null;
        for (int i = 0; i < 1200 && v == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            v = withText(root, text);
            Thread.sleep(50);
        }
        assertNotNull(text, v);
        return v;
    }

    @Test
    public void theAdminAgreesToAJoinRequest() throws Exception {
        get("/circle/audit_setting.json?circleId=" + CIRCLE + "&auditEnable=1");
        // isApply true in the reply shows that the join was recorded as pending.
        assertTrue(get("/circle/member_in.json?circleId=" + CIRCLE + "&userId=" + APPLICANT).contains("\"isApply\":true"));
        // Logs the teacher in; the returned list screen is not used.
        MyCircleListActivityTest.openMyCircles();

        // Opens the notice category directly with the id and title that the request notice is
        // expected under.
        Intent open = new Intent(AppApplication.getApplication(), NoticeCategoryMsgListActivity.class)
                .putExtra(NoticeCategoryMsgListActivity.NOTICE_ID, "nc1")
                .putExtra(NoticeCategoryMsgListActivity.NOTICE_NAME, "系统通知");
        View root = Robolectric.buildActivity(NoticeCategoryMsgListActivity.class, open).setup().get().getWindow().getDecorView();
        await(root, "李老师申请加入家校共读圈");
        View agree = await(root, "同意");
        agree.performClick();
        // 已同意 appearing confirms that the screen updated after agreeing; the member list then
        // confirms the change on the backend.
        await(root, "已同意");
        assertTrue(get("/circle/member.json?circleId=" + CIRCLE).contains(APPLICANT));
    }
}
