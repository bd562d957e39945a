package com.selmelia.jalvilio.android.activity.mychild;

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
 * A parent's child's photo taken by the phone's camera, from login → 我 → 我的孩子 → the child → its photo → 拍照:
 * the shot goes through the system's crop to /user/modifyPhoto.htm, and the child's info opened again shows the
 * photo the backend serves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyChildPhotoTest extends CameraScreens {

    @Test
    public void parentTakesTheChildsPhoto() throws Exception {
        MainActivity home = login("200004");
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.layout_class).performClick();
        MyChildListActivity list = next(MyChildListActivity.class);
        ListView children = list.findViewById(R.id.classListView);
        waitFor(() -> children.getAdapter() != null && children.getAdapter().getCount() > 0);
        children.getAdapter().getView(0, null, children).findViewById(R.id.itemLayout).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        MyChildInfoActivity info = Robolectric.buildActivity(MyChildInfoActivity.class, open).setup().get();
        waitFor(() -> "孙小明".contentEquals(((TextView) info.findViewById(R.id.childNameTv)).getText()));

        takeAndCrop(info, R.id.childHeadArea);
        opensLarge(Robolectric.buildActivity(MyChildInfoActivity.class, open).setup().get(), R.id.ivChildHead);
    }
}
