package com.selmelia.jalvilio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A teacher's new photo taken by the phone's camera, from login → 我 → the profile's photo row → 拍照: the shot (at
 * the app's FileProvider uri) goes through the system's crop (its output at the FileProvider uri too) to
 * /user/modifyPhoto.htm and becomes the user's photo, which the backend serves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ProfilePhotoTest extends CameraScreens {

    @Test
    public void aTeachersPhotoIsTakenCroppedAndBecomesTheirPhoto() throws Exception {
        MainActivity home = login("100001");
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.szUserInfo).performClick();
        ProfileActivity profile = next(ProfileActivity.class);
        ListView rows = profile.findViewById(R.id.profileListView);
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.btn).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), profile.getString(R.string.poput_pat));
        takePicture(profile);

        // the system's crop: the picture cropped to outputX by outputY, written to its output uri
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(profile, output, crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", 0));
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(output));

        waitFor(() -> "头像已上传".equals(ShadowToast.getTextOfLatestToast()));
        String photo = profile.getLoginedUser().getHeadIcon();
        assertTrue(photo, photo.startsWith(backendUrl + "/upload/photo/"));
        assertEquals(640, picture(photo).getWidth());
    }
}
