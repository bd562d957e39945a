package com.selmelia.jalvilio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;
import com.selmelia.jalvilio.android.service.MsgClientService;
import com.selmelia.jalvilio.android.socket.MsgClient;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.SecurityUtils;

import org.robolectric.Robolectric;

/**
 * What the tests that go from the home screen share beside the backend: the clickable view around a text that shows,
 * tapped once it shows, the next screen the app starts, built as the given kind, the app's chat client logged in and
 * another user's online, and the contacts tab of a user logged in.
 */
public abstract class HomeScreens extends BackendTest {

    /**
     * Depth-first in child order: a TextView matches only if shown and its text equals exactly,
     * and the result is its nearest clickable ancestor, itself included; a match with no clickable
     * ancestor is passed over and the search goes on with later siblings.
     */
    protected static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            // The climb ends at the decor view, whose parent is not a View.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    return v;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Polls until the text shows, since the screen may still be loading it.
     */
    protected static void click(Activity activity, String text) throws InterruptedException {
        View v = null;
        for (int i = 0; i < 1200 && v == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            v = withText(activity.getWindow().getDecorView(), text);
            Thread.sleep(50);
        }
        assertNotNull("no view shows " + text, v);
        v.performClick();
        // Runs what the click posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next queued start from the application's shadow, so each start is consumed once,
     * and builds it through setup (create, start, resume) only after checking it is the expected
     * class.
     */
    protected static <T extends Activity> T next(Class<T> kind) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 1200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(AppApplication.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull(next);
        assertEquals(kind.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(kind, next).setup().get();
    }

    /**
     * Same wait as next, but returns the intent unchecked for the caller to inspect.
     */
    protected static Intent nextStarted() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 1200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(AppApplication.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull(next);
        return next;
    }

    /** Waits until the app's chat client tells that it logged in to the chat server. */
    protected static void waitForChatLogin() throws InterruptedException {
        boolean connected = false;
        for (int i = 0; i < 200 && !connected; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Every broadcast sent so far is scanned, so a login reported before this call also
            // counts, and |= keeps a found success.
            for (Intent intent : shadowOf(AppApplication.getApplication()).getBroadcastIntents()) {
                connected |= intent.getBooleanExtra(MsgClientService.LOGINSUCCESS, false);
            }
            Thread.sleep(50);
        }
        assertTrue(connected);
    }

    /** Another user's own chat client, online at the backend stand-in's chat server. */
    protected static MsgClient onlineClient(String userId, WebsiteConfig website) {
        LoginedUser user = new LoginedUser();
        user.setUserId(userId);
        user.setWebsiteConfig(website);
        MsgClient client = new MsgClient();
        client.setContext(AppApplication.getApplication());
        client.setLoginedUser(user);
        // The credential is the MD5 of the user id. The callback handler is on the main looper, so
        // the client's messages run only when a test idles it.
        client.init("127.0.0.1", Integer.getInteger("backend.chat.port"), userId, SecurityUtils.encodeByMD5(userId), new Handler(Looper.getMainLooper()), null);
        return client;
    }

    protected static MainActivity loginToContacts(String account) throws Exception {
        MainActivity home = NoticeScreens.logIn(account);
        // No idle follows the tap; the caller's own waits run the tab's work.
        home.findViewById(R.id.tab_contact).performClick();
        return home;
    }
}
