/*
 * Opens 语文组's chat settings through JytGroupAdminTest, goes to the history search and then to the
 * picture list. It clicks a picture row and checks that the large picture screen opens. The class
 * borrows JytGroupAdminTest's backend startup, fresh install and helpers, so it keeps the same
 * setup order: the backend once per class, then a fresh install before each test.
 */
package com.selmelia.jyt.sdk;

import static com.selmelia.jyt.sdk.JytGroupAdminTest.clickableWith;
import static com.selmelia.jyt.sdk.JytGroupAdminTest.nextStarted;
import static com.selmelia.jyt.sdk.JytGroupAdminTest.waitFor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmelia.jyt.sdk.activity.chat.JytChatPicListActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatSearchActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatSettingActivity;
import com.selmelia.jyt.sdk.activity.viewimage.ViewImageActivity;
import com.velvotro.landing.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A picture sent in 语文组's chat, from the history's picture list, opens in the large picture screen. */
@RunWith(RobolectricTestRunner.class)
public class JytChatPicturesTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once before any test of this class, so the backend is up before freshInstall and
        // groupSettings use it.
        JytGroupAdminTest.startBackend();
    }

    @Before
    public void freshInstall() {
        // A new JytGroupAdminTest is made only to call its instance method freshInstall before
        // each test.
        new JytGroupAdminTest().freshInstall();
    }

    @Test
    public void aPictureOfTheListOpensLarge() throws Exception {
        JytChatSettingActivity settings = JytGroupAdminTest.groupSettings();
        settings.findViewById(R.id.historyLayout).performClick();
        JytChatSearchActivity search = Robolectric.buildActivity(JytChatSearchActivity.class, nextStarted(settings)).setup().get();
        search.findViewById(R.id.searchPicLayout).performClick();
        JytChatPicListActivity pictures = Robolectric.buildActivity(JytChatPicListActivity.class, nextStarted(search)).setup().get();
        View[] picture = new View[1];
        waitFor(() -> {
            ViewGroup list = pictures.findViewById(R.id.recyclerView);
            // The list is measured and laid out again on every try, at a tall 4000 px height, so
            // rows that have arrived since become children to scan.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.hasOnClickListeners() && row.findViewById(R.id.videoIconIv).getVisibility() != View.VISIBLE) { // a picture's row; a month's header has no click, a video's row its icon
                    // The last matching row found wins; any picture row will do for the click.
                    picture[0] = list.getChildAt(i);
                }
            }
            return picture[0] != null;
        });
        picture[0].performClick();
        Intent toLarge = nextStarted(pictures);
        ViewImageActivity large = Robolectric.buildActivity(ViewImageActivity.class, toLarge).setup().get();
        // The indicator reads position/total, so text starting with "1/" means the screen opened
        // on the first picture.
        waitFor(() -> ((TextView) large.findViewById(R.id.indicator)).getText().toString().startsWith("1/"));
    }
}
