package com.selmelia.jalvilio.android.activity.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.service.LearningShareService;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.view.textview.CollapsibleTextView;
import com.selmelia.jalvilio.android.MediaScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * The learning circle from the app's start (login, home, 我, 学习圈): it lists the school's shares from
 * the backend stand-in; a share written in 写分享 is posted by LearningShareService and shows in the
 * list, and the next load from the backend has it; a share with neither words nor pictures is refused
 * with the app's message.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningCircleActivityTest extends MediaScreens {

    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";

    /** The words of the shares the list shows, in order. */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View words = adapter.getView(i, null, list).findViewById(R.id.contentText);
            if (words instanceof CollapsibleTextView && words.getVisibility() == View.VISIBLE) {
                sb.append(((CollapsibleTextView) words).getmText().getText()).append(';');
            }
        }
        return sb.toString();
    }

    private LearningCircleActivity openCircle() throws Exception {
        MainActivity home = logIn("100001");
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.learningCircleArea).performClick();
        Intent circle = shadowOf(home).getNextStartedActivity();
        assertEquals(LearningCircleActivity.class.getName(), circle.getComponent().getClassName());
        return Robolectric.buildActivity(LearningCircleActivity.class, circle).setup().get();
    }

    @Test
    public void aWrittenShareIsPostedAndShowsInTheList() throws Exception {
        LearningCircleActivity circle = openCircle();
        ListView list = (ListView) circle.findViewById(R.id.learningCircleListView);
        waitFor(() -> rows(list).contains("周末带孩子去了科技馆"));
        // the backend stand-in's store is the JVM's one, which other tests may have added shares to
        assertTrue(rows(list), rows(list).contains("推荐一本好书：《窗边的小豆豆》;周末带孩子去了科技馆，收获很多;"));

        LearningWriteShareActivity write = Robolectric.buildActivity(LearningWriteShareActivity.class).setup().get();
        write.findViewById(R.id.rightBtn2).performClick();
        assertEquals("亲，写点啥呗~", ShadowToast.getTextOfLatestToast());

        Thread.sleep(600); // the send button takes one click each 500 ms
        ((EditText) write.findViewById(R.id.shareContentText)).setText("今天的语文课讲了古诗");
        write.findViewById(R.id.rightBtn2).performClick();
        Intent[] service = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(AppApplication.getApplication()).getNextStartedService();
            if (next != null && LearningShareService.class.getName().equals(next.getComponent().getClassName())) {
                service[0] = next;
            }
            return service[0] != null;
        });
        assertNotNull(service[0]);
        waitFor(() -> rows(list).startsWith("今天的语文课讲了古诗;"));
        assertTrue(rows(list), rows(list).startsWith("今天的语文课讲了古诗;"));

        Robolectric.buildIntentService(LearningShareService.class, service[0]).create().handleIntent();
        String posted = "今天的语文课讲了古诗;";

        // the next load of the list comes from the backend (as after a push of new shares), which has kept the share
        JsonEntityUtils.setLearningRefreshFlag(TEACHER, "true");
        LearningCircleActivity again = Robolectric.buildActivity(LearningCircleActivity.class, circle.getIntent()).setup().get();
        ListView list2 = (ListView) again.findViewById(R.id.learningCircleListView);
        waitFor(() -> "false".equals(((java.util.Map<?, ?>) CacheUtils.getObjectFromCache("unread_num" + TEACHER)).get("needRefresh")));
        assertTrue(rows(list2), rows(list2).startsWith(posted) && rows(list2).contains("推荐一本好书：《窗边的小豆豆》;周末带孩子去了科技馆，收获很多;"));
    }
}
