/*
 * Builds and shows a confirm-style dialog from the common_two_title_dialog layout: a title, an
 * optional subtitle and a confirm/cancel pair of TextViews. The short show overload resolves
 * default colors from resources and delegates to the full overload. The full overload copies its
 * arguments into a Builder, calls create(), shows the result and then sets its window width. Taps
 * go to OkOnclickListner or CancelOnclickListner with the inflated layout, the dialog and the
 * DialogInterface button constant. These interfaces are separate types from the same-named ones in
 * CommonDialogUtils.
 */
package com.velvotro.landing.utils.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

/**
 * 公共通用dialog
 *
 */
public class CommonTwoTitleDialogUtils extends AlertDialogUtils
{
    /**
     * Default colors: title color_333333, subtitle color_black, confirm color_blue_confirm and
     * cancel color_999999, all read from resources.
     */
    public static void show(Activity activity, boolean cancelable, String title, String subtitle, String okBtnStr, OkOnclickListner okOnclickListner, String cancelBtnStr, CancelOnclickListner cancelOnclickListner, DialogInterface.OnDismissListener onDismiss)
    {
        int titleColor = activity.getResources().getColor(R.color.color_333333);
        int subTitleColor = activity.getResources().getColor(R.color.color_black);
        int cancelColor = activity.getResources().getColor(R.color.color_999999);
        show(activity, cancelable, title, titleColor, subtitle, subTitleColor, okBtnStr, activity.getResources().getColor(R.color.color_blue_confirm), okOnclickListner, cancelBtnStr, cancelColor, cancelOnclickListner, onDismiss);
    }

    /**
     * Shows nothing when the activity is null or finishing. cancelable only governs cancelling on
     * an outside touch.
     */
    public static void show(Activity activity, boolean cancelable, String title,int titleColor, String subtitle, int subTitleColor, String okBtnStr, int okBtnColor, OkOnclickListner okOnclickListner, String cancelBtnStr, int cancelBtnColor, CancelOnclickListner cancelOnclickListner, DialogInterface.OnDismissListener onDismiss)
    {
        if (activity != null && !activity.isFinishing()) {
            Builder builder = new Builder(activity);
            builder.setTitle(title);
            builder.setTitleColor(titleColor);
            builder.setSubtitle(subtitle);
            builder.setSubTitleColor(subTitleColor);
            builder.setOkBtnStr(okBtnStr);
            builder.setOkColor(okBtnColor);
            builder.setPositiveButtonClickListener(okOnclickListner);
            builder.setCancelBtnStr(cancelBtnStr);
            builder.setCancelColor(cancelBtnColor);
            builder.setNegativeButtonClickListener(cancelOnclickListner);
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(cancelable);
            if (onDismiss != null) {
                dialog.setOnDismissListener(onDismiss);
            }
            dialog.show();
            final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Like CommonDialogUtils, this sets only the width after show(), here to
            // DisplayUtils.getRealPx(540) truncated to int, and writes the other attributes back
            // unchanged.
            lp.width = (int) DisplayUtils.getRealPx(540.0F);
            dialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * Holds the settings that create() reads. The click handlers read the listener fields at click
     * time rather than when create() runs.
     */
    public static class Builder
    {

        private Context                         context;
        private String                          title;
        private String                          okBtnStr;
        private String                          cancelBtnStr;
        private String                          subtitle;
        private OkOnclickListner                positiveButtonClickListener;
        private CancelOnclickListner            negativeButtonClickListener;
        private int titleColor;
        private int subTitleColor;
        private int cancelColor;
        private int                 okColor;

        public Builder(Context context)
        {
            this.context = context;
        }
        public void setTitle(String title)
        {
            this.title = title;
        }
        public void setTitleColor(int titleColor)
        {
            this.titleColor = titleColor;
        }
        public void setSubtitle(String subtitle)
        {
            this.subtitle = subtitle;
        }

        public void setSubTitleColor(int subTitleColor)
        {
            this.subTitleColor = subTitleColor;
        }
        public void setCancelBtnStr(String cancelBtnStr)
        {
            this.cancelBtnStr = cancelBtnStr;
        }

        public void setOkBtnStr(String okBtnStr)
        {
            this.okBtnStr = okBtnStr;
        }
        public void setOkColor(int okColor)
        {
            this.okColor = okColor;
        }
        public void setCancelColor(int cancelColor)
        {
            this.cancelColor = cancelColor;
        }

        public void setPositiveButtonClickListener(OkOnclickListner positiveButtonClickListener)
        {
            this.positiveButtonClickListener = positiveButtonClickListener;
        }

        public void setNegativeButtonClickListener(CancelOnclickListner negativeButtonClickListener)
        {
            this.negativeButtonClickListener = negativeButtonClickListener;
        }
        /**
         * Inflates common_two_title_dialog without a parent into a Dialog styled with
         * R.style.Dialog and returns it unshown. Each call builds a fresh layout.
         */
        public Dialog create()
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final Dialog dialog = new Dialog(context, R.style.Dialog);
            final View layout = inflater.inflate(R.layout.common_two_title_dialog, null);

            TextView textView = (TextView)layout.findViewById(R.id.title);
            textView.setText(title);
            // The subtitle view is touched only for non-empty text. Otherwise its visibility stays
            // as the layout defines it.
            if (!Validators.isEmpty(subtitle)) {
                TextView subTitleTextView = (TextView) layout.findViewById(R.id.subtitle);
                subTitleTextView.setVisibility(View.VISIBLE);
                subTitleTextView.setText(subtitle);
            }

            TextView okBtn = ((TextView)layout.findViewById(R.id.confirmBtn));
            TextView cancelBtn = ((TextView)layout.findViewById(R.id.cancelBtn));
            okBtn.setText(okBtnStr);
            // Unlike CommonDialogUtils, a 0 color falls back to a fixed literal color instead of
            // the layout styling, and the button background is never changed. Passing 0 for cancel
            // likewise gives "#999999".
            if (okColor != 0)
            {
                okBtn.setTextColor(okColor);
            }
            else
            {
                okBtn.setTextColor(Color.parseColor("#108EE9"));
            }
            cancelBtn.setText(cancelBtnStr);
            if (cancelColor != 0)
            {
                cancelBtn.setTextColor(cancelColor);
            }
            else
            {
                cancelBtn.setTextColor(Color.parseColor("#999999"));
            }

            // Clicks do not dismiss the dialog in this code. The callback gets the dialog to do
            // that, and a null listener leaves the tap with no effect.
            okBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (positiveButtonClickListener != null)
                    {
                        positiveButtonClickListener.onClick(layout, dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            cancelBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (negativeButtonClickListener != null)
                    {
                        negativeButtonClickListener.onClick(layout, dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }
    }

    /**
     * Confirm callback. viewLayout is the inflated layout, and which is
     * DialogInterface.BUTTON_POSITIVE.
     */
    public interface OkOnclickListner
    {
        void onClick(View viewLayout, DialogInterface dialog, int which);
    }


    /**
     * Cancel callback, invoked with DialogInterface.BUTTON_NEGATIVE.
     */
    public interface CancelOnclickListner
    {
        void onClick(View viewLayout, DialogInterface dialog, int which);
    }

}
