/*
 * Plays the video at the URL given in the "src" extra in a full-screen VideoView with standard
 * media controls, and closes the screen as soon as playback completes.
 */
package com.selmelia.jalvilio.android.activity.subscription;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 网页中的视频全屏播放（extra src 为视频地址），播放完关闭
 */
public class FullScreenForWebviewVideo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("src")));
        // Finishing on completion returns the user to the previous screen without a manual back
        // press.
        videoView.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                finish();
            }
        });
        videoView.start();
    }
}
