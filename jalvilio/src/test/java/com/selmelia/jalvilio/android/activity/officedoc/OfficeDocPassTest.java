package com.selmelia.jalvilio.android.activity.officedoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.OfficeScreens;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.workFragment.WorkDispatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The office flow's main job: 张老师 passes the dispatch a1 waiting for her (核稿) with an
 * opinion from the audit screen; it leaves her to-do list for her done list and waits for 陈老师
 * (签发), whose detail shows her opinion.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeDocPassTest extends OfficeScreens {

    @Test
    public void aPassedDocumentWaitsForTheNextStepsUser() throws Exception {
        // as the dispatch list's to-do row starts it
        OfficeDocDetailActivity detail = dispatchDetail("t1", "核稿");
        detail.findViewById(R.id.step_pz).performClick();

        Intent auditIntent = started(OfficeDetailAuditActivity.class);
        OfficeDetailAuditActivity audit = Robolectric.buildActivity(OfficeDetailAuditActivity.class, auditIntent).setup().get();
        ((EditText) audit.findViewById(R.id.audit_edit)).setText("同意，请签发");
        audit.findViewById(R.id.audit_ok_btn).performClick();
        Intent done = started(WorkDispatchActivity.class);
        assertTrue(done.getBooleanExtra("isDeal", false));

        // her lists: none to do, a1 done
        WorkDispatchActivity mine = Robolectric.buildActivity(WorkDispatchActivity.class, done).setup().get();
        ListView list = (ListView) mine.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("待处理", ((TextView) mine.findViewById(R.id.text1)).getText().toString());
        assertEquals("关于期末考试安排的通知",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.notice_title)).getText().toString());

        // 陈老师's to-do list now holds it too, at 签发, with her opinion
        login("a4c1e7d2b9f84e60b3d5c7a8e2f1b6d9", "oa100005");
        WorkDispatchActivity his = Robolectric.buildActivity(WorkDispatchActivity.class).setup().get();
        TextView toDo = (TextView) his.findViewById(R.id.text1);
        waitFor(() -> "待处理(2)".equals(toDo.getText().toString()));
        OfficeDocDetailActivity next = dispatchDetail("t2", "签发");
        ListView history = (ListView) next.findViewById(R.id.officedoc_detail_step_list_id);
        waitFor(() -> history.getAdapter() != null);
        assertEquals("同意，请签发", ((TextView) history.getAdapter().getView(0, null, history)
                .findViewById(R.id.textComment)).getText().toString());
    }

    /** The next activity of that class the app starts (other intents it starts are skipped). */
}
