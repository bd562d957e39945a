/*
 * Shows a wrap-sized progress dialog with a message and a logo that spins without end. setText
 * only holds the message in a field, and onCreate copies it into the layout, so the message should
 * be set before the dialog is first shown. Later setText calls do not change the displayed text.
 */
package com.example.ui.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.utils.DisplayUtil;

public class XSLoadingTextDialog extends ProgressDialog {
    public XSLoadingTextDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public XSLoadingTextDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_loading);
        Window window = getWindow();
        // Without a window, the text and animation setup below is skipped.
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Moves the window up by 30dp from its default position.
        lp.y = DisplayUtil.dip2px(getContext(), -30);
        window.setAttributes(lp);

        ((TextView) findViewById(R.id.id_tv_toast)).setText(text);

        ImageView imageView = findViewById(R.id.id_dialog_logo);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        // The pivot is half the image's declared layout size in pixels; a 48px-wide image rotates
        // about x = 24. Each turn takes 3000ms, slows toward its end and restarts without limit.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, layoutParams.width / 2, layoutParams.height / 2);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setDuration(3000);
        imageView.startAnimation(rotateAnimation);

    }
}
