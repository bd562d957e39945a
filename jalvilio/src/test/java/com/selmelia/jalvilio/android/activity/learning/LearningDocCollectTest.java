/*
 * Runs two logged-in users in one test. The teacher long-presses a document, sends it to the
 * circle through a chain of dialogs, and the started LearningShareService is run on the test
 * thread. The test then waits for a circle-change broadcast whose share has the SUCCESS status.
 * The parent then goes from the circle to the teacher's page and on to the share's detail, adds
 * the document, and must find it in their own document list. Every screen is built by open from
 * the intent the previous one started. The h2000dp qualifier gives a 2000dp-tall screen, so lists
 * lay out more rows as child views to search.
 */
package com.selmelia.jalvilio.android.activity.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.NoticeScreens;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.MyDocumentActivity;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.entity.learning.LearningCircle;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.service.LearningShareService;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The teacher shares a document of 我的文档 into the learning circle (a long press, 分享, 学习圈, words, 分享:
 * LearningShareService, which tells the learning circle that the share went out); the parent opens it from 学习圈
 * through the teacher's page (LearningUserActivity) in its detail, long-presses the document, 添加到文档
 * (/mydoc/collectDoc.htm), and finds it in 我的文档.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LearningDocCollectTest extends NoticeScreens {

    /**
     * Takes the next activity started from the given one, checks that it is the expected class,
     * and builds it through resume; a missing or different intent fails the assertions.
     */
    private static <T extends Activity> T open(Class<T> kind, Activity from) throws InterruptedException {
        Intent intent = next(from);
        assertNotNull(intent);
        assertEquals(kind.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(kind, intent).setup().get();
    }

    /** The Me tab of the user logged in. */
    private static MainActivity me(String user) throws Exception {
        // The tab switch posts work to the main looper; idling runs it so the Me tab's views exist
        // before the caller uses them.
        MainActivity home = logIn(user);
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Looks up the latest dialog afresh on each call, so successive dialogs in a chain are each
     * found.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void aDocumentSharedByTheTeacherIsCollectedByTheParent() throws Exception {
        MainActivity teacher = me("100001");
        teacher.findViewById(R.id.docArea).performClick();
        MyDocumentActivity docs = open(MyDocumentActivity.class, teacher);
        View row = waitFor(docs.findViewById(R.id.docListView), "数学口算练习.xlsx");
        // The view holding the text may not handle long presses, so the loop climbs to parents
        // until one returns true; if none does, row becomes null and the assertion fails.
        while (row != null && !row.performLongClick()) {
            row = (View) row.getParent();
        }
        assertNotNull(row);
        // Three dialogs follow one another: the row's menu (分享), the target choice (学习圈), then the
        // words box and its confirming 分享.
        click(dialog(), "分享");
        click(dialog(), "学习圈");
        ((TextView) dialog().findViewById(R.id.verifyMessage)).setText("每天十道口算题");
        click(dialog(), "分享");
        Intent send = null;
        // At most 600 rounds, each advancing the looper 100 ms; it sleeps only when no service was
        // started, and drops services of other classes.
        for (int i = 0; i < 600 && send == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(AppApplication.getApplication()).getNextStartedService();
            send = started != null && LearningShareService.class.getName().equals(started.getComponent().getClassName()) ? started : null;
            Thread.sleep(started == null ? 50 : 0);
        }
        assertNotNull(send);
        Robolectric.buildIntentService(LearningShareService.class, send).create().handleIntent();
        boolean told = false;
        // getBroadcastIntents keeps every broadcast sent, so each round rescans them all, and |=
        // keeps told true once a matching one is seen.
        for (int i = 0; i < 600 && !told; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent sent : shadowOf(AppApplication.getApplication()).getBroadcastIntents().toArray(new Intent[0])) {
                told |= Constants.LEARNING_CIRCLE_SHARE_CHANGE.equals(sent.getAction())
                        && ((LearningCircle) sent.getSerializableExtra("learningCircle")).getStatus() == ShareStatusEnum.SUCCESS.getValue();
            }
            Thread.sleep(told ? 0 : 50);
        }
        assertTrue(told);

        MainActivity parent = me("200001");
        parent.findViewById(R.id.learningCircleArea).performClick();
        LearningCircleActivity circle = open(LearningCircleActivity.class, parent);
        // the teacher's share is the newest; his name opens his page, the share's words its detail
        click(circle.findViewById(R.id.learningCircleListView), "张老师");
        LearningUserActivity page = open(LearningUserActivity.class, circle);
        click(page.getWindow().getDecorView(), "每天十道口算题");
        LearningDetailActivity detail = open(LearningDetailActivity.class, page);
        assertNotNull(waitFor(detail.getWindow().getDecorView(), "数学口算练习.xlsx"));
        // A long press on the document block opens the menu that offers adding it.
        detail.findViewById(R.id.documentLayout).performLongClick();
        click(dialog(), "添加到文档");
        // Waits on the toast text, which the reply from the add request brings.
        for (int i = 0; i < 600 && !"添加成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // The parent's home is reused, so the document list loads fresh after the add.
        parent.findViewById(R.id.docArea).performClick();
        MyDocumentActivity mine = open(MyDocumentActivity.class, parent);
        assertNotNull(waitFor(mine.findViewById(R.id.docListView), "数学口算练习.xlsx"));
    }
}
