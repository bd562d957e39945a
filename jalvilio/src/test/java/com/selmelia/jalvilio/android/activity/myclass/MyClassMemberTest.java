/*
 * Removes a member from a class as its head teacher and checks the removal on a member list
 * reopened from the same intent. Keeping the intent that first opened the members means the second
 * opening shows the same class and reads the backend again. names gives both checks the rows as
 * one string.
 */
package com.selmelia.jalvilio.android.activity.myclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.StartedScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A class's members, as the class info opens them for its head teacher (Me tab → 我的班级 → 一年级1班 → 成员): 张老师
 * manages the list, removes 陈老师, and the members opened again no longer list her.
 */
@RunWith(RobolectricTestRunner.class)
public class MyClassMemberTest extends StartedScreens {

    /** The names the member list shows once it shows count rows (or after 60 s). */
    private static String names(MyClassMemberActivity members, int count) throws InterruptedException {
        // Polls up to 1200 × 50 ms for exactly count rows, then joins every shown name with a
        // trailing ';', so two rows give "张老师;陈老师;"; after a timeout it returns whatever rows are
        // there and the caller's assertEquals fails.
        ListView rows = members.findViewById(R.id.addressListView);
        for (int i = 0; i < 1200 && (rows.getAdapter() == null || rows.getAdapter().getCount() != count); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String names = "";
        for (int p = 0; p < rows.getAdapter().getCount(); p++) {
            names += ((TextView) rows.getAdapter().getView(p, null, rows).findViewById(R.id.nameText)).getText() + ";";
        }
        return names;
    }

    @Test
    public void headTeacherRemovesAMember() throws Exception {
        MyClassActivity list = myClasses("100001");
        ListView classes = list.findViewById(R.id.classListView);
        // A null adapter or an empty list both count as not loaded yet.
        for (int i = 0; i < 1200 && (classes.getAdapter() == null || classes.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View first = classes.getAdapter().getView(0, null, classes);
        assertEquals("一年级1班", ((TextView) first.findViewById(R.id.name)).getText().toString());
        first.findViewById(R.id.itemLayout).performClick();
        MyClassInfoActivity info = start(MyClassInfoActivity.class, waitForStart(list));
        // the members open with the head teacher the class info names
        TextView headTeacher = info.findViewById(R.id.teacherNameTv);
        for (int i = 0; i < 1200 && !"张老师".contentEquals(headTeacher.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        info.findViewById(R.id.memberArea).performClick();
        // Kept so the member list can be reopened below for the same class.
        Intent open = waitForStart(info);
        MyClassMemberActivity members = start(MyClassMemberActivity.class, open);
        assertEquals("张老师;陈老师;", names(members, 2));

        // rightBtn1 is clicked before a row's checkbox, and rightBtn2 then submits the checked
        // rows.
        members.findViewById(R.id.rightBtn1).performClick();
        ListView rows = members.findViewById(R.id.addressListView);
        // Row 1 is 陈老师, as the name check above fixed the order.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.checkBox).performClick();
        members.findViewById(R.id.rightBtn2).performClick();
        waitForToast("移除成功");
        // A successful removal finishes the member screen.
        assertEquals(true, members.isFinishing());

        members = start(MyClassMemberActivity.class, open);
        assertEquals("张老师;", names(members, 1));
    }
}

