package com.selmelia.jalvilio.android.activity.myclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.CameraScreens;
import com.selmelia.jalvilio.android.activity.viewimage.ViewImageActivity;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

        info.findViewById(R.id.classHeadArea).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.getString(R.string.poput_pat));
        takePicture(info);
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(info, output, crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", 0));
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(output));
        waitFor(() -> "头像已上传".equals(ShadowToast.getTextOfLatestToast()));

        // the class info opened again shows the backend's logo, which opens large at a tap
        MyClassInfoActivity again = Robolectric.buildActivity(MyClassInfoActivity.class, open).setup().get();
        waitFor(() -> {
            again.findViewById(R.id.ivClassHead).performClick();
            Intent large = shadowOf(again).getNextStartedActivity();
            return large != null && ViewImageActivity.class.getName().equals(large.getComponent().getClassName())
                    && picture(large.getStringArrayExtra("image_urls")[0]).getWidth() == 640;
        });
    }
}
