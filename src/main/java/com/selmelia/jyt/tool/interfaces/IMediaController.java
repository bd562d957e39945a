package com.selmelia.jyt.tool.interfaces;

import android.view.View;
import android.widget.MediaController;

/****************************************************
 * 自定义MediaController的接口
 */
public interface IMediaController {
    /**
     * No-argument show; show(int) takes an explicit timeout and showOnce shows without one.
     */
    void show();

    /**
     * Enables or disables user interaction with the controls.
     */
    void setEnabled(boolean enabled);

    /**
     * 设置播放控制组件
     *
     * @param player
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * 设置界面显示控制组件，作为controller的锚组件
     *
     * @param view
     */
    void setAnchorView(View view);

    /**
     * 显示控制组件
     *
     * @param timeOut 超时时间
     */
    void show(int timeOut);

    /**
     * 显示控制组件，无超时
     *
     * @param view 播放组件
     */
    void showOnce(View view);

    /**
     * 隐藏控制组件
     */
    void hide();

    /**
     * 是否显示中
     *
     * @return
     */
    boolean isShowing();

}
