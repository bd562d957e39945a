/*
 * Plays short voice clips through one shared MediaPlayer and mirrors the playback state on an
 * ImageButton, either by swapping its background (TYPE_OLD) or by running an animation-list image
 * (TYPE_NEW). playVoiceByUrl turns an http URL into a cached local file, downloading it on a
 * worker thread and posting playback back through the handler. playVoiceByLocalUrl then toggles
 * play or stop for the tapped button. isPlaying, playingImageButton and animationDrawable are
 * shared by the play, completion, pause and stop paths, and each path that ends playback restores
 * the button image. Audio focus is requested before playing and abandoned when playback ends, and
 * a focus loss calls pause.
 */
package com.selmelia.jalvilio.android.model;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ImageButton;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.util.SecurityUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.io.File;

public class MediaPlayerModel {
	
	private String TAG = "MediaPlayerModel";
	
	/**
	 * Reused for every clip. Each path that finishes a clip resets it so setDataSource is legal
	 * again, and a player that throws IllegalStateException is released and replaced.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	/** 音频是否在播放 */
	private boolean isPlaying;
	/**
	 * Button of the clip last started. Completion and playback errors set it to null, which makes
	 * stop() do nothing until the next play.
	 */
	private ImageButton playingImageButton;
	/**
	 * Created on the thread that builds the model, so posted runnables, including playback after a
	 * download, run on that thread's looper.
	 */
	private Handler handler = new Handler();

	public static final int TYPE_OLD = 0;
	public static final int TYPE_NEW = 1;

	private AnimationDrawable animationDrawable;
	
	/**
	 * Constructors that take no type keep the background-swap style.
	 */
	private int type = TYPE_OLD;
	
	/** 焦点请求是否成功，true 表示获取音频焦点成功 false 表示获取音频焦点失败  */
	private boolean mAudioFocus;
	
	/**
	 * Left null by the no-arg constructor and filled from the context on the first
	 * playVoiceByLocalUrl call.
	 */
	private AudioManager mAudioManager;

	public MediaPlayerModel() {
		
	}
	
	public MediaPlayerModel(Context context) {
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public MediaPlayerModel(Context context, int type) {
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.type = type;
	}

	/**
	 * Any url starting with "http" (https included) is played from a cache file. Any other
	 * non-empty string is passed on as a local path.
	 */
	public void playVoiceByUrl(final Context context, final String url, final ImageButton imageButton) {
		
		if( Validators.isEmpty(url)){
			return;
		}
		
		if (url.startsWith("http")) {

			// Naming the file by the MD5 of the whole URL makes repeat plays of the same URL reuse
			// the cached download.
			final String localUrl = FileUtils.getClassVoiceDir(context) + SecurityUtils.encodeByMD5(url) + ".amr";
			File localFile = new File(localUrl);
			if (!localFile.exists()) {
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						FileUtils.loadVoiceUrl(url, localUrl);

						handler.post(new Runnable() {

							@Override
							public void run() {
								// If no file exists at localUrl after the download,
								// playVoiceByLocalUrl returns at its existence check and nothing
								// plays.
								playVoiceByLocalUrl(context, localUrl, imageButton);
							}
						});

					}

				});
				thread.setName("mediaDownload");
				thread.start();
			} else {
				playVoiceByLocalUrl(context, localUrl, imageButton);
			}

		} else {
			playVoiceByLocalUrl(context, url, imageButton);
		}

	}

	/**
	 * Acts as a toggle: tapping the button of the playing clip stops it, while tapping another
	 * button resets the old one and starts the new clip from the beginning.
	 */
	public void playVoiceByLocalUrl(final Context context, String url, final ImageButton imageButton) {
		if (Validators.isEmpty(url) || imageButton == null) {
			return;
		}

		File localFile = new File(url);
		if (!localFile.exists()) {
			return;
		}

		if (mAudioManager == null) {
			mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		// The second call further down does nothing when this one succeeded, because
		// requestAudioFocus checks mAudioFocus first.
		requestAudioFocus();
		try {
			// Stopping and resetting returns the player to idle, the only state in which
			// setDataSource below is accepted.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
			mediaPlayer = new MediaPlayer();
		}

		// A different button means a new clip, so clearing isPlaying sends control to the start
		// branch below instead of the stop branch. Example: clip on A playing, tap B, and A shows
		// the play icon while B starts.
		if (playingImageButton == null || imageButton == playingImageButton) {
		} else {
			isPlaying = false;
			if (type == TYPE_NEW) {
				if (animationDrawable != null) {
					animationDrawable.stop();
				}

				playingImageButton.clearAnimation();
				playingImageButton.setImageResource(R.drawable.icon_voice_playing_three);

			} else {
				playingImageButton.setBackgroundResource(R.drawable.icon_topic_voice_play);
			}
		}

		// True here only when the same button is tapped while its clip plays. The player was
		// already stopped above, so this branch only resets the icon and gives up focus.
		if (isPlaying) {
			isPlaying = false;
			if (type == TYPE_NEW) {
				if (animationDrawable != null) {
					animationDrawable.stop();
				}

				if (playingImageButton == null) {
				} else {
					playingImageButton.clearAnimation();
					playingImageButton.setImageResource(R.drawable.icon_voice_playing_three);
				}

			} else {
				if (playingImageButton == null) {
				} else {
					playingImageButton.setBackgroundResource(R.drawable.icon_topic_voice_play);
				}
			}
			
			abandonAudioFocus();
		} else {

			requestAudioFocus();
			
			if (type == TYPE_NEW) {
				imageButton.setImageResource(R.drawable.voice_playing_animlist);
				// The cast holds only while voice_playing_animlist is an animation-list drawable.
				animationDrawable = (AnimationDrawable) imageButton.getDrawable();
				animationDrawable.start();

			} else {
				imageButton.setBackgroundResource(R.drawable.icon_topic_voice_stop);
			}
			isPlaying = true;
			playingImageButton = imageButton;
			try {
				mediaPlayer.setDataSource(url);
				// prepare() is synchronous and blocks the calling thread until the file is ready.
				mediaPlayer.prepare();
				mediaPlayer.start();
				// Completion resets the player for the next clip, restores the icon, clears
				// playingImageButton and abandons focus.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.reset();
						isPlaying = false;

						if (type == TYPE_NEW) {
							if (animationDrawable != null) {
								animationDrawable.stop();
							}
							playingImageButton.clearAnimation();
							playingImageButton.setImageResource(R.drawable.icon_voice_playing_three);
						}
						playingImageButton = null;

						// Uses the captured imageButton because playingImageButton was just
						// cleared.
						if (type == TYPE_NEW) {
							imageButton.setImageResource(R.drawable.icon_voice_playing_three);
						} else {
							imageButton.setBackgroundResource(R.drawable.icon_topic_voice_play);
						}
						
						abandonAudioFocus();
					}
				});

			} catch (Exception e) {
				// A failure in setDataSource, prepare or start resets the player, shows a toast
				// and undoes the UI change the same way completion does.
				LogUtils.error("error.out", e.getMessage(), e);
				mediaPlayer.reset();
				ToastUtils.displayTextShort(context, "播放似乎有点问题，请稍后再试！");
				isPlaying = false;

				if (type == TYPE_NEW) {
					if (animationDrawable != null) {
						animationDrawable.stop();
					}
					playingImageButton.clearAnimation();
					playingImageButton.setImageResource(R.drawable.icon_voice_playing_three);
				}
				playingImageButton = null;

				if (type == TYPE_NEW) {
					imageButton.setImageResource(R.drawable.icon_voice_playing_three);
				} else {
					imageButton.setBackgroundResource(R.drawable.icon_topic_voice_play);
				}

				abandonAudioFocus();
			}
		}

	}

	/**
	 * Frees the player's native resources. On IllegalStateException the field is set to null
	 * instead.
	 */
	public void release() {
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}

			mediaPlayer.release();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mediaPlayer= null;
		}
		
		abandonAudioFocus();
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;

	}

	/**
	 * Stops and resets rather than pausing, so the position is lost. playingImageButton is kept
	 * and isPlaying cleared, so tapping that button again starts the clip over.
	 */
	public void pause() {
		try {
			if (mediaPlayer.isPlaying()) {

				mediaPlayer.stop();
				mediaPlayer.reset();
				isPlaying = false;

				if (type == TYPE_NEW) {
					if (animationDrawable != null) {
						animationDrawable.stop();
					}

					playingImageButton.clearAnimation();
					playingImageButton.setImageResource(R.drawable.icon_voice_playing_three);

				} else {
					playingImageButton.setBackgroundResource(R.drawable.icon_topic_voice_play);
				}

			}
		} catch (IllegalStateException e) {
			// When the player throws, the icon is restored and the player is replaced by a fresh
			// instance.
			e.printStackTrace();
			isPlaying = false;
			
			if (type == TYPE_NEW) {
				if (animationDrawable != null) {
					animationDrawable.stop();
				}
	
				playingImageButton.clearAnimation();
				playingImageButton.setImageResource(R.drawable.icon_voice_playing_three);
	
			} else {
				playingImageButton.setBackgroundResource(R.drawable.icon_topic_voice_play);
			}
			mediaPlayer.release();
			mediaPlayer = null;
			mediaPlayer = new MediaPlayer();
			
		}

		// Runs whether or not anything was playing.
		abandonAudioFocus();
	}

	/**
	 * Does nothing when no clip is recorded, for example after completion or an error.
	 */
	public void stop() {
		if (playingImageButton == null) {

		} else {

			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
			isPlaying = false;

			if (type == TYPE_NEW) {

				if (animationDrawable != null) {
					animationDrawable.stop();
				}

				playingImageButton.clearAnimation();
				playingImageButton.setImageResource(R.drawable.icon_voice_playing_three);

			} else {
				playingImageButton.setBackgroundResource(R.drawable.icon_topic_voice_play);
			}

			abandonAudioFocus();
		}
	}
	
	/**
	 * A loss or a transient loss pauses playback; a loss that may duck only clears the flag. After
	 * a loss the next requestAudioFocus asks again.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener(){    
        
        @Override    
        public void onAudioFocusChange(int focus) {    
            switch (focus) {    
                case AudioManager.AUDIOFOCUS_LOSS:  
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS");
                    pause();
                    mAudioFocus = false;
                    break;  
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:  
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
                    pause();
                    mAudioFocus = false;
                    break;  
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:   
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    mAudioFocus = false;
                    break;  
                // The gain cases only record that focus is held; a clip paused on loss is not
                // restarted.
                case AudioManager.AUDIOFOCUS_GAIN:  
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_GAIN");
                    mAudioFocus = true;
                    break;  
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:  
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT");
                    mAudioFocus = true;
                    break;  
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:   
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                    mAudioFocus = true;
                	break;  
                default:
                	LogUtils.debug(TAG, "AudioFocusChange focus = " + focus);
                	break;
            }
        }    
            
    };    
    
    /**
     * Requests transient focus on the music stream only when it is not already held. A refusal is
     * logged and leaves the flag false, so the next call asks again, and the caller plays either
     * way.
     */
    private void requestAudioFocus(){
    	LogUtils.debug(TAG, "requestAudioFocus mAudioFocus = " + mAudioFocus );
    	if (!mAudioFocus) {
    		int result = mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);  
    		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {    
                mAudioFocus = true;
            } else {   
                LogUtils.error(TAG, "AudioManager request Audio Focus result = " + result );
            }
		}
    }

    /**
     * Abandons only when focus is held, so back-to-back calls from the end paths do nothing after
     * the first.
     */
    private void abandonAudioFocus(){
    	LogUtils.debug(TAG, "abandonAudioFocus mAudioFocus = " + mAudioFocus);
    	if(mAudioFocus){
    		mAudioManager.abandonAudioFocus(afChangeListener);  
            mAudioFocus = false;
    	}
    }
    

}
