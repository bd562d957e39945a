/*
 * Drives both screens with Robolectric against a live backend, idling the main looper while
 * replies arrive. The binding test logs in a pupil and starts the screen with an empty class list.
 * It binds by class code, checks the single row the list then holds, and leaves the class through
 * that row's delete dialog. The apply test waits for the school count, checks that an empty name
 * is refused, then sends a filled form and expects the screen to finish.
 */
package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.selmelia.jalvilio.android.NoticeScreens.logIn;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.StartedScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Two screens that nothing in the app starts, opened as their siblings are: BindClassActivity (a pupil binds a class
 * by its code and leaves it) and SchoolApplyActivity (the count of schools, an empty name refused, an application
 * sent), which gets the backend's address as "website", as LoginActivity hands it to the screens before login.
 */
@RunWith(RobolectricTestRunner.class)
public class BindClassAndSchoolApplyTest extends StartedScreens {

    @Test
    public void pupilBindsAClassByItsCodeAndLeavesIt() throws Exception {
        // The returned MainActivity serves only as the context of the intent below.
        MainActivity home = logIn("300005");

        // The class list starts empty, so the one row counted after binding can only come from the
        // bind.
        Intent open = new Intent(home, BindClassActivity.class)
                .putStringArrayListExtra(BindClassActivity.CLASS_LIST, new java.util.ArrayList<String>());
        BindClassActivity bind = Robolectric.buildActivity(BindClassActivity.class, open).setup().get();
        ((EditText) bind.findViewById(R.id.textValue1)).setText("c32");
        bind.findViewById(R.id.buttonBind).performClick();
        waitForToast("绑定成功！");
        ListView classes = bind.findViewById(R.id.childListView);
        assertEquals(1, classes.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so its delete button is clicked
        // without the ListView laying rows out.
        View row = classes.getAdapter().getView(0, null, classes);
        assertEquals("城西自建学校  五年级2班", ((TextView) row.findViewById(R.id.t1)).getText().toString());

        row.findViewById(R.id.btnDel).performClick();
        // The delete button opens a confirmation dialog; the latest dialog shown is taken and its
        // confirm button pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.veriftBtn).performClick();
        waitForToast("退出班级成功！");
        // The same adapter is read again after the toast, so the count reflects the row removed by
        // leaving.
        assertEquals(0, classes.getAdapter().getCount());
    }

    @Test
    public void schoolApplicationIsSent() throws Exception {
        // Opened from the application context, without the pupil's login, since the backend's
        // address under "website" is all the screen is given.
        Intent open = new Intent(AppApplication.getApplication(), SchoolApplyActivity.class)
                .putExtra("website", System.getProperty("backend.url"));
        SchoolApplyActivity apply = Robolectric.buildActivity(SchoolApplyActivity.class, open).setup().get();
        TextView count = apply.findViewById(R.id.numTv);
        // The count arrives asynchronously: up to 1200 passes of idling and a 50 ms sleep, about a
        // minute, ending once the text is non-empty.
        for (int i = 0; i < 1200 && count.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // the backend's count, not the number shown when it fails
        assertEquals(true, Integer.parseInt(count.getText().toString()) > 0 && !"800".contentEquals(count.getText()));

        apply.findViewById(R.id.btnApply).performClick();
        // The refusal toast is read right after the click, with no wait, since no reply is needed
        // for it.
        assertEquals("请输入学校名称!", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.schoolName)).setText("城东小学");
        ((EditText) apply.findViewById(R.id.contactName)).setText("刘校长");
        ((EditText) apply.findViewById(R.id.contactTel)).setText("13912345678");
        // With name, contact and phone filled in, the second click sends the application; the
        // screen is expected to finish after the success toast.
        apply.findViewById(R.id.btnApply).performClick();
        waitForToast("申请提交成功,我们会在2个工作日内与您联系");
        assertEquals(true, apply.isFinishing());
    }
}
