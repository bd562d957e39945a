package com.selmelia.jalvilio.android.activity.clazzcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
 * The class circle as the home tab's 班级圈 cell opens it: a teacher writes a notice to the class (ClassSendNoticeActivity,
 * NewShareService), which the backend stand-in then lists for the class; a parent of the class reads the class
 * circle, which signs its notices. The screen is as high as the host runner's, so lists show their rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClassCircleNoticeTest extends NoticeScreens {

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

    @Test
    public void teacherSendsANoticeToTheClass() throws Exception {
        ClassCircleActivity circle = openClassCircle("100001");
        assertNotNull(waitFor(circle.findViewById(R.id.classCircleListView), "请家长督促孩子每天阅读半小时。"));

        circle.findViewById(R.id.noticeBtn).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "通知");
        ClassSendNoticeActivity notice = Robolectric.buildActivity(ClassSendNoticeActivity.class, next(circle)).setup().get();
        ((EditText) notice.findViewById(R.id.content)).setText("下周一上午家长开放日");
        click(notice.getWindow().getDecorView(), "发送");

        // the notice goes out through NewShareService, which the screen starts
        Intent send = null;
        for (int i = 0; i < 200 && send == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(notice).getNextStartedService();
            send = started != null && NewShareService.class.getName().equals(started.getComponent().getClassName()) ? started : null;
            Thread.sleep(started == null ? 50 : 0);
        }
        assertNotNull(send);
        Robolectric.buildIntentService(NewShareService.class, send).create().get().onStartCommand(send, 0, 1);
        for (int i = 0; i < 200 && share("下周一上午家长开放日") == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(share("下周一上午家长开放日"));
    }

    @Test
    public void parentReadsTheClassCircleAndSignsItsNotices() throws Exception {
        assertEquals(0, share("本周五上午开展春季运动会，请穿运动服。").getIntValue("signStatus"));
        ClassCircleActivity circle = openClassCircle("200001");
        assertNotNull(waitFor(circle.findViewById(R.id.classCircleListView), "本周五上午开展春季运动会，请穿运动服。"));
        for (int i = 0; i < 200 && share("本周五上午开展春季运动会，请穿运动服。").getIntValue("signStatus") == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, share("本周五上午开展春季运动会，请穿运动服。").getIntValue("signStatus"));
    }
}
