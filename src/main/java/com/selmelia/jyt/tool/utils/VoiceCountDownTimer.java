/*
 * A CountDownTimer that writes the remaining time into a TextView on each tick and, on finish,
 * writes the length given to setInitTimeLength. Both setters must be called before start(); with
 * no TextView the callbacks do nothing, and an unset length shows 0.
 */
package com.selmelia.jyt.tool.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class VoiceCountDownTimer extends CountDownTimer {

    private TextView timeTv;
    private long initTimeLength;

    /**
     * @param millisInFuture    倒计时的时间
     * @param countDownInterval 间隔内回调onTick方法
     */
    public VoiceCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {// 每隔countDownInterval毫秒会回调一次onTick()方法
        if (timeTv != null) {
            timeTv.setText(DateUtils.getStringTimeSecond(millisUntilFinished, 90, 0, false));
            LogUtils.debug("zf", "onTick：" + millisUntilFinished / 1000);
        }
    }

    @Override
    public void onFinish() {
        if (timeTv != null) {
            // Once the countdown ends, the full initial length is shown again rather than the last
            // remaining time.
            timeTv.setText(DateUtils.getStringTimeSecond(initTimeLength, 90, 0, true));
        }
    }

    public void setTimeTv(TextView timeTv) {
        this.timeTv = timeTv;
    }

    public void setInitTimeLength(long initTimeLength) {
        this.initTimeLength = initTimeLength;
    }
}
