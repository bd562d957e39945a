package com.selmelia.jalvilio.android.activity.clazzcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.service.clazzcircle.NewShareService;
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
 * A teacher's vote from the class circle's menu (投票, ClassCircleVoteActivity): a topic and two options go out through
 * NewShareService, and the class's list then shows the vote with its options. The host runner types one text per view
 * id, so it cannot fill the second option; this test does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClassCircleVoteTest extends NoticeScreens {

    private static final String PARENT = "9113e6506d2948f2b9d23afbed019eac";

    /** The view showing the text, once the root shows it, or null. */
    /** Waits until the view shows the text, then clicks the nearest clickable view around it. */
    /**
     * Logs in through LoginActivity up to the home screen, then opens the class circle of the first class as the home
     * tab's 班级圈 cell does (the host runner clicks the cell itself).
     */
    private static JSONObject share(String words) throws Exception {
        try (InputStream in = new URL(backendUrl + "/group/getShareContentByGroupId.htm?userId=" + PARENT + "&groupId=c11").openStream()) {
            JSONArray list = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("groupShareList");
            for (int i = 0; i < list.size(); i++) {
                if (words.equals(list.getJSONObject(i).getString("words"))) {
                    return list.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private static void options(View view, java.util.List<EditText> found) {
        if (view instanceof EditText && view.getId() == R.id.optionItem) {
            found.add((EditText) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            options(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void teacherSendsAVoteToTheClass() throws Exception {
        ClassCircleActivity circle = openClassCircle("100001");
        circle.findViewById(R.id.noticeBtn).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "投票");
        ClassCircleVoteActivity vote = Robolectric.buildActivity(ClassCircleVoteActivity.class, next(circle)).setup().get();
        ((EditText) vote.findViewById(R.id.content)).setText("春游去哪里");
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<EditText> opts = new java.util.ArrayList<>();
        options(vote.findViewById(R.id.select_item), opts);
        assertEquals(2, opts.size());
        opts.get(0).setText("公园");
        opts.get(1).setText("动物园");
        click(vote.getWindow().getDecorView(), "发送");

        Intent send = null;
        for (int i = 0; i < 200 && send == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(vote).getNextStartedService();
            send = started != null && NewShareService.class.getName().equals(started.getComponent().getClassName()) ? started : null;
            Thread.sleep(started == null ? 50 : 0);
        }
        assertNotNull(send);
        Robolectric.buildIntentService(NewShareService.class, send).create().get().onStartCommand(send, 0, 1);
        for (int i = 0; i < 200 && share("春游去哪里") == null; i++) {
            Thread.sleep(50);
        }
        JSONArray list = share("春游去哪里").getJSONObject("voteDto").getJSONArray("optionList");
        assertEquals("动物园", list.getJSONObject(1).getString("content"));
    }
}
