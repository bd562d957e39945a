/*
 * A chat voice bubble that inflates a layout with two images and a duration text. setType styles
 * them for the left or right side, and a tap hands playback to a MediaPlayerModel along with those
 * views. onClick does not play anything itself; it installs the tap listener with the given URL,
 * length and save path, so it must be called again each time the bubble is bound to a new message.
 * Taps closer than 500 ms apart are dropped, and an optional OnClickCallback runs before and after
 * playback is started.
 */
package com.selmelia.jyt.tool.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.model.MediaPlayerModel;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;

import java.util.Calendar;

public class VoiceLinearLayout extends LinearLayout {
    private static final String TAG = VoiceLinearLayout.class.getSimpleName();

    public static final int LEFT_TYPE = 0;//左边

    public static final int RIGHT_TYPE = 1;//右边

    /**
     * Defaults to the left side. The tap listener reads this field at tap time, so a setType made
     * after onClick still applies to the next playback.
     */
    private int type = LEFT_TYPE;

    private LinearLayout voiceLayout;//录音的layout

    private ImageView beforeIv;//显示录音图片

    private ImageView afterIv;//显示录音图片

    private TextView timeTv;//录音时间

    private Context context;

    /**
     * Starts at zero, so the first tap always passes the 500 ms check. Only accepted taps update
     * it.
     */
    private long lastVoiceClickTime = 0;

    private OnClickCallback clickCallback;

    public VoiceLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public VoiceLinearLayout(Context context) {
        this(context, null);
    }

    public VoiceLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // With a null parent the inflated root keeps default params when added as a child below.
        View view = LayoutInflater.from(context).inflate(R.layout.jyt_voice_layout, null);
        voiceLayout = (LinearLayout) view.findViewById(R.id.voiceLl);
        beforeIv = (ImageView) view.findViewById(R.id.beforeIv);
        afterIv = (ImageView) view.findViewById(R.id.afterIv);
        timeTv = (TextView) view.findViewById(R.id.timeTv);

        addView(view);
    }

    public void refreshView() {
        // Background and text size are reset on every call. Only the two type constants pick
        // colours and the paused images; any other value leaves them unchanged.
        voiceLayout.setBackgroundColor(getResources()
                .getColor(R.color.jyt_color_transparent));
        // The float overload is in sp units.
        timeTv.setTextSize(14.0F);
        if (type == LEFT_TYPE) {
            timeTv.setTextColor(getResources().getColor(
                    R.color.jyt_color_333333));
            beforeIv.setImageResource(R.mipmap.jyt_icon_chat_left_voice_pause);
            afterIv.setImageResource(R.mipmap.jyt_icon_chat_left_voice_three);
        } else if (type == RIGHT_TYPE) {
            timeTv.setTextColor(getResources().getColor(
                    R.color.jyt_color_white));
            beforeIv.setImageResource(R.mipmap.jyt_icon_chat_right_voice_pause);
            afterIv.setImageResource(R.mipmap.jyt_icon_chat_right_voice_three);
        }
    }

    public void setTime(long length) {
        // All formatting of the length is done by DateUtils with fixed arguments.
        timeTv.setText(DateUtils.getStringTimeSecond(length, 90, 0, true));
    }

    /**
     * 点击事件
     */
    public void onClick(final MediaPlayerModel playerModel, final String voiceUrl, final long voiceLength, final String savePath) {
        // With no model or an empty URL no listener is installed, so any listener from an earlier
        // call stays on voiceLayout.
        if (playerModel == null || Validators.isEmpty(voiceUrl)) {
            return;
        }

        // Replaces the previous listener and captures these final arguments for later taps.
        voiceLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Wall-clock check: with the last accepted tap at t, a tap at t+300 is logged and
                // ignored, while one at t+600 proceeds and becomes the new reference.
                long nowTime = Calendar.getInstance().getTimeInMillis();
                if (nowTime - lastVoiceClickTime < 500) {
                    LogUtils.debug(TAG, "点击间隔小于500毫秒");
                    return;
                }

                // Stored before the callbacks and playback run, so a tap within 500 ms is blocked
                // even if playback fails.
                lastVoiceClickTime = nowTime;
                if (clickCallback != null) {
                    clickCallback.beforeClick();
                }

                if (Validators.isEmpty(voiceUrl)) {
                    LogUtils.debug(TAG, "语音地址为空");
                    ToastUtils.displayTextShort(ToastUtils.WARNING, "音频文件不存在");
                    return;
                }

                // The model receives the image and time views plus the side, so it can update them
                // during playback; this layout keeps no playback state of its own.
                playerModel.playVoiceByUrl(getContext(), voiceUrl, voiceLength, beforeIv, afterIv, timeTv, savePath, type);

                if (clickCallback != null) {
                    // Runs as soon as playVoiceByUrl returns.
                    clickCallback.afterClick();
                }
            }
        });
    }

    public void setType(int type) {
        this.type = type;
        refreshView();
    }

    public LinearLayout getVoiceLayout() {
        return voiceLayout;
    }

    public ImageView getBeforeIv() {
        return beforeIv;
    }

    public ImageView getAfterIv() {
        return afterIv;
    }

    public TextView getTimeTv() {
        return timeTv;
    }

    public void setClickCallback(OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * On each accepted tap, beforeClick runs before playback is started and afterClick runs after.
     */
    public interface OnClickCallback {
        void beforeClick();

        void afterClick();
    }
}
