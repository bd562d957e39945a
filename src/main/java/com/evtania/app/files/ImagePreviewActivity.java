/*
 * Displays the image file named by the "OpenFile" intent extra in a full-screen ImageView scaled
 * to fit.
 */
package com.evtania.app.files;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows a local image full screen; the path comes in the "OpenFile" extra.
 */
public class ImagePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = getIntent().getStringExtra("OpenFile");
        if (path != null) {
            // decodeFile returns null for a missing or undecodable file, which leaves the view
            // empty; the bitmap is decoded at full size.
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        setContentView(imageView);
    }
}
