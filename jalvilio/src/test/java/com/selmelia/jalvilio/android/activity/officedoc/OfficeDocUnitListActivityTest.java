/*
 * Robolectric test that opens received document r1 (module 4, type 0) and waits for its three
 * attribute rows. It then clicks the value of the third row, the 主送 row, and checks the unit list
 * screen that click starts: three units, the second of them 城北小学.
 */
package com.selmelia.jalvilio.android.activity.officedoc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.OfficeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** A received document's 主送 row opens the list of the units it was sent to. */
@RunWith(RobolectricTestRunner.class)
public class OfficeDocUnitListActivityTest extends OfficeScreens {

    @Test
    public void theMainRowListsTheUnits() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficeDocDetailActivity.class);
        intent.putExtra("officedocModule", "4");
        intent.putExtra("officedocType", "0");
        intent.putExtra("archId", "r1");
        OfficeDocDetailActivity detail = Robolectric.buildActivity(OfficeDocDetailActivity.class, intent).setup().get();
        LinearLayout attrs = (LinearLayout) detail.findViewById(R.id.office_detail_info_id);
        // The rows are added after the document loads, so the count is polled before any child is
        // read.
        waitFor(() -> attrs.getChildCount() == 3);
        // The click goes to the attrValue view inside the third row, the view that opens the unit
        // list.
        attrs.getChildAt(2).findViewById(R.id.attrValue).performClick();

        // The unit list screen is built from the intent the click started.
        OfficeDocUnitListActivity units = Robolectric.buildActivity(OfficeDocUnitListActivity.class,
                started(OfficeDocUnitListActivity.class)).setup().get();
        ListView list = (ListView) units.findViewById(R.id.officedoc_unit_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // The adapter's row view is itself a TextView, so its text is read directly; index 1 is
        // the second unit.
        assertEquals("城北小学", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
    }
}
