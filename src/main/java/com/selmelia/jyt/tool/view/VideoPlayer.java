/*
 * Extends the GSY standard player with a second, smaller play button that forwards its taps to the
 * main start button, and keeps both buttons' icons in step with the playing state. Each instance
 * is tied to a CustomVideoManager entry chosen by a key built from play position and play tag,
 * used for both playback and release. Long presses pause and notify an optional callback, double
 * taps re-apply the pause UI shortly after, and full-surface drag gestures are switched off.
 */
package com.selmelia.jyt.tool.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.model.CustomVideoManager;
import com.selmelia.jyt.tool.utils.LogUtils;

/**
 * 自定义加入播放按钮的播放器，视频播放控件
 */
public class VideoPlayer extends StandardGSYVideoPlayer {

    private static final String TAG = VideoPlayer.class.getSimpleName();

    public interface LongClickCallback {

        void onLongClick();

    }

    private ImageButton smallPlayBtn;

    private LongClickCallback mLongClickCallback;

    public VideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLongClickCallback(LongClickCallback callback) {
        this.mLongClickCallback = callback;
    }

    @Override
    protected void init(Context context) {
        // The superclass inflates the layout from getLayoutId, so the small button lookup must
        // follow this call and its id must exist in that layout.
        super.init(context);
        // 小播放按钮，初始化控件
        smallPlayBtn = (ImageButton)findViewById(R.id.smallPlayBtn);
        // 设置监听
        smallPlayBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Forwarding to the start button keeps play and pause handling in one place for
                // both buttons.
                mStartButton.performClick();
            }
        });
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        // Looks up the manager for this player's key and sets the application context on it on
        // every call before returning it.
        CustomVideoManager.getCustomManager(getKey()).initContext(getContext()
                .getApplicationContext());
        return CustomVideoManager.getCustomManager(getKey());
    }

    @Override
    protected void releaseVideos() {
        // Releases only the manager registered under this player's key.
        CustomVideoManager.releaseAllVideos(getKey());
    }

    /**
     * Concatenates tag name, position and play tag, so position 3 with tag list gives
     * VideoPlayer3list; two players with equal position and tag share one manager. Unset values
     * are only logged and the key is still built.
     */
    public String getKey() {
        if (mPlayPosition == -22) {
            Debuger.printfError(getClass().getSimpleName()
                    + " used getKey() ******* PlayPosition never set. ********");
        }
        if (TextUtils.isEmpty(mPlayTag)) {
            Debuger.printfError(getClass().getSimpleName()
                    + " used getKey() ******* PlayTag never set. ********");
        }
        return TAG + mPlayPosition + mPlayTag;
    }

    public View getSmallPlayBtn() {
        return smallPlayBtn;
    }

    public View getBigPlayBtn() {
        return getStartButton();
    }

    public void clickStartButton() {
        clickStartIcon();
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_player;
    }

    @Override
    protected void updateStartImage() {
        // Replaces the superclass icon handling so both buttons are refreshed together whenever
        // the state changes.
        setBigPlayBtn((ImageButton)mStartButton);
        setSmallPlayBtn(smallPlayBtn);
    }

    private void setBigPlayBtn(ImageButton bigPlayBtn) {
        if (bigPlayBtn == null) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            // Resource id 0 clears the image, hiding the big button's icon while playing.
            bigPlayBtn.setImageResource(0); // 设置为空
        }
        else {
            bigPlayBtn.setImageResource(R.mipmap.jyt_icon_video_play_big);
        }
    }

    private void setSmallPlayBtn(ImageButton smallPlayBtn) {
        if (smallPlayBtn == null) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            smallPlayBtn.setImageResource(R.mipmap.jyt_icon_bottom_video_stop);
        }
        else {
            smallPlayBtn.setImageResource(R.mipmap.jyt_icon_bottom_video_play);
        }
    }

    /**
     * 长按时暂停播放并回调
     */
    @Override
    protected void touchLongPress(MotionEvent e) {
        LogUtils.info(TAG, "touchLongPress");
        super.touchLongPress(e);
        // Pausing after the superclass handling stops playback before the callback runs.
        onVideoPause();
        if (mLongClickCallback != null) {
            mLongClickCallback.onLongClick();
        }
    }

    @Override
    protected void onClickUiToggle(MotionEvent e) {
        LogUtils.info(TAG, "onClickUiToggle");
        super.onClickUiToggle(e);
    }

    @Override
    protected void changeUiToPauseClear() {
        Debuger.printfLog("changeUiToPauseClear");
        changeUiToClear();
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        updatePauseCover();
        cancelDismissControlViewTimer();
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        LogUtils.info(TAG, "touchSurfaceMoveFullLogic");
        // Clearing all three flags turns every full-surface drag into a no-op: no seeking, volume
        // or brightness change.
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
    }

    @Override
    protected void touchDoubleUp(MotionEvent e) {
        LogUtils.info(TAG, "touchDoubleUp");
        super.touchDoubleUp(e);
        // 增加暂停逻辑
        mInnerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCurrentState == CURRENT_STATE_PAUSE) {
                    resolveUIState(CURRENT_STATE_PAUSE);
                }
            }
        }, 100);

    }

}
