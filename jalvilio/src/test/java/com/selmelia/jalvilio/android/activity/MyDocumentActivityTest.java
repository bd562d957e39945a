/*
 * Signed in as a parent after the backend starts, one test searches the document list, deletes the
 * single match through the long-press menu and a confirmation dialog, and reopens the screen to
 * check that the deletion stuck. The other test removes a collection through the same long-press
 * menu. choose works the latest dialog by the text shown in it, and rows counts only the data rows
 * so that waitFor conditions can compare exact numbers.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.withText;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.enums.UserType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Me tab's documents and collections (Fragment4 opens them): a parent's documents from the
 * backend stand-in, found by a search and deleted; a collection removed from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDocumentActivityTest extends SignedInScreens {

    @Before
    public void setUp() throws Exception {
        startBackend();
        login("9113e6506d2948f2b9d23afbed019eac", UserType.PARENT);
    }

    /** Clicks the view around the text shown in the latest dialog. */
    private static void choose(String text) {
        // The view showing the text may not itself be clickable, so the loop climbs to the nearest
        // clickable ancestor before clicking.
        View v = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Idling runs whatever the click posted to the main looper before the caller looks at the
        // next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Subtracts headers and footers from the adapter count, so 3 items with 1 header and 0 footers
     * give 2 rows. Before an adapter exists it returns -1, so a condition such as == 0 cannot pass
     * before the list loads.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void aDocumentFoundBySearchIsDeleted() throws Exception {
        MyDocumentActivity activity = Robolectric.buildActivity(MyDocumentActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.docListView);
        waitFor(() -> rows(list) == 2);
        ((TextView) activity.findViewById(R.id.keySearch)).setText("寒假");
        activity.findViewById(R.id.doSearch).performClick();
        waitFor(() -> rows(list) == 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("寒假安全须知.pdf", ((TextView) row.findViewById(R.id.documentName)).getText().toString());

        // The long press opens the menu, choose picks 删除, and the following dialog's confirm
        // button sends the delete.
        row.performLongClick();
        choose("删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.veriftBtn).performClick();
        waitFor(() -> rows(list) == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // the next list has the other document only
        MyDocumentActivity again = Robolectric.buildActivity(MyDocumentActivity.class).setup().get();
        // A newly built activity reloads the list from the backend, so this shows whether the
        // delete was kept there.
        final ListView list2 = (ListView) again.findViewById(R.id.docListView);
        waitFor(() -> rows(list2) == 1);
        assertEquals("一年级语文期末复习.docx", ((TextView) list2.getAdapter().getView(list2.getHeaderViewsCount(), null, list2)
                .findViewById(R.id.documentName)).getText().toString());
    }

    @Test
    public void aCollectionIsRemoved() throws Exception {
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitFor(() -> rows(list) == 2);
        // the newest first; a long press on its text offers 删除
        View text = withText(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), "寒假作业已发到班级圈。");
        // performLongClick returns false when no listener takes the press, so the loop climbs
        // until an ancestor handles it.
        while (!text.performLongClick()) {
            text = (View) text.getParent();
        }
        choose("删除");
        waitFor(() -> rows(list) == 1);
        assertEquals(1, rows(list));
    }
}
