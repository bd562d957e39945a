package com.selmelia.jalvilio.android.activity.clazzcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.service.clazzcircle.NewShareService;
import com.selmelia.jalvilio.android.activity.MyDocumentActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.NoticeScreens;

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

    @Test
    public void teacherSharesADocumentIntoTheClasses() throws Exception {
        MainActivity home = logIn("100001");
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

        runStartedService(notice, NewShareService.class);
        JSONObject shared = waitForClassShare(CLASS_SHARES_FOR_PARENT, "docs", "doc1");
        assertNotNull(shared);
        assertEquals(6, shared.getIntValue("shareType"));
        assertEquals("一年级语文期末复习.docx", shared.getString("docName"));
        assertEquals("24KB", shared.getString("docSize"));
    }
}
