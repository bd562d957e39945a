/*
 * Shows a one-button notice with a title and message. show() builds the dialog through the
 * Builder, sets whether it can be cancelled, shows it and then sizes its window. The button only
 * calls the listener and does not dismiss the dialog.
 */
package com.velvotro.landing.utils.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

public class SendScoreDialogUtils extends AlertDialogUtils {
    public interface OkOnclickListner {
        public void onClick(DialogInterface dialog);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private String okStr;
        private OkOnclickListner okClickListener;


        public Builder(Context context) {
            this.context = context;
        }

        public void setOkClickListener(OkOnclickListner okClickListener) {
            this.okClickListener = okClickListener;
        }

        public void setTitle(String title){
            this.title = title;
        }

        public void setContent(String content){
            this.content = content;
        }

        public void setOkStr(String okStr){
            this.okStr = okStr;
        }

        public Dialog create() {
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final Dialog dialog = new Dialog(context, R.style.Dialog);
            View view = inflate.inflate(R.layout.send_score_complete_dialog, null);
            final TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
            final TextView contentTv = (TextView) view.findViewById(R.id.contentTv);
            final Button confirmBtn = (Button) view.findViewById(R.id.confirmBtn);

            titleTv.setText(title);
            contentTv.setText(content);
            // An empty label becomes the default text, and the default is also written back into
            // okStr.
            if (Validators.isEmpty(okStr)){
                okStr = "确定";
            }
            confirmBtn.setText(okStr);

            confirmBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The dialog is passed to the listener but not dismissed here.
                    if (okClickListener != null){
                        okClickListener.onClick(dialog);
                    }
                }
            });

            dialog.setContentView(view);
            return dialog;
        }
    }

    /**
     * Returns nothing, so the only handle a caller gets on the dialog is the one passed to
     * okClickListener. height is used as raw pixels, not through getRealPx: 800 gives 800 px,
     * while 0 or less gives WRAP_CONTENT.
     */
    public static void show(final Activity context, String title, String content,String okStr,
                            boolean cancelable,OkOnclickListner okClickListener,int height) {

        if(null==context || context.isFinishing()){
            return;
        }

        Builder builder = new Builder(context);
        builder.setTitle(title);
        builder.setContent(content);
        builder.setOkStr(okStr);
        builder.setOkClickListener(okClickListener);

        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        // The window size is set after show(); setAttributes still applies it to the visible
        // window.
        dialog.show();

        //设置对话框宽度和高度
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int widthPixels = (int)DisplayUtils.getRealPx(540);
        params.width = widthPixels;
        if(height<=0){
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = height;
        }
        dialog.getWindow().setAttributes(params);
    }
}
