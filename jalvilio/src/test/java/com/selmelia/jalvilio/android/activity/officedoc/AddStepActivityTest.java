/*
 * Adds a countersign step to dispatch t1 as one user, then checks, logged in as the chosen person,
 * that the step waits for him. The AddStepActivity controller is kept so newIntent can deliver the
 * selected contact list under selectedUser, as the contact picker would hand it back. The opinion
 * is then written on the audit screen that confirming the step opened.
 */
package com.selmelia.jalvilio.android.activity.officedoc;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selmelia.jalvilio.android.OfficeScreens;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeContact;
import com.selmelia.jalvilio.android.workFragment.WorkDispatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Adding a step (加签): 张老师 adds a 会签 step for 陈老师 (as the contact picker hands him back) to
 * the dispatch a1 from its detail; after her opinion it waits for him at that step.
 */
@RunWith(RobolectricTestRunner.class)
public class AddStepActivityTest extends OfficeScreens {

    @Test
    public void anAddedStepWaitsForTheChosenPerson() throws Exception {
        OfficeDocDetailActivity detail = dispatchDetail("t1", "核稿");
        detail.findViewById(R.id.step_post).performClick();

        // Built from the intent that the detail's step_post click started.
        ActivityController<AddStepActivity> controller = Robolectric.buildActivity(AddStepActivity.class, started(AddStepActivity.class)).setup();
        AddStepActivity addStep = controller.get();
        OfficeContact chen = new OfficeContact();
        chen.setId("oa100005");
        chen.setName("陈老师");
        ArrayList<OfficeContact> people = new ArrayList<>();
        people.add(chen);
        // The contact arrives through a new intent, in an ArrayList of OfficeContact under the key
        // selectedUser.
        controller.newIntent(new Intent(addStep, AddStepActivity.class).putExtra("selectedUser", people));
        addStep.findViewById(R.id.add_step_type).performClick();
        // popup_top_ok confirms the step type dialog with its selection as shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_top_ok).performClick();
        addStep.findViewById(R.id.add_step_ok_btn).performClick();

        OfficeDetailAuditActivity audit = Robolectric.buildActivity(OfficeDetailAuditActivity.class,
                started(OfficeDetailAuditActivity.class)).setup().get();
        ((EditText) audit.findViewById(R.id.audit_edit)).setText("请陈老师会签");
        audit.findViewById(R.id.audit_ok_btn).performClick();
        // Checks that submitting the opinion started the dispatch list.
        started(WorkDispatchActivity.class);

        // Switches to the chosen person's account, oa100005, before reading his work.
        login("a4c1e7d2b9f84e60b3d5c7a8e2f1b6d9", "oa100005");
        dispatchDetail("t1", "会签");
        WorkDispatchActivity list = Robolectric.buildActivity(WorkDispatchActivity.class).setup().get();
        TextView toDo = (TextView) list.findViewById(R.id.text1);
        waitFor(() -> "待处理(2)".equals(toDo.getText().toString()));
    }
}
