package com.selmelia.jalvilio.android.activity.myclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.StartedScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * My classes from the Me tab: a teacher of a school of mapType 100 creates a class (an empty name
 * is refused), finds it in the list, and renames it from the class info.
 */
@RunWith(RobolectricTestRunner.class)
public class MyClassTest extends StartedScreens {

    /** The names the class list shows, once it shows count rows. */
    private static String rows(MyClassActivity list, int count) throws InterruptedException {
        ListView view = list.findViewById(R.id.classListView);
        for (int i = 0; i < 200 && (view.getAdapter() == null || view.getAdapter().getCount() != count); i++) {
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

    @Test
    public void teacherCreatesAClassAndRenamesIt() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.textUsername)).setText("100006");
        ((EditText) login.findViewById(R.id.textPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        MainActivity home = start(MainActivity.class, waitForStart(login));
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.layout_class).performClick();
        MyClassActivity list = start(MyClassActivity.class, waitForStart(home));

        list.findViewById(R.id.createClassBtn).performClick();
        MyClassCreateActivity create = start(MyClassCreateActivity.class, waitForStart(list));
        create.findViewById(R.id.rightBtn2).performClick();
        assertEquals("班级名称不能为空!", ShadowToast.getTextOfLatestToast());
        Thread.sleep(600); // the button drops a second click within 500 ms
        ((EditText) create.findViewById(R.id.nameEt)).setText("三年级2班");
        create.findViewById(R.id.rightBtn2).performClick();
        list = start(MyClassActivity.class, waitForStart(create));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals("三年级2班;", rows(list, 1));

        ListView view = list.findViewById(R.id.classListView);
        view.getAdapter().getView(0, null, view).findViewById(R.id.itemLayout).performClick();
        MyClassInfoActivity info = start(MyClassInfoActivity.class, waitForStart(list));
        for (int i = 0; i < 200 && !info.findViewById(R.id.classNameArea).isClickable(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        info.findViewById(R.id.classNameArea).performClick();
        MyClassModifyClassNameActivity rename = start(MyClassModifyClassNameActivity.class, waitForStart(info));
        ((EditText) rename.findViewById(R.id.nameEt)).setText("三年级二班");
        rename.findViewById(R.id.rightBtn2).performClick();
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
}
