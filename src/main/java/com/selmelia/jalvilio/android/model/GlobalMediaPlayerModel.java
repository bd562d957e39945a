/*
 * Holds one MediaPlayer, created when the class loads and handed out by getInstance().getPlayer(),
 * so every caller shares the same player.
 */
package com.selmelia.jalvilio.android.model;

import android.media.MediaPlayer;

/** 全局唯一播放器 */
public class GlobalMediaPlayerModel {

    private static final GlobalMediaPlayerModel instance = new GlobalMediaPlayerModel();

    private final MediaPlayer player;

    private GlobalMediaPlayerModel() {
        player = new MediaPlayer();
    }

    public static GlobalMediaPlayerModel getInstance() {
        return instance;
    }

    public MediaPlayer getPlayer() {
        return player;
    }
}
