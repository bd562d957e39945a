/*
 * Signed in at home, it walks Me → 设置 → 新消息通知 and unchecks the new-message box. It then reads the
 * setting back two ways: through ACMForSocketProcess, as the message client reads it, and through
 * a query on DBprovider's content URI. The local next helper advances one screen at a time by
 * polling the activity that should start the following one.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CheckBox;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.service.DBprovider;
import com.selmelia.jalvilio.android.socket.ACMForSocketProcess;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.BackendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Me → 设置 → 新消息通知: switching new message notices off is kept for the user, where the message
 * client reads it before it shows a notice, and the config provider answers it through its URI.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMessageNoticeTest extends BackendTest {

    /**
     * Polls up to 400 times at 20 ms apart, about 8 s, idling the main looper on each pass. An
     * intent for another class is taken from the queue and dropped. When no match turns up, it
     * throws an AssertionError naming the expected screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) {
                return Robolectric.buildActivity(type, next).setup().get();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void newMessageNoticesSwitchedOffReachTheMessageClient() throws Exception {
        MainActivity home = logIn("100001");
        String userId = home.getLoginedUser().getUserId();
        home.findViewById(R.id.tab_me).performClick();
        // Idling shows the Me tab's fragment before its settings area is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.shezhiArea).performClick();
        SettingActivity settings = next(home, SettingActivity.class);
        settings.findViewById(R.id.new_message_notice_area).performClick();
        NewMessageNoticeActivity notices = next(settings, NewMessageNoticeActivity.class);

        CheckBox newMessages = (CheckBox) notices.findViewById(R.id.alertsetting_checkbox);
        // New-message notices start switched on.
        assertTrue(newMessages.isChecked());
        newMessages.performClick();

        // The setting is kept per user under the key new_msg.
        assertFalse(ACMForSocketProcess.getBoolean(userId, "new_msg"));
        // Asks the provider for the row matching this user and key.
        Cursor cursor = AppApplication.getApplication().getContentResolver().query(DBprovider.CONTENT_URI, null,
                "owner_user_id = ? and key_tag = ?", new String[]{userId, "new_msg"}, null);
        assertTrue(cursor.moveToFirst());
        // The provider returns the stored value as the text "false".
        assertEquals("false", cursor.getString(cursor.getColumnIndex("val_tag")));
        cursor.close();
    }
}
