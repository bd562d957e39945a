package com.selmelia.jalvilio.android.activity.clazzcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.BackendTest;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A teacher shares a web page into its classes from the page's menu (班级圈, CommonWebViewActivity → SendShareToClassActivity):
 * the page opens as a class circle's or circle's web share opens it, and the class's list then shows the link with the
 * teacher's words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SendShareToClassTest extends BackendTest {

    private static final String PARENT = "9113e6506d2948f2b9d23afbed019eac";

    private static Intent next(Activity from) throws InterruptedException {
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

    private static JSONObject share(String title) throws Exception {
        try (InputStream in = new URL(backendUrl + "/group/getShareContentByGroupId.htm?userId=" + PARENT + "&groupId=c11").openStream()) {
            JSONArray list = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("groupShareList");
            for (int i = 0; i < list.size(); i++) {
                if (title.equals(list.getJSONObject(i).getString("title"))) {
                    return list.getJSONObject(i);
                }
            }
        }
        return null;
    }

    @Test
    public void teacherSharesAPageToTheClass() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        Intent main = next(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent open = new Intent(home, CommonWebViewActivity.class).putExtra("isPublic", true).putExtra("publicId", "pub1")
                .putExtra("shareTitle", "秋季运动会开幕").putExtra("shareSummary", "全校师生参加了秋季运动会")
                .putExtra("content.url", backendUrl + "/public/msg/pm1.html");
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, open).setup().get();
        page.findViewById(R.id.moreSelectLayout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.class_circle).performClick();

        Intent send = next(page);
        assertEquals(SendShareToClassActivity.class.getName(), send.getComponent().getClassName());
        SendShareToClassActivity toClass = Robolectric.buildActivity(SendShareToClassActivity.class, send).setup().get();
        ((EditText) toClass.findViewById(R.id.content)).setText("请家长们看看");
        toClass.findViewById(R.id.rightBtn2).performClick();
        for (int i = 0; i < 600 && share("秋季运动会开幕") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        JSONObject shared = share("秋季运动会开幕");
        assertNotNull(shared);
        assertEquals(7, shared.getIntValue("shareType"));
        assertEquals("请家长们看看", shared.getString("words"));
        assertEquals(backendUrl + "/public/msg/pm1.html", shared.getString("linkUrl"));
    }
}
