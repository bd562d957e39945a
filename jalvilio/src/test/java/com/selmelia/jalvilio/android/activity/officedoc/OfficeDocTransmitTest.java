/*
 * Drives the transmit flow for a received document and the contact picker under Robolectric. The
 * first test opens r3's detail and walks the picker down three levels with open, each picker built
 * from the intent the previous tap started. It then hands the choice back to the still-open detail
 * through newIntent and sends; once the other account logs in, its W0503 list must hold exactly
 * that document. The second test opens the picker on its own, switches to the 全部 tab and selects
 * one unit whole. tap is the row finder both tests share.
 */
package com.selmelia.jalvilio.android.activity.officedoc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.OfficeScreens;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.workFragment.WorkMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sending on (转发) a received document: 张老师 opens r3 from the 转发 list, picks 陈老师 as its main
 * recipient in the contact picker (部门组 → 教务处, the OA host's listDept and listDeptUser) and sends
 * it; 陈老师 then has it to sign. The picker's 全部 tab lists the units (listUnits), one of which is
 * chosen whole.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeDocTransmitTest extends OfficeScreens {

    /** The next contact picker screen, once its list has the row named name; that row is tapped. */
    private static OfficeDocContactActivity open(String name) throws Exception {
        OfficeDocContactActivity picker = Robolectric.buildActivity(OfficeDocContactActivity.class,
                started(OfficeDocContactActivity.class)).setup().get();
        // Tapping contactItem opens the next level of the picker, unlike selectLayout, which the
        // 全部 test uses to choose a row whole.
        tap(picker, name, R.id.contactItem);
        return picker;
    }

    /**
     * Finds the list row whose nameTitle equals name and clicks the view with the given id inside
     * it; waitFor keeps rescanning, so rows that load later are still found.
     */
    private static void tap(Activity picker, String name, int id) throws Exception {
        ListView list = (ListView) picker.findViewById(R.id.contactListView);
        // A one-element array lets the lambda record the matching position; -1 means no match yet.
        int[] row = {-1};
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // The scan does not stop at a match, so if names repeat, the last matching row
                // wins.
                if (((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.nameTitle)).getText().toString().equals(name)) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        // A fresh view of that row is requested with no convertView, and the click reaches
        // whatever listener the adapter set on it.
        list.getAdapter().getView(row[0], null, list).findViewById(id).performClick();
    }

    @Test
    public void aDocumentSentOnWaitsForTheChosenPersonToSign() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficeDocDetailActivity.class);
        // Module 5, type 7 and archId r3 select the document from the 转发 list.
        intent.putExtra("officedocModule", "5");
        intent.putExtra("officedocType", "7");
        intent.putExtra("archId", "r3");
        // The controller is kept, not just the activity, because the picker's answer is delivered
        // later through newIntent.
        ActivityController<OfficeDocDetailActivity> controller = Robolectric.buildActivity(OfficeDocDetailActivity.class, intent).setup();
        OfficeDocDetailActivity detail = controller.get();
        TextView title = (TextView) detail.findViewById(R.id.officedoc_title_id);
        // The title text appearing shows that the document has loaded before its select button is
        // used.
        waitFor(() -> "关于举办青年教师教学比赛的通知".equals(title.getText().toString()));
        detail.findViewById(R.id.officedoc_detail_sendMainUser_selectBtn).performClick();

        // Each open builds the picker that the previous tap started, so 部门组, 教务处 and 陈老师 must be
        // tapped in this order.
        open("部门组");
        open("教务处");
        OfficeDocContactActivity users = open("陈老师");
        users.findViewById(R.id.okBtn).performClick();
        // the picker hands the chosen people to the detail open below it (singleTask), the intent
        // passing through the system as a parcel
        Parcel parcel = Parcel.obtain();
        // Writing the started intent to a parcel and reading it back mirrors delivery through the
        // system, so the detail receives unparcelled extras rather than the same objects.
        started(OfficeDocDetailActivity.class).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        controller.newIntent(Intent.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        // The main recipient field shows the chosen name only if newIntent took the picker's
        // extras.
        assertEquals("陈老师", ((TextView) detail.findViewById(R.id.officedoc_detail_sendMainUser_id)).getText().toString());
        detail.findViewById(R.id.rightBtn2).performClick();
        // The confirmation dialog's ok sends the document, after which the work screen is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        started(WorkMainActivity.class);

        login("a4c1e7d2b9f84e60b3d5c7a8e2f1b6d9", "oa100005");
        Intent toSign = new Intent(RuntimeEnvironment.getApplication(), WorkMainActivity.class);
        toSign.putExtra("subApps", new String[] {"W0503"});
        WorkMainActivity his = Robolectric.buildActivity(WorkMainActivity.class, toSign).setup().get();
        ListView list = (ListView) his.findViewById(android.R.id.list);
        // Header and footer views are subtracted, so exactly one data row must remain.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // The first data row sits at the index equal to the header count.
        assertEquals("关于举办青年教师教学比赛的通知", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.notice_title)).getText().toString());
    }

    @Test
    public void theAllTabListsTheUnitsToChooseWhole() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficeDocContactActivity.class);
        // The picker is opened straight from an intent with these two flags, with no detail screen
        // behind it.
        intent.putExtra("isShowTab", true);
        intent.putExtra("isTransmitAudit", true);
        OfficeDocContactActivity picker = Robolectric.buildActivity(OfficeDocContactActivity.class, intent).setup().get();
        picker.findViewById(R.id.allTab).performClick();
        // selectLayout marks the unit as chosen whole instead of opening it.
        tap(picker, "城北中学", R.id.selectLayout);
        // The ok button's label counts the selection: 确定(1) for the one unit.
        assertEquals("确定(1)", ((TextView) picker.findViewById(R.id.okBtn)).getText().toString());
        // The 全部 tab's list holds three rows.
        assertEquals(3, ((ListView) picker.findViewById(R.id.contactListView)).getAdapter().getCount());
    }
}
