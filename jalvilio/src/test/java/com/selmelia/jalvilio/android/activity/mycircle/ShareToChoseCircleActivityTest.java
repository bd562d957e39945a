/*
 * Checks end to end against the running backend that a shared web page can be forwarded from one
 * circle into another. Each screen is built from the intent the previous one started. TopicService
 * is run by hand, because Robolectric does not start services on its own, and any services queued
 * before it are skipped. The second circle's list is read only after the post has had time to
 * land. Backend start and stop are delegated to MyCircleListActivityTest.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.entity.CircleShare;
import com.selmelia.jalvilio.android.adapter.mycircle.CircleShareItem;
import com.selmelia.jalvilio.android.service.mycircle.TopicService;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A web page shared in one circle is opened from its row and shared on into another circle from the page's menu
 * (圈子): ShareToChoseCircleActivity lists the teacher's circles, the dialog takes a remark, TopicService posts it
 * and the other circle lists the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToChoseCircleActivityTest {

    private static final String CI1 = "ci000000000000000000000000000001";

    @BeforeClass
    public static void startBackend() throws Exception {
        MyCircleListActivityTest.startBackend();
    }

    @AfterClass
    public static void realServicesOff() {
        MyCircleListActivityTest.realServicesOff();
    }

    /**
     * Opens a circle's feed directly with the extras MyCircleActivity reads; allowTopic is passed
     * as 1 in every call here.
     */
    private static MyCircleActivity enter(String circleId, String name) {
        Intent enter = new Intent(AppApplication.getApplication(), MyCircleActivity.class)
                .putExtra("circleId", circleId).putExtra("circleName", name).putExtra("allowTopic", 1);
        return Robolectric.buildActivity(MyCircleActivity.class, enter).setup().get();
    }

    /**
     * Adapter positions include the list's header rows, so item i sits at getHeaderViewsCount() +
     * i; with one header, share(list, 1) reads adapter position 2.
     */
    private static CircleShare share(ListView list, int i) {
        return ((CircleShareItem) list.getAdapter().getItem(list.getHeaderViewsCount() + i)).getCircleShare();
    }

    @Test
    public void aSharedPageIsSharedOnIntoAnotherCircle() throws Exception {
        MyCircleListActivity circles = MyCircleListActivityTest.openMyCircles();
        ListView circleList = (ListView) circles.findViewById(R.id.circleListView);
        // Both circles must be listed before sharing, since the chooser below is asserted to offer
        // exactly 2.
        MyCircleListActivityTest.waitFor(() -> circleList.getAdapter().getCount() == 2);

        MyCircleActivity reading = enter("ci000000000000000000000000000002", "家校共读圈");
        ListView list = ((PullToRefreshListView) reading.findViewById(R.id.myCircleListView)).getRefreshableView();
        MyCircleListActivityTest.waitFor(() -> list.getAdapter().getCount() > 1);
        // The shareLayout of the second feed item after the headers is clicked on a freshly built
        // row view, so the click handler, not the row's place on screen, starts the web page.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.shareLayout).performClick();
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class,
                MyCircleListActivityTest.waitForStart(reading)).setup().get();
        page.findViewById(R.id.moreSelectLayout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.circle_share).performClick();

        ShareToChoseCircleActivity choose = Robolectric.buildActivity(ShareToChoseCircleActivity.class,
                MyCircleListActivityTest.waitForStart(page)).setup().get();
        ListView choices = (ListView) choose.findViewById(R.id.circleListView);
        assertEquals(2, choices.getAdapter().getCount());
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        choices.getAdapter().getView(0, null, choices);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.saySomething)).setText("推荐给大家");
        dialog.findViewById(R.id.veriftBtn).performClick();
        Intent post = shadowOf(AppApplication.getApplication()).getNextStartedService();
        // Started services come off the queue in order, and earlier ones are discarded until the
        // TopicService intent comes up.
        while (!TopicService.class.getName().equals(post.getComponent().getClassName())) {
            post = shadowOf(AppApplication.getApplication()).getNextStartedService();
        }
        // startCommand(0, 1) passes no flags and start id 1, running the post as the system would
        // on a first start.
        Robolectric.buildService(TopicService.class, post).create().startCommand(0, 1);
        // The condition never holds, so this only lets time pass for as long as waitFor allows,
        // giving the post time to reach the backend.
        MyCircleListActivityTest.waitFor(() -> false);

        MyCircleActivity teaching = enter(CI1, "语文教研圈");
        ListView shares = ((PullToRefreshListView) teaching.findViewById(R.id.myCircleListView)).getRefreshableView();
        // Waits for more than three adapter entries and for the second share to be type 7 before
        // the assertions below read its fields.
        MyCircleListActivityTest.waitFor(() -> shares.getAdapter().getCount() > 3 && share(shares, 1).getShareType() == 7);
        assertEquals(7, share(shares, 1).getShareType());
        assertEquals("秋季运动会开幕", share(shares, 1).getTitle());
        assertEquals("推荐给大家", share(shares, 1).getWords());
    }
}
