package com.selmelia.jalvilio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * What the notice tests share beside the backend: a view found by its text, waited for while the main looper's clock
 * runs, tapped through its first clickable parent, the next screen that one of them or the app starts, and a class
 * circle opened from the home screen of the user logged in.
 */
public abstract class NoticeScreens extends BackendTest {

    protected static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static View waitFor(View root, String text) throws InterruptedException {
        View v = null;
        for (int i = 0; i < 200 && v == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            v = withText(root, text);
            Thread.sleep(50);
        }
        return v;
    }

    protected static void click(View root, String text) throws InterruptedException {
        View v = waitFor(root, text);
        while (v != null && !v.isClickable()) {
            v = (View) v.getParent();
        }
        assertNotNull(text, v);
        v.performClick();
    }

    protected static Intent next(Activity from) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(from).getNextStartedActivity();
            next = next != null ? next : shadowOf(AppApplication.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    protected static ClassCircleActivity openClassCircle(String user) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText(user);
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        Intent main = next(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent open = new Intent(home, ClassCircleActivity.class).putExtra("isFromHomePage", true)
                .putExtra("groupId", home.getLoginedUser().getClassList().get(0).getId())
                .putExtra("groupName", home.getLoginedUser().getClassList().get(0).getName());
        return Robolectric.buildActivity(ClassCircleActivity.class, open).setup().get();
    }
}
