/*
 * getCustomManager creates and registers a manager the first time it sees a key and returns that
 * same manager on later calls. releaseAllVideos drops one key and clearAllVideo drops all of them;
 * each detaches the listener and releases the media player, so the next getCustomManager call for
 * that key starts with a fresh manager. The static methods lock on the class; the instance methods
 * onPause and onResume do not.
 */
package com.selmelia.jyt.tool.model;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoBaseManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One video manager per player key, so that several players (pages of an image/video pager) each
 * keep their own media player.
 */
public class CustomVideoManager extends GSYVideoBaseManager {

    /**
     * LinkedHashMap keeps insertion order, so clearAllVideo releases managers in the order their
     * keys were first requested.
     */
    private static final Map<String, CustomVideoManager> sMap = new LinkedHashMap<String, CustomVideoManager>();

    public CustomVideoManager() {
        // The constructor is public, so a manager made with new directly is not in the map, and
        // the static release methods never reach it.
        init();
    }

    public void initContext(Context context) {
        this.context = context;
    }

    /**
     * 所有的管理器，key 为播放器的 key
     */
    public static synchronized Map<String, CustomVideoManager> instance() {
        // Returns the live map itself, so whatever a caller changes in it affects later lookups
        // and releases.
        return sMap;
    }

    public static synchronized CustomVideoManager getCustomManager(String key) {
        CustomVideoManager manager = sMap.get(key);
        if (manager == null) {
            manager = new CustomVideoManager();
            sMap.put(key, manager);
        }
        return manager;
    }

    public void onPause(String key) {
        if (isPlaying()) {
            pause();
        }
    }

    public void onResume(String key) {
        // Skips resuming when no media player exists, for example before anything was played.
        if (mediaPlayer != null && !isPlaying()) {
            start();
        }
    }

    /**
     * 释放 key 对应的播放器
     */
    public static synchronized void releaseAllVideos(String key) {
        // The entry leaves the map before its player is released, so a later getCustomManager call
        // for the key builds a new manager even if the release throws.
        CustomVideoManager manager = sMap.remove(key);
        if (manager != null) {
            manager.setListener(null);
            manager.releaseMediaPlayer();
        }
    }

    /**
     * 释放所有播放器
     */
    public static synchronized void clearAllVideo() {
        for (CustomVideoManager manager : sMap.values()) {
            manager.setListener(null);
            manager.releaseMediaPlayer();
        }
        sMap.clear();
    }
}
