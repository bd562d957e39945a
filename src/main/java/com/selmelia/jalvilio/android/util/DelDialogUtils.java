/*
 * Shows a full-width dialog pinned to the bottom of the screen, built from the del_dialog layout,
 * with one action item whose text the caller supplies and a cancel item. Tapping the item only
 * forwards the layout, the dialog and Dialog.BUTTON_POSITIVE to the caller's listener, while the
 * cancel item dismisses the dialog directly.
 */
package com.selmelia.jalvilio.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;

/**
 * 长按弹出的单项操作框（删除、移出、举报……），点击该项回调，取消关闭
 */
public abstract class DelDialogUtils {

    /**
     * The listener gets the dialog and closes it itself.
     */
    public static void show(Activity activity, String itemText, final OkOnclickListner listener) {
        // Nothing is shown for a null or finishing activity, so no window is added for an activity
        // that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        final View layout = activity.getLayoutInflater().inflate(R.layout.del_dialog, null);
        TextView delBtn = (TextView) layout.findViewById(R.id.delBtn);
        delBtn.setText(itemText);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(layout, dialog, Dialog.BUTTON_POSITIVE);
            }
        });
        layout.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * show passes the inflated layout as view, so the listener can read other views inside it.
     */
    public static interface OkOnclickListner {
        void onClick(View view, DialogInterface dialog, int which);
    }
}
