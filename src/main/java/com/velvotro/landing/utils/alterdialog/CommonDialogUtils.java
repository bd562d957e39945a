/*
 * Builds and shows a custom dialog from the common_dialog layout, with a title, an optional
 * embedded content view, and either an ok/cancel pair or a single neutral button. The short show
 * and showLeft overloads fill in defaults and delegate to the full overloads: a grey title color,
 * cancel on outside touch and no dismiss listener. Each full overload copies every argument into a
 * Builder, calls create(), shows the Dialog and then resets its window width. Builder only stores
 * values. create() inflates the layout, applies those values and wires each button to its callback
 * interface, passing the inflated layout, the dialog and the matching DialogInterface button
 * constant.
 */
package com.velvotro.landing.utils.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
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
public class CommonDialogUtils extends AlertDialogUtils
{

    /**
     * Shortest overload: touching outside cancels, the title color comes from
     * R.color.color_9b9b9b, button colors keep the layout styling and there is no dismiss
     * listener.
     */
    public static void show(Activity activity, String title, View contentView, String okBtnStr, OkOnclickListner okOnclickListner, String cancelBtnStr, CancelOnclickListner cancelOnclickListner, String neutralBtnStr, NeutralOnclickListner neutralOnclickListner)
    {
        int titleColor = activity.getResources().getColor(R.color.color_9b9b9b);
        show(activity, true, title, titleColor, contentView, okBtnStr, okOnclickListner, cancelBtnStr, cancelOnclickListner, neutralBtnStr, neutralOnclickListner, null);
    }


    /**
     * Same defaults as the overload above, except that the caller decides whether a touch outside
     * the dialog cancels it.
     */
    public static void show(Activity activity, boolean cancelable, String title, View contentView, String okBtnStr, OkOnclickListner okOnclickListner, String cancelBtnStr, CancelOnclickListner cancelOnclickListner, String neutralBtnStr, NeutralOnclickListner neutralOnclickListner)
    {
        int titleColor = activity.getResources().getColor(R.color.color_9b9b9b);
        show(activity, cancelable, title, titleColor, contentView, okBtnStr, okOnclickListner, cancelBtnStr, cancelOnclickListner, neutralBtnStr, neutralOnclickListner, null);
    }
    /**
     * Passes Gravity.LEFT to left-align the title. The show overloads never set gravity, so the
     * Builder keeps 0, and create() treats 0 as "keep the layout's own alignment".
     */
    public static void showLeft(Activity activity, String title, View contentView, String okBtnStr, OkOnclickListner okOnclickListner, String cancelBtnStr, CancelOnclickListner cancelOnclickListner, String neutralBtnStr, NeutralOnclickListner neutralOnclickListner)
    {
        int titleColor = activity.getResources().getColor(R.color.color_9b9b9b);
        showLeft(activity, true, title, Gravity.LEFT, titleColor, contentView, okBtnStr, okOnclickListner, cancelBtnStr, cancelOnclickListner, neutralBtnStr, neutralOnclickListner, null);
    }
    /**
     * Does nothing when the activity is null or finishing, so no window is attached to an activity
     * that is going away. Apart from the gravity argument, it follows the same steps as the
     * matching show overload.
     */
    public static void showLeft(Activity activity, boolean cancelable, String title,int gravity, int titleColor, View contentView, String okBtnStr, OkOnclickListner okOnclickListner, String cancelBtnStr, CancelOnclickListner cancelOnclickListner, String neutralBtnStr, NeutralOnclickListner neutralOnclickListner, DialogInterface.OnDismissListener onDismiss)
    {
        if (activity != null && !activity.isFinishing()) {
            Builder builder = new Builder(activity);
            builder.setTitle(title);
            builder.setGravity(gravity);
            builder.setContentView(contentView);
            builder.setTitleColor(titleColor);
            builder.setOkBtnStr(okBtnStr);
            builder.setCancelBtnStr(cancelBtnStr);
            builder.setNeutralBtnStr(neutralBtnStr);
            builder.setPositiveButtonClickListener(okOnclickListner);
            builder.setNeutralOnclickListner(neutralOnclickListner);
            builder.setNegativeButtonClickListener(cancelOnclickListner);
            Dialog dialog = builder.create();
            // The cancelable flag only controls cancelling on an outside touch. Whether the back
            // key cancels stays at the Dialog default.
            dialog.setCanceledOnTouchOutside(cancelable);
            if (onDismiss != null) {
                dialog.setOnDismissListener(onDismiss);
            }
            // The width is changed after show(). The attributes are read from the shown window,
            // only width is replaced with DisplayUtils.getRealPx(600) truncated to int, and they
            // are written back, so height and the other fields keep their values.
            dialog.show();
            final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) DisplayUtils.getRealPx(600.0F);
            dialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * Full overload without button colors or gravity. okColor and cancelColor stay 0, so create()
     * keeps the layout's button background and text color, and the title keeps the layout's
     * alignment.
     */
    public static void show(Activity activity, boolean cancelable, String title,int titleColor, View contentView, String okBtnStr, OkOnclickListner okOnclickListner, String cancelBtnStr, CancelOnclickListner cancelOnclickListner, String neutralBtnStr, NeutralOnclickListner neutralOnclickListner, DialogInterface.OnDismissListener onDismiss)
    {
        if (activity != null && !activity.isFinishing()) {
            Builder builder = new Builder(activity);
            builder.setTitle(title);
            builder.setContentView(contentView);
            builder.setTitleColor(titleColor);
            builder.setOkBtnStr(okBtnStr);
            builder.setCancelBtnStr(cancelBtnStr);
            builder.setNeutralBtnStr(neutralBtnStr);
            builder.setPositiveButtonClickListener(okOnclickListner);
            builder.setNeutralOnclickListner(neutralOnclickListner);
            builder.setNegativeButtonClickListener(cancelOnclickListner);
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(cancelable);
            if (onDismiss != null) {
                dialog.setOnDismissListener(onDismiss);
            }
            dialog.show();
            final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) DisplayUtils.getRealPx(600.0F);
            dialog.getWindow().setAttributes(lp);
        }
    }
    /**
     * Also takes text colors for ok and cancel. Passing 0 for either leaves that button as the
     * layout styles it, so a color whose int value is 0 cannot be requested. Both colors are
     * ignored when neutralBtnStr is non-empty, because that path hides the ok/cancel pair.
     */
    public static void show(Activity activity, boolean cancelable, String title,int titleColor, View contentView, String okBtnStr, int okBtnColor, OkOnclickListner okOnclickListner, String cancelBtnStr, int cancelBtnColor, CancelOnclickListner cancelOnclickListner, String neutralBtnStr, NeutralOnclickListner neutralOnclickListner, DialogInterface.OnDismissListener onDismiss)
    {
        if (activity != null && !activity.isFinishing()) {
            Builder builder = new Builder(activity);
            builder.setTitle(title);
            builder.setTitleColor(titleColor);
            builder.setContentView(contentView);
            builder.setOkBtnStr(okBtnStr);
            builder.setOkColor(okBtnColor);
            builder.setCancelColor(cancelBtnColor);
            builder.setCancelBtnStr(cancelBtnStr);
            builder.setNeutralBtnStr(neutralBtnStr);
            builder.setPositiveButtonClickListener(okOnclickListner);
            builder.setNeutralOnclickListner(neutralOnclickListner);
            builder.setNegativeButtonClickListener(cancelOnclickListner);
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(cancelable);
            if (onDismiss != null) {
                dialog.setOnDismissListener(onDismiss);
            }
            dialog.show();
            final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) DisplayUtils.getRealPx(600.0F);
            dialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * Mutable holder for dialog settings; its setters only store values. Text, colors, gravity and
     * the content view are read once, inside create(). Each click handler reads its listener field
     * at click time, so a listener set after create() still takes effect.
     */
    public static class Builder
    {

        private Context                         context;
        private String                          title;
        private String                          okBtnStr;
        private String                          cancelBtnStr;
        private String                          neutralBtnStr;
        private OkOnclickListner                positiveButtonClickListener;
        private CancelOnclickListner            negativeButtonClickListener;
        private NeutralOnclickListner           neutralOnclickListner;
        private View                            contentView;
        private int titleColor;
        /**
         * For okColor and cancelColor, 0 means "not set": create() then leaves that button's
         * layout background and text color alone.
         */
        private int                 okColor;
        private int                 cancelColor;
        /**
         * 0 means "not set": create() then leaves the title's alignment as the layout defines it.
         */
        private int gravity;
        public Builder(Context context)
        {
            this.context = context;
        }

        public void setTitleColor(int titleColor)
        {
            this.titleColor = titleColor;
        }
        public OkOnclickListner getPositiveButtonClickListener()
        {
            return positiveButtonClickListener;
        }

        public void setPositiveButtonClickListener(OkOnclickListner positiveButtonClickListener)
        {
            this.positiveButtonClickListener = positiveButtonClickListener;
        }

        public CancelOnclickListner getNegativeButtonClickListener()
        {
            return negativeButtonClickListener;
        }

        public void setNegativeButtonClickListener(CancelOnclickListner negativeButtonClickListener)
        {
            this.negativeButtonClickListener = negativeButtonClickListener;
        }
        public NeutralOnclickListner getNeutralOnclickListner()
        {
            return neutralOnclickListner;
        }

        public void setNeutralOnclickListner(NeutralOnclickListner neutralOnclickListner)
        {
            this.neutralOnclickListner = neutralOnclickListner;
        }
        public void setTitle(String title)
        {
            this.title = title;
        }
        public void setGravity(int gravity)
        {
            this.gravity = gravity;
        }
        public void setContentView(View contentView)
        {
            this.contentView = contentView;
        }

        public void setCancelBtnStr(String cancelBtnStr)
        {
            this.cancelBtnStr = cancelBtnStr;
        }
        public void setNeutralBtnStr(String neutralBtnStr)
        {
            this.neutralBtnStr = neutralBtnStr;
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
        /**
         * Inflates common_dialog without a parent and makes it the content of a new Dialog styled
         * with R.style.Dialog. The dialog is returned unshown; showing and sizing are left to the
         * caller.
         */
        public Dialog create()
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final Dialog dialog = new Dialog(context, R.style.Dialog);
            final View layout = inflater.inflate(R.layout.common_dialog, null);

            TextView textView = (TextView)layout.findViewById(R.id.title);
            textView.setText(title);
            if (gravity != 0) {
                textView.setGravity(gravity);
            }
            textView.setTextColor(titleColor);
            LinearLayout contentLayout = ((LinearLayout) layout.findViewById(R.id.contentView));
            // contentView is attached as a child, so it must not already have a parent, or Android
            // throws IllegalStateException. Calling create() twice on one builder therefore fails
            // here. When contentView is null, the container keeps whatever visibility the layout
            // gives it.
            if (contentView != null)
            {
                contentLayout.addView(contentView);
                contentLayout.setVisibility(View.VISIBLE);
            }
            Button okBtn = ((Button)layout.findViewById(R.id.okBtn));
            Button cancelBtn = ((Button)layout.findViewById(R.id.cancelBtn));
            Button neutralBtn = ((Button)layout.findViewById(R.id.neutralBtn));
            LinearLayout twoBtns = (LinearLayout) layout.findViewById(R.id.two_buttons);
            // a neutral button text replaces the ok/cancel pair with a single button
            if (!Validators.isEmpty(neutralBtnStr)) {
                // Neutral mode: the ok/cancel row is hidden, so okBtnStr, the ok/cancel colors and
                // their listeners have no visible effect.
                neutralBtn.setVisibility(View.VISIBLE);
                twoBtns.setVisibility(View.GONE);
                neutralBtn.setText(neutralBtnStr);
                neutralBtn.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (neutralOnclickListner != null)
                        {
                            // The click hands the callback the whole inflated layout, so it can
                            // read views inside the embedded content view.
                            neutralOnclickListner.onClick(layout, dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    }
                });
            } else {
                // Two-button mode is used whenever Validators.isEmpty reports the neutral text
                // empty.
                twoBtns.setVisibility(View.VISIBLE);
                neutralBtn.setVisibility(View.GONE);
                okBtn.setText(okBtnStr);
                if (okColor != 0) {
                    // Setting a color also replaces the layout's button background with the fixed
                    // "#ffffff". A color of 0 keeps both the background and the text color from
                    // the layout.
                    okBtn.setBackgroundColor(Color.parseColor("#ffffff"));
                    okBtn.setTextColor(okColor);
                }
                if (cancelColor != 0) {
                    cancelBtn.setBackgroundColor(Color.parseColor("#ffffff"));
                    cancelBtn.setTextColor(cancelColor);
                }
                cancelBtn.setText(cancelBtnStr);
                // No click handler in create() dismisses the dialog. Each callback receives the
                // dialog and must dismiss it itself, and with a null listener the button does
                // nothing.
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
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }

    /**
     * Ok-button callback. viewLayout is the inflated dialog layout, and which is
     * DialogInterface.BUTTON_POSITIVE.
     */
    public interface OkOnclickListner
    {
        void onClick(View viewLayout, DialogInterface dialog, int which);
    }


    /**
     * Cancel-button callback, invoked with DialogInterface.BUTTON_NEGATIVE and the inflated
     * layout.
     */
    public interface CancelOnclickListner
    {
        void onClick(View viewLayout, DialogInterface dialog, int which);
    }
    /**
     * Neutral-button callback, used only when neutral text is set, and invoked with
     * DialogInterface.BUTTON_NEUTRAL.
     */
    public interface NeutralOnclickListner
    {
        void onClick(View viewLayout, DialogInterface dialog, int which);
    }

}
