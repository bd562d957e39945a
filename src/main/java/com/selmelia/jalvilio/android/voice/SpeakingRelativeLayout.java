/*
 * A recording overlay built from the common_popup_recording layout: a touch-blocking background
 * plus a panel with a mic image, a progress spinner, a cancel icon and a tip line. Each show
 * method sets the visibility of all six parts together with the tip text, so the methods can be
 * called in any order without leaving views from the previous state. hideVoiceSpeak hides all six.
 * The views are public fields, filled once in init, which each of the three constructors calls.
 */
package com.selmelia.jalvilio.android.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;

/**
 * @Discription：话筒录音
 */
public class SpeakingRelativeLayout extends RelativeLayout {
    /**
     * The outer panel; every show method makes it VISIBLE and hideVoiceSpeak makes it INVISIBLE.
     */
    public RelativeLayout voiceSpeakingLayout;
    public View voiceBackground;// 录音背景
    public RelativeLayout speakImageLayout;// 录音图标
    public ImageView speakVoiceImageView;// 话筒图片
    public ProgressBar speakProgressBar;// 录音进度条
    /**
     * Holds the message for the current state; each show method overwrites its text.
     */
    public TextView tipTextView;
    public RelativeLayout speakCancelmageLayout; // 取消录音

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
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied.
        // The addView below adds it with default params.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.common_popup_recording, null);

        // The lookups run on the inflated tree before addView, so the fields are ready as soon as
        // any constructor returns.
        voiceSpeakingLayout = contentView.findViewById(R.id.voiceSpeakingLayout);
        voiceBackground = contentView.findViewById(R.id.voiceBackground);
        speakImageLayout = contentView.findViewById(R.id.speakImageLayout);
        speakCancelmageLayout = contentView.findViewById(R.id.speakCancelmageLayout);
        speakVoiceImageView = contentView.findViewById(R.id.speakVoiceImageView);
        speakProgressBar = contentView.findViewById(R.id.speakProgressBar);
        tipTextView = contentView.findViewById(R.id.tipTextView);
        // 背景拦截所有触摸事件
        voiceBackground.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every event stops touches from reaching the views behind the overlay
                // while the background is visible.
                return true;
            }
        });

        // Added last, after the background listener is in place.
        addView(contentView);
    }

    /**
     * Returns the same view as the public field speakVoiceImageView.
     */
    public ImageView getSpeakVoice() {
        return speakVoiceImageView;
    }

    /**
     * 录音时间太短
     */
    public void showErrorText() {
        // Too-short state: the mic image and spinner are hidden and only the tip explains the
        // result.
        speakImageLayout.setVisibility(View.INVISIBLE);
        speakProgressBar.setVisibility(View.INVISIBLE);

        tipTextView.setText("录音时间太短");
        tipTextView.setVisibility(View.VISIBLE);

        voiceSpeakingLayout.setVisibility(View.VISIBLE);
        // In this state and in the cancelled and success states the background stays visible, so
        // touches remain blocked until hideVoiceSpeak runs.
        voiceBackground.setVisibility(View.VISIBLE);
        speakCancelmageLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 取消语音提示
     */
    public void showCancelText() {
        // Apart from the tip string, this matches showErrorText.
        speakImageLayout.setVisibility(View.INVISIBLE);
        speakProgressBar.setVisibility(View.INVISIBLE);

        tipTextView.setText("录音被取消");
        tipTextView.setVisibility(View.VISIBLE);

        voiceSpeakingLayout.setVisibility(View.VISIBLE);
        voiceBackground.setVisibility(View.VISIBLE);
        speakCancelmageLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Same layout as showErrorText and showCancelText; only the tip text differs.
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

    public void showProgress() {
        speakImageLayout.setVisibility(View.INVISIBLE);
        // The only state that shows the progress spinner, used while recording is being prepared.
        speakProgressBar.setVisibility(View.VISIBLE);

        tipTextView.setText("正在准备录音...");
        tipTextView.setVisibility(View.VISIBLE);

        voiceSpeakingLayout.setVisibility(View.VISIBLE);
        voiceBackground.setVisibility(View.VISIBLE);
        speakCancelmageLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * 录音提示
     */
    public void showSpeaking() {
        // The only state that shows the mic image; the tip asks the user to slide up to cancel,
        // which switches to showCancelSpeaking.
        speakImageLayout.setVisibility(View.VISIBLE);
        speakProgressBar.setVisibility(View.INVISIBLE);

        tipTextView.setText("手指上滑，取消录音");
        tipTextView.setVisibility(View.VISIBLE);

        voiceSpeakingLayout.setVisibility(View.VISIBLE);
        voiceBackground.setVisibility(View.VISIBLE);
        speakCancelmageLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Cancel state: the cancel icon replaces the mic icon, and the tip asks the user to release
     * the finger to cancel.
     */
    public void showCancelSpeaking() {
        speakImageLayout.setVisibility(View.INVISIBLE);
        speakProgressBar.setVisibility(View.INVISIBLE);

        tipTextView.setText("松开手指，取消录音");
        tipTextView.setVisibility(View.VISIBLE);

        voiceSpeakingLayout.setVisibility(View.VISIBLE);
        voiceBackground.setVisibility(View.VISIBLE);
        // The only state that shows the cancel icon.
        speakCancelmageLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Can be called repeatedly; each call sets the same end state.
     */
    public void hideVoiceSpeak() {
        speakImageLayout.setVisibility(View.INVISIBLE);
        speakProgressBar.setVisibility(View.INVISIBLE);

        // The tip's text is left as it was; the next show method replaces it.
        tipTextView.setVisibility(View.INVISIBLE);

        voiceSpeakingLayout.setVisibility(View.INVISIBLE);
        // The background is the only view set GONE rather than INVISIBLE. Once it is hidden, it no
        // longer blocks touches to the views behind.
        voiceBackground.setVisibility(View.GONE);
        // The cancel icon is hidden here as well, so a later showSpeaking does not find it still
        // shown.
        speakCancelmageLayout.setVisibility(View.INVISIBLE);
    }

}
