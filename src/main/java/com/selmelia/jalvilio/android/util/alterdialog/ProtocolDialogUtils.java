/*
 * Builds and returns a modal agreement dialog whose body text carries clickable links, with an OK
 * and a Cancel button. The static show method first checks that the activity is still usable. It
 * then copies its arguments into a Builder and lets create inflate the layout and wire both
 * buttons. Finally it stops the dialog from closing on back or outside taps and sets its window
 * width. The dialog is returned but not shown. Neither button closes it by itself, so the caller
 * must call show and dismiss it from its listeners.
 */
package com.selmelia.jalvilio.android.util.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;

import java.util.Map;

/**
 * 类描述:带链接的协议弹出框
 */
public class ProtocolDialogUtils extends AlertDialogUtils{

    public static Dialog show(Activity activity, String title, String content, Map<String, String> textUrlMap, String okBtnStr, OkOnclickListner listner, String cancelBtnStr, CancelOnclickListner listner1){
        // Returns null instead of a dialog when the activity is missing or already finishing, so
        // callers must null-check the result before calling show.
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        Builder builder = new Builder(activity);
        builder.setTitle(title);
        builder.setContent(content);
        builder.setTextUrlMap(textUrlMap);
        builder.setOkBtnStr(okBtnStr);
        builder.setCancelBtnStr(cancelBtnStr);
        builder.setPositiveButtonClickListener(listner);
        builder.setNegativeButtonClickListener(listner1);
        Dialog dialog = builder.create();
        // With both flags off, neither an outside tap nor the back key closes the dialog; only
        // code in the caller's listeners can dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        //设置dialog的宽度
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is whatever DisplayUtils.getRealPx returns for 600, truncated to an int; the
        // height keeps the window's existing value.
        params.width = (int) DisplayUtils.getRealPx(600);
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * Holds the values until create runs. Each setter only stores its argument, so setter order
     * does not matter, but every value must be set before create.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private Map<String, String> textUrlMap;
        private String okBtnStr, cancelBtnStr;
        private OkOnclickListner positiveButtonClickListener;
        private CancelOnclickListner negativeButtonClickListener;
        private int blueColor;

        public Builder(Context context) {
            this.context = context;
            // The context is dereferenced here, so a null context fails at construction rather
            // than in create.
            blueColor = context.getResources().getColor(R.color.color_blue_new);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTextUrlMap(Map<String, String> textUrlMap) {
            this.textUrlMap = textUrlMap;
        }

        public void setPositiveButtonClickListener(OkOnclickListner listener) {
            this.positiveButtonClickListener = listener;
        }

        public void setNegativeButtonClickListener(CancelOnclickListner listener) {
            this.negativeButtonClickListener = listener;
        }

        public void setCancelBtnStr(String cancelBtnStr) {
            this.cancelBtnStr = cancelBtnStr;
        }

        public void setOkBtnStr(String okBtnStr) {
            this.okBtnStr = okBtnStr;
        }

        public Dialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            final Dialog dialog = new Dialog(context, R.style.Dialog);
            // Inflated without a parent; setContentView attaches it to the dialog at the end of
            // create.
            final View layout = inflater.inflate(R.layout.protocol_dialog, null);
            TextView titleTv = (TextView)layout.findViewById(R.id.title);
            // A null or empty title leaves the title text that the layout already has.
            if (!Validators.isEmpty(title)) {
                titleTv.setText(title);
            }
            TextView contentTv = (TextView)layout.findViewById(R.id.contentTv);
            // TextViewHtmlUtil builds the styled text from content and textUrlMap. The result is
            // used only when its string form is non-empty; otherwise contentTv keeps the
            // visibility set in the layout.
            CharSequence charSequence = TextViewHtmlUtil.getUrlContent(context, content, textUrlMap, R.color.skin_text1);
            if(!Validators.isEmpty(charSequence.toString())) {
                contentTv.setText(charSequence);
                // LinkMovementMethod is what makes clickable spans react to taps. Without it the
                // links would render but do nothing.
                contentTv.setMovementMethod(LinkMovementMethod.getInstance());
                // A transparent highlight hides the background that would otherwise flash behind a
                // link while it is pressed.
                contentTv.setHighlightColor(context.getResources().getColor(R.color.color_transparent));
                contentTv.setVisibility(View.VISIBLE);
            }

            LinearLayout twoButtons = (LinearLayout)layout.findViewById(R.id.two_buttons);
            Button okBtn = (Button)layout.findViewById(R.id.okBtn);
            Button cancelBtn = (Button)layout.findViewById(R.id.cancelBtn);
            // The button row is always shown, and both labels are set even when the given strings
            // are null.
            twoButtons.setVisibility(View.VISIBLE);
            okBtn.setText(okBtnStr);
            cancelBtn.setText(cancelBtnStr);
            // OK is wired through NoDoubleClickListener and its onNoDoubleClick hook, while Cancel
            // uses a plain OnClickListener.
            okBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if(positiveButtonClickListener != null) {
                        // Passes the inflated root view, the dialog and BUTTON_POSITIVE; the
                        // dialog stays open unless the listener dismisses it.
                        positiveButtonClickListener.onClick(layout, dialog, Dialog.BUTTON_POSITIVE);
                    }
                }
            });
            cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    if(negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(layout, dialog, Dialog.BUTTON_NEGATIVE);
                    }
                }
            });

            dialog.setContentView(layout);

            return dialog;
        }
    }

    /**
     * Both listener interfaces share one signature. The position argument receives
     * Dialog.BUTTON_POSITIVE from OK and Dialog.BUTTON_NEGATIVE from Cancel.
     */
    public interface OkOnclickListner{
        void onClick(View view, DialogInterface dialogInterface, int position);
    }

    public interface CancelOnclickListner{
        void onClick(View view, DialogInterface dialogInterface, int position);
    }
}
