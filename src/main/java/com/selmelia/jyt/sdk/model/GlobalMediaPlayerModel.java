/*
 * Holds one MediaPlayer for the whole process, created eagerly with the singleton, so every caller
 * of getInstance().getPlayer() shares the same player and its playback state.
 */
package com.selmelia.jyt.sdk.model;

import android.media.MediaPlayer;

public class GlobalMediaPlayerModel {

    private final static GlobalMediaPlayerModel instance = new GlobalMediaPlayerModel();

    private final MediaPlayer player;

    private GlobalMediaPlayerModel() {
        this.player = new MediaPlayer();
    }

    public static GlobalMediaPlayerModel getInstance() {
        return instance;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

}
