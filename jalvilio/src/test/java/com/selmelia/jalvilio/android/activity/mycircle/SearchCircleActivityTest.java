/*
 * Drives one teacher account through three steps: finding circle 800003 by its number, joining it
 * from its detail, and leaving it from its settings. Each step is checked against the backend's
 * own member list, not against the screens. The backend is started once for the class and shut
 * down after it, both through MyCircleListActivityTest. The join must succeed before the leave
 * step can pass, since both assertions read the same circle's live membership.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.withText;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The teacher finds circle 800003 by its number (SearchCircleActivity), joins it from its detail (CircleInfoActivity,
 * /circle/member_in.json) and leaves it again from the circle's settings (/circle/member_out.json).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchCircleActivityTest {

    /**
     * Member id looked for in the raw member.json body; it is a plain substring match, so it only
     * has to appear somewhere in the response.
     */
    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";
    private static final String CIRCLE = "ci000000000000000000000000000003";

    @BeforeClass
    public static void startBackend() throws Exception {
        MyCircleListActivityTest.startBackend();
    }

    @AfterClass
    public static void realServicesOff() {
        MyCircleListActivityTest.realServicesOff();
    }

    /**
     * Fetches the circle's member list straight from the backend named by the backend.url system
     * property, bypassing the app, and returns the body decoded as UTF-8.
     */
    private static String members() throws Exception {
        try (InputStream in = new URL(System.getProperty("backend.url") + "/circle/member.json?circleId=" + CIRCLE).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Polls done up to 1200 times, idling the main looper and sleeping 50 ms between checks, so it
     * gives up after about 60 s without failing; the assertion that follows reports a timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aCircleFoundByItsNumberIsJoinedAndLeft() throws Exception {
        MyCircleListActivity circles = MyCircleListActivityTest.openMyCircles();
        circles.findViewById(R.id.rightBtnArea).performClick();
        // The popup is read by reflection from the activity's topPopupWindow field, so renaming
        // that field breaks this test.
        PopupWindow popup = ReflectionHelpers.getField(circles, "topPopupWindow");
        popup.getContentView().findViewById(R.id.join_circle).performClick();
        SearchCircleActivity search = Robolectric.buildActivity(SearchCircleActivity.class,
                MyCircleListActivityTest.waitForStart(circles)).setup().get();
        ((EditText) search.findViewById(R.id.search_circle)).setText("800003");
        search.findViewById(R.id.searchBtn).performClick();

        CircleInfoActivity info = Robolectric.buildActivity(CircleInfoActivity.class,
                MyCircleListActivityTest.waitForStart(search)).setup().get();
        TextView join = (TextView) info.findViewById(R.id.rightBtn2);
        // The join button is clicked only once it is visible and labelled 加入, which happens after
        // the circle detail has loaded.
        await(() -> join.getVisibility() == View.VISIBLE && "加入".contentEquals(join.getText()));
        join.performClick();
        await(info::isFinishing);
        assertTrue(members().contains(TEACHER));

        // Opens the settings directly with the extras CircleSettingActivity reads, instead of
        // going through the app's navigation.
        Intent settings = new Intent(AppApplication.getApplication(), CircleSettingActivity.class)
                .putExtra("circleId", CIRCLE).putExtra("adminId", "6831ef9370124160835353d0bf7a41bf").putExtra("auditEnable", 0);
        CircleSettingActivity setting = Robolectric.buildActivity(CircleSettingActivity.class, settings).setup().get();
        setting.findViewById(R.id.out_circle).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // withText finds the confirm button in the dialog's decor view by its label 确定.
        withText(confirm.getWindow().getDecorView(), "确定").performClick();
        await(setting::isFinishing);
        assertFalse(members().contains(TEACHER));
    }
}
