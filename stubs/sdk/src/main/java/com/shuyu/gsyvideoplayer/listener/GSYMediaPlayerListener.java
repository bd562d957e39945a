/*
 * Stand-in for GSYVideoPlayer's media events (com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener):
 * what a video manager tells the player view that uses it.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {

    void onPrepared();

    void onAutoCompletion();

    void onCompletion();

    void onError(int what, int extra);

    void onVideoPause();

    void onVideoResume();
}
