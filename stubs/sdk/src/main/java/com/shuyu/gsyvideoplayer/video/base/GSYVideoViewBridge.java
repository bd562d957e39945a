/*
 * Stand-in for GSYVideoPlayer's video manager contract (com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge),
 * which no registry serves: what the player view asks of the manager that owns the media player.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

public interface GSYVideoViewBridge {

    GSYMediaPlayerListener listener();

    void setListener(GSYMediaPlayerListener listener);

    void prepare(String url, boolean looping);

    void setDisplay(Surface surface);

    void start();

    void pause();

    boolean isPlaying();

    void releaseMediaPlayer();
}
