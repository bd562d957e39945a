package com.selmelia.jalvilio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.selmelia.jalvilio.android.activity.myclass.MyClassActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests that follow the app from screen to screen share beside the backend: the next screen started (a
 * permission request, which has no component, passed over), built as the kind expected, a toast waited for, and my
 * classes from the Me tab.
 */
public abstract class StartedScreens extends BackendTest {

    protected static Intent waitForStart(Activity from) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            next = next != null ? next : shadowOf(AppApplication.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** My classes from the Me tab of the teacher who logs in. */
    protected static MyClassActivity myClasses(String user) throws Exception {
        MainActivity home = NoticeScreens.logIn(user);
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.layout_class).performClick();
        return start(MyClassActivity.class, waitForStart(home));
    }

    public static void waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 1200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
