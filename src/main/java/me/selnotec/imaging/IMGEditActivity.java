/*
 * The static starters put the extras into the intent. onCreate decodes the uri into the bitmap
 * field or finishes. The done and send buttons both call save, and they differ only in the result
 * code passed back.
 */
package me.selnotec.imaging;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plain stand-in for the image editor, whose engine (doodle, mosaic, text, crop) is not in the tree: it
 * shows the picture of the input uri, with no editing tools, and saves it as a JPEG to the save path.
 * "完成" returns RESULT_OK with IMAGE_SAVE_PATH; when opened from a chat (from 1), "发送" returns
 * result 11 so that the caller sends the saved picture.
 */
public class IMGEditActivity extends Activity {

    /**
     * These extra keys are shared by the starters, onCreate and save; the save-path key also names
     * the path in the result intent.
     */
    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";
    public static final String EXTRA_IMAGE_TEMP_PATH = "IMAGE_TEMP_PATH";
    public static final String EXTRA_FROM = "FROM";

    /** 编辑后发送（聊天中打开时） */
    public static final int RESULT_SEND = 11;

    private Bitmap bitmap;

    /**
     * Starts the activity with requestCode, so the result arrives in the caller's
     * onActivityResult.
     */
    public static void startActivityForResult(Activity activity, int from, Uri uri, String tempPath, String savePath, int requestCode) {
        Intent intent = new Intent(activity, IMGEditActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_IMAGE_URI, uri);
        intent.putExtra(EXTRA_IMAGE_TEMP_PATH, tempPath);
        intent.putExtra(EXTRA_IMAGE_SAVE_PATH, savePath);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, int from, Uri uri, String savePath, int requestCode) {
        // Uses savePath as the temp path as well.
        startActivityForResult(activity, from, uri, savePath, savePath, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_edit_activity);
        Uri uri = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
        // Any failure to open or decode, including runtime exceptions, ends with bitmap set to
        // null; BitmapFactory also returns null for data it cannot decode.
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException | RuntimeException e) {
            bitmap = null;
        }
        // Without a picture, the activity shows a toast and closes before any button listener is
        // set.
        if (bitmap == null) {
            Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.image_canvas)).setImageBitmap(bitmap);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the result unset, so the caller gets RESULT_CANCELED and no file is
                // written.
                finish();
            }
        });
        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(RESULT_OK);
            }
        });
        View send = findViewById(R.id.tv_send);
        // The send button is shown only when FROM is 1; a missing extra reads as 0 and hides it.
        send.setVisibility(getIntent().getIntExtra(EXTRA_FROM, 0) == 1 ? View.VISIBLE : View.GONE);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(RESULT_SEND);
            }
        });
    }

    /**
     * Writes the bitmap to the save path and, only on success, returns that path with resultCode.
     * On an IOException it shows a toast and the activity stays open.
     */
    private void save(int resultCode) {
        String savePath = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        try {
            File file = new File(savePath);
            // Creates any missing parent directories so that FileOutputStream can create the file.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // Always writes a JPEG at quality 90, whatever the format of the source picture.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_IMAGE_SAVE_PATH, savePath);
        setResult(resultCode, data);
        finish();
    }
}
