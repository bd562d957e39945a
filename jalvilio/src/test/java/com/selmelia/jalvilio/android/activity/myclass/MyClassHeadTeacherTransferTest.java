/*
 * Walks a head teacher from his class list through class info and settings to the transfer screen,
 * then hands the class to its one other teacher and confirms. Each screen is built from the intent
 * its predecessor started, using start and waitForStart from StartedScreens. Every list is awaited
 * before its rows are read, by idling the main looper in 50 ms steps for up to about 60 s.
 */
package com.selmelia.jalvilio.android.activity.myclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.StartedScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A head teacher hands the class to another of its teachers (Me tab → 我的班级 → the class → 设置 → 转让班级): 吴老师
 * picks 郑老师, confirms, and is back at his class list with the backend's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class MyClassHeadTeacherTransferTest extends StartedScreens {

    @Test
    public void headTeacherHandsTheClassToAnotherTeacher() throws Exception {
        MyClassActivity list = myClasses("100007");
        ListView classes = list.findViewById(R.id.classListView);
        // Waits for exactly two classes, the rows head teacher 100007 is expected to have; a null
        // adapter counts as not loaded yet.
        for (int i = 0; i < 1200 && (classes.getAdapter() == null || classes.getAdapter().getCount() != 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View first = classes.getAdapter().getView(0, null, classes);
        assertEquals("五年级1班", ((TextView) first.findViewById(R.id.name)).getText().toString());
        first.findViewById(R.id.itemLayout).performClick();
        MyClassInfoActivity info = start(MyClassInfoActivity.class, waitForStart(list));
        // the head teacher's settings button shows once the class info is there
        for (int i = 0; i < 1200 && info.findViewById(R.id.rightBtn2).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        info.findViewById(R.id.rightBtn2).performClick();
        MyClassSettingActivity setting = start(MyClassSettingActivity.class, waitForStart(info));
        setting.findViewById(R.id.transferArea).performClick();
        MyClassHeadTeacherTransferActivity transfer = start(MyClassHeadTeacherTransferActivity.class, waitForStart(setting));

        ListView teachers = transfer.findViewById(R.id.listView);
        // Only waits for a first row to appear; the exact count is checked next.
        for (int i = 0; i < 1200 && (teachers.getAdapter() == null || teachers.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // the class's other teacher, without the head teacher himself
        assertEquals(1, teachers.getAdapter().getCount());
        View row = teachers.getAdapter().getView(0, null, teachers);
        assertEquals("郑老师", ((TextView) row.findViewById(R.id.nameText)).getText().toString());
        // Clicking the row first asks for confirmation in a dialog that names the chosen teacher.
        teachers.performItemClick(row, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要将班级管理权限转让给郑老师吗？", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.okBtn).performClick();
        // Success returns to the class list, and building it from the intent the transfer screen
        // started shows that step happened before the toast is read.
        start(MyClassActivity.class, waitForStart(transfer));
        assertEquals("转让成功", ShadowToast.getTextOfLatestToast());
    }
}
