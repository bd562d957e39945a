/*
 * Shows custom toasts from any thread by posting the view building to the main looper.
 * displayCommonToast uses the application context from JytApplication, inflates toast_tip and
 * picks a left icon from the message type, while the Long and Short variants pin it to the top.
 * displayMiddleBottomTextLong instead uses a caller context and shows a rounded dark box that is
 * centered and shifted down. No toast is shown when the context is null.
 */
package com.selmelia.jyt.tool.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.JytApplication;

public class ToastUtils {

    /**
     * Message types for displayCommonToast: WARNING and SUCCESS pick their own icons, while ERROR
     * or any other value keeps the failure icon.
     */
    public static final int ERROR = 0;
    
    public static final int WARNING = 1;
    
    public static final int SUCCESS = 2;
    
    public static void displayCommonToast(final int msgDisplayType, final String tip, final int gravityMore, final int x, final int y, final int duration) {
        final Context context = JytApplication.getContext();
        if (context == null) {
            return;
        }

        // Views and toasts must be built on the UI thread, so posting to the main looper lets
        // background threads call this safely.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            
            @Override
            public void run() {
                View view = LayoutInflater.from(context).inflate(R.layout.toast_tip, null);
                TextView textView = (TextView)view.findViewById(R.id.toastText);
                textView.setText(tip);
                
                // The failure icon is the default and is replaced only for WARNING or SUCCESS.
                Drawable image = context.getResources().getDrawable(R.mipmap.img_tips_fail);
                
                if(msgDisplayType == WARNING) {
                    image = JytApplication.getContext().getResources().getDrawable(R.mipmap.img_tips_warning);
                }else if(msgDisplayType == SUCCESS) {
                    image = context.getResources().getDrawable(R.mipmap.img_tips_success);
                }
                
                // 设置toast文字的左边图标
                textView.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
                
                Toast toast = new Toast(context);

                // FILL_HORIZONTAL stretches the toast across the screen width, gravityMore adds
                // the vertical placement, and x and y offset from it.
                toast.setGravity(Gravity.FILL_HORIZONTAL | gravityMore, x, y); // 水平方向铺满
                toast.setDuration(duration);
                toast.setView(view);
                toast.show();
            }
        });
        
    }
    
    public static void displayTextLong(final int msgDisplayType, final String tip) {
        // Top of the screen, no offset, long duration.
        displayCommonToast(msgDisplayType, tip, Gravity.TOP, 0, 0, Toast.LENGTH_LONG);
    }
    
    public static void displayTextShort(final int msgDisplayType, final String tip) {
        displayCommonToast(msgDisplayType, tip, Gravity.TOP, 0, 0, Toast.LENGTH_SHORT);
    }
    
    public static void displayMiddleBottomTextLong(final Context context, final String tip) {
        if (context == null) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            
            @Override
            public void run() {
                // 150dp converted to this device's pixels pushes the centered toast down toward
                // the bottom.
                int y = (int)DisplayUtils.getPxByDp(context, 150);
                int color = context.getResources().getColor(R.color.jyt_color_black);
                // The corner radius is cut to whole pixels before being stored as a float.
                float corner = (int)DisplayUtils.getPxByDp(context, 4);

                // toast中间文字显示
                View view = LayoutInflater.from(context).inflate(R.layout.toast_middle_bottom, null);
                TextView textView = (TextView)view.findViewById(R.id.toastText);
                
                // 设置其形状和背景色
                LinearLayout shape = (LinearLayout)view.findViewById(R.id.toastLayout);
                ShapeUtils.setRectangleShape(shape, color, corner);
                
                textView.setText(tip);
                
                Toast toast = new Toast(context);
                toast.setGravity(Gravity.CENTER, 0, y);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(view);
                toast.show();
            }
        });
    }
}
