package com.selmelia.jalvilio.android.workFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.officedoc.OfficeDocDetailActivity;
import com.selmelia.jalvilio.android.OfficeScreens;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeDoc;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * The Work tab's dispatch list (发文) of a teacher with an office account: its to-do tab lists the
 * backend stand-in's documents waiting for that office user, and a row opens the document's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkDispatchActivityTest extends OfficeScreens {

    @Test
    public void aToDoRowOpensItsDocument() throws Exception {
        WorkDispatchActivity activity = Robolectric.buildActivity(WorkDispatchActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        TextView toDo = (TextView) activity.findViewById(R.id.text1);
        // the list and the to-do count come back from the office API
        for (int i = 0; i < 400 && (list.getAdapter() == null || !"待处理(1)".equals(toDo.getText().toString())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("待处理(1)", toDo.getText().toString());
        list.getAdapter().getView(0, null, list).performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfficeDocDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("officedocModule"));
        assertEquals("1", detail.getStringExtra("officedocType"));
        assertEquals("a1", detail.getStringExtra("archId"));
        assertEquals("t1", detail.getStringExtra("taskId"));
    }

    @Test
    public void aPullDownAfterAFailedFirstLoadListsTheDocuments() throws Exception {
        // the first list request finds no server
        LoginedUser user = login("71aae13209514edf9049a6e8c0469f31", "oa100001");
        user.setOaApiDomain("http://127.0.0.1:1");
        WorkDispatchActivity activity = Robolectric.buildActivity(WorkDispatchActivity.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // the server answers again and the user pulls the list down
        user.setOaApiDomain(url);
        ((PullToRefreshListView) activity.findViewById(R.id.officialListView)).setRefreshing();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        assertEquals("a1", ((OfficeDoc) list.getAdapter().getItem(list.getHeaderViewsCount())).getArchId());
    }
}
