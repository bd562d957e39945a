/*
 * Logs a teacher in on the contacts tab, opens a circle's member screen and picks 添加成员 from its
 * menu dialog. It then walks a class book to pick one teacher and confirm. Success is checked two
 * ways: by polling the backend's member list for the circle over HTTP until it contains the name,
 * and by waiting for the success toast.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.mycircle.ChooseCircleMemberActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.HomeScreens;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A circle's 添加成员 (ChooseCircleMemberActivity's menu): a colleague picked in a class book through
 * AddressChooseActivity joins the circle (/circle/addMember.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CircleAddMemberTest extends HomeScreens {

    @Test
    public void aColleaguePickedInAClassBookJoinsTheCircle() throws Exception {
        MainActivity home = loginToContacts("100001");
        String circleId = "ci000000000000000000000000000001";
        Intent toMembers = new Intent(home, ChooseCircleMemberActivity.class).putExtra("circleId", circleId)
                .putExtra("adminId", "71aae13209514edf9049a6e8c0469f31");
        ChooseCircleMemberActivity members = Robolectric.buildActivity(ChooseCircleMemberActivity.class, toMembers).setup().get();
        members.findViewById(R.id.rightBtnArea).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "添加成员").performClick();
        AddressBookActivity books = next(AddressBookActivity.class);
        click(books, "一年级1班");
        AddressBookClassActivity clazz = next(AddressBookClassActivity.class);
        click(clazz, "陈老师");
        // The confirm button's label carries the number picked, so "确定(1)" only matches once
        // exactly one person is selected.
        click(clazz, "确定(1)");
        String list = "";
        // Each pass idles the looper, sleeps 50 ms and posts circleId form-encoded to
        // /circle/member.json, reading the whole body; up to 200 passes.
        for (int i = 0; i < 200 && !list.contains("陈老师"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("backend.url") + "/circle/member.json").openConnection();
            // setDoOutput makes the request a POST carrying the form body written below.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("circleId=" + circleId).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                list = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        // The body is the assertion message, so a failure shows what the backend returned.
        assertTrue(list, list.contains("陈老师"));
        // The toast is waited for separately, for up to 200 passes of 50 ms, since it shows only
        // once the app handles its own reply.
        for (int i = 0; i < 200 && !"添加成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }
}
