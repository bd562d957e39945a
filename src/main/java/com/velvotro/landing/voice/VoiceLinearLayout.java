/*
 * Displays a voice clip as a tappable bubble with a leading icon, a trailing icon, a duration
 * label and an optional delete button, all inflated from one layout in the constructor. A skin is
 * chosen through setType, which stores the size type and chat side and then calls refreshView to
 * apply sizes, drawables and colors. One onClick overload wires the bubble to a MediaPlayerModel
 * and hands it the icons and label to drive playback; the other derives the save path from the URL
 * first. Delete taps are forwarded to the registered OnDeleteListener, if any.
 */
package com.velvotro.landing.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotro.landing.AppApplication;
import com.velvotro.landing.R;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.model.MediaPlayerModel;
import com.velvotro.landing.utils.DateUtils;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.FileUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.util.SecurityUtils;

/**
 * @Discription：带有语音按钮的自定义控件
 */
public class VoiceLinearLayout extends LinearLayout {

    public final static int BIG_TYPE = 0;//大图类型
    public final static int SMALL_TYPE = 1;//小图类型

    private LinearLayout voiceLayout;
    private ImageView beforeIv;
    private ImageView afterIv;
    private TextView timeTv;
    private ImageButton voiceDeleteBtn;

    /**
     * Defaults to the big skin, but refreshView is not run until a setType call, so the layout's
     * own XML appearance shows until then.
     */
    private int type = BIG_TYPE;

    /**
     * Both flags are read only for the big skin, and setType(int) leaves them as they were last
     * set.
     */
    private boolean isLeftChat = false;// 是否左聊天
    private boolean isRightChat = false;// 是否右聊天

    private OnDeleteListener deleteListener;// 删除点击事件

    public interface OnDeleteListener {
        void onDelete();
    }


    public VoiceLinearLayout(Context context) {
        this(context, null);
    }

    public VoiceLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View contentView = LayoutInflater.from(context).inflate(R.layout.voice_layout, null);
        voiceLayout = contentView.findViewById(R.id.voiceLl);
        beforeIv = contentView.findViewById(R.id.beforeIv);
        afterIv = contentView.findViewById(R.id.afterIv);
        timeTv = contentView.findViewById(R.id.timeTv);
        voiceDeleteBtn = contentView.findViewById(R.id.voiceDeleteBtn);

        // Taps with no listener registered are ignored rather than failing.
        voiceDeleteBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
            }
        });

        addView(contentView);
    }


    public void refreshView() {
        // Both casts hold only while voiceLl and beforeIv sit inside LinearLayouts in
        // voice_layout; the returned objects are the views' own and are edited in place.
        LinearLayout.LayoutParams voiceLayoutParam = (LayoutParams) voiceLayout.getLayoutParams();
        LinearLayout.LayoutParams beforeLayoutParam = (LayoutParams) beforeIv.getLayoutParams();

        // Any type other than the two constants skips both branches, so only the final
        // setLayoutParams call runs and nothing visible changes.
        if (type == BIG_TYPE) {// 大尺寸皮肤
            timeTv.setTextColor(getResources().getColor(R.color.blue_time));
            beforeIv.setImageResource(R.drawable.icon_edit_voice_pause_blue);

            voiceLayoutParam.width = (int) DisplayUtils.getPxByDp(116);
            voiceLayoutParam.height = (int) DisplayUtils.getPxByDp(32);
            voiceLayout.setBackgroundResource(R.drawable.bg_blue_voice);

            beforeLayoutParam.width = (int) DisplayUtils.getPxByDp(10);
            beforeLayoutParam.height = (int) DisplayUtils.getPxByDp(12);
            beforeLayoutParam.leftMargin = (int) DisplayUtils.getPxByDp(15);

            afterIv.setImageResource(R.drawable.icon_edit_voice_ing_three);
            timeTv.setTextSize(14);
            // The chat variants override the size, text color and background set just above, so
            // the order of these assignments matters.
            if (isLeftChat || isRightChat) {// 当大尺寸皮肤在左右聊天中使用时
                voiceLayoutParam.width = (int) DisplayUtils.getPxByDp(142);
                voiceLayoutParam.height = (int) DisplayUtils.getPxByDp(34);
                timeTv.setTextColor(getResources().getColor(R.color.color_white));
                voiceLayout.setBackgroundColor(getResources().getColor(R.color.color_transparent));

                // If both chat flags are true the left style wins, because this test comes first.
                if (isLeftChat) {// 左聊天
                    beforeIv.setImageResource(R.drawable.icon_chat_left_voice_pause);
                    afterIv.setImageResource(R.drawable.icon_chat_left_voice_three);
                    timeTv.setTextColor(getResources().getColor(R.color.color_333333));
                } else {// 右聊天
                    afterIv.setImageResource(R.drawable.icon_chat_right_voice_three);
                }
            }
        } else if (type == SMALL_TYPE) {// 小尺寸皮肤
            timeTv.setTextColor(getResources().getColor(R.color.color_white));
            beforeIv.setImageResource(R.drawable.icon_edit_voice_pause);

            voiceLayoutParam.width = (int) DisplayUtils.getPxByDp(100);
            voiceLayoutParam.height = (int) DisplayUtils.getPxByDp(25);
            voiceLayout.setBackgroundResource(R.drawable.bg_class_small_voice);

            beforeLayoutParam.width = (int) DisplayUtils.getPxByDp(8);
            beforeLayoutParam.height = (int) DisplayUtils.getPxByDp(10);
            beforeLayoutParam.leftMargin = (int) DisplayUtils.getPxByDp(12);

            afterIv.setImageResource(R.drawable.icon_edit_voice_min_ing_three);
            timeTv.setTextSize(12);
        }
        // Reassigning the edited parameters makes beforeIv request a new layout, so its size and
        // margin changes are applied.
        beforeIv.setLayoutParams(beforeLayoutParam);
    }

    public void setTime(long time) {
        // The formatting, including what the 90, 0 and true arguments do, is handled by DateUtils;
        // this method only displays the result.
        String showText = DateUtils.getStringTimeSecond(time, 90, 0, true);
        timeTv.setText(showText);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden delete button takes no room in the row.
     */
    public void onDelete(boolean isDelete) {
        if (isDelete) {
            voiceDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            voiceDeleteBtn.setVisibility(View.GONE);
        }
    }

    public void onClick(final MediaPlayerModel playerModel, final String voiceUrl, final long initTimeLength, final String savePath) {
        // With a null model or an empty URL no listener is set, and any listener from an earlier
        // call stays attached to the bubble.
        if (playerModel != null && !Validators.isEmpty(voiceUrl)) {
            voiceLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The model receives both icons and the label, so playback can update them
                    // directly; savePath is passed along unchanged.
                    playerModel.playVoiceByUrl(getContext(), voiceUrl, initTimeLength, beforeIv, afterIv, timeTv, savePath);
                }
            });
        }
    }



    public void onClick(final MediaPlayerModel playerModel, final String voiceUrl, final long initTimeLength) {
        // The file name is the MD5 of the URL plus .mp3, so repeated calls for the same URL map to
        // the same file in the voice directory.
        final String savePath = FileUtils.getVoiceDir(AppApplication.getContext()) + SecurityUtils.encodeByMD5(voiceUrl) + ".mp3";
        onClick(playerModel, voiceUrl, initTimeLength, savePath);
    }

    public void setType(int type) {
        // refreshView runs on every call, even when the type has not changed.
        this.type = type;
        refreshView();
    }

    public void setType(int type, boolean isLeftChat, boolean isRightChat) {
        this.type = type;
        this.isLeftChat = isLeftChat;
        this.isRightChat = isRightChat;
        refreshView();
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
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
}
