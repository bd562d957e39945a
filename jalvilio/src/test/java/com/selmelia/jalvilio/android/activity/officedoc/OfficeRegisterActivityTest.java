/*
 * Robolectric test of registering received document r2. A detail opened as type 0 is signed, and a
 * detail opened as type 1 shows the 登记 button, which starts the register screen. That screen's 流转
 * starts the default flow 校长阅示 and returns to the work list. A third detail, again type 1, must
 * then show the registration as its third attribute. Each detail is a new activity, so every check
 * reads data loaded anew.
 */
package com.selmelia.jalvilio.android.activity.officedoc;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.jalvilio.android.OfficeScreens;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.workFragment.WorkMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Registering a received document: signed from its detail (待签收), then opened as signed
 * (已签收), its 登记 button opens the register screen, whose 流转 starts the default receive flow;
 * the detail then shows the registration.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeRegisterActivityTest extends OfficeScreens {

    /**
     * Builds the detail intent for r2 in module 4; only officedocType varies, 0 for a document
     * still to sign and 1 for a signed one.
     */
    private static Intent detail(String officedocType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficeDocDetailActivity.class);
        intent.putExtra("officedocModule", "4");
        intent.putExtra("officedocType", officedocType);
        intent.putExtra("archId", "r2");
        intent.putExtra("subApps", new String[] {"W0503", "W0504"});
        return intent;
    }

    @Test
    public void aSignedDocumentIsRegisteredIntoAFlow() throws Exception {
        OfficeDocDetailActivity toSign = Robolectric.buildActivity(OfficeDocDetailActivity.class, detail("0")).setup().get();
        // The sign button and the detail root must both be visible, so the click happens only once
        // the document has loaded.
        waitFor(() -> toSign.findViewById(R.id.signBtn).getVisibility() == View.VISIBLE
                && toSign.findViewById(R.id.officedoc_detail_root).getVisibility() == View.VISIBLE);
        toSign.findViewById(R.id.signBtn).performClick();
        started(WorkMainActivity.class);

        OfficeDocDetailActivity signed = Robolectric.buildActivity(OfficeDocDetailActivity.class, detail("1")).setup().get();
        waitFor(() -> signed.findViewById(R.id.rightBtn2).getVisibility() == View.VISIBLE);
        // On a signed detail, rightBtn2 is the 登记 button that starts the register screen.
        signed.findViewById(R.id.rightBtn2).performClick();
        OfficeRegisterActivity register = Robolectric.buildActivity(OfficeRegisterActivity.class,
                started(OfficeRegisterActivity.class)).setup().get();
        TextView flow = (TextView) register.findViewById(R.id.flowType);
        // The flow name is polled until the default 校长阅示 is filled in; only then is 流转 pressed.
        waitFor(() -> "校长阅示".equals(flow.getText().toString()));
        register.findViewById(R.id.flowBtn).performClick();
        started(WorkMainActivity.class);

        OfficeDocDetailActivity registered = Robolectric.buildActivity(OfficeDocDetailActivity.class, detail("1")).setup().get();
        LinearLayout attrs = (LinearLayout) registered.findViewById(R.id.office_detail_info_id);
        // The registration appears in the third attribute row as the flow name followed by （阅办）.
        waitFor(() -> attrs.getChildCount() == 3
                && "校长阅示（阅办）".equals(((TextView) attrs.getChildAt(2).findViewById(R.id.attrValue)).getText().toString()));
    }
}
