/*
 * Exercises an admin's rename and disband actions and a member's leave action against the locally
 * started backend. The first test builds ModifyCircleInfo and CircleSettingActivity straight from
 * intents and confirms the disband dialog. It follows the activity started afterwards into
 * MyCircleListActivity and waits until only the renamed circle is listed. The second test logs in
 * as another account, waits for the circle's detail to reach the local database, goes to settings
 * from the detail screen and checks the stored member count after leaving.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import static org.junit.Assert.assertEquals;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;
import static com.selmelia.jalvilio.android.NoticeScreens.withText;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.MyCircle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The circle's admin, on the screens its detail opens: renames one circle (ModifyCircleInfo) and disbands the other
 * (CircleSettingActivity); the circle list it returns to holds the renamed one only. A member leaves a circle from its
 * settings, which then counts one member less.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleSettingActivityTest {

    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";

    /**
     * Id of the member account the second test logs in as; the DAO lookups are keyed by it.
     */
    private static final String LI = "6831ef9370124160835353d0bf7a41bf";

    @BeforeClass
    public static void startBackend() throws Exception {
        MyCircleListActivityTest.startBackend();
    }

    @AfterClass
    public static void realServicesOff() {
        MyCircleListActivityTest.realServicesOff();
    }

    @Test
    public void theAdminRenamesOneCircleAndDisbandsTheOther() throws Exception {
        MyCircleListActivityTest.openMyCircles();
        Intent rename = new Intent(AppApplication.getApplication(), ModifyCircleInfo.class)
                .putExtra("circleId", "ci000000000000000000000000000001").putExtra("oldName", "语文教研圈").putExtra("isFromName", true);
        ModifyCircleInfo modify = Robolectric.buildActivity(ModifyCircleInfo.class, rename).setup().get();
        ((EditText) modify.findViewById(R.id.name)).setText("语文教研组");
        // Clicking rightBtn2 submits the new name; waitFor does not fail on timeout, so a rename
        // that never finishes shows up only in the final name assertions.
        modify.findViewById(R.id.rightBtn2).performClick();
        MyCircleListActivityTest.waitFor(modify::isFinishing);

        Intent settings = new Intent(AppApplication.getApplication(), CircleSettingActivity.class)
                .putExtra("circleId", "ci000000000000000000000000000002").putExtra("adminId", TEACHER).putExtra("auditEnable", 0);
        CircleSettingActivity setting = Robolectric.buildActivity(CircleSettingActivity.class, settings).setup().get();
        // Disbanding asks for confirmation in a dialog, and 确定 is found by its text in the latest
        // dialog's view tree.
        setting.findViewById(R.id.dissolution_circle).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        withText(confirm.getWindow().getDecorView(), "确定").performClick();
        // The activity started after disbanding is replayed into a fresh MyCircleListActivity.
        MyCircleListActivity circles = Robolectric.buildActivity(MyCircleListActivity.class,
                MyCircleListActivityTest.waitForStart(setting)).setup().get();

        ListView list = (ListView) circles.findViewById(R.id.circleListView);
        // Count and name are checked together, so a list that has not yet caught up does not pass.
        MyCircleListActivityTest.waitFor(() -> list.getAdapter().getCount() == 1
                && "语文教研组".equals(((MyCircle) list.getAdapter().getItem(0)).getName()));
        // Asserted again because waitFor returns quietly when its time runs out.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("语文教研组", ((MyCircle) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void aMemberWhoLeavesACircleLeavesItOneMemberLess() throws Exception {
        logIn("100002"); // 李老师, beside the admin the other member of 语文教研圈
        String circleId = "ci000000000000000000000000000001";
        CircleInfoActivity info = Robolectric.buildActivity(CircleInfoActivity.class,
                new Intent(AppApplication.getApplication(), CircleInfoActivity.class).putExtra("circleId", circleId)).setup().get();
        // Waits until this member's copy of the circle detail is stored locally, the record that
        // the final assertion reads.
        MyCircleListActivityTest.waitFor(() -> DBManager.getCircleInfoDao().findCircleDetailById(circleId, LI) != null);
        // set_notice on the detail screen leads to CircleSettingActivity.
        info.findViewById(R.id.set_notice).performClick();
        CircleSettingActivity setting = Robolectric.buildActivity(CircleSettingActivity.class,
                MyCircleListActivityTest.waitForStart(info)).setup().get();
        setting.findViewById(R.id.out_circle).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        MyCircleListActivityTest.waitFor(setting::isFinishing);
        // The circle had the admin and this member, so after leaving the stored count is 1.
        assertEquals(1, DBManager.getCircleInfoDao().findCircleDetailById(circleId, LI).getMemberNum());
    }
}
