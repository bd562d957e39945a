/*
 * Logs in as parent 200000, opens the history of account pub1, and polls its list until a row
 * titled 口语作业 can be built, then taps that row's tuwenLayout. With no child bound,
 * BindChildActivity must follow. Its button leads to AddChildActivity2, which binds pupil 300001
 * with a relation picked from a popup and then unbinds it. The child list's adapter count is
 * checked after each step.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.subscription.SubscriptionMsgHistoryListActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.StartedScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A parent without children (钱家长) taps a school account's 口语作业 message and gets BindChildActivity, as
 * BaseActivity.gotoKYZY opens it when /user/getChildListByUserId.htm lists no child; its button leads to
 * AddChildActivity2, which binds the pupil by account and password with the relation chosen, lists it, and unbinds it.
 */
@RunWith(RobolectricTestRunner.class)
public class BindChildTest extends StartedScreens {

    @Test
    public void parentBindsAChildByAccountAndUnbindsIt() throws Exception {
        MainActivity home = logIn("200000");

        // a school account's 口语作业 message, tapped in its history, opens the spoken work, which finds no child
        Intent open = new Intent(home, SubscriptionMsgHistoryListActivity.class).putExtra("publicId", "pub1");
        SubscriptionMsgHistoryListActivity history = Robolectric.buildActivity(SubscriptionMsgHistoryListActivity.class, open).setup().get();
        ListView msgs = history.findViewById(R.id.listView);
        View spoken = null;
        // Up to 1200 rounds of 50 ms, about a minute, each idling the main looper and then
        // building every adapter row with getView. It skips a null adapter and rows without a
        // title, and stops once a row's title matches.
        for (int i = 0; i < 1200 && spoken == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int p = 0; msgs.getAdapter() != null && p < msgs.getAdapter().getCount() && spoken == null; p++) {
                View row = msgs.getAdapter().getView(p, null, msgs);
                TextView title = row.findViewById(R.id.sub_msg_title);
                spoken = title != null && "口语作业".contentEquals(title.getText()) ? row.findViewById(R.id.tuwenLayout) : null;
            }
            Thread.sleep(50);
        }
        assertNotNull(spoken);
        spoken.performClick();
        BindChildActivity notice = start(BindChildActivity.class, waitForStart(history));
        notice.findViewById(R.id.buttonLogin).performClick();
        AddChildActivity2 bind = start(AddChildActivity2.class, waitForStart(notice));
        ((EditText) bind.findViewById(R.id.textValue1)).setText("300001");
        ((EditText) bind.findViewById(R.id.textValue2)).setText("123456");
        bind.findViewById(R.id.spinnerType).performClick();
        // spinnerType opens a PopupWindow; the latest one's list is used, and clicking position 1
        // (id 1) must set the relation label to 母亲.
        PopupWindow popup = shadowOf(AppApplication.getApplication()).getLatestPopupWindow();
        ListView relations = popup.getContentView().findViewById(R.id.listView);
        relations.performItemClick(relations.getAdapter().getView(1, null, relations), 1, 1);
        assertEquals("母亲", ((TextView) bind.findViewById(R.id.textView)).getText().toString());
        bind.findViewById(R.id.buttonBind).performClick();
        // After the bind toast, the child list must hold exactly one row, showing the bound
        // pupil's name in t1.
        waitForToast("绑定成功！");
        ListView children = bind.findViewById(R.id.childListView);
        assertEquals(1, children.getAdapter().getCount());
        View row = children.getAdapter().getView(0, null, children);
        assertEquals("王小明", ((TextView) row.findViewById(R.id.t1)).getText().toString());

        // btnDel opens a confirm dialog whose veriftBtn does the unbind; the same adapter must
        // then report no rows.
        row.findViewById(R.id.btnDel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.veriftBtn).performClick();
        waitForToast("解除绑定成功！");
        assertEquals(0, children.getAdapter().getCount());
    }
}
