/*
 * Walks the send-back path screen by screen under Robolectric: the 核稿 detail's back button, the
 * step dialog's ok, then the audit screen's opinion and submit. Another account then opens the
 * dispatch at 拟稿 and must see two items to do. Each screen is built from the intent the previous
 * one started, so the steps must run in this order.
 */
package com.selmelia.jalvilio.android.activity.officedoc;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.selmelia.jalvilio.android.OfficeScreens;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.workFragment.WorkDispatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sending back: 张老师 sends the dispatch a1 back from 核稿 to 拟稿 (the step chosen in the back
 * dialog) with her opinion; it waits for 陈老师 again, at 拟稿.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeDocBackTest extends OfficeScreens {

    @Test
    public void aDocumentSentBackWaitsAtTheChosenStep() throws Exception {
        OfficeDocDetailActivity detail = dispatchDetail("t1", "核稿");
        detail.findViewById(R.id.step_back).performClick();
        // The dialog is found as the latest one shown, so nothing may open another dialog between
        // the click and this lookup.
        Dialog steps = ShadowDialog.getLatestDialog();
        steps.findViewById(R.id.popup_top_ok).performClick();

        OfficeDetailAuditActivity audit = Robolectric.buildActivity(OfficeDetailAuditActivity.class,
                started(OfficeDetailAuditActivity.class)).setup().get();
        ((EditText) audit.findViewById(R.id.audit_edit)).setText("请补充考场安排");
        audit.findViewById(R.id.audit_ok_btn).performClick();
        started(WorkDispatchActivity.class);

        login("a4c1e7d2b9f84e60b3d5c7a8e2f1b6d9", "oa100005");
        dispatchDetail("t0", "拟稿");
        WorkDispatchActivity his = Robolectric.buildActivity(WorkDispatchActivity.class).setup().get();
        TextView toDo = (TextView) his.findViewById(R.id.text1);
        // The to-do tab's label is polled until it reads 待处理(2), meaning two items are waiting for
        // this account.
        waitFor(() -> "待处理(2)".equals(toDo.getText().toString()));
    }
}
