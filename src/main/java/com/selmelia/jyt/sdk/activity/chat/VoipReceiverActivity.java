/*
 * Activity that logs its creation and finishes at once inside onCreate, without setting any
 * content view.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.selmelia.jyt.tool.utils.LogUtils;

public class VoipReceiverActivity extends Activity
{
    private static final String TAG = "VoipReceiverActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        finish();
    }
}
