package com.velvotro.landing.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Writes the time left into timeTv on each tick. When it finishes it shows the full starting
 * length again. Nothing is shown until setTimeTv is called.
 */
public class VoiceCountDownTimer extends CountDownTimer {
    private TextView timeTv;

    private long initTimeLength;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public VoiceCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (timeTv != null) {
            String timeText = DateUtils.getStringTimeSecond(millisUntilFinished, 90, 0, false);
            timeTv.setText(timeText);
            LogUtils.debug("zf", "onTick：" + millisUntilFinished / 1000);
        }
    }

    @Override
    public void onFinish() {
        // Uses initTimeLength and true, where onTick uses the time left and false, so the label
        // goes back to the full length.
        if (timeTv != null)
            timeTv.setText(DateUtils.getStringTimeSecond(initTimeLength, 90, 0, true));
    }

    public void setTimeTv(TextView timeTv) {
        this.timeTv = timeTv;
    }

    public void setInitTimeLength(long initTimeLength) {
        this.initTimeLength = initTimeLength;
    }
}
