/*
 * Shows a full-screen pager of the images and videos passed in the Intent, with a page indicator,
 * edit and save buttons, and forwarding of images as chat messages. onCreate reads the extras,
 * registers this viewer with EventBus and with a static instance-id list, then builds the
 * ViewPager2 adapter. Each page change updates the indicator and buttons, and releases every video
 * manager except the one for the shown page. An edited image comes back with request code 22 and
 * goes through transferImgMsg and sendImageMsg to the outer callback. Static state shared by all
 * viewers lets only the newest live one clear downloads and videos when it is destroyed.
 */
package com.selmelia.jyt.sdk.activity.viewimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.adapter.ViewImageAdapter;
import com.selmelia.jyt.sdk.entity.BaseMenuDto;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.entity.VideoPercentMessage;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.enums.TransportTypeEnum;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.tool.activity.VideoPlayActivity;
import com.selmelia.jyt.tool.activity.album.PreviewImageFragment;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.activity.viewimage.ViewImageFragment;
import com.selmelia.jyt.tool.asynctask.DownLoadDocTask;
import com.selmelia.jyt.tool.entity.PhotoImg;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.model.CustomVideoManager;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.ImageCuttingUtils;
import com.selmelia.jyt.tool.utils.ImageUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.PermissionManager;
import com.selmelia.jyt.tool.utils.ShapeUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.view.VideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.selnotec.imaging.IMGEditActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Gets transferImg and jumpToChat calls from its page fragments through
 * ViewImageFragment.Callback.
 */
public class ViewImageActivity extends BaseActivity implements ViewImageFragment.Callback {
    private static final String TAG = "ViewImageActivity";

    public static final String EXTRA_IMAGE_LIST = "image_list";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_BUSINESS_TYPE = "businessType";
    /**
     * Bundle keys for the selected page and the pager item, restored in onCreate after a
     * recreation.
     */
    private static final String CURRENT_POSITION = "CURRENT_POSITION";
    private static final String STATE_POSITION = "STATE_POSITION";
    public static final String EXTRA_CHAT_NAME = "chatName";
    public static final String EXTRA_SHOW_OPT_BTN = "showOptBtn";

    /**
     * Static, so it outlives any one viewer. Every instance clears it on create, which cancels
     * tasks started by an earlier viewer, and on destroy only while no newer viewer is alive.
     */
    public static volatile Map<String, DownLoadDocTask> videoDownloadTaskMap = new HashMap<>();

    /**
     * Raised by one for each viewer created, so ids start at 1 and always increase.
     */
    private static int sLatestInstanceId;
    /** Ids of the viewers created and not yet destroyed, oldest first. */
    private static final List<Integer> sLiveInstanceIds = new ArrayList<>();
    /**
     * This viewer's entry in sLiveInstanceIds. It is set in getIntentData and removed in
     * onDestroy.
     */
    private int instanceId;

    /**
     * Page to open first, taken from EXTRA_IMAGE_INDEX or from saved state, and handed to the
     * adapter.
     */
    private int pagerPosition;
    /**
     * Index of the selected page. It indexes both imageList and the adapter's fragment map, and
     * onPageSelected keeps it up to date.
     */
    private int currentPosition;

    @BindView(R.id.pager)
    ViewPager2 viewPager;
    @BindView(R.id.indicator)
    TextView indicator;
    @BindView(R.id.optLl)
    LinearLayout optLl;
    @BindView(R.id.editBtn)
    ImageButton editBtn;
    @BindView(R.id.saveBtn)
    ImageButton saveBtn;

    private ViewImageAdapter mViewImageAdapter;
    private Map<Integer, ViewImageFragment> mFragmentMap = new HashMap<>();

    /**
     * Items are read back as PhotoImg, so every entry must be a PhotoImg or the casts below throw.
     */
    private List<BaseMenuDto> imageList = new ArrayList<>();
    private int businessType = 0;
    /**用于保存的地址，保存还是优先保存在sdcard中，所以这里取sdcard*/
    private String sdCardImageDir;
    private String imageEditDir;
    private String imageTempDir;
    private String chatImageDir;
    private String chatName;
    private int greyBgColor;
    private boolean showOptBtn;
    private int dp16;

    /**
     * PhotoImg of the selected page. refreshOptLayout and completeDownloadVideo read it, so it
     * must be refreshed before them.
     */
    private PhotoImg curPhotoImg;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are set again each time the window regains focus, so full screen returns after
        // another window has held focus.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //注意啊！这个就是全屏的标记
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //标记隐藏导航栏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN //标记隐藏状态栏
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }else {
                // Before Lollipop only the status bar is hidden; the navigation bar stays.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasStatusBar = false;
        // On API 28 and later, content is drawn into the display cutout on the short edges, to
        // match the full-screen flags.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.jyt_image_pager);
        // Must run before initView, which reads the list, positions and directories set here. It
        // also registers the instance id and EventBus.
        getIntentData();

        // On recreation the saved positions replace the Intent index read just above.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
            currentPosition = savedInstanceState.getInt(CURRENT_POSITION);
        }

        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mViewImageAdapter != null){
            // Empties the adapter's fragment map so no page fragment can be looked up after
            // destroy.
            mViewImageAdapter.getFragmentMap().clear();
        }
        // Pairs with the register call in getIntentData.
        EventBus.getDefault().unregister(this);
        // Integer.valueOf makes this remove by value; a plain int would remove by index.
        sLiveInstanceIds.remove(Integer.valueOf(instanceId));
        // Ids are added in rising order, so the last entry is the newest live viewer. For example,
        // with viewers 1 and 2 alive, destroying 1 leaves [2] and 2 > 1, so nothing is cleared.
        // Destroying 2 then leaves [] and clears downloads and videos.
        if (sLiveInstanceIds.isEmpty() || sLiveInstanceIds.get(sLiveInstanceIds.size() - 1) < instanceId) {
            this.clearAllVideoDownloadTask();
            CustomVideoManager.clearAllVideo();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pager's own item, which onCreate restores as pagerPosition.
        outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
        outState.putInt(CURRENT_POSITION, currentPosition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 图片编辑再回调
        if(22 == requestCode) {
            if(null == data) {
                return;
            }

            String savePath = data.getStringExtra("IMAGE_SAVE_PATH");
            // Only RESULT_SEND sends the edited file, as a non-original image with an empty local
            // id. Other results drop the saved path.
            if(IMGEditActivity.RESULT_SEND == resultCode) {
                // 将图片上传, 并发送消息
                transferImgMsg(this, chatName, imageTempDir, chatImageDir, savePath, "", false);
            }
        }

        // 转到聊天页面回调
        else if(23 == requestCode) {
            // 聊天返回
            if (resultCode == RESULT_OK) {
                // RESULT_OK from the chat screen closes this viewer too.
                finish();
            }

            else if (resultCode == VideoPlayActivity.RESULT_LOCATION_MSG) {
                // The location result carries a msgId, and jumpToChat passes it back to this
                // viewer's caller.
                if (null == data) {
                    return;
                }

                String msgId = data.getStringExtra("msgId");
                jumpToChat(msgId);
            }
        }
    }

    private void clearAllVideoDownloadTask(){
        if(videoDownloadTaskMap != null && !videoDownloadTaskMap.isEmpty()){
            // Cancels each task with interruption allowed. A failure is caught for each task, so
            // the remaining tasks are still cancelled before the map is cleared.
            for(Map.Entry<String, DownLoadDocTask> entry : videoDownloadTaskMap.entrySet()){
                DownLoadDocTask doc = entry.getValue();
                if(doc != null) {
                    try {
                        doc.cancel(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            videoDownloadTaskMap.clear();
        }
    }

    /** 当前展示的PhotoImg对象*/
    private PhotoImg getCurPhotoImg() {
        // Returns null only for an empty list. Otherwise currentPosition must be within range.
        if(Validators.isEmpty(imageList)) {
            return null;
        }

        return (PhotoImg) imageList.get(currentPosition);
    }

    /**
     *
     * @param ctx
     * @param chatName 聊天名称
     * @param imgTemp 图片缓存目录(此目录为应用所属, 并非sd)
     * @param chatImageDir 用于聊天界面展示的图片目录
     * @param savePath 图片保存地址
     * @param localMiniId 网络图片对应的本地图片地址
     * @param isOri 是否原图
     */
    public static void transferImgMsg(Context ctx, String chatName, String imgTemp, String chatImageDir, String savePath, String localMiniId, boolean isOri) {
        if (Validators.isEmpty(savePath)) {
            LogUtils.error(TAG, "图片保存地址为空");
            return;
        }

        // The id serves as the message id and, for local files, as the id of the compressed copy.
        String imgId = UUIDUtils.createId();
        // One-element arrays let the anonymous callback below store its results.
        final String[] tips = {""}; // 图片缩略信息, 包含原始大小, 图片宽高信息等
        // For local files the message path stays the bare id; only network images replace it with
        // the URL.
        final String[] filePath = {imgId}; // 图片发送时的文件路径信息
        // The prefix test also matches https URLs.
        if (savePath.startsWith("http")) { // 网络图片, 无需压缩和裁剪
            LogUtils.info(TAG, "网络图片，无需重新上传");
            // The message is sent only from onSuccess, which may run later, after a download. On
            // failure the user gets a toast and nothing is sent.
            getNetImageTip(ctx, savePath, localMiniId, new CommonCallback() {
                @Override
                public void onSuccess(Results results) {
                    tips[0] = (String) results.getObject();
                    filePath[0] = savePath;

                    sendImageMsg(chatName, imgId, tips[0], filePath[0], isOri);
                }

                @Override
                public void onFailed(Results results) {
                    if (null != results && !Validators.isEmpty(results.getMessage())) {
                        LogUtils.error(TAG, results.getMessage());
                    }

                    ToastUtils.displayTextLong(ToastUtils.ERROR, "发送失败");
                }
            });
        } else {
            LogUtils.info(TAG, "非网络图片，需重新上传");
            // Uri.fromFile(...).getPath() turns the save path back into a plain file path. If
            // compression returns null tips, sendImageMsg sends nothing.
            tips[0] = ImageCuttingUtils.compressAndCutImage(ctx, imgTemp, chatImageDir, imgId, Uri.fromFile(new File(savePath)).getPath(), isOri);

            // 发送信息
            sendImageMsg(chatName, imgId, tips[0], filePath[0], isOri);
        }
    }

    /**
     * 获取当前网络图片的tips信息, 如果存在本地就直接返回, 不存在就从网络请求图片宽高信息
     * @param url 图片网络地址
     * @param localPath 本地图片地址
     */
    private static void getNetImageTip(Context ctx, final String url, final String localPath, final CommonCallback callback) {
        // 非网络图片
        if (Validators.isEmpty(url) || !url.startsWith("http")) {
            // In this case and the local-file case the callback runs at once, on the caller's
            // thread.
            if (null != callback) {
                callback.onFailed(new Results(false, "不是网络图片"));
            }
            return;
        }

        // The local copy counts only when a path is given and the file exists.
        boolean isLocalExist = !Validators.isEmpty(localPath) && new File(localPath).exists();
        LogUtils.info(TAG, "网络图片：" + url + "对应的本地地址：" + localPath + "，文件是否存在：" + isLocalExist);

        // 本地存在
        if (isLocalExist) {
            String tips = ImageUtils.getImageTips(localPath);
            if (null != callback) {
                callback.onSuccess(new Results(true, "", tips));
            }
        }
        // 本地缓存不存在
        else {
            LogUtils.debug(TAG, "本地图片缓存不存在，重新网络下载中图获取图片宽高");
            // Tips come from the "m" variant of the URL, downloaded into Glide's file cache.
            String mImageUrl = ImageUtils.getImageForType(url, "m"); // 获取网络图片中图
            Glide.with(ctx)
                    .load(mImageUrl)
                    .downloadOnly(new

                            SimpleTarget<File>() {
                                @Override
                                public void onResourceReady(@NonNull File
                                                                    resource, @Nullable Transition<? super File> transition) {
                                    // Tips are read from the downloaded file, as in the local
                                    // case.
                                    String tips = ImageUtils.getImageTips(resource.getAbsolutePath());
                                    if (null != callback) {
                                        callback.onSuccess(new Results(true, "", tips));
                                    }
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable
                                                                 errorDrawable) {
                                    if (null != callback) {
                                        // The failure message names the variant URL that failed,
                                        // not the original one.
                                        callback.onFailed(new Results(false, "网络图片" + mImageUrl + "下载失败"));
                                    }
                                }
                            });
        }
    }

    public static void sendImageMsg(String chatName, String imgId, String imgTips, String imgPath, boolean isOri) {
        // Null tips mean preparation failed, so no message is built.
        if (imgTips == null) {
            return;
        }
        if (Validators.isEmpty(imgId)) {
            // An empty id gets a fresh one, so the message always has an id.
            imgId = UUIDUtils.createId();
        }
        // The same id fills the three id arguments and, below, the local picture id.
        MsgDetail msgDetail = new MsgDetail(imgId, imgId, imgId, true, MsgType.IMAGE.getValue(), imgPath, System.currentTimeMillis(), 1);
        LogUtils.debug(TAG, "imgId:" + imgId);
        msgDetail.setPicTip(imgTips);
        msgDetail.setOri(isOri);
        msgDetail.setLocalPicId(imgId);
        List<MsgDetail> msgDetails = new ArrayList<>();
        msgDetails.add(msgDetail);
        // Without an outer callback the message is silently dropped. Chat type is always SINGLE
        // and transport always COMMON; only chatName varies.
        if(CallbackHelper.sOuterCallback != null) {
            CallbackHelper.sOuterCallback.transportMsg(ChatTypeEnum.SINGLE.getValue(), msgDetails, TransportTypeEnum.COMMON.getValue(), chatName);
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        greyBgColor = getResources().getColor(R.color.jyt_color_66222222);
        dp16 = (int) DisplayUtils.getPxByDp(this, 16.0F);

        sdCardImageDir = FileUtils.getPublicDcimDir(this);
        imageEditDir = FileUtils.getImageEditDir(this);
        imageTempDir = FileUtils.getTempImageDir(this);
        chatImageDir = FileUtils.getChatImageDir(this);
        // Both positions start at the Intent index, which defaults to 0.
        pagerPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
        currentPosition = pagerPosition;
        // Unchecked cast: the extra must hold a serialized list of BaseMenuDto items.
        List<BaseMenuDto> tempList = (List<BaseMenuDto>) intent.getSerializableExtra(EXTRA_IMAGE_LIST);
        if (!Validators.isEmpty(tempList)) {
            imageList.addAll(tempList);
        }

        businessType = intent.getIntExtra(EXTRA_BUSINESS_TYPE, 0);
        chatName = intent.getStringExtra(EXTRA_CHAT_NAME);
        showOptBtn = intent.getBooleanExtra(EXTRA_SHOW_OPT_BTN, false);
        //先关闭已有的下载任务
        clearAllVideoDownloadTask();
        // Gives this viewer the next id and marks it live, for the check in onDestroy.
        instanceId = ++sLatestInstanceId;
        sLiveInstanceIds.add(instanceId);
        EventBus.getDefault().register(this);
    }

    private void initView() {
        // The adapter is built only once, with pagerPosition as its start page.
        if(mViewImageAdapter == null){
            PreviewImageFragment.VideoCallback callback = new PreviewImageFragment.VideoCallback() {

                @Override
                public void closeVideo() {
                    // Closing the video closes the whole viewer.
                    finish();
                }

                @Override
                public void locationVideoMsg(String msgId) {
                    jumpToChat(msgId);
                }

                @Override
                public void click() {

                }
            };
            mViewImageAdapter = new ViewImageAdapter(this, 0, imageList, businessType, pagerPosition, callback);
        }

        viewPager.setAdapter(mViewImageAdapter);
        // The indicator is 1-based. With currentPosition 2 and five items it shows 3 and 5 through
        // the format string.
        indicator.setText(getString(R.string.jyt_viewpager_indicator, currentPosition + 1, imageList != null ? imageList.size() : 0));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                LogUtils.info(TAG, "onPageSelected--position：" + position);
                currentPosition = position;

                indicator.setText(getString(R.string.jyt_viewpager_indicator, currentPosition + 1, imageList != null ? imageList.size() : 0));
                curPhotoImg = getCurPhotoImg();
                refreshOptLayout();
                refreshEditBtn();
                if(mViewImageAdapter != null && CustomVideoManager.instance().size() >= 0){
                    Map<String, CustomVideoManager> videoManagerMap = CustomVideoManager.instance();
                    List<String> keyList = new ArrayList<>();
                    // The fragment is looked up by page position, so only a page the adapter has
                    // created is found.
                    ViewImageFragment viewImageFragment = (ViewImageFragment) mViewImageAdapter.getFragmentMap().get(position);
                    if(viewImageFragment != null) {
                        VideoPlayer videoPlayer = viewImageFragment.getVideoPlayer();
                        if (videoPlayer != null) {
                            CustomVideoManager manager = videoManagerMap.get(videoPlayer.getKey());
                            // Releases every video manager except the one keyed by the shown
                            // page's player. If the fragment or player is missing, nothing is
                            // released.
                            for (Map.Entry<String, CustomVideoManager> entry : videoManagerMap.entrySet()) {
                                if (entry.getValue() == manager) {
                                    continue;
                                }
                                CustomVideoManager.releaseAllVideos(entry.getKey());
                                // Keys are collected here and removed after the loop, because
                                // removing them during iteration would throw
                                // ConcurrentModificationException.
                                keyList.add(entry.getKey());
                            }
                        }
                    }
                    if(!Validators.isEmpty(keyList)) {
                        for (String k : keyList) {
                            videoManagerMap.remove(k);
                        }
                    }
                }
            }
        });

        // Jumps without animation. The current item's state is refreshed just below, since no page
        // change may be reported when the pager is already on that position.
        viewPager.setCurrentItem(pagerPosition, false);

        curPhotoImg = getCurPhotoImg();
        refreshOptLayout();
        refreshEditBtn();

        // Gives both buttons a grey rounded background with a 16dp corner.
        ShapeUtils.setRectangleShape(editBtn, greyBgColor, dp16);
        ShapeUtils.setRectangleShape(saveBtn, greyBgColor, dp16);
    }

    private void refreshEditBtn() {
        boolean visibility = false;
        if(!Validators.isEmpty(imageList)) {
            // Reads the list directly rather than curPhotoImg, so it follows currentPosition even
            // when curPhotoImg is stale.
            PhotoImg photoImg = (PhotoImg) imageList.get(currentPosition);
            if(photoImg != null) {
                int type = photoImg.getType();
                boolean isEdit = type == 0;
                String imgUrl = photoImg.getImageUrl();

                // Editing is offered only for type 0 items whose URL is not a GIF.
                visibility = isEdit && !FileUtils.isGif(imgUrl);
            }
        }

        editBtn.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void refreshOptLayout() {
        // The option row needs the showOptBtn extra and a type 0 current item.
        boolean visibility = (showOptBtn && null != curPhotoImg && curPhotoImg.getType() == 0);
        optLl.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void initEvent() {
        editBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (null == mViewImageAdapter) {
                    return;
                }

                ViewImageFragment viewImageFragment = (ViewImageFragment) mViewImageAdapter.getFragmentMap().get(currentPosition);
                File imgFile = null;
                if (viewImageFragment != null) {
                    // A null cache file means the page image is not yet on disk, so the editor is
                    // not opened.
                    imgFile = viewImageFragment.getCacheFile();
                }
                if (null == imgFile) {
                    LogUtils.error(TAG, "图片缓存对象为空");
                    return;
                }

                Uri imgUri = Uri.fromFile(imgFile);
                // The editor's work file goes in the edit directory, named by the current time in
                // milliseconds.
                String tempPath = imageEditDir + System.currentTimeMillis() + ".jpg";
                String savePath = createSaveImagePath(ViewImageActivity.this); // 判断应用是否有SD卡权限, 有的话就选择SD卡图片路径, 否则选择图片编辑目录
                // Request code 22 is handled in onActivityResult, which sends the image when the
                // editor returns RESULT_SEND.
                IMGEditActivity.startActivityForResult(ViewImageActivity.this, 1, imgUri, tempPath, savePath, 22);
            }
        });

        saveBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (null == mViewImageAdapter) {
                    return;
                }

                ViewImageFragment viewImageFragment = (ViewImageFragment) mViewImageAdapter.getFragmentMap().get(currentPosition);
                if (viewImageFragment == null) {
                    return;
                }

                // Saving is left to the page fragment, which holds the loaded image.
                viewImageFragment.saveImg();
            }
        });
    }

    /**
     * Runs on the main thread because it touches the fragment's player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void completeDownloadVideo(VideoPercentMessage messageDto) {
        if (messageDto == null) {
            return;
        }
        // Only events with business type 1 are handled.
        if (messageDto.getBusinessType() != 1) {
            return;
        }
        LogUtils.info(TAG, "event bus received completeDownloadVideo");
        String msgId = messageDto.getMsgId();
        String _msgId = "";
        if(this.curPhotoImg != null){
            _msgId = this.curPhotoImg.getMsgId();
        }
        // The video plays only when the finished download belongs to the shown item; downloads for
        // other pages are ignored.
        if(mViewImageAdapter != null && _msgId != null && _msgId.equals(msgId)){
            ViewImageFragment viewImageFragment = (ViewImageFragment) mViewImageAdapter.getFragmentMap().get(currentPosition);
            if(viewImageFragment != null) {
                viewImageFragment.playVideo();
            }
        }
    }

    private String createSaveImagePath(Context ctx) {
        // A null context gives an empty path instead of a file name.
        if(ctx == null) return "";
        String path = imageEditDir;
        // The public DCIM directory is used only when the read-external permission is granted;
        // otherwise the edit directory is used. Either way the name is the current time in
        // milliseconds followed by .jpg.
        if(PermissionManager.checkReadExternalPermission(ctx)) {
            path = sdCardImageDir;
        }

        return path + System.currentTimeMillis() + ".jpg";
    }

    @Override
    public void transferImg(String savePath, String localMiniId, boolean isOri) {
        // Empty paths are logged and dropped before transferImgMsg runs.
        if (Validators.isEmpty(savePath)) {
            LogUtils.debug(TAG, "图片地址为空，无法转发");
            return;
        }

        transferImgMsg(this, chatName, imageTempDir, chatImageDir, savePath, localMiniId, isOri);
    }

    @Override
    public void jumpToChat(String msgId) {
        // Without a message id the viewer stays open.
        if (Validators.isEmpty(msgId)) {
            LogUtils.debug(TAG, "消息id为空，无法跳转聊天页");
            return;
        }

        LogUtils.debug(TAG, "定位聊天位置--消息id：" + msgId);
        // 返回到消息聊天页面
        Intent intent = new Intent();
        intent.putExtra("msgId", msgId);
        // Returns the msgId to this viewer's caller with RESULT_OK, then closes.
        setResult(RESULT_OK, intent);
        finish();
    }

}
