/*
 * Activity whose only job is to show the eye-protection dialog, storing it in
 * MainActivity.eyeDialog. When the dialog is closed it broadcasts ACTION_COLSE_EYE_PROTECT_DIALOG
 * and then finishes.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.alterdialog.EyeProtectDialog;

public class EyeActDialog extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainActivity.eyeDialog = EyeProtectDialog.show(this,
                new EyeProtectDialog.CloseListener() {

                    @Override
                    public void onClose() {
                        // The broadcast goes out before finish so that receivers learn the dialog
                        // was dismissed.
                        sendBroadcast(new Intent(Constants.ACTION_COLSE_EYE_PROTECT_DIALOG));

                        finish();
                    }
                });
    }

}
