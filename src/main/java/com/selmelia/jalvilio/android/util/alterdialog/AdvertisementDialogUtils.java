/*
 * Builds and shows an advertisement popup: an image that may be clickable, above a cancel button.
 * show() turns away a null or finishing activity and copies its arguments into a Builder. The
 * Builder's create() inflates popup_adviertisement and wires the clicks. show() then applies
 * cancelability and a window animation before showing and returning the dialog. Neither click
 * handler dismisses the dialog; each passes the inflated layout, the dialog and a DialogInterface
 * button constant to the caller's listener, which decides what happens next.
 */
package com.selmelia.jalvilio.android.util.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.view.SampleRoundImageView;

/**
 * title:广告
 */
public class AdvertisementDialogUtils extends AlertDialogUtils {

    /**
     * Returns null and shows nothing when the activity is null or finishing, so callers must check
     * the result before using it.
     */
    public static Dialog show(Activity activity, boolean cancelable, String upperPicUrl,
                              String upperLinkUrl,OkOnclickListner okOnclickListner, CancelOnclickListner cancelOnclickListner) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        Builder builder = new Builder(activity);
        builder.setUpperPicUrl(upperPicUrl);
        builder.setUpperLinkUrl(upperLinkUrl);
        builder.setOkBtnClickListener(okOnclickListner);
        builder.setCancelOnclickListner(cancelOnclickListner);
        Dialog dialog = builder.create();
        // One cancelable flag drives both touch-outside and back-key cancelling, so the two always
        // match.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        /**使用动画*/
        Window window = dialog.getWindow();
        // getWindow() can return null, so the animation style is set only when a window exists.
        if(window != null){
            window.setWindowAnimations(R.style.anim_popup_advertisement); // 添加动画
        }
        dialog.show();
        return dialog;
    }

    public static class Builder {
        /**
         * Must be an Activity, because create() casts it to Activity to compute the corner radius;
         * show() always passes one.
         */
        private Context context;
        private String upperPicUrl;
        private String upperLinkUrl;
        private OkOnclickListner okBtnClickListener;
        private CancelOnclickListner cancelOnclickListner;

        public Builder(Context context) {
            this.context = context;
        }

        public void setUpperLinkUrl(String upperLinkUrl) {
            this.upperLinkUrl = upperLinkUrl;
        }

        public void setUpperPicUrl(String upperPicUrl) {
            this.upperPicUrl = upperPicUrl;
        }


        public void setOkBtnClickListener(OkOnclickListner okBtnClickListener) {
            this.okBtnClickListener = okBtnClickListener;
        }

        public void setCancelOnclickListner(CancelOnclickListner cancelOnclickListner) {
            this.cancelOnclickListner = cancelOnclickListner;
        }

        /**
         * Inflates the popup and returns it unshown. The URLs are read once here, while the
         * listener fields are read only when a click happens, so listener setters called after
         * create() still take effect.
         */
        public Dialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final Dialog dialog = new Dialog(context, R.style.Dialog);
            final View layout = inflater.inflate(R.layout.popup_adviertisement, null);
            final SampleRoundImageView advertImage = (SampleRoundImageView) layout.findViewById(R.id.advertImage);
            final Button cancelButton = (Button) layout.findViewById(R.id.cancleBtn);
            // Replaces the image's layout size with fixed values from DisplayUtils.getRealPx and
            // gives the same width and height to the image view; the cast holds only while
            // advertImage sits in a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) advertImage.getLayoutParams();
            params.width = (int) DisplayUtils.getRealPx(594f);
            params.height = (int) DisplayUtils.getRealPx(750f);
            advertImage.setWidth(params.width);
            advertImage.setHeight(params.height);
            advertImage.setRadius(DisplayUtils.getPxByDp((Activity) context, 2.5f));
            // An empty picture URL shows plain white. Otherwise Glide loads the URL as a bitmap,
            // shows white while loading and on error, and dontAnimate skips any transition.
            if(Validators.isEmpty(upperPicUrl)){
                advertImage.setImageResource(R.color.color_white);
            } else {
                Glide.with(context).load(upperPicUrl).asBitmap().placeholder(R.color.color_white).dontAnimate().error(R.color.color_white).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The bitmap is applied only when non-null, so a null result leaves the
                        // white placeholder in place.
                        if (resource != null) {
                            advertImage.setImageBitmap(resource);
                        }
                    }
                });
            }

            // Without a link URL the image has no click listener and a tap does nothing; with one,
            // a tap reports BUTTON_NEUTRAL to the ok listener.
            if(Validators.isEmpty(upperLinkUrl)){
                advertImage.setOnClickListener(null);
            }else {

                advertImage.setOnClickListener(new View.OnClickListener() {

                   @Override
                   public void onClick(View v) {
                       // These null checks, and the one in the cancel handler, allow null
                       // listeners; the tap is then ignored and the dialog stays open.
                       if (okBtnClickListener != null) {
                           okBtnClickListener.onClick(layout, dialog, DialogInterface.BUTTON_NEUTRAL);
                       }

                   }
               });
            }

            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (cancelOnclickListner != null) {
                        cancelOnclickListner.onClick(layout, dialog, DialogInterface.BUTTON_NEGATIVE);
                    }

                }
            });
            dialog.setContentView(layout);
            return dialog;
        }

    }

    /**
     * Both interfaces share one signature; v is the whole inflated layout, not the tapped view, so
     * the listener can reach any view in the popup.
     */
    public interface CancelOnclickListner {
        void onClick(View v, DialogInterface dialog, int which);
    }

    public interface OkOnclickListner {
        void onClick(View v, DialogInterface dialog, int which);
    }


}
