/*
 * Builds a full-width dialog that holds a press-to-talk voice recording panel and passes recorder
 * events on to listeners supplied by the caller. show() gives the recording limit and listeners to
 * a Builder. create() inflates the panel and connects a VoiceRecorderModel to its views. show()
 * then sets the window animation and size and turns off cancelling by an outside touch. The dialog
 * is returned without being shown, so the caller must call show() on it.
 */
package com.selmelia.jyt.tool.utils.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.inputbox.InputBoxModel;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.voice.VoiceRecorderModel;

public class VoiceWindowUtils {

    private static final String TAG = "VoiceWindowUtils";

    /**
     * second is passed unchanged to VoiceRecorderModel, which defines its meaning. Turning off
     * setCanceledOnTouchOutside means a tap outside the panel does not dismiss it, so the caller
     * must dismiss it.
     */
    public static Dialog show(Context context, int second, InputBoxModel.OnVoicePermissionListener onVoicePermissionListener,
                              InputBoxModel.OnVoiceRecorderStartListener voiceRecorderStartListener, InputBoxModel.OnVoiceRecorderSuccessListener voiceRecorderSuccessListener) {
        Builder builder = new Builder(context, second, onVoicePermissionListener, voiceRecorderStartListener, voiceRecorderSuccessListener);
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.jyt_anim_popupwindow);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private static boolean isListenerNull(Object object) {
        return object == null;
    }

    /**
     * Holds the context, limit and listeners until create() runs. The setters only affect a later
     * create() call, so they must be called before it.
     */
    public static class Builder {
        private Context context;
        private int second;
        /**
         * Handed to VoiceRecorderModel as it is. It stays null unless setRootLayout is called
         * before create(), and show() never calls it.
         */
        private RelativeLayout rootLayout;
        private InputBoxModel.OnVoicePermissionListener onVoicePermissionListener;
        private InputBoxModel.OnVoiceRecorderStartListener voiceRecorderStartListener;
        private InputBoxModel.OnVoiceRecorderSuccessListener voiceRecorderSuccessListener;
        private VoiceRecorderModel voiceRecorderModel;
        private MediaPlayer mediaPlayer = new MediaPlayer();

        public Builder(Context context, int second, InputBoxModel.OnVoicePermissionListener onVoicePermissionListener,
                       InputBoxModel.OnVoiceRecorderStartListener voiceRecorderStartListener, InputBoxModel.OnVoiceRecorderSuccessListener voiceRecorderSuccessListener) {
            this.context = context;
            this.second = second;
            this.onVoicePermissionListener = onVoicePermissionListener;
            this.voiceRecorderStartListener = voiceRecorderStartListener;
            this.voiceRecorderSuccessListener = voiceRecorderSuccessListener;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setSecond(int second) {
            this.second = second;
        }

        public void setRootLayout(RelativeLayout rootLayout) {
            this.rootLayout = rootLayout;
        }

        /**
         * Inflates the panel without a parent and hands the views found by id to a new
         * VoiceRecorderModel. Each call replaces the model left by an earlier create() and reuses
         * this Builder's single MediaPlayer.
         */
        public Dialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final Dialog dialog = new Dialog(context, R.style.jyt_dialog);
            View layout = inflater.inflate(R.layout.jyt_voice_pop_layout, null);
            RelativeLayout voiceToolLayout = layout.findViewById(R.id.voiceTool);
            RelativeLayout pressSpeakBtn = layout.findViewById(R.id.pressSpeakBtn);
            RelativeLayout voiceDeleteBtn = layout.findViewById(R.id.voiceDeleteBtn);
            ImageView voiceDeleteIcon = layout.findViewById(R.id.voiceDeleteIcon);
            TextView voiceTxt = layout.findViewById(R.id.voiceTxt);
            LottieAnimationView leftLottie = layout.findViewById(R.id.leftLottie);
            LottieAnimationView rightLottie = layout.findViewById(R.id.rightLottie);
            voiceRecorderModel = new VoiceRecorderModel(context, rootLayout, pressSpeakBtn, voiceDeleteBtn, voiceDeleteIcon, voiceTxt, null,
                    leftLottie, rightLottie, second);
            // The permission-check and success callbacks are wrapped so that a null caller
            // listener silently drops the event. The success callback passes on the path, duration
            // and text exactly as the model reports them.
            voiceRecorderModel.initVoiceButton(mediaPlayer, () -> {
                // 检测权限
                if (!isListenerNull(onVoicePermissionListener)) {
                    onVoicePermissionListener.onCheckPermission();
                }
            }, (voicePath, duration, text) -> {
                // 录音成功
                if (!isListenerNull(voiceRecorderSuccessListener)) {
                    voiceRecorderSuccessListener.onVoiceRecorderSuccess(voicePath, duration, text);
                }
            });
            // 录音开始监听
            voiceRecorderModel.setOnRecordStartListener(() -> {
                if (!isListenerNull(voiceRecorderStartListener)) {
                    voiceRecorderStartListener.onVoiceRecorderStart();
                }
            });
            dialog.setContentView(layout);
            // Width and height repeat what show() sets. y is the full display height in pixels
            // from DisplayUtils, an offset whose effect depends on the window gravity.
            WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.x = 0;
            wl.y = DisplayUtils.getDisplayMetrics(context).heightPixels;
            dialog.onWindowAttributesChanged(wl);
            return dialog;
        }
    }
}
