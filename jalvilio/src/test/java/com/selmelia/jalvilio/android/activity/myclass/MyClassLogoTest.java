package com.selmelia.jalvilio.android.activity.myclass;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.CameraScreens;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A head teacher's class logo taken by the phone's camera, from login → 我 → 我的班级 → the class → its logo → 拍照:
 * the shot goes through the system's crop to /group/2/modify_group_logopath.json, and the class info opened again
 * shows the logo the backend serves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyClassLogoTest extends CameraScreens {

    @Test
    public void headTeacherTakesTheClassLogo() throws Exception {
        MainActivity home = login("100007");
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.layout_class).performClick();
        MyClassActivity list = next(MyClassActivity.class);
        ListView classes = list.findViewById(R.id.classListView);
        waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() > 0);
        classes.getAdapter().getView(0, null, classes).findViewById(R.id.itemLayout).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        MyClassInfoActivity info = Robolectric.buildActivity(MyClassInfoActivity.class, open).setup().get();
        waitFor(() -> "吴老师".contentEquals(((TextView) info.findViewById(R.id.teacherNameTv)).getText()));

        takeAndCrop(info, R.id.classHeadArea);
        opensLarge(Robolectric.buildActivity(MyClassInfoActivity.class, open).setup().get(), R.id.ivClassHead);
    }
}
