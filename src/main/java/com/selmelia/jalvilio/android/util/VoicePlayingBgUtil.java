package com.selmelia.jalvilio.android.util;

import android.os.Handler;
import android.widget.ImageView;

import com.selmelia.jalvilio.android.R;

/**
 * The playing animation of a voice icon: while playing, the icon cycles through three frames
 * every 300 ms; stopping shows the still icon again. modelType picks the frame set (1 left chat
 * bubble, 2 right chat bubble, others the plain icon).
 */
public class VoicePlayingBgUtil {

    private static final long FRAME_TIME = 300;

    private final Handler handler;
    private ImageView imageView;
    private int modelType;
    private int frame;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (imageView == null) {
                return;
            }
            int[] frames = frames();
            imageView.setImageResource(frames[frame % frames.length]);
            frame++;
            handler.postDelayed(this, FRAME_TIME);
        }
    };

    public VoicePlayingBgUtil(Handler handler) {
        this.handler = handler;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    private int[] frames() {
        if (modelType == 1) {
            return new int[]{R.drawable.voice_left_1, R.drawable.voice_left_2, R.drawable.voice_left_3};
        } else if (modelType == 2) {
            return new int[]{R.drawable.voice_right_1, R.drawable.voice_right_2, R.drawable.voice_right_3};
        }
        return new int[]{R.drawable.voice_play_1, R.drawable.voice_play_2, R.drawable.voice_play_3};
    }

    public void voicePlay() {
        handler.removeCallbacks(nextFrame);
        frame = 0;
        handler.post(nextFrame);
    }

    public void stopPlay() {
        handler.removeCallbacks(nextFrame);
        if (imageView != null) {
            int[] frames = frames();
            imageView.setImageResource(frames[frames.length - 1]);
        }
    }
}
