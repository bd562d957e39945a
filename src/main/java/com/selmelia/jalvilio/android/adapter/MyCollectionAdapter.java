/*
 * Binds a list of collected items to list rows: every row shows the source's avatar, name and a
 * relative day label, then one content sub-view chosen by the item's resType (text, single image,
 * voice, link or video). Voice items play through one MediaPlayer shared by all rows. A remote
 * voice URL is first cached to a local file on a background thread, and playback is posted back
 * through the handler. Audio focus is requested and abandoned around playback. Starting a voice or
 * a video first stops the video held in paramWraper.videoPlayerModel, so only one plays at a time.
 * Long-press menus are handed to a caller-supplied LongPressListener.
 */
package com.selmelia.jalvilio.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.util.SecurityUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleHelper;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.activity.common.FullScreenActivity;
import com.selmelia.jalvilio.android.adapter.clazzcircle.ParamWraper;
import com.selmelia.jalvilio.android.entity.CollectShare;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.VoicePlayingBgUtil;
import com.selmelia.jalvilio.android.video.VideoPlayerView;
import com.selmelia.jalvilio.android.view.imageview.ClassCircleImageView;
import com.selmelia.jalvilio.android.view.textview.CollapsibleTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 我的收藏Adapter
 */
public class MyCollectionAdapter extends BaseAdapter
{

    /**
     * Replaced by reference in the constructor and in setNotifyDataSetChanged, never copied;
     * getCount treats a null or empty list as zero rows.
     */
    private List<CollectShare> collectShareList = new ArrayList<CollectShare>();
    private Context context;
    /**
     * One player shared by every voice row and passed in by the owner; it may be null, and
     * playVoice creates one only on its same-voice path.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True after this adapter paused or stopped the player; playVoice uses it with
     * lastClickVoiceId to choose between resuming and starting over.
     */
    private boolean isPause = false;
    /**
     * Set in playVoice2 only after start() succeeds. For remote voices it holds the local cache
     * path rather than the URL. It starts empty, so the first click always takes the
     * different-voice path.
     */
    private String lastClickVoiceId = "";
    /**
     * Rebuilt from the current holder on every getView call; otherViewGone reads it, so it must be
     * assigned before any case of the switch runs.
     */
    private View[] typeViews;
    private VoicePlayingBgUtil playBgUtil;
    private LoginedUser loginedUser;
    /**
     * Supplies loginedUser and the videoPlayerModel that records which row's player is currently
     * active, shared across all rows.
     */
    private final ParamWraper paramWraper;
    /**
     * Request code passed to startActivityForResult when a public link is opened.
     */
    private final int REQUEST_COLLECT_LINK = 1321;
    private int[] layoutRes = { R.id.contentTv, R.id.singleImageIv, R.id.voiceLayout, R.id.videoPlayerView, R.id.linkLayout };
    private LongPressListener longPressListener;
    /**
     * Created without a Looper argument, so it posts to the thread that constructs the adapter.
     * Download completions and delayed video starts run there.
     */
    private Handler handler = new Handler();

    private AudioManager mAudioManager;
    /**
     * Whether the adapter believes it holds audio focus. It is set by requestAudioFocus and by the
     * listener, and cleared in abandonAudioFocus; it prevents duplicate requests and abandons.
     */
    private boolean mAudioFocus;
    private String TAG = getClass().getSimpleName();

    /**
     * Only records the focus state and logs it: the three gain kinds set mAudioFocus true and the
     * three loss kinds set it false. It never pauses or resumes the player itself.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener()
    {
        public void onAudioFocusChange(int focusChange)
        {
            switch (focusChange)
            {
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
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    mAudioFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
                    mAudioFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    LogUtils.debug(TAG, "AudioFocusChange AUDIOFOCUS_LOSS");
                    mAudioFocus = false;
                    break;
                default:
                    LogUtils.debug(TAG, "AudioFocusChange focus = " + focusChange);
            }
        }
    };

    /**
     * paramWraper must be non-null because loginedUser is read from it at once. getView later
     * casts context to Activity for link and video rows, so an Activity context is expected.
     */
    public MyCollectionAdapter(Context context, List<CollectShare> collectShareList, ParamWraper paramWraper, MediaPlayer mediaPlayer,
            VoicePlayingBgUtil playBgUtil, LongPressListener longPressListener)
    {
        super();
        this.context = context;
        this.collectShareList = collectShareList;
        this.paramWraper = paramWraper;
        this.loginedUser = paramWraper.loginedUser;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.mediaPlayer = mediaPlayer;
        this.playBgUtil = playBgUtil;
        this.longPressListener = longPressListener;
    }

    /**
     * Lets the owner record that playback was paused elsewhere, so the next click on the same
     * voice resumes instead of restarting.
     */
    public void setIsPause(boolean isPause)
    {
        this.isPause = isPause;
    }

    /**
     * Swaps in the new list reference and asks the ListView to rebind every visible row.
     */
    public void setNotifyDataSetChanged(List<CollectShare> collectShareList)
    {
        this.collectShareList = collectShareList;
        this.notifyDataSetChanged();
    }

    public int getCount()
    {
        return (null != collectShareList && !collectShareList.isEmpty()) ? collectShareList.size() : 0;
    }

    /**
     * Always returns null, so callers must read collectShareList by position themselves.
     */
    public Object getItem(int arg0)
    {
        return null;
    }

    /**
     * The row position doubles as the id, so ids are not stable when the list changes.
     */
    public long getItemId(int arg0)
    {
        return arg0;
    }

    /**
     * Fills one row: it reuses or inflates the view, binds the common header, then shows the one
     * sub-view that matches resType and attaches its click and long-press handlers.
     */
    public View getView(int position, View view, final ViewGroup viewGroup)
    {
        ViewHolder holder;
        // A recycled view is reused only when it carries a ViewHolder tag; otherwise a fresh item
        // layout is inflated and tagged.
        if (view == null || view.getTag() == null)
        {
            holder = new ViewHolder();

            // Inflated with a null parent, so the LayoutParams from the root element of the XML
            // are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.collect_listview_item, null);
            holder.rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
            holder.headIconIv = (ImageView) view.findViewById(R.id.headIconIv);
            // 昵称
            holder.nameTv = (TextView) view.findViewById(R.id.nameTv);
            // 时间
            holder.timeTv = (TextView) view.findViewById(R.id.timeTv);
            //文本内容
            holder.contentTv = (CollapsibleTextView) view.findViewById(R.id.contentTv);
            //单张图片
            holder.singleImageIv = (ClassCircleImageView) view.findViewById(R.id.singleImageIv);
            //音频
            holder.voiceLayout = (RelativeLayout) view.findViewById(R.id.voiceLayout);
            holder.voiceImg = (ImageView) view.findViewById(R.id.voiceImg);
            holder.voiceLength = (TextView) view.findViewById(R.id.voiceLength);
            //视频
            holder.videoPlayerView = (VideoPlayerView) view.findViewById(R.id.videoPlayerView);
            //分享链接
            holder.linkLayout = (RelativeLayout) view.findViewById(R.id.linkLayout);
            holder.shareImg = (ImageView) view.findViewById(R.id.shareImg);
            holder.shareTitle = (TextView) view.findViewById(R.id.shareTitle);

            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        //本视图按内容类型分为几种子视图，按类型顺序放入数组
        typeViews = new View[] { holder.contentTv, holder.singleImageIv, holder.voiceLayout, holder.videoPlayerView, holder.linkLayout };

        // position is assumed to be within the list; getCount keeps the ListView inside that
        // range.
        final CollectShare collectShare = collectShareList.get(position);
        initCommonArea(holder, collectShare);
        final int resType = collectShare.getResType();
        switch (resType)
        {
            // Text item: only the collapsible text view stays visible. The long-press menu (copy,
            // delete) is attached to its inner text view rather than to the container.
            case 1: //消息
                otherViewGone(holder.contentTv);
                holder.contentTv.setmState(2);
                TextViewHtmlUtil.setTextFinalVersion(context, holder.contentTv, holder.contentTv.getmText(), collectShare.getContent(), true);

                setLongPress(holder.contentTv.getmText(), collectShare, new String[] { "复制", "删除" }, resType);

                break;
            case 2:
                //单图
                otherViewGone(holder.singleImageIv);
                holder.singleImageIv.setVisibility(View.VISIBLE);
                // Uses the "m" variant of the stored image URL; the same URL is reused when the
                // full-screen viewer opens on click.
                holder.singleImageIv.setImageMode(1, collectShare.getPicTip());
                final String imagePathMiddle = ImageUtils.getImageForType(collectShare.getContent(), "m");
                BitmapUtils.loadImg4Url(context, holder.singleImageIv, imagePathMiddle, ImageEnums.IMAGE_N);
                holder.singleImageIv.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View arg0)
                    {
                        ActivityHelper.gotoViewImageActivity(context, 2, 0, imagePathMiddle);
                    }
                });
                setLongPress(holder.singleImageIv, collectShare, new String[] { "删除" }, resType);
                break;
            case 3:
                //语音
                final String voiceId = collectShare.getContent();
                if (!Validators.isEmpty(voiceId))
                {
                    otherViewGone(holder.voiceLayout);
                    holder.voiceLayout.setVisibility(View.VISIBLE);
                    // The stored length is multiplied by 1000L, so 7 becomes 7000 and the product
                    // is computed as a long before formatting.
                    holder.voiceLength.setText(ClassCircleHelper.getTimeLengthStr(collectShare.getSoundTimeLength() * 1000L));
                    holder.voiceLayout.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            LogUtils.debug("debug.out", "Collect VOICE_ID:" + voiceId);
                            // Stops any video the shared model still holds and marks it canceled,
                            // so a voice never plays over a running video.
                            if (paramWraper.videoPlayerModel.getPlayerView() != null)
                            {
                                // 停止上次的视频
                                paramWraper.videoPlayerModel.setPlayBtnVisible(View.VISIBLE);
                                paramWraper.videoPlayerModel.setBackGroundVisible(View.VISIBLE);
                                paramWraper.videoPlayerModel.getPlayerView().getProgressBar().setVisibility(View.INVISIBLE);
                                paramWraper.videoPlayerModel.stopVideo();
                                paramWraper.videoPlayerModel.getPlayerView().setIsCanceled(true);
                            }
                            // Stops the animation on the previously bound image and re-points it
                            // at this row's voiceImg before playback, so the playing indicator
                            // follows the clicked row.
                            playBgUtil.setModelType(3);
                            playBgUtil.stopPlay();
                            playBgUtil.setImageView(holder.voiceImg);
                            playVoiceByUrl(voiceId);
                        }
                    });
                }
                else
                {
                    // Only the voice layout is hidden here; otherViewGone is not called in this
                    // branch, yet the long press below is still registered on that layout.
                    holder.voiceLayout.setVisibility(View.GONE);
                }
                setLongPress(holder.voiceLayout, collectShare, new String[] { "删除" }, resType);
                break;
            case 4:
                //链接
                otherViewGone(holder.linkLayout);
                holder.linkLayout.setVisibility(View.VISIBLE);

                // Values are captured in finals so the click listener sees this row's data and not
                // the recycled view's next binding.
                final String picUrls = collectShare.getPicUrls();
                final String linkTitle = !TextUtils.isEmpty(collectShare.getTitle()) ? collectShare.getTitle().trim() : "";
                final String linkUrl = collectShare.getContent();
                final String publicId = collectShare.getSourceId();
                final String remark = collectShare.getPicTip();
                // When the stored image URL equals this fixed placeholder path, it is cleared on
                // the entity itself. The bundled share_icon drawable is then shown, and the click
                // intent passes an empty image URL.
                if ("http://files.example/mnt/sdcard/app/share_icon.png".equals(picUrls))
                {
                    collectShare.setPicUrls("");
                }
                if (!Validators.isEmpty(collectShare.getPicUrls()))
                {
                    BitmapUtils.loadImg4Url(context, holder.shareImg, collectShare.getPicUrls(), ImageEnums.IMAGE_S);
                }
                else
                {
                    holder.shareImg.setImageResource(R.drawable.share_icon);
                }
                holder.shareTitle.setText(linkTitle);
                //点击加载url
                holder.linkLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // An item with a sourceId opens as a public-account page through
                        // startActivityForResult, carrying title, summary and image for sharing.
                        // Otherwise the URL opens in a plain web view.
                        if (!Validators.isEmpty(publicId))
                        {
                            Intent intent = new Intent(context, CommonWebViewActivity.class);
                            intent.putExtra("isPublic", true);
                            intent.putExtra("publicId", publicId);
                            // linkTitle is already trimmed and non-null, so this check always
                            // yields the same string.
                            intent.putExtra("shareTitle", !TextUtils.isEmpty(linkTitle) ? linkTitle.trim() : "");
                            intent.putExtra("shareSummary", !TextUtils.isEmpty(remark) ? remark.trim() : "");
                            intent.putExtra("shareImagUrl", collectShare.getPicUrls());
                            intent.putExtra("shareSource", "");
                            intent.putExtra("isShowCollect", false);
                            intent.putExtra("content.url", linkUrl);
                            ((Activity) context).startActivityForResult(intent, REQUEST_COLLECT_LINK);
                        }
                        else
                        {
                            CommonWebViewActivity.showWebViewPageByUrl(context, linkUrl);
                        }
                    }
                });

                setLongPress(holder.linkLayout, collectShare, new String[] { "删除" }, resType);

                break;
            case 5:
                // Video item: the content field holds the video URL and picUrls holds its preview
                // image; an empty URL hides the player.
                final String videoUrl = collectShare.getContent();
                //视频
                if (!Validators.isEmpty(videoUrl))
                {
                    otherViewGone(holder.videoPlayerView);
                    holder.videoPlayerView.setVisibility(View.VISIBLE);
                    final String preViewPic = collectShare.getPicUrls();
                    holder.videoPlayerView.setPlayBtnVisible(View.VISIBLE);
                    holder.videoPlayerView.setBackgroundVisible(View.VISIBLE);
                    // A recycled player view may still hold another item's video. Hiding the
                    // surface and stopping playback resets it to preview-plus-play-button before
                    // the new path is set.
                    holder.videoPlayerView.getVideoView().setVisibility(View.INVISIBLE);
                    if (holder.videoPlayerView.getVideoView().isPlaying())
                    {
                        holder.videoPlayerView.getVideoView().stopPlayback();
                    }
                    holder.videoPlayerView.setVideoPath(preViewPic, videoUrl);
                    holder.videoPlayerView.getPlayBtn().setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View arg0)
                        {
                            // Same stop sequence as the voice click. It then pauses any voice and
                            // records this row's player in the shared model, so the next voice or
                            // video click can stop it.
                            if (paramWraper.videoPlayerModel.getPlayerView() != null)
                            {
                                // 停止上次的视频
                                paramWraper.videoPlayerModel.setPlayBtnVisible(View.VISIBLE);
                                paramWraper.videoPlayerModel.setBackGroundVisible(View.VISIBLE);
                                paramWraper.videoPlayerModel.getPlayerView().getProgressBar().setVisibility(View.INVISIBLE);
                                paramWraper.videoPlayerModel.stopVideo();
                                paramWraper.videoPlayerModel.getPlayerView().setIsCanceled(true);
                            }
                            setMediaplayerPause();
                            paramWraper.videoPlayerModel.setPlayerView(holder.videoPlayerView);
                            paramWraper.videoPlayerModel.getPlayerView().setIsCanceled(false);
                            holder.videoPlayerView.setPlayBtnVisible(View.GONE);
                            // The play button is hidden at once, while playVideo runs 200 ms later
                            // through the handler.
                            handler.postDelayed(new Runnable()
                            {
                                public void run()
                                {
                                    holder.videoPlayerView.playVideo();
                                }
                            }, 200);
                        }
                    });
                    holder.videoPlayerView.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View arg0)
                        {
                            // Tapping the player routes by state: a visible play button behaves
                            // like pressing it, a visible progress bar is ignored, and anything
                            // else stops inline playback and opens full-screen playback.
                            if (holder.videoPlayerView.getPlayBtn().getVisibility() == View.VISIBLE)
                            {
                                holder.videoPlayerView.getPlayBtn().performClick();
                            }
                            else if (holder.videoPlayerView.getProgressBar().getVisibility() == View.VISIBLE)
                            {
                                // 视频处于下载状态
                            }
                            else
                            {
                                holder.videoPlayerView.stopVideo();
                                // 全屏播放
                                Intent intent = new Intent(context, FullScreenActivity.class);
                                intent.putExtra("videoThumbnailPath", preViewPic);
                                intent.putExtra("videoPath", videoUrl);
                                context.startActivity(intent);
                            }
                        }
                    });
                    // The cast requires the player's parent to be a RelativeLayout. Width and
                    // height come from DisplayUtils.getRealPx with 430 and 310, which also needs
                    // an Activity context.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.videoPlayerView.getLayoutParams();
                    layoutParams.width = DisplayUtils.getRealPx((Activity) context, 430);
                    layoutParams.height = DisplayUtils.getRealPx((Activity) context, 310);
                    holder.videoPlayerView.setLayoutParams(layoutParams);

                    setLongPress(holder.videoPlayerView, collectShare, new String[] { "删除" }, resType);
                }
                else
                {
                    holder.videoPlayerView.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
        return view;
    }

    /**
     * 若mediaplayer有音频播放，则暂停音频播放
     */
    public void setMediaplayerPause()
    {
        // Uses stop(), not pause(), yet sets isPause. A later click on the same voice therefore
        // throws in start(), is caught in playVoice, and restarts the clip from the beginning via
        // playVoice2. Focus is abandoned whether or not anything was playing.
        if (mediaPlayer != null)
        {
            try
            {
                if (mediaPlayer.isPlaying())
                {
                    mediaPlayer.stop();
                    isPause = true;
                    // 停止音频背景播放
                    playBgUtil.stopPlay();
                }
                abandonAudioFocus();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param voiceId
     * @category 播放音频
     * 
     */
    private void playVoice(String voiceId)
    {
        // Same voice as last time: it pauses when playing, resumes when isPause is set, and
        // otherwise restarts via playVoice2, returning early. A different voice stops and resets
        // the current one, then falls through to playVoice2.
        try
        {
            if (lastClickVoiceId.equals(voiceId))
            {
                // Only this same-voice path creates a player when none was supplied.
                if (mediaPlayer == null)
                {
                    mediaPlayer = new MediaPlayer();
                }
                if (mediaPlayer.isPlaying())
                {
                    mediaPlayer.pause();
                    isPause = true;
                    abandonAudioFocus();
                    LogUtils.debug("VOICE", "same voice pause");
                }
                else
                {
                    if (isPause)
                    {
                        mediaPlayer.start();
                        isPause = false;
                        playBgUtil.voicePlay();
                        requestAudioFocus();
                    }
                    else
                    {
                        playVoice2(voiceId);
                        isPause = false;
                        LogUtils.debug("VOICE", "same voice start");
                    }
                }
                return;
            }
            else
            {
                // Switching voices: a playing or paused player is stopped and reset first, so
                // playVoice2 can set a new data source.
                if (mediaPlayer.isPlaying() || isPause)
                {
                    isPause = false;
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
            }
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            if (!"".equals(lastClickVoiceId))
            {
                if (!lastClickVoiceId.equals(voiceId))
                {
                    if (mediaPlayer != null)
                    {
                        mediaPlayer.reset();
                    }
                }
            }
        }
        playVoice2(voiceId);
    }

    /**
     * @param voiceId
     * @catrgory playVoice次级方法
     */
    private void playVoice2(String voiceId)
    {
        // Focus is requested before preparing, and is released again in the catch if anything
        // fails.
        requestAudioFocus();
        try
        {

            // reset() returns the player to its idle state from any state, which setDataSource
            // requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(voiceId);
            // prepare() is synchronous and blocks the calling thread until the file is ready. This
            // call comes through the handler or a click listener.
            mediaPlayer.prepare();
            mediaPlayer.start();
            lastClickVoiceId = voiceId;
            // On completion the player is reset to idle and isPause is not set, so the next click
            // on the same voice restarts it via playVoice2.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                public void onCompletion(MediaPlayer arg0)
                {
                    arg0.reset();
                    playBgUtil.stopPlay();
                    abandonAudioFocus();
                }
            });
            playBgUtil.voicePlay();
        }
        catch (Exception e)
        {
            // Any failure (bad path, unreadable file, wrong state) releases focus and is logged.
            // The playing animation is not started, and lastClickVoiceId keeps its previous value.
            abandonAudioFocus();
            LogUtils.error("error.out", "", e);
        }
    }

    private void abandonAudioFocus()
    {
        LogUtils.debug(TAG, "abandonAudioFocus mAudioFocus = " + mAudioFocus);
        // Guarded by the flag, so repeated calls after focus is gone do nothing.
        if (mAudioFocus)
        {
            mAudioManager.abandonAudioFocus(afChangeListener);
            mAudioFocus = false;
        }
    }

    private void requestAudioFocus()
    {
        LogUtils.debug(TAG, "requestAudioFocus mAudioFocus = " + mAudioFocus);
        // Requests transient focus on the music stream only when not already held; a refusal
        // leaves the flag false and is logged.
        if (!mAudioFocus)
        {
            int result = mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            {
                mAudioFocus = true;
            }
            else
            {
                LogUtils.error(TAG, "AudioManager request Audio Focus result = " + result);
            }

        }
    }

    /**
     * @param url
     * @category 根据url下载语音并播放
     */
    public void playVoiceByUrl(final String url)
    {
        // Empty input does nothing. Strings starting with "http" (this includes https) are cached
        // locally first; any other string is handed to the player as a path.
        if (Validators.isEmpty(url))
        {
            return;
        }
        if (url.startsWith("http"))
        {
            // The cache file name is the MD5 of the full URL plus ".amr" inside the voice
            // directory, so the same URL always maps to the same file.
            final String localUrl = FileUtils.getClassVoiceDir(context) + SecurityUtils.encodeByMD5(url) + ".amr";
            File file = new File(localUrl);
            if (!file.exists())
            {
                // Downloads on a separate thread, then posts playVoice to the handler; playback is
                // attempted even if the download left no usable file, and playVoice2 then logs the
                // failure.
                Thread thread = new Thread(new Runnable()
                {
                    public void run()
                    {
                        FileUtils.loadVoiceUrl(url, localUrl);
                        handler.post(new Runnable()
                        {
                            public void run()
                            {
                                playVoice(localUrl);
                            }
                        });
                    }
                });
                thread.setName("mediaDownload");
                thread.start();
            }
            else
            {
                playVoice(localUrl);
            }
        }
        else
        {
            playVoice(url);
        }
    }

    private void otherViewGone(View thisView)
    {

        // Each view in typeViews except thisView becomes GONE, and thisView becomes VISIBLE;
        // identity comparison is used, so thisView must be one of the five holder views.
        for (View childView : typeViews)
        {
            if (thisView != childView)
            {
                childView.setVisibility(View.GONE);
            }
            else
            {
                thisView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setLongPress(View thisView, CollectShare collectShare, String[] menuStr, int resType)
    {
        // Does nothing without a listener. Attaching the actual long-click handler is up to the
        // listener, and it is called again on every bind of the row.
        if (longPressListener != null)
        {
            longPressListener.onLongPress(thisView, collectShare, menuStr, resType);
        }
    }

    /**
     * Caches the row's view lookups in the view's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder
    {
        public LinearLayout rootLayout;
        public ImageView headIconIv;
        public TextView nameTv;
        public TextView timeTv;
        public CollapsibleTextView contentTv;
        public ClassCircleImageView singleImageIv;
        public RelativeLayout voiceLayout;
        public ImageView voiceImg;
        public TextView voiceLength;
        public VideoPlayerView videoPlayerView;
        public RelativeLayout linkLayout;
        public ImageView shareImg;
        public TextView shareTitle;
    }

    public interface LongPressListener
    {
        /**
         * Receives the view to attach to, the bound item, the menu labels for its type and the
         * resType number.
         */
        void onLongPress(View view, CollectShare collectShare, String[] menu, int resType);
    }

    /**
     * 
     * @param holder
     * @param collectShare
     * @category 初始化公共的头像、昵称、时间视图
     */
    private void initCommonArea(final ViewHolder holder, CollectShare collectShare)
    {

        //初始化头部，发送人头像，发送人昵称
        String avatarUrl = collectShare.getAvatarUrl();
        // An empty avatar URL falls back to the bundled default avatar.
        if (!Validators.isEmpty(avatarUrl))
        {
            BitmapUtils.loadImg4Url(context, holder.headIconIv, avatarUrl, ImageEnums.AVATAR_SMALL);
        }
        else
        {
            holder.headIconIv.setImageResource(R.drawable.avatar_default_80);
        }
        holder.nameTv.setText(collectShare.getSourceName());

        //日期显示为今天、昨天、前天或yyyy/M/d
        Date now = new Date();
        // Compares day-level strings from DateUtils instead of raw times, so an item created just
        // after midnight today still shows as today.
        Date day1 = DateUtils.addDay(now, -1);
        Date day2 = DateUtils.addDay(now, -2);
        String todayStr = DateUtils.date2StringByDay(now);
        String yesterdayStr = DateUtils.date2StringByDay(day1);
        String theDayBeforeStr = DateUtils.date2StringByDay(day2);

        // The creation time is read as milliseconds since the epoch, as required by the Date(long)
        // constructor.
        long createTime = collectShare.getCreationTime();
        Date createDate = new Date(createTime);
        String dayTypeStr = DateUtils.date2StringByDay(createDate);
        if (dayTypeStr.equals(todayStr))
        {
            holder.timeTv.setText("今天");
        }
        else if (dayTypeStr.equals(yesterdayStr))
        {
            holder.timeTv.setText("昨天");
        }
        else if (dayTypeStr.equals(theDayBeforeStr))
        {
            holder.timeTv.setText("前天");
        }
        else
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(createDate);
            // Calendar.MONTH counts from 0, so adding 1 turns January's 0 into 1. There is no zero
            // padding, and any item older than the day before yesterday falls through to this
            // year/month/day form.
            holder.timeTv.setText(calendar.get(Calendar.YEAR) + "/" + String.valueOf(calendar.get(Calendar.MONTH) + 1) + "/"
                    + calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

}
