/*
 * Builds the splash Main twice: first with the default settings, expecting the signature mismatch
 * dialog, then with dev mode turned on, expecting none. Dialogs are found by searching each shown
 * dialog's view tree for an exact text.
 */
package com.selmelia.jalvilio.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The splash checks the APK signature: outside the dev mode (isDebugOpen) a re-signed build gets
 * the mismatch dialog; in dev mode it does not.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * The whole text of the dialog; contains compares it exactly, not as a substring.
     */
    private static final String MISMATCH = "应用签名不一致，请重新安装";

    @Test
    public void signatureMismatchDialogOutsideDevModeOnly() {
        Robolectric.buildActivity(Main.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findDialogWith(MISMATCH));

        // Dev mode is set both in the stored preferences and in ApplicationConfigHelper before the
        // second splash is built.
        PreferenceModel.instance(AppApplication.getApplication()).putBoolean("isDebugOpen", true);
        ApplicationConfigHelper.setProperties(true);
        // Clears the first run's dialog from ShadowDialog's record so it cannot satisfy the second
        // lookup.
        ShadowDialog.reset();
        Robolectric.buildActivity(Main.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findDialogWith(MISMATCH));
    }

    private static Dialog findDialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // isShowing skips dialogs already dismissed.
            if (dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text)) {
                return dialog;
            }
        }
        return null;
    }

    private static boolean contains(View view, String text) {
        // toString lets styled text compare as a plain string; unlike HomeScreens.withText,
        // visibility is not checked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
