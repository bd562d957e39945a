/*
 * Runs three independent flows of the class screens against the backend, each from a different
 * teacher account passed to myClasses. Screens are opened from the intent the previous one
 * started. List rows and texts are read only after polling that idles the main looper every 50 ms.
 * rows turns the class list into one ';'-separated string so that each check is a single
 * assertEquals. Results are confirmed by reopening a screen, so it reads what the backend stored.
 */
package com.selmelia.jalvilio.android.activity.myclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.qr.QRInfoActivity;
import com.selmelia.jalvilio.android.StartedScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My classes from the Me tab: a teacher of a school of mapType 100 creates a class (an empty name
 * is refused), finds it in the list, and renames it from the class info; a head teacher writes a class's brief,
 * picks its subjects, turns on the join audit and disbands it; a teacher of a class shows its QR code and leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyClassTest extends StartedScreens {

    /** The names the class list shows, once it shows count rows. */
    private static String rows(MyClassActivity list, int count) throws InterruptedException {
        // Polls up to 1200 × 50 ms (about 60 s) for exactly count rows, then names each row, so
        // two classes give "五年级1班;五年级2班;"; on timeout the current rows are returned and the
        // caller's assertion fails.
        ListView view = list.findViewById(R.id.classListView);
        for (int i = 0; i < 1200 && (view.getAdapter() == null || view.getAdapter().getCount() != count); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            TextView name = view.getAdapter().getView(i, null, view).findViewById(R.id.name);
            names.append(name.getText()).append(';');
        }
        return names.toString();
    }

    /** Waits up to 60 s for the view to show the text. */
    private static void waitForText(TextView view, String text) throws InterruptedException {
        // The assertEquals after the loop reports the actual text once the 60 s run out.
        for (int i = 0; i < 1200 && !text.contentEquals(view.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(text, view.getText().toString());
    }

    @Test
    public void teacherCreatesAClassAndRenamesIt() throws Exception {
        MyClassActivity list = myClasses("100006");

        list.findViewById(R.id.addClassBtnArea).performClick();
        MyClassToAddActivity add = start(MyClassToAddActivity.class, waitForStart(list));
        add.findViewById(R.id.createClassBtn).performClick();
        MyClassCreateActivity create = start(MyClassCreateActivity.class, waitForStart(add));
        // With the name still empty, the first save is refused with a toast and the screen stays
        // open.
        create.findViewById(R.id.rightBtn2).performClick();
        assertEquals("班级名称不能为空!", ShadowToast.getTextOfLatestToast());
        Thread.sleep(600); // the button drops a second click within 500 ms
        ((EditText) create.findViewById(R.id.nameEt)).setText("三年级2班");
        create.findViewById(R.id.rightBtn2).performClick();
        // The list is built from the intent the create screen started, which happens only once
        // creation succeeded.
        list = start(MyClassActivity.class, waitForStart(create));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals("三年级2班;", rows(list, 1));

        ListView view = list.findViewById(R.id.classListView);
        // Row 0 is the only class, the one just created.
        view.getAdapter().getView(0, null, view).findViewById(R.id.itemLayout).performClick();
        MyClassInfoActivity info = start(MyClassInfoActivity.class, waitForStart(list));
        waitForText((TextView) info.findViewById(R.id.classNameTv), "三年级2班");
        info.findViewById(R.id.classNameArea).performClick();
        MyClassModifyClassNameActivity rename = start(MyClassModifyClassNameActivity.class, waitForStart(info));
        ((EditText) rename.findViewById(R.id.nameEt)).setText("三年级二班");
        rename.findViewById(R.id.rightBtn2).performClick();
        // Waits at most 200 × 50 ms (about 10 s) for the rename screen to finish before the toast
        // is read.
        for (int i = 0; i < 200 && !rename.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // A fresh list asks the backend again (the stored version no longer matches).
        list = Robolectric.buildActivity(MyClassActivity.class).setup().get();
        Thread.sleep(500);
        assertEquals("三年级二班;", rows(list, 1));
    }

    @Test
    public void headTeacherDescribesTheClassPicksSubjectsAndDisbandsIt() throws Exception {
        MyClassActivity list = myClasses("100007");
        // Teacher 100007 starts with two classes; row 1 below is the second of them.
        assertEquals("五年级1班;五年级2班;", rows(list, 2));
        ListView view = list.findViewById(R.id.classListView);
        view.getAdapter().getView(1, null, view).findViewById(R.id.itemLayout).performClick();
        // Kept so the class info can be reopened later from the same intent.
        Intent open = waitForStart(list);
        MyClassInfoActivity info = start(MyClassInfoActivity.class, open);
        waitForText((TextView) info.findViewById(R.id.teacherNameTv), "吴老师");

        info.findViewById(R.id.textInfoArea).performClick();
        MyClassModifyClassBriefActivity brief = start(MyClassModifyClassBriefActivity.class, waitForStart(info));
        ((EditText) brief.findViewById(R.id.briefEt)).setText("爱读书的班级");
        brief.findViewById(R.id.rightBtn2).performClick();
        waitForToast("修改成功");
        info.findViewById(R.id.subjectArea).performClick();
        MyClassSubjectChoseActivity subjects = start(MyClassSubjectChoseActivity.class, waitForStart(info));
        ListView choices = subjects.findViewById(R.id.listView);
        // Each row is matched by its name, so only 英语 is ticked whatever order the subjects come
        // in.
        for (int p = 0; p < choices.getAdapter().getCount(); p++) {
            View row = choices.getAdapter().getView(p, null, choices);
            if ("英语".contentEquals(((TextView) row.findViewById(R.id.nameText)).getText())) {
                row.findViewById(R.id.checkBox).performClick();
            }
        }
        // Clears the brief's 修改成功 toast, whose text matches the one awaited next, so the wait
        // below sees the subjects' own reply.
        ShadowToast.reset();
        subjects.findViewById(R.id.rightBtn2).performClick();
        waitForToast("修改成功");
        // the class info opened again shows what the backend keeps
        info = start(MyClassInfoActivity.class, open);
        waitForText((TextView) info.findViewById(R.id.briefTv), "爱读书的班级");
        // Expects 数学 alongside the newly ticked 英语, joined by '/'.
        waitForText((TextView) info.findViewById(R.id.subjectTv), "数学/英语");

        info.findViewById(R.id.rightBtn2).performClick();
        MyClassSettingActivity setting = start(MyClassSettingActivity.class, waitForStart(info));
        // The settings checkbox toggles the join audit, and its save has its own 修改成功! toast.
        setting.findViewById(R.id.checkBox).performClick();
        waitForToast("修改成功!");
        setting.findViewById(R.id.dissolveBtn).performClick();
        // Dissolving asks for confirmation; okBtn of the latest dialog gives it.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        list = start(MyClassActivity.class, waitForStart(setting));
        assertEquals("解散班级成功!", ShadowToast.getTextOfLatestToast());
        // Only the first class remains after the second is dissolved.
        assertEquals("五年级1班;", rows(list, 1));
    }

    @Test
    public void teacherShowsTheClassQrCodeAndLeavesTheClass() throws Exception {
        // Teacher 100008 is in one class only, so leaving it empties the list.
        MyClassActivity list = myClasses("100008");
        assertEquals("五年级1班;", rows(list, 1));
        ListView view = list.findViewById(R.id.classListView);
        view.getAdapter().getView(0, null, view).findViewById(R.id.itemLayout).performClick();
        MyClassInfoActivity info = start(MyClassInfoActivity.class, waitForStart(list));
        waitForText((TextView) info.findViewById(R.id.teacherNameTv), "吴老师");

        info.findViewById(R.id.qrPicArea).performClick();
        QRInfoActivity qr = start(QRInfoActivity.class, waitForStart(info));
        // the code drawn hides the failure view
        for (int i = 0; i < 1200 && qr.findViewById(R.id.qr_load_fail).getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.GONE, qr.findViewById(R.id.qr_load_fail).getVisibility());
        assertEquals("班级二维码", ((TextView) qr.findViewById(R.id.title)).getText().toString());

        // The more button must be visible on the class info before its menu can be opened.
        View more = info.findViewById(R.id.rightBtnArea);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The menu dialog's item is clicked first, then the confirm dialog that replaces it as the
        // latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_item_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        for (int i = 0; i < 1200 && !info.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(true, info.isFinishing());
        // A fresh list reads the backend and shows noResult once no class is left.
        list = Robolectric.buildActivity(MyClassActivity.class).setup().get();
        View none = list.findViewById(R.id.noResult);
        for (int i = 0; i < 1200 && none.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, none.getVisibility());
    }
}
