package com.selmelia.jalvilio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassSendNoticeActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the notice tests share beside the backend: a view found by its text, waited for while the main looper's clock
 * runs, tapped through its first clickable parent, the next screen that one of them or the app starts, the home screen
 * of a user logged in, a class circle opened from it and its notice screen, a subscription page's menu, a service's start
 * run, and a share of class c11 as the backend lists it.
 */
public abstract class NoticeScreens extends BackendTest {

    /** The list of class c11's shares that its class circle gives a parent of the class. */
    protected static final String CLASS_SHARES_FOR_PARENT = "/group/getShareContentByGroupId.htm?userId=9113e6506d2948f2b9d23afbed019eac&groupId=c11";

    public static View withText(View view, String text) {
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

    public static MainActivity logIn(String user) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText(user);
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        Intent main = next(login);
        while (main != null && main.getComponent() == null) { // a permission request an earlier screen left, skipped as in waitForStart
            main = next(login);
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    protected static ClassCircleActivity openClassCircle(String user) throws Exception {
        MainActivity home = logIn(user);
        Intent open = new Intent(home, ClassCircleActivity.class).putExtra("isFromHomePage", true)
                .putExtra("groupId", home.getLoginedUser().getClassList().get(0).getId())
                .putExtra("groupName", home.getLoginedUser().getClassList().get(0).getName());
        return Robolectric.buildActivity(ClassCircleActivity.class, open).setup().get();
    }

    /** The notice screen as the class circle's menu (通知) opens it. */
    protected static ClassSendNoticeActivity writeNotice(ClassCircleActivity circle) throws Exception {
        circle.findViewById(R.id.noticeBtn).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "通知");
        return Robolectric.buildActivity(ClassSendNoticeActivity.class, next(circle)).setup().get();
    }

    /** The subscription page 秋季运动会开幕 as its message list opens it, once the item of its menu is tapped. */
    protected static CommonWebViewActivity tapInPublicPageMenu(MainActivity home, int item) {
        Intent open = new Intent(home, CommonWebViewActivity.class).putExtra("isPublic", true).putExtra("publicId", "pub1")
                .putExtra("shareTitle", "秋季运动会开幕").putExtra("shareSummary", "全校师生参加了秋季运动会")
                .putExtra("content.url", backendUrl + "/public/msg/pm1.html");
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, open).setup().get();
        page.findViewById(R.id.moreSelectLayout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        return page;
    }

    /** Waits until the screen starts the service, then runs that start as the service gets it. */
    protected static <T extends IntentService> void runStartedService(Activity screen, Class<T> service) throws Exception {
        Intent send = null;
        for (int i = 0; i < 600 && send == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(screen).getNextStartedService();
            send = started != null && service.getName().equals(started.getComponent().getClassName()) ? started : null;
            Thread.sleep(started == null ? 50 : 0);
        }
        assertNotNull(send);
        Robolectric.buildIntentService(service, send).create().get().onStartCommand(send, 0, 1);
    }

    /** The share whose field holds the value, in the list of class c11's shares at that address, or null. */
    protected static JSONObject classShare(String list, String field, String value) throws Exception {
        try (InputStream in = new URL(backendUrl + list).openStream()) {
            JSONArray shares = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("groupShareList");
            for (int i = 0; i < shares.size(); i++) {
                if (value.equals(shares.getJSONObject(i).getString(field))) {
                    return shares.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** The share whose field holds the value, once the list at that address shows it, while the main looper's clock runs. */
    protected static JSONObject waitForClassShare(String list, String field, String value) throws Exception {
        for (int i = 0; i < 600 && classShare(list, field, value) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return classShare(list, field, value);
    }
}
