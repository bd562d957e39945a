package com.selmelia.jalvilio.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.StartedScreens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the account tests share beside the screens followed: the backend stand-in's SMS and image codes fixed by
 * backend.authCode, and the image code typed into its dialog.
 */
public abstract class AccountScreens extends StartedScreens {

    protected static final String CODE = "2468";

    @BeforeClass
    public static void fixAuthCode() {
        System.setProperty("backend.authCode", CODE);
    }

    @AfterClass
    public static void authCodeOff() {
        System.clearProperty("backend.authCode");
    }

    /** Types the image code into the dialog once its picture came, and confirms it. */
    protected static void answerImageCode() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView picture = dialog.findViewById(R.id.imageCode);
        for (int i = 0; i < 1200 && picture.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ((EditText) dialog.findViewById(R.id.content)).setText(CODE);
        dialog.findViewById(R.id.okBtn).performClick();
    }
}
