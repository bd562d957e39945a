/*
 * Opens the received-documents module with every sub-app and clicks through four of its tabs.
 * After each click it checks that the tab shows exactly one document with its own title.
 * firstTitle idles the main looper, so work posted by a click runs first. It then waits until the
 * shown list has exactly one data row and reads that row's title.
 */
package com.selmelia.jalvilio.android.workFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.OfficeScreens;
import com.selmelia.jalvilio.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The 收文 module's tabs (WorkMainActivity with all five sub-apps): 督办, 阅办, 转发 and 传阅 each list
 * their own documents (not the dispatches), and the red point of 签收 shows documents to sign.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkMainActivityTabsTest extends OfficeScreens {

    @Test
    public void eachTabListsItsOwnDocuments() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkMainActivity.class);
        intent.putExtra("subApps", new String[] {"W0501", "W0502", "W0503", "W0504", "W0505"});
        WorkMainActivity work = Robolectric.buildActivity(WorkMainActivity.class, intent).setup().get();
        assertEquals("[急件]关于落实校园食品安全检查的通知", firstTitle(work));
        // The red point is waited for instead of asserted, because the count of documents to sign
        // arrives later than the first list.
        waitFor(() -> work.findViewById(R.id.newQianShouImagePoint).getVisibility() == View.VISIBLE);
        work.findViewById(R.id.xueXiBaoBtn).performClick();
        assertEquals("关于订阅2027年度教育报刊的通知", firstTitle(work));
        work.findViewById(R.id.settingBtn).performClick();
        assertEquals("关于举办青年教师教学比赛的通知", firstTitle(work));
        work.findViewById(R.id.readBtn).performClick();
        assertEquals("关于2027年元旦放假安排的通知", firstTitle(work));
    }

    /** The title of the only row of the shown tab's list. */
    private static String firstTitle(WorkMainActivity activity) throws Exception {
        // Idling first runs whatever the tab click posted to the main thread, before the list is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> {
            // The list is looked up on every try instead of once, so a list that appears only
            // after the click is still found.
            ListView list = (ListView) activity.findViewById(android.R.id.list);
            return list != null && list.getAdapter() != null
                    && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1;
        });
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The position getHeaderViewsCount skips the pull-to-refresh header and reaches the first
        // data row.
        return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.notice_title)).getText().toString();
    }
}
