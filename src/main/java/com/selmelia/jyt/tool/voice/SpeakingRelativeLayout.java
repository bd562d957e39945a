/*
 * Builds a recording overlay by inflating a popup layout into itself and exposing its child views
 * as public fields. Each show method sets one full visibility pattern plus tip text for a
 * recording state: preparing with a spinner, speaking with the volume image, slide-to-cancel with
 * the cancel image, or a final message for too short, cancelled or saved. Every show method sets
 * all six views, so callers can switch between states in any order without leftover visibility.
 * While the background is visible it consumes all touches, and hideVoiceSpeak takes it out of
 * layout again.
 */
package com.selmelia.jyt.tool.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.jyt.sdk.R;

/**
 * 录音时的中间view
 */
public class SpeakingRelativeLayout extends RelativeLayout {
    /**
     * These public fields are assigned once in init from the inflated layout, so callers may
     * change them directly as well as through the show methods.
     */
    public RelativeLayout voiceSpeakingLayout;//录音的layout
    public View voiceBackground;//背景
    public RelativeLayout speakImageLayout;//显示录音状态和音量的layout
    /**
     * Shown only by showCancelSpeaking; every other state hides it.
     */
    public RelativeLayout speakCancelmageLayout;//显示取消录音云朵
    public ImageView speakVoiceImageView;//录音状态、音量控制
    /**
     * Visible only in the showProgress state.
     */
    public ProgressBar speakProgressBar;
    public TextView tipTextView;//提示语

    public SpeakingRelativeLayout(Context context) {
        super(context);
        init();
    }

    public SpeakingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpeakingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflating with a null parent means the XML root's layout params are not applied. The
        // view is then added below with default params, and each cast assumes the id exists in
        // that layout with that view type.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.jyt_common_popup_recording, null);
        voiceSpeakingLayout = (RelativeLayout) view.findViewById(R.id.voiceSpeakingLayout);
        voiceBackground = view.findViewById(R.id.voiceBackground);
        speakImageLayout = (RelativeLayout) view.findViewById(R.id.speakImageLayout);
        speakCancelmageLayout = (RelativeLayout) view.findViewById(R.id.speakCancelmageLayout);
        speakVoiceImageView = (ImageView) view.findViewById(R.id.speakVoiceImageView);
        speakProgressBar = (ProgressBar) view.findViewById(R.id.speakProgressBar);
        tipTextView = (TextView) view.findViewById(R.id.tipTextView);

        // 防止点击到底层view控件
        voiceBackground.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        addView(view);
    }

    /**
     * 获取操作语音的imageView
     */
    public ImageView getSpeakVoice() {
        return this.speakVoiceImageView;
    }

    /**
     * 显示录音时间过短
     */
    public void showErrorText() {
        // The three result messages (too short, cancelled, saving) differ only in their text. The
        // volume image, spinner and cancel image are hidden, and only the tip box stays.
        speakImageLayout.setVisibility(View.INVISIBLE);
        speakProgressBar.setVisibility(View.INVISIBLE);
        tipTextView.setText("录音时间太短");
        tipTextView.setVisibility(View.VISIBLE);
        voiceSpeakingLayout.setVisibility(View.VISIBLE);
        voiceBackground.setVisibility(View.VISIBLE);
        speakCancelmageLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示录音被取消 msg
     */
    public void showCancelText() {
        speakImageLayout.setVisibility(View.INVISIBLE);
        speakProgressBar.setVisibility(View.INVISIBLE);
        tipTextView.setText("录音被取消");
        tipTextView.setVisibility(View.VISIBLE);
        voiceSpeakingLayout.setVisibility(View.VISIBLE);
        voiceBackground.setVisibility(View.VISIBLE);
        speakCancelmageLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示录音成功,正在保存中...
     */
    public void showSuccessText() {
        speakImageLayout.setVisibility(View.INVISIBLE);
        speakProgressBar.setVisibility(View.INVISIBLE);
        tipTextView.setText("录音成功,保存中...");
        tipTextView.setVisibility(View.VISIBLE);
        voiceSpeakingLayout.setVisibility(View.VISIBLE);
        voiceBackground.setVisibility(View.VISIBLE);
        speakCancelmageLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示准备录音,显示等待进度
     */
    public void showProgress() {
        speakImageLayout.setVisibility(View.INVISIBLE);
        // This is the only state that shows the spinner instead of the volume image.
        speakProgressBar.setVisibility(View.VISIBLE);
        tipTextView.setText("正在准备录音...");
        tipTextView.setVisibility(View.VISIBLE);
        voiceSpeakingLayout.setVisibility(View.VISIBLE);
        voiceBackground.setVisibility(View.VISIBLE);
        speakCancelmageLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示正在录音中..(可以控制音量显示图片)
     */
    public void showSpeaking() {
        // This is the only state that shows the volume image layout. showCancelSpeaking swaps it
        // for the cancel image as the finger moves up.
        speakImageLayout.setVisibility(View.VISIBLE);
        speakProgressBar.setVisibility(View.INVISIBLE);
        tipTextView.setText("手指上滑，取消录音");
        tipTextView.setVisibility(View.VISIBLE);
        voiceSpeakingLayout.setVisibility(View.VISIBLE);
        voiceBackground.setVisibility(View.VISIBLE);
        speakCancelmageLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示取消录音
     */
    public void showCancelSpeaking() {
        speakImageLayout.setVisibility(View.INVISIBLE);
        speakProgressBar.setVisibility(View.INVISIBLE);
        tipTextView.setText("松开手指，取消录音");
        tipTextView.setVisibility(View.VISIBLE);
        voiceSpeakingLayout.setVisibility(View.VISIBLE);
        voiceBackground.setVisibility(View.VISIBLE);
        // This is the only state that shows the cancel image.
        speakCancelmageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭录音
     */
    public void hideVoiceSpeak() {
        speakImageLayout.setVisibility(View.INVISIBLE);
        speakProgressBar.setVisibility(View.INVISIBLE);
        // The tip text is only hidden, not cleared; the next show call overwrites it.
        tipTextView.setVisibility(View.INVISIBLE);
        voiceSpeakingLayout.setVisibility(View.INVISIBLE);
        // Unlike the INVISIBLE children, GONE also drops the touch-catching background from layout
        // measurement.
        voiceBackground.setVisibility(View.GONE);
        speakCancelmageLayout.setVisibility(View.INVISIBLE);
    }

}
