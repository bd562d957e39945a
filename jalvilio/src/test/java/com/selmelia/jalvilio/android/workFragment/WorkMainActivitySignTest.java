package com.selmelia.jalvilio.android.workFragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.OfficeScreens;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.officedoc.OfficeDocDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Work tab's received documents (收文, WorkMainActivity with its sub-apps 签收 and 转发): a
 * document to sign opens from the 待签收 list and its 签收 button signs it; the module opens again
 * (without the sub-apps, as the detail starts it) on the 已签收 list, which holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkMainActivitySignTest extends OfficeScreens {

    @Test
    public void aSignedDocumentMovesToTheSignedList() throws Exception {
        // as the Work tab's 收文 app starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkMainActivity.class);
        intent.putExtra("subApps", new String[] {"W0503", "W0504"});
        WorkMainActivity toSign = Robolectric.buildActivity(WorkMainActivity.class, intent).setup().get();
        waitFor(() -> rows(toSign) == 2);
        ListView list = (ListView) toSign.findViewById(android.R.id.list);
        list.getAdapter().getView(0, null, list).performClick();

        OfficeDocDetailActivity detail = Robolectric.buildActivity(OfficeDocDetailActivity.class,
                started(OfficeDocDetailActivity.class)).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.officedoc_title_id);
        waitFor(() -> "关于开展冬季长跑活动的通知".equals(title.getText().toString()));
        detail.findViewById(R.id.signBtn).performClick();

        WorkMainActivity signed = Robolectric.buildActivity(WorkMainActivity.class, started(WorkMainActivity.class)).setup().get();
        waitFor(() -> rows(signed) == 1);
        ListView signedList = (ListView) signed.findViewById(android.R.id.list);
        assertEquals("关于开展冬季长跑活动的通知", ((TextView) signedList.getAdapter().getView(0, null, signedList)
                .findViewById(R.id.notice_title)).getText().toString());
        assertEquals("已签收", ((TextView) signed.findViewById(R.id.real_tab_content).findViewById(R.id.text2)).getText().toString());
    }

    /** The rows of the shown fragment's list (its adapter, less the pull-to-refresh header and footer). */
    private static int rows(WorkMainActivity activity) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
