/*
 * Shows a custom toast from any thread by posting the work to the main looper. The toast inflates
 * a layout that puts an icon, chosen by ERROR, WARNING or SUCCESS, beside the tip text.
 * displayTextShort and displayTextLong fix the placement at the top with no offset and differ only
 * in duration.
 */
package com.velvotro.landing.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvotro.landing.AppApplication;
import com.velvotro.landing.R;

/**
 * Title: 短暂自定义Toast工具类
 */
public class ToastUtils {

    public static final int ERROR = 0;

    public static final int WARNING = 1;

    public static final int SUCCESS = 2;


    public static void displayCommonToast(final int type, final String tip, final int horizonGravity, final int xOffset, final int yOffset, final int duration) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // Uses the application context, so the toast does not depend on any activity being
                // alive.
                LayoutInflater inflater = LayoutInflater.from(AppApplication.getContext());
                View view = inflater.inflate(R.layout.toast_tip, null);
                TextView text = view.findViewById(R.id.toastText);
                text.setText(tip);
                Drawable drawable = AppApplication.getContext().getResources().getDrawable(R.drawable.img_tips_fail);
                // The fail icon is the default, so ERROR and any unknown type share it.
                if (type == WARNING) {
                    drawable = AppApplication.getContext().getResources().getDrawable(R.drawable.img_tips_warning);
                } else if (type == SUCCESS) {
                    drawable = AppApplication.getContext().getResources().getDrawable(R.drawable.img_tips_success);
                }
                text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                // 定义Toast信息并显示Toast
                Toast toast = new Toast(AppApplication.getContext());
                // FILL_HORIZONTAL stretches the toast across the screen width. It is combined with
                // the caller's gravity, which the shown callers set to TOP.
                toast.setGravity(Gravity.FILL_HORIZONTAL | horizonGravity, xOffset, yOffset);
                toast.setDuration(duration);
                toast.setView(view);


                toast.show();
            }
        });
    }

    /**
     * 显示Toast短暂模式
     */
    public static void displayTextShort(int type, final String tip) {
        // Pinned to the top edge with no offset, for the short duration.
        displayCommonToast(type, tip, Gravity.TOP, 0, 0, Toast.LENGTH_SHORT);

    }

    /**
     * 显示Toast长暂模式
     */
    public static void displayTextLong(int type, final String tip) {
        displayCommonToast(type, tip, Gravity.TOP, 0, 0, Toast.LENGTH_LONG);
    }


}
