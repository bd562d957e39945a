/*
 * Builds a reminder dialog from the forget_clock_dialog layout showing a date and a time, with
 * close, cancel and ok buttons. show() checks the activity, fills a Builder, applies the cancel
 * flags, and sets the window width from DisplayUtils.getRealPx(540.0F). It then shows the dialog
 * only when isShow is true. Each button dismisses the dialog and then calls its own method on
 * ForgetClockListener.
 */
package com.selmelia.jalvilio.android.util.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.DisplayUtils;

/**
 * 忘记打卡的提示对话框
 *
 */
public class ForgetClockDialogUtils extends AlertDialogUtils{
    
    
    /**
     * Returns null when the activity is missing or finishing. With isShow false, the dialog is
     * returned fully set up but unshown, so the caller is responsible for calling show().
     */
    public static Dialog show(Activity activity,boolean isCancel,
            String dateStr,String timeStr,ForgetClockDialogUtils.ForgetClockListener listener, boolean isShow){
        
        if(activity == null || activity.isFinishing()){
            return null;
        }

        Builder builder = new Builder(activity);
        builder.setDateStr(dateStr);
        builder.setTimeStr(timeStr);
        builder.setListener(listener);

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(isCancel);

        dialog.setCancelable(isCancel);
        // Unlike CommonDialogUtils, the width is written before show(). It uses the getRealPx
        // overload that takes no activity.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (DisplayUtils.getRealPx(540.0F));
        dialog.getWindow().setAttributes(layoutParams);
        if(isShow){
            dialog.show();
        }
        return dialog;
    }
    
    
    
    /**
     * Plain holder; setters return void. create() reads dateStr and timeStr once, while the click
     * handlers read listener on each click.
     */
    public static class Builder{
        private Context context;
        private ForgetClockListener listener;
        private String dateStr;
        private String timeStr;

        public void setDateStr(String dateStr) {
            this.dateStr = dateStr;
        }

        public void setTimeStr(String timeStr) {
            this.timeStr = timeStr;
        }

        public void setListener(ForgetClockListener listener){
            this.listener = listener;
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Dialog create(){
            LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final Dialog dialog = new Dialog(context,R.style.Dialog);
            final View layout =inflater.inflate(R.layout.forget_clock_dialog, null);

            ImageButton closeBtn = (ImageButton)layout.findViewById(R.id.closeBtn);

            TextView dateTv = (TextView) layout.findViewById(R.id.date);

            TextView timeTv = (TextView)layout.findViewById(R.id.time);

            Button cancleBtn = (Button) layout.findViewById(R.id.cancleBtn);

            Button okBtn = (Button) layout.findViewById(R.id.okBtn);

            // A null or empty date, or time, is shown as an empty string rather than being passed
            // to setText directly.
            dateTv.setText(Validators.isEmpty(dateStr )? "" : dateStr);

            timeTv.setText(Validators.isEmpty(timeStr )? "" : timeStr);

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal happens before the callback, so the dialog is already dismissed
                    // when the listener runs, and even without a listener a click closes it.
                    dialog.dismiss();
                    if(listener != null){
                        listener.close();
                    }
                }
            });

            cancleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if(listener != null){
                        listener.cancel();
                    }
                }
            });


            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if(listener != null){
                        listener.ok();
                    }
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }
    }
    
    /**
     * Each method maps to one button: cancel to cancleBtn, ok to okBtn, and close to the close
     * image button.
     */
    public interface ForgetClockListener{
        public void cancel();

        public void ok();

        public void close();
    }
}
