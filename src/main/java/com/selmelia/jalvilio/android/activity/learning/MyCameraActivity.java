/*
 * Shows a black full-screen placeholder while the system camera takes a photo, then resizes the
 * result and closes. The capture Uri is kept in fileUrl, saved in the instance state and in
 * getNoticeDB, so a recreated instance does not relaunch the camera and the result handler can
 * still read the Uri. After a successful capture, if popupWindowType is 2, the stored photo URL is
 * replaced with the resized file path and popupWindowType becomes 20.
 */
package com.selmelia.jalvilio.android.activity.learning;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.selmelia.andframe.bigapple.asynctask.helper.Result;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ImageContextUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.LogUtils;

public class MyCameraActivity extends BaseActivity
{
    private final String TAG = getClass().getSimpleName();
    private String fileUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadIfdestroy(savedInstanceState);

        View contentView = new View(this);
        contentView.setBackgroundResource(R.color.color_black);
        contentView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT));
        setContentView(contentView);

        // Null only on a fresh start; a restored instance already has a capture pending and must
        // not launch the camera again.
        if (fileUrl == null)
        {
            Result<Uri> result = ImageContextUtils.getImageFromCamera(MyCameraActivity.this,
                    2);

            fileUrl = result.getValue().toString();
            getNoticeDB().setPhotoUrl(fileUrl);
        }
    }

    private void loadIfdestroy(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Uses the same key as saveIfdestroy.
            fileUrl = savedInstanceState.getString("fileUri");
        }
    }

    private void saveIfdestroy(Bundle outState)
    {
        outState.putString("fileUri", fileUrl);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        saveIfdestroy(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2)
        {// 拍照图片
            if (resultCode == Activity.RESULT_OK)
            {// 如果错误，不处理
                // 拍照后，需要获取内容
                String path = FileUtils.getImageRootDir(this) + UUIDUtils.createId() + ".tmp";
                Uri imageUri = Uri.parse(getNoticeDB().getPhotoUrl());
                try
                {
                    ImageUtils.changeOppositeSize(this, imageUri, path, 1000);
                }
                catch (Exception e)
                {
                    // A resize failure logs and finishes without updating the stored URL.
                    LogUtils.error(TAG, "", e);
                    finish();
                    return;
                }

                if (popupWindowType == 2)
                {
                    popupWindowType = 20;
                    getNoticeDB().setPhotoUrl(path);
                }
            }

            // Reached for cancelled results too, so the placeholder closes whenever the camera
            // returns.
            finish();
        }
    }
}
