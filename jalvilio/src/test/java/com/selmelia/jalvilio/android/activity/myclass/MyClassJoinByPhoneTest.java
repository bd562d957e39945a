/*
 * Joins a class found through its head teacher's phone number, following the screens a teacher
 * uses. The result is checked on a class list fetched anew from the backend. Each step builds the
 * next activity from the intent the previous one started.
 */
package com.selmelia.jalvilio.android.activity.myclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.StartedScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Joining a class by its head teacher's phone (Me tab → 我的班级 → 加入班级): 吴老师's phone finds his two
 * classes, 周老师 picks one from the list and joins it, and her class list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyClassJoinByPhoneTest extends StartedScreens {

    @Test
    public void teacherJoinsAClassFoundByItsHeadTeachersPhone() throws Exception {
        MyClassActivity list = myClasses("100006");
        list.findViewById(R.id.intoClassBtn).performClick();
        MyClassSearchAddActivity search = start(MyClassSearchAddActivity.class, waitForStart(list));

        ((EditText) search.findViewById(R.id.searchEt)).setText("13800000007");
        search.findViewById(R.id.searchBtn).performClick();
        // Polls for up to about 60 s for a dialog that is both showing and holds classListView;
        // any other latest dialog is ignored and the loop keeps waiting.
        Dialog dialog = null;
        for (int i = 0; i < 1200 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            dialog = d != null && d.isShowing() && d.findViewById(R.id.classListView) != null ? d : null;
            Thread.sleep(50);
        }
        assertNotNull(dialog);
        assertEquals("该班主任创建了2个班级，请选择您所在的班级", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        ListView classes = dialog.findViewById(R.id.classListView);
        // Position 1 is the second class in the dialog; the label check and the click each use a
        // fresh row view for that position.
        assertEquals("五年级2班", ((TextView) classes.getAdapter().getView(1, null, classes).findViewById(R.id.name)).getText().toString());
        classes.getAdapter().getView(1, null, classes).findViewById(R.id.itemLayout).performClick();
        // The join screen is built from the intent the search screen started after the row click;
        // its rightBtn2 then sends the join.
        MyClassSearchAddTwoActivity join = start(MyClassSearchAddTwoActivity.class, waitForStart(search));
        join.findViewById(R.id.rightBtn2).performClick();
        start(MyClassActivity.class, waitForStart(join));
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());

        // a fresh list asks the backend again
        list = Robolectric.buildActivity(MyClassActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.classListView);
        // The fresh list must show exactly one class, the one just joined, before its name is
        // read.
        for (int i = 0; i < 1200 && (rows.getAdapter() == null || rows.getAdapter().getCount() != 1); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("五年级2班", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.name)).getText().toString());
    }
}
