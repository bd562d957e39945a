package com.selmelia.jalvilio.android.activity.learning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.BackendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * A share's detail, opened as the user space and the message list open it (topId), with the user the
 * login sets: it shows the share with its praises and comments from the backend stand-in; a comment
 * and a praise taken back reach the backend and show, and its message list gets them.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningDetailActivityTest extends BackendTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The texts of the comments the list shows. */
    private static String comments(ListView list) {
        StringBuilder sb = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            sb.append(((TextView) adapter.getView(i, null, list).findViewById(R.id.contentText)).getText()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void aCommentAndAPraiseReachTheShare() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shadowOf(AppApplication.getApplication()).getNextStartedActivity() != null);

        Intent open = new Intent(AppApplication.getApplication(), LearningDetailActivity.class).putExtra("topId", "ls0001");
        LearningDetailActivity detail = Robolectric.buildActivity(LearningDetailActivity.class, open).setup().get();
        TextView words = (TextView) detail.findViewById(R.id.contentTextView);
        waitFor(() -> words.getText().length() > 0);
        assertEquals("周末带孩子去了科技馆，收获很多", words.getText().toString());
        ListView list = (ListView) detail.findViewById(R.id.commentListView);
        assertEquals("很有意义的活动;", comments(list));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.praiseListLayout).getVisibility());

        // the seeded praise is the teacher's: praising again takes it back
        detail.findViewById(R.id.praiseLayout).performClick();
        waitFor(() -> detail.findViewById(R.id.praiseListLayout).getVisibility() == View.GONE);
        assertEquals(View.GONE, detail.findViewById(R.id.praiseListLayout).getVisibility());

        detail.findViewById(R.id.commentLayout).performClick();
        ((EditText) detail.findViewById(R.id.content)).setText("下次一起去");
        detail.findViewById(R.id.sendBtn).performClick();
        waitFor(() -> comments(list).contains("下次一起去"));
        assertEquals("很有意义的活动;下次一起去;", comments(list));

        // a new detail reads the share back from the backend
        LearningDetailActivity again = Robolectric.buildActivity(LearningDetailActivity.class, open).setup().get();
        ListView list2 = (ListView) again.findViewById(R.id.commentListView);
        waitFor(() -> comments(list2).contains("下次一起去"));
        assertEquals("很有意义的活动;下次一起去;", comments(list2));
        assertEquals(View.GONE, again.findViewById(R.id.praiseListLayout).getVisibility());
    }
}
