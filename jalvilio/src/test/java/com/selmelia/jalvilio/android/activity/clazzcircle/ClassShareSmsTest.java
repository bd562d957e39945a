/*
 * Drives the send-SMS-to-unread-parents flow end to end as user 100001. The test opens the class
 * circle, taps a share's read count, and builds ClassShareSignActivity from the intent that tap
 * recorded. It then waits for the unread count, presses quickBtn2 and confirms the dialog that
 * appears. Finally it polls the backend's sign list over HTTP until the share's isSendSms turns
 * nonzero.
 */
package com.selmelia.jalvilio.android.activity.clazzcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.NoticeScreens;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A teacher opens who read a class share (N人已读, ClassShareSignActivity) and sends the SMS to the parents who did
 * not read it, after its preview; the backend stand-in then counts it as sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClassShareSmsTest extends NoticeScreens {

    @Test
    public void teacherTextsTheParentsWhoDidNotRead() throws Exception {
        ClassCircleActivity circle = openClassCircle("100001");
        click(circle.findViewById(R.id.classCircleListView), "0人已读");
        Intent open = next(circle);
        ClassShareSignActivity sign = Robolectric.buildActivity(ClassShareSignActivity.class, open).setup().get();
        // The query reuses the shareId that the circle put into the intent, so the poll reads the
        // very share the sign screen shows.
        String url = backendUrl + "/group/getSignList.htm?groupId=c11&ownerType=3&shareId=" + open.getStringExtra("param.shareid");
        assertNotNull(waitFor(sign.findViewById(R.id.signNumUnReceived), "1人"));
        // The dialog shown before the click is kept so that waitForDialog can tell the confirm
        // dialog from it by identity.
        Dialog before = ShadowDialog.getLatestDialog();
        sign.findViewById(R.id.quickBtn2).performClick();
        click(waitForDialog(before).getWindow().getDecorView(), "确定");
        int sent = 0;
        // Each round runs 100 ms of main-looper time and then sleeps 50 ms of real time so the
        // HTTP work can land. The loop stops at the first nonzero value or after 200 rounds.
        for (int i = 0; i < 200 && sent == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try (InputStream in = new URL(url).openStream()) {
                sent = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("signDto").getIntValue("isSendSms");
            }
            Thread.sleep(50);
        }
        // If isSendSms is still 0 after all rounds, this assertion is what fails.
        assertEquals(1, sent);
    }

    /**
     * Returns the latest dialog once it is no longer the one passed in. After 200 rounds it
     * returns whatever is latest, which may still be that same dialog.
     */
    private static Dialog waitForDialog(Dialog before) throws InterruptedException {
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return ShadowDialog.getLatestDialog();
    }
}
