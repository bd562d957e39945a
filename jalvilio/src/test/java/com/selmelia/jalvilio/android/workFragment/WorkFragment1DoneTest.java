/*
 * Walks the received-documents flow from start to finish against the office backend that
 * OfficeScreens provides. It opens the to-do list and its one document, handles that document with
 * an opinion, then rebuilds the module from the intent the audit screen starts and checks the done
 * list. Each next screen is built from the intent the previous screen started, which started()
 * fetches. Each load that finishes later is awaited with waitFor on rows.
 */
package com.selmelia.jalvilio.android.workFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.OfficeScreens;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.officedoc.OfficeDetailAuditActivity;
import com.selmelia.jalvilio.android.activity.officedoc.OfficeDocDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The 收文 module's 督办 (WorkFragment1): 张老师 handles the received document a3 (办理) with an
 * opinion; the app comes back to 督办, whose 已处理 list now holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkFragment1DoneTest extends OfficeScreens {

    @Test
    public void aHandledDocumentShowsInTheDoneList() throws Exception {
        // as the Work tab's 收文 app starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkMainActivity.class);
        intent.putExtra("subApps", new String[] {"W0501", "W0502", "W0503", "W0504", "W0505"});
        WorkMainActivity toDo = Robolectric.buildActivity(WorkMainActivity.class, intent).setup().get();
        // The seed is expected to give this list exactly one document. Its row sits after the
        // pull-to-refresh header, so getHeaderViewsCount is used as its position.
        waitFor(() -> rows(toDo) == 1);
        ListView list = (ListView) toDo.findViewById(android.R.id.list);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();

        // Built from the intent the row's click started, so the detail screen gets the document's
        // extras just as in the app.
        OfficeDocDetailActivity detail = Robolectric.buildActivity(OfficeDocDetailActivity.class,
                started(OfficeDocDetailActivity.class)).setup().get();
        TextView step = (TextView) detail.findViewById(R.id.curStepLayout).findViewById(R.id.officedoc_step_name);
        // The step name arrives later. Waiting until it reads 办理 makes sure the detail has loaded
        // before the handling button is pressed.
        waitFor(() -> "办理".equals(step.getText().toString()));
        detail.findViewById(R.id.step_pz).performClick();
        OfficeDetailAuditActivity audit = Robolectric.buildActivity(OfficeDetailAuditActivity.class,
                started(OfficeDetailAuditActivity.class)).setup().get();
        ((EditText) audit.findViewById(R.id.audit_edit)).setText("已落实");
        // Confirming the opinion is expected to start WorkMainActivity again with isDeal set,
        // which the next lines check.
        audit.findViewById(R.id.audit_ok_btn).performClick();

        Intent back = started(WorkMainActivity.class);
        assertTrue(back.getBooleanExtra("isDeal", false));
        // A fresh module built from that intent is expected to open on the done tab, which the
        // text2 label checks below.
        WorkMainActivity done = Robolectric.buildActivity(WorkMainActivity.class, back).setup().get();
        waitFor(() -> rows(done) == 1);
        ListView doneList = (ListView) done.findViewById(android.R.id.list);
        assertEquals("[急件]关于落实校园食品安全检查的通知", ((TextView) doneList.getAdapter()
                .getView(doneList.getHeaderViewsCount(), null, doneList).findViewById(R.id.notice_title)).getText().toString());
        assertEquals("已处理", ((TextView) done.findViewById(R.id.real_tab_content).findViewById(R.id.text2)).getText().toString());
    }

    /** The rows of the shown fragment's list (its adapter, less the pull-to-refresh header and footer). */
    private static int rows(WorkMainActivity activity) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Returns -1, not 0, while the list or its adapter is still absent. A wait for an exact
        // count therefore cannot pass before the list exists.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
