package com.selmelia.jalvilio.android.activity.clazzcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.activity.MyDocumentActivity;
import com.selmelia.jalvilio.android.service.clazzcircle.NewShareService;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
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
 * A teacher shares a document of 我的文档 (MyDocumentActivity: a long press, 分享, 班级圈) into its classes: the class
 * notice screen in its document mode (ClassSendNoticeActivity) sends it through NewShareService, and a parent then
 * finds the document, with its name and size, in the class's list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClassDocumentNoticeTest extends NoticeScreens {

    private static final String PARENT = "9113e6506d2948f2b9d23afbed019eac";

    /** The view showing the text, once the root shows it, or null. */
    /** Waits until the view shows the text, then clicks the nearest clickable view around it. */
    /** The document share of class c11 in the list the parent gets, or null. */
    private static JSONObject documentShare(String docId) throws Exception {
        try (InputStream in = new URL(backendUrl + "/group/getShareContentByGroupId.htm?userId=" + PARENT + "&groupId=c11").openStream()) {
            JSONArray list = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("groupShareList");
            for (int i = 0; i < list.size(); i++) {
                if (docId.equals(list.getJSONObject(i).getString("docs"))) {
                    return list.getJSONObject(i);
                }
            }
        }
        return null;
    }

    @Test
    public void teacherSharesADocumentIntoTheClasses() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100001");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next(login)).setup().get();
        // as the Me tab's 我的文档 opens it
        MyDocumentActivity docs = Robolectric.buildActivity(MyDocumentActivity.class, new Intent(home, MyDocumentActivity.class)).setup().get();
        View row = waitFor(docs.findViewById(R.id.docListView), "一年级语文期末复习.docx");
        while (row != null && !row.performLongClick()) {
            row = (View) row.getParent();
        }
        assertNotNull(row);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "班级圈");
        ClassSendNoticeActivity notice = Robolectric.buildActivity(ClassSendNoticeActivity.class, next(docs)).setup().get();
        assertNotNull(waitFor(notice.getWindow().getDecorView(), "一年级语文期末复习.docx"));
        click(notice.getWindow().getDecorView(), "发送");

        Intent send = null;
        for (int i = 0; i < 600 && send == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(notice).getNextStartedService();
            send = started != null && NewShareService.class.getName().equals(started.getComponent().getClassName()) ? started : null;
            Thread.sleep(started == null ? 50 : 0);
        }
        assertNotNull(send);
        Robolectric.buildIntentService(NewShareService.class, send).create().get().onStartCommand(send, 0, 1);
        for (int i = 0; i < 600 && documentShare("doc1") == null; i++) {
            Thread.sleep(50);
        }
        JSONObject shared = documentShare("doc1");
        assertNotNull(shared);
        assertEquals(6, shared.getIntValue("shareType"));
        assertEquals("一年级语文期末复习.docx", shared.getString("docName"));
        assertEquals("24KB", shared.getString("docSize"));
    }
}
