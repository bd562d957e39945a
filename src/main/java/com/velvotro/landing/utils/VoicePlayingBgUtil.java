/*
 * Switches a voice message between a playing look and a stopped look. Playing shows a
 * side-specific play icon, a frame animation and a running countdown label. Stopped shows a pause
 * icon, a static frame and the full length. init must run before voicePlay, which otherwise does
 * nothing. stopPlay resets the label and drops the timer, so each play counts down from the full
 * length again.
 */
package com.velvotro.landing.utils;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotro.landing.R;

public class VoicePlayingBgUtil {

    private ImageView beforeImg;
    private int beforeBtnPauseId;
    private int beforeBtnPlayId;


    private ImageView afterImg;
    private int btnAnimId;
    private int btnImgId;

    private boolean isLeft = true;

    private AnimationDrawable animationDrawable;

    private TextView timeTv;
    private long initTimeLength;
    private VoiceCountDownTimer countDownTimer;


    private ImageView lastBeforeImg;
    private ImageView lastAfterImg;
    private TextView lastTimeTv;

    public VoicePlayingBgUtil() {
    }

    public void init(ImageView beforeImg, ImageView afterImg,
                     TextView timeTv, boolean isLeft, long timeLength) {
        this.beforeImg = beforeImg;
        this.afterImg = afterImg;
        this.timeTv = timeTv;
        this.isLeft = isLeft;
        if (isLeft) {
            beforeBtnPauseId = R.drawable.icon_chat_left_voice_pause;
            beforeBtnPlayId = R.drawable.icon_chat_left_voice_play;
            btnImgId = R.drawable.icon_chat_left_voice_three;
            btnAnimId = R.drawable.chat_left_voice_anim;
        } else {
            beforeBtnPauseId = R.drawable.icon_edit_voice_pause;
            beforeBtnPlayId = R.drawable.icon_edit_voice_play;
            btnImgId = R.drawable.icon_chat_right_voice_three;
            btnAnimId = R.drawable.chat_right_voice_anim;


        }
        // Lengths in whole seconds are kept as they are. Any other value, such as 3400, is passed
        // through DateUtils.getTimeSecond and multiplied back to milliseconds.
        initTimeLength = timeLength;
        if (initTimeLength % 1000 != 0) {
            initTimeLength = DateUtils.getTimeSecond(timeLength, 90, true) * 1000;
        }


    }

    private void initCountTimer(long millisInFuture, TextView timeTv) {
        // The timer runs one second longer than the clip and ticks every second. A 3000 ms clip
        // therefore receives ticks from about 4000 ms down before onFinish shows the full length
        // again.
        countDownTimer = new VoiceCountDownTimer(millisInFuture + 1000, 1000);
        countDownTimer.setInitTimeLength(millisInFuture);
        countDownTimer.setTimeTv(timeTv);
    }


    public void voicePlay() {
        if (beforeImg == null) {
            return;
        }
        beforeImg.setImageResource(beforeBtnPlayId);
        afterImg.setImageResource(btnAnimId);
        // The cast requires btnAnimId to be an animation-list drawable.
        animationDrawable = (AnimationDrawable) afterImg.getDrawable();
        animationDrawable.start();

        startTimer();

    }

    public void stopPlay() {
        //上一次播放的数据
        lastBeforeImg = beforeImg;
        lastAfterImg = afterImg;

        this.lastTimeTv = timeTv;

        if (lastBeforeImg == null) {
            return;
        }
        lastBeforeImg.setImageResource(beforeBtnPauseId);
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        lastAfterImg.clearAnimation();
        lastAfterImg.setImageResource(btnImgId);

        stopTimer();

    }

    private void startTimer() {
        if (countDownTimer == null) {
            initCountTimer(initTimeLength, timeTv);
        }
        countDownTimer.start();

    }

    private void stopTimer() {

        if (countDownTimer != null) {
            // onFinish is called by hand because cancel() does not invoke it. This puts the full
            // length back on the label before the timer is discarded.
            countDownTimer.onFinish();
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
