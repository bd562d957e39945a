/*
 * Previews a recorded video, takes optional text and posts the result either to a class group
 * (type 0) or to the learning circle (type 1), chosen by the "fromWhere" extra. onCreate reads the
 * extras, sizes and loads the preview, and wires the class picker, whose choice comes back through
 * onActivityResult into groupId and groupName. Pressing send disables the send button and runs
 * checkValidate; each rejection there re-enables it directly, while a pass reaches sendVideo,
 * which screens non-empty text on a background thread before building the share, starting an
 * upload service and finishing. Leaving by back or the left title button deletes the video and its
 * cover instead.
 */
package com.selmelia.jalvilio.android.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseTitle2Activity;
import com.selmelia.jalvilio.android.activity.GroupChooseActivity;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.GroupShare;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.learning.LearningCircle;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.inputbox.EmotionEditText;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.service.UploadLearingVideoService;
import com.selmelia.jalvilio.android.service.clazzcircle.NewShareService;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ForbiddenWordsHttpUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.video.VideoPlayerView;

import java.io.File;
import java.util.Date;

/**
 * 发视频的页面
 */
public class SendVideoActivity extends BaseTitle2Activity
{

    /**
     * Intent extra keys shared by the incoming launch intent and by the result that
     * GroupChooseActivity returns, so both sides must use the same strings.
     */
    public static final String PRARM_VIDEO_PATH = "videoPath";
    public static final String GROUP_ID = "groupId";
    public static final String GROUP_NAME = "groupName";
    private static final String TAG = "SendVideoActivity";

    // 视频播放
    @InjectView(R.id.videoPlayerView)
    private VideoPlayerView videoPlayerView;
    // 文字内容
    @InjectView(R.id.content)
    private EmotionEditText contentText;
    // 班级布局
    @InjectView(R.id.classLayout)
    private RelativeLayout classLayout;
    // 班级名称
    @InjectView(R.id.className)
    private TextView className;
    // 加号布局
    @InjectView(R.id.plusClassLayout)
    private ImageView plusClassLayout;
    /**
     * Read from the "fromWhere" extra, so a launch without it defaults to the class flow; any
     * value other than 0 or 1 makes sendVideo do nothing.
     */
    private int type = 0;// 分类型，0代表班级，1代表学习圈
    // 班级id
    private String groupId;
    // 班级名称
    private String groupName;
    /**
     * Local path of the recorded video; it feeds the preview, the duration check, the cover lookup
     * and the share record, and is the file deleted on discard.
     */
    private String videoPath;
    // 选择班级
    public static final int REQUEST_CHOOSE_CLASS = 1401;

    /**
     * Built on the thread that creates the activity, so its messages run on the main thread; the
     * forbidden-word thread posts here because it cannot touch the send button itself.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            rightBtn.setEnabled(true);
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE_CLASS:
                    // The class name label is only rewritten when the picked group differs from
                    // the current one, including the first pick when groupId is still null.
                    if (groupId == null || !groupId.equals(data.getStringExtra(GROUP_ID))) {
                        groupId = data.getStringExtra(GROUP_ID);
                        groupName = data.getStringExtra(GROUP_NAME);
                        className.setText(BaseActivityUtils.splitClassName(groupName));
                    }
                default:
                    break;
            }
        }
    }

    @Override
    protected TitleBarWraper initTitle()
    {

        return new TitleBarWraper("发视频", new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {

                // Discarding from the title bar removes the recording and its cover; playback is
                // stopped later by onDestroy.
                deleteVideoFile();
                finish();

            }
        }, "发送", new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {

                // 发送按钮失效
                rightBtn.setEnabled(false);

                // The keyboard is hidden before validation so the toasts and the finish that
                // follow are not covered by it.
                setSoftInputStatus(contentText, false);

                // 校验
                checkValidate();

            }
        });
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before the helpers below run, since they use the injected views.
        this.setContentView(R.layout.video_play);

        // Runs first because setViewSize, initVideoPlayer and initView all read type, groupName or
        // videoPath.
        initData();

        setViewSize();

        initVideoPlayer();

        initView();

    }

    private void initData()
    {

        // 从哪儿跳过来的
        type = getIntent().getIntExtra("fromWhere", 0);
        // 班级id
        groupId = getIntent().getStringExtra(GROUP_ID);
        groupName = getIntent().getStringExtra(GROUP_NAME);
        // 视频路径
        videoPath = getIntent().getStringExtra(PRARM_VIDEO_PATH);

    }

    // 初始化视频播放View
    private void initVideoPlayer()
    {
        // The preview starts with its play button hidden; tapping it stops playback, hides the
        // keyboard and opens FullScreenActivity with the same path under the "videoPath" key.
        videoPlayerView.setVideoPath(null, videoPath);
        videoPlayerView.setPlayBtnVisible(View.GONE);
        videoPlayerView.setBackgroundVisible(View.VISIBLE);
        videoPlayerView.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                videoPlayerView.stopVideo();
                setSoftInputStatus(contentText, false);
                Intent intent = new Intent(SendVideoActivity.this, FullScreenActivity.class);
                intent.putExtra("videoPath", videoPath);
                startActivity(intent);
            }
        });

    }

    private void initView()
    {

        // 解决scrollView和editText的滑动冲突问题
        contentText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is on the text box the parent is told not to intercept touches,
                // so the box scrolls its own text; the request is dropped on ACTION_UP, and
                // returning false leaves normal text handling in place.
                if (v.getId() == R.id.content) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        // The learning circle has no class, so the class row and picker are not made visible or
        // wired for type 1.
        if (type == 1) {
            return;
        }

        classLayout.setVisibility(View.VISIBLE);
        className.setText(BaseActivityUtils.splitClassName(groupName));// 需要拼接班级名称
        plusClassLayout.setVisibility(View.VISIBLE);
        plusClassLayout.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {

                Intent intent = new Intent(SendVideoActivity.this, GroupChooseActivity.class);
                intent.putExtra(GROUP_ID, groupId);
                // Single selection; the current groupId is passed so the picker can show it.
                intent.putExtra("isMulSel", false);

                startActivityForResult(intent, REQUEST_CHOOSE_CLASS);
            }
        });

    }

    /**
     * 检验
     */
    private void checkValidate()
    {

        // 检查是否有网络连接
        if (!ContextUtils.hasNetwork(this)) {
            // Every rejection re-enables the send button, because the click handler disabled it
            // before calling this method.
            showToastShort("请先连接Wifi或蜂窝网络");
            rightBtn.setEnabled(true);
            return;
        }

        // A group is only required for the class flow; the learning circle flow skips this check.
        if (type == 0 && Validators.isEmpty(groupId)) {
            showToastShort("请先加入班级");
            rightBtn.setEnabled(true);
            return;
        }

        if (Validators.isEmpty(videoPath)) {
            showToastShort("视频不存在，请重新拍摄");
            rightBtn.setEnabled(true);
            return;
        }

        final File file = new File(videoPath);
        if (!file.exists()) {
            showToastShort("视频不存在，请重新拍摄");
            rightBtn.setEnabled(true);
            return;
        }

        // Stays 0 when the metadata cannot be read or parsed, so an unreadable file fails the
        // length check below with the too-short message.
        long videoTimeInms = 0;// 视频时长（毫秒）
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String timeStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Log.d(TAG, "视频时长：" + timeStr);
            videoTimeInms = Long.parseLong(timeStr);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The retriever is released in finally so it is freed whether or not extraction
                // threw.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 小于1秒不发送
        if (videoTimeInms < 1000) {
            showToastShort("视频时长必须大于1秒");
            rightBtn.setEnabled(true);
            return;
        }

        String content = contentText.getEditableText().toString().trim();
        // The limit is 2000 as measured by StringUtil.getRealLength, and the toast states it as
        // 2000 / 2 = 1000 Chinese characters.
        if (StringUtil.getRealLength(content) > 2000) {
            showToastShort("文字内容不能超过" + (2000 / 2) + "个汉字");
            rightBtn.setEnabled(true);
            return;
        }

        // The trimmed text and the measured duration are passed on; the upload methods re-read the
        // text box themselves.
        sendVideo(content, type, videoTimeInms);
    }

    @Override
    public void onBackPress()
    {
        // Back stops playback and discards the recording just like the left title button.
        videoPlayerView.stopVideo();
        deleteVideoFile();
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Regaining focus, for example after returning from FullScreenActivity, which stopped the
        // preview, reloads the path and resumes playback.
        if (hasFocus) {
            videoPlayerView.setVideoPath(null, videoPath);
            videoPlayerView.resumePlay();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        videoPlayerView.pauseVideo();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        videoPlayerView.stopVideo();
    }

    /**
     * 设置视频大小
     */
    private void setViewSize()
    {
        // The cast requires the preview's parent to be a RelativeLayout; the 200 by 150 size is
        // converted through DisplayUtils.getRealPx before being applied.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoPlayerView.getLayoutParams();
        layoutParams.width = DisplayUtils.getRealPx(this, 200);
        layoutParams.height = DisplayUtils.getRealPx(this, 150);
        videoPlayerView.setLayoutParams(layoutParams);
    }

    /**
     * 删除本地的视频文件
     */
    public void deleteVideoFile()
    {
        // A launch without a path has nothing to delete.
        if (videoPath == null) {
            return;
        }
        File file = new File(videoPath);
        if (file.exists()) {
            file.delete();
        }
        // The cover is located by swapping the extension, so "/a/clip.mp4" becomes "/a/clip.jpg";
        // a path without ".mp4" gives the same path back, already deleted above, so the exists
        // check skips it.
        String coverPath = videoPath.replace(".mp4", ".jpg");
        file = new File(coverPath);
        if (file.exists()) {
            file.delete();
        }
    }

    private void sendVideo(String content, int type, long timeLong)
    {
        // Both flows share one rule: non-empty text is screened first and the upload runs only
        // after it passes, while empty text uploads at once.
        if (type == 0) {
            if (!Validators.isEmpty(content)) {
                checkForbiddenWords(content, type, timeLong);
            } else {
                uploadClassVideo(timeLong);
            }
        } else if (type == 1) {
            if (!Validators.isEmpty(content)) {
                checkForbiddenWords(content, type, timeLong);
            } else {
                uploadLearningVideo(timeLong);
            }
        }
    }

    private void checkForbiddenWords(final String content, final int type, final long timeLong)
    {

        // The forbidden-word query is a network call, so it runs on its own thread; on success the
        // upload method is called from that thread.
        Thread thread = new Thread()
        {
            public void run()
            {
                Results results = ForbiddenWordsHttpUtils.queryForbiddenWords(SendVideoActivity.this, getLoginedUser(), content);
                if (results.isSuccess()) {
                    if (type == 0) {
                        uploadClassVideo(timeLong);
                    } else if (type == 1) {
                        uploadLearningVideo(timeLong);
                    }
                } else if (!results.isSuccess()) {
                    if (results.isForbidden()) {
                        // A result flagged as forbidden gets a fixed message; any other failure
                        // shows the server's message.
                        ToastUtils.displayTextShort2Ui(SendVideoActivity.this, "文字中含有敏感词，不能发送");
                    } else {
                        ToastUtils.displayTextShort2Ui(SendVideoActivity.this, results.getMessage());
                    }
                    // Re-enables the send button on the main thread so the user can edit and
                    // retry.
                    handler.sendEmptyMessage(0);
                }

            };
        };
        thread.setName("voicePlayActivity");
        thread.start();
    }

    /**
     * 上传班级视频
     */
    private void uploadClassVideo(long timeLong)
    {

        // 开始发送
        GroupShare share = new GroupShare();
        // A fresh id is generated for every send, so each press that passes validation creates a
        // new share.
        share.setId(UUIDUtils.createId());
        share.setGroupId(groupId);
        share.setUserId(getLoginedUser().getUserId());
        share.setRealName(getLoginedUser().getNickName());
        share.setHeadIconUrl(getLoginedUser().getHeadIcon());
        String content = contentText.getEditableText().toString().trim();
        share.setWords(content);
        // The share stores the local video path and its cover, so the file is left in place here
        // rather than deleted.
        share.setPics(FileUtils.getVideoCoverByVideo(videoPath));
        share.setSounds(videoPath);
        share.setTimeLength(timeLong);
        share.setSignSwitch(0);
        share.setSignCount(0);
        share.setCreationTime(new Date().getTime());
        share.setShareType(ShareTypeEnum.VIDEO.getValue());
        // The status starts as in progress; the service started below receives the share and the
        // logged-in user.
        share.setStatus(ShareStatusEnum.ING.getValue());
        share.setData("");
        share.setOwnerUserId(getLoginedUser().getUserId());
        share.setType(0);
        share.setSendType(0);
        share.setSendTime(new Date().getTime());

        Intent intent = new Intent(this, NewShareService.class);
        intent.putExtra("share", share);
        intent.putExtra("loginedUser", getLoginedUser());
        LogUtils.debug(TAG, "准备发送视频通知到：" + groupName + ":::" + content);
        startService(intent);

        // 通知圈子更新
        Intent broadCastIntent = new Intent(Constants.CLAZZ_VIDEO_UPDATE);
        this.sendBroadcast(broadCastIntent);
        finish();

    }

    /**
     * @description 上传视频到学习圈
     * @param timeLong
     */
    private void uploadLearningVideo(long timeLong)
    {
        // The text is read again from the box rather than taken from checkValidate's trimmed copy.
        String content = contentText.getEditableText().toString().trim();
        // 参数设置
        LearningCircle learningCircle = new LearningCircle();
        learningCircle.setId(UUIDUtils.createId());
        learningCircle.setUserId(getLoginedUser().getUserId());
        learningCircle.setRealName(getLoginedUser().getNickName());
        learningCircle.setHeadIconUrl(getLoginedUser().getHeadIcon());
        learningCircle.setWords(content);
        learningCircle.setPics(FileUtils.getVideoCoverByVideo(videoPath));
        learningCircle.setSounds(videoPath);
        // Narrowed to int, which holds durations up to about 2,147,483 seconds, roughly 24.8 days.
        learningCircle.setTimeLength((int) timeLong);
        learningCircle.setDocId("");
        learningCircle.setDocName("");
        learningCircle.setDocType(0);
        learningCircle.setDocSize("");
        learningCircle.setDocPath("");
        learningCircle.setCreationTime(new Date().getTime());
        learningCircle.setShareType(ShareTypeEnum.VIDEO.getValue());
        learningCircle.setStatus(ShareStatusEnum.ING.getValue());
        // Comments and praise start as empty JSON arrays with null lists, and the record is marked
        // as local data.
        learningCircle.setCommentData("[]");
        learningCircle.setPraiseData("[]");
        learningCircle.setCommentList(null);
        learningCircle.setPraiseList(null);
        learningCircle.setLocalData(true);
        learningCircle.setOwnerUserId(getLoginedUser().getUserId());
        // The record is saved to the local database first, so the learning circle can show it
        // before the upload completes.
        DBManager.getLearningCircleDao().addLearningCircle(learningCircle);
        // 通知学习圈
        Intent addNew = new Intent(Constants.LEARNING_CIRCLE_SHARE_CHANGE);
        // Listeners receive the new record itself, while the broadcast after the service start
        // only signals that the video list changed.
        addNew.putExtra("learningCircle", learningCircle);
        SendVideoActivity.this.sendBroadcast(addNew);

        Intent intent = new Intent(this, UploadLearingVideoService.class);
        intent.putExtra("share", learningCircle);
        intent.putExtra("loginedUser", getLoginedUser());
        startService(intent);

        // 通知圈子更新
        Intent broadCastIntent = new Intent(Constants.LEARNING_VIDEO_UPDATE);
        this.sendBroadcast(broadCastIntent);
        finish();

    }

}
