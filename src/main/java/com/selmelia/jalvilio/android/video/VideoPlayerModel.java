/*
 * Forwards playback and visibility calls to a VideoPlayerView once setPlayerView has attached one.
 * Every forwarding method checks for a null view first, so calls made before attaching, or after
 * passing null, do nothing. This lets callers hold the model before the view exists.
 */
package com.selmelia.jalvilio.android.video;

public class VideoPlayerModel {
    private VideoPlayerView playerView;

    public void setPlayBtnVisible(int visible) {
        if (playerView != null) {
            playerView.setPlayBtnVisible(visible);
        }
    }

    public void setBackGroundVisible(int visibility) {
        if (playerView != null) {
            playerView.setBackgroundVisible(visibility);
        }
    }

    public void stopVideo() {
        if (playerView != null) {
            playerView.stopVideo();
        }
    }

    public void pauseVideo() {
        if (playerView != null) {
            playerView.pauseVideo();
        }
    }
    public void resume(){
        if (playerView != null) {
            playerView.resume();
        }
    }

    public void setVideoPath(String videoCoverPath, String videoPath) {
        if (playerView != null) {
            playerView.setVideoPath(videoCoverPath, videoPath);
        }
    }

    public String getVideoPath() {
        // With no view attached, the path getters return an empty string. With a view attached
        // they return what it holds, which is null until a path has been set.
        if (playerView == null) {
            return "";
        }
        return playerView.getVideoPath();
    }

    public String getThumbnailPath() {
        if (playerView == null) {
            return "";
        }
        return playerView.getVideoThumbnailPath();
    }

    public void playVideo() {
        if (playerView != null) {
            playerView.playVideo();
        }
    }
    
    public void resumePlay(){
    	if(playerView != null){
    		playerView.resumePlay();
    	}
    }

	public VideoPlayerView getPlayerView() {
		return playerView;
	}

	public void setPlayerView(VideoPlayerView playerView) {
		this.playerView = playerView;
	}
}
