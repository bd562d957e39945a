package com.selmelia.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The apps' start command (not a test): starts the launcher activity, or -Dactivity=, under Robolectric, types into
 * views (-Dtype=id=text,id2=text2), clicks views by id name in order (-Dclick=id1,id2), lets the main looper and
 * background work finish, and prints the view tree of the front activity with any dialog or toast shown.
 * -Ddebug=KEY sets the boolean preference KEY (in the default preferences) before the start, e.g. an app's dev mode.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class ActivityLauncher {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(ActivityLauncher.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String debug = System.getProperty("debug", "");
        if (!debug.isEmpty()) {
            int colon = debug.indexOf(':');
            String file = colon < 0 ? app.getPackageName() + "_preferences" : debug.substring(0, colon);
            app.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(debug.substring(colon + 1), true).commit();
        }
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) throw new IllegalStateException("no launcher activity; pass -Dactivity=");
            name = intent.getComponent().getClassName();
        } else {
            if (name.startsWith(".")) name = app.getPackageName() + name;
            intent = new Intent().setClassName(app, name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        Activity activity = front(controller.get());
        System.out.println("== started " + name + " (application " + app.getClass().getName() + ")");
        show(activity);
        for (String pair : split(System.getProperty("type", ""))) {
            int eq = pair.indexOf('=');
            ((TextView) find(activity, pair.substring(0, eq))).setText(pair.substring(eq + 1));
        }
        for (String id : split(System.getProperty("click", ""))) {
            find(activity, id).performClick();
            settle();
            activity = front(activity);
            System.out.println("== after click on " + id + " (" + activity.getClass().getName() + ")");
            show(activity);
        }
    }

    private static String[] split(String list) {
        return list.isEmpty() ? new String[0] : list.split(",");
    }

    /** Runs the main looper for five seconds of its clock, waiting for background threads that post back to it. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity started last from this one, if any, built up to resumed. */
    private static Activity front(Activity activity) throws Exception {
        Intent next = nextStarted(activity);
        while (next != null && next.getComponent() != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            System.out.println("== " + activity.getClass().getName() + " started " + cls.getName());
            activity = Robolectric.buildActivity(cls, next).setup().get();
            settle();
            next = nextStarted(activity);
        }
        return activity;
    }

    /** The next activity started from this one, or through the application context. */
    private static Intent nextStarted(Activity activity) {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        return next != null ? next : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void show(Activity activity) {
        dump(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            dump(dialog.getWindow().getDecorView(), "");
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) System.out.println("== toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
    }

    private static View find(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = id == 0 ? null : a.findViewById(id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (v == null && id != 0 && dialog != null && dialog.isShowing()) v = dialog.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view with id " + idName);
        return v;
    }

    private static void dump(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        int id = view.getId();
        if (id != View.NO_ID) {
            String idName = "0x" + Integer.toHexString(id);
            if ((id >>> 24) != 0) {
                try { idName = view.getResources().getResourceName(id); } catch (Resources.NotFoundException e) { }
            }
            line.append(" id=").append(idName);
        }
        if (view instanceof TextView) line.append(" text=\"").append(((TextView) view).getText()).append('"');
        if (view.getVisibility() != View.VISIBLE) line.append(view.getVisibility() == View.GONE ? " [gone]" : " [invisible]");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
