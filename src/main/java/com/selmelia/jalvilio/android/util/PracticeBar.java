/*
 * Animates one of two progress bars in an Activity over a given duration and calls a listener once
 * that time has passed. startProgressBar records a start time and duration, picks the record bar
 * for mode 2 and the play bar otherwise, and posts timerCallback. Each run of that Runnable sends
 * a message to MyTimerHandler, which sets the percentage from elapsed wall-clock time and reposts
 * itself every 100 ms until the duration is reached. Both bars are looked up in the constructor,
 * so they must already be in the layout set on the Activity.
 */
package com.selmelia.jalvilio.android.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.selmelia.jalvilio.android.R;

import java.lang.ref.WeakReference;

public class PracticeBar {
    public static final int STATUS_ENGINE_ERROR = 1101;
    public static final int STATUS_ENGINE_LOADING = 1100;
    public static final int STATUS_IDLE = 1000;
    public static final int STATUS_PLAYING = 1002;
    public static final int STATUS_PREPARE_TO_PLAY = 1001;
    public static final int STATUS_PREPARE_TO_RECORD = 1003;
    public static final int STATUS_RECORDING = 1004;
    public static final int STATUS_SCORE_ERROR = 1006;
    public static final int STATUS_SCORE_FAIL = 1008;
    public static final int STATUS_SCORE_PASS = 1007;
    public static final int STATUS_WAITING_FOR_RESULT = 1005;

    private String tag = "PracticeBar";
    private Activity activity;
    private OnProgressFinish onProgressFinish = null;
    private long startProgressTimestamp;
    private long progressDuration;

    /**
     * A value of 2 selects the recording bar; any other value selects the playback bar.
     */
    private int mode = 1;
    private ProgressBar progressBar;
    private ProgressBar progressPlay;
    private ProgressBar progressRecord;

    /**
     * Serves as the Message.what that marks a tick, not as a delay; ticks are actually 100 ms
     * apart.
     */
    public final static int TIME_INTERVAL_CALLBACK = 2000;

    public PracticeBar(Activity activity) {

        this.activity = activity;
        // Must run before any start or stop call, because both use timerHandler, which is assigned
        // only here.
        initParams();
    }

    // 初始化视图控件
    private void initParams() {
        progressPlay = (ProgressBar) activity.findViewById(R.id.progressPlay);
        progressRecord = (ProgressBar) activity.findViewById(R.id.progressRecord);
        timerHandler = new MyTimerHandler(this);

    }

    public void startProgressBar(long ms, OnProgressFinish onProgressFinish, int mode) {
        LogUtils.debug(tag, "startProgressBar, ms=" + ms);
        // Cancels any tick still posted from an earlier run before the fields are reset; the
        // earlier listener is replaced without being called.
        stopProgressBar();
        this.mode = mode;
        this.startProgressTimestamp = System.currentTimeMillis();
        this.progressDuration = ms;
        this.onProgressFinish = onProgressFinish;

        // 播放和录音分开
        if (mode == 2) {
            progressBar = progressRecord;
            progressPlay.setVisibility(View.GONE);
            progressRecord.setVisibility(View.VISIBLE);
        }
        else {
            progressBar = progressPlay;
            progressRecord.setVisibility(View.GONE);
            progressPlay.setVisibility(View.VISIBLE);
        }

        // The first tick comes 100 ms later. Progress is recomputed from startProgressTimestamp on
        // each tick, so late ticks do not add up to drift.
        timerHandler.postDelayed(timerCallback, 100);

    }

    public void stopProgressBar() {
        // Only removes the posted Runnable: the bar keeps whatever it last showed, and the
        // listener is not called.
        timerHandler.removeCallbacks(timerCallback);
    }

    /**
     * Changes the target mid-run without resetting the start time. For example, 1500 ms into a
     * 3000 ms run the bar shows 50; after setting 2000, the next tick shows 75.
     */
    public void setProgressDuration(long ms) {
        this.progressDuration = ms;
    }

    public static interface OnProgressFinish {
        public void onProgressFinish(Activity activity);
    }

    private static class MyTimerHandler extends Handler {

        /**
         * A weak reference, so pending messages do not keep the bar, and through it the Activity,
         * reachable; once the bar has been collected, messages are ignored.
         */
        WeakReference<PracticeBar> mBar = null;

        MyTimerHandler(PracticeBar mBar) {
            this.mBar = new WeakReference<PracticeBar>(mBar);
        }

        @Override
        public void handleMessage(Message msg) {
            PracticeBar bar = mBar.get();
            if (bar == null) {
                return;
            }

            if (msg.what == TIME_INTERVAL_CALLBACK) {
                if (bar.progressBar == null) {
                    if (bar.mode == 2) {
                        bar.progressBar = bar.progressRecord;
                    }
                    else {
                        bar.progressBar = bar.progressPlay;
                    }
                }

                final long curTime = System.currentTimeMillis();

                // With progressDuration 1000, a tick at 450 ms elapsed shows 45. At 950 ms, 950 +
                // 100 >= 1000, so it shows 100 because the next tick would land at or past the
                // end. A duration of 0 or less goes straight to the finish branch on the first
                // tick, so the division never runs.
                if (curTime - bar.startProgressTimestamp < bar.progressDuration) {
                    int progress = (int) (100.0 * (curTime - bar.startProgressTimestamp) / (1.0 * bar.progressDuration));
                    if (curTime - bar.startProgressTimestamp + 100 >= bar.progressDuration) {
                        // 处理误差
                        progress = 100;
                    }
                    if (bar.progressBar != null) {
                        bar.progressBar.setProgress(progress);
                    }
                    postDelayed(bar.timerCallback, 100);
                }
                else {
                    // Finish: show 100, cancel any pending tick, then pass the stored Activity to
                    // the listener.
                    if (bar.progressBar != null) {
                        bar.progressBar.setProgress(100);
                    }
                    bar.stopProgressBar();
                    LogUtils.debug(bar.tag, "onProgressFinish");
                    if (bar.onProgressFinish != null) {
                        bar.onProgressFinish.onProgressFinish(bar.activity);
                    }
                }
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Per instance, so each bar posts and cancels its ticks through its own handler.
     */
    private Handler timerHandler;
    /**
     * Reads timerHandler when it runs rather than when it is created, so the handler can be
     * assigned later, in initParams.
     */
    private Runnable timerCallback = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = TIME_INTERVAL_CALLBACK;
            timerHandler.sendMessage(msg);
        }
    };

}
