/*
 * Shows one user's page of shared learning posts as a scrolling list of rows. onCreate reads the
 * page owner from the intent and chooses between two sources: rows cached in the local DAO, or a
 * server request. Each batch passes through loadLearningUserCenterViews, which inflates one row
 * per post into a LinearLayout inside an AutoScrollView. A refresh (PAGE_DOWN) clears the
 * accumulated list, the rows and the day-header state; a load-more (PAGE_UP) appends and sends the
 * last held post's creation time as a cursor. On the viewer's own page, a chooser dialog leads to
 * camera or album, and the picture is uploaded from onActivityResult or from onResume when the
 * static isNeedRefresh flag is set.
 */
package com.selmelia.jalvilio.android.activity.learning;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.asynctask.helper.Result;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.broadcastreceiver.RemarkNameModifyReceiver;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.LearningUserCenterDao;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.UserInfo;
import com.selmelia.jalvilio.android.entity.learning.LearningUserCenter;
import com.selmelia.jalvilio.android.enums.DocumentTypeEnums;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.UnknowShareTypeModel;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ImageContextUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.AutoScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseActivity, which supplies getLoginedUser, handler, mediaPlayer, popupWindowType,
 * getNoticeDB, initPicSelectPopupWindow, uploadUserCoverImage and the remark-name hook used
 * throughout this class.
 */
public class LearningUserActivity extends BaseActivity {

    /**
     * Header text, set once in initWidgits and replaced by the remark-name callback when another
     * user's display name changes.
     */
    @InjectView(R.id.title)
    private TextView title;
    /**
     * Cover chooser built in initWidgits, shown by the cover-image listener and dismissed by
     * takePhoto once the camera intent has been launched.
     */
    private Dialog dialog;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnButton;

    /**
     * Intent key for the Serializable UserInfo of the page owner; it must be present, because
     * onCreate reads its userId right away.
     */
    public static final String EXTRA_USER = "user_info";

    /**
     * Hosts the header, the pull-to-refresh indicator and load-more; its OnLoadListener triggers
     * PAGE_UP requests.
     */
    @InjectView(R.id.learningUserCenterScrollView)
    private AutoScrollView learningUserCenterScrollView;

    /**
     * Container that each post row is appended to in order; removeAllViews empties it on every
     * PAGE_DOWN batch.
     */
    @InjectView(R.id.learningUserCenterListView)
    private LinearLayout learningUserCenterListView;

    private UserInfo userInfo;
    /**
     * Made visible only when a batch arrives empty and isNoData is still true, that is, no post
     * has been received yet.
     */
    @InjectView(R.id.no_moreDate)
    private RelativeLayout no_moreDate;

    /**
     * Day string of the most recently rendered row; null makes the next row show a day header.
     */
    private String lastDateTime;
    private boolean isMe;

    /**
     * Indexed by Calendar.MONTH, which runs from 0 to 11, so the twelve entries cover every month
     * value without an offset.
     */
    private static final String[] monthsName = {
            "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
    /**
     * Static so that another screen can set it; onResume resets it to false before uploading, so
     * each set triggers at most one upload.
     */
    public static boolean isNeedRefresh = false;
    private String TAG = LearningUserActivity.class.getSimpleName();
    /**
     * Used for local reads in loadLearningUserLocalData and passed to the JSON parser together
     * with the event type and owner id.
     */
    private LearningUserCenterDao learningUserCenterDao = DBManager.getLearningUserCenterDao();
    /**
     * Starts true; onCreate turns it false for other users' pages and for the own page when the
     * cache refresh flag is set.
     */
    private boolean isLocal = true;
    /**
     * Overwritten in onCreate with DisplayUtils.getPxByDp results for 5 and 8; used as left
     * padding (dp5) and as vertical padding of text blocks (dp8).
     */
    private int dp5 = 10;
    private int dp8 = 16;
    /**
     * Turns false once a non-empty batch from the server or a non-empty local list arrives;
     * nothing in this class sets it back to true.
     */
    private boolean isNoData = true;
    /**
     * Every post rendered since the last refresh. Its last element's creationTime is the PAGE_UP
     * cursor, and its size goes to setLoading as the running total.
     */
    private List<LearningUserCenter> allLearningUserCenterData = new ArrayList<LearningUserCenter>();
    /**
     * Records that the camera button has been pressed once. After that first press, a missing
     * camera permission produces a toast instead of a new permission request.
     */
    private boolean cameraClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreate." + savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_circle_user_center);
        // Asked for up front because both chooser buttons stop with a toast while read-storage
        // permission is missing.
        PermissionManager.readExternalPermission(this);
        dp5 = (int) DisplayUtils.getPxByDp(this, 5);
        dp8 = (int) DisplayUtils.getPxByDp(this, 8);
        userInfo = (UserInfo) getIntent().getSerializableExtra(EXTRA_USER);
        // Compares ids, so the same user reached by a different UserInfo instance still counts as
        // the own page.
        isMe = getLoginedUser().getUserId().equals(userInfo.getUserId());

        // For the own page, the server is used only when the cached "learning_user_center_refresh"
        // flag is true. Resetting that flag to false makes only the next visit after it was set
        // fetch remotely; later visits read the DAO again.
        if (isMe) {
            Object isReFresh = CacheUtils.getObjectFromCache("learning_user_center_refresh");
            if (isReFresh != null) {
                // The cast assumes whatever was cached under this key is a Boolean.
                boolean temp = (Boolean) isReFresh;
                if (temp) {
                    isLocal = false;
                    CacheUtils.setObjectToCache("learning_user_center_refresh", false);
                }
            }
        } else {
            isLocal = false;
        }

        // Sets the title, header style and listeners before any data request starts, so results
        // always find the scroll view configured.
        initWidgits(isMe);

        setNameChangeModifyCallBack(new RemarkNameModifyReceiver.ChangeNameInPage() {
            @Override
            public void callBack(String userId, String newRealName) {
                // Only reacts on another user's page and only for this page's owner id; updates
                // for other users are ignored.
                if (!isMe && userId.equals(userInfo.getUserId())) {
                    title.setText(newRealName + "的主页");
                    learningUserCenterScrollView.updateLearningRealName(newRealName);
                }
            }
        });

        // The remote path shows the refresh indicator first; onRefreshComplete in either the
        // success or the fail callback hides it again.
        if (isLocal) {
            loadLearningUserLocalData();
        } else {
            learningUserCenterScrollView.setRefreshing(true);
            loadLearningUserCenterData(EventTypeEnum.PAGE_DOWN.getValue());
        }
        // The cover URL is requested from the server only when the passed UserInfo carries no
        // cover image URL.
        if (Validators.isEmpty(userInfo.getCoverImageUrl())) {
            loadUserBackgroundImage();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 权限数组为空时不处理
        if (permissions == null || permissions.length == 0) {
            return;
        } else {
            if (requestCode == 4) {
                boolean isAllGranted = true;
                // 判断是否所有的权限都已经授予了
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                }
                if (isAllGranted) {
                    takePhoto();
                } else {
                    ToastUtils.displayTextShort(this, "没有相机权限，无法正常使用拍照");
                }
            }
        }

    }

    /**
     * Requests the owner's cover picture URL. The data callback turns the JSON reply into a URL
     * string, and the success callback passes it to the header; a failure shows a toast with the
     * server message.
     */
    private void loadUserBackgroundImage() {
        LogUtils.debug(TAG, "loadUserBackgroundImage");
        BaseHttpTask taskPage = new BaseHttpTask(this, false);
        taskPage.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                // The cast relies on the data callback above returning the value from
                // JsonEntityUtils.getUserCoverImageUrl.
                String coverImageUrl = (String) results.getObject();
                learningUserCenterScrollView.updateLearningCoverImage(coverImageUrl);
            }
        });
        taskPage.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(LearningUserActivity.this, "封面加载失败：" + results.getMessage());

            }
        });

        taskPage.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject object) throws JSONException {
                return JsonEntityUtils.getUserCoverImageUrl(object);
            }
        });
        // execute receives the ticket, the service URL and the parameter map in this order;
        // loadLearningUserCenterData uses the same order.
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/usershare/getCoverPicPath.htm";
        Params serviceUrl = new Params(url);

        Map<String, String> pageMap = new HashMap<String, String>();
        pageMap.put("userId", userInfo.getUserId());
        // A fixed page size of "50" is sent with this request along with the owner id.
        pageMap.put("pageSize", "50");
        Params parameter = new Params(pageMap);
        taskPage.execute(params, serviceUrl, parameter);
    }

    private void initWidgits(boolean isMe) {
        // The title branch mirrors isMe: one fixed text for the own page, otherwise the owner's
        // name followed by a suffix.
        if (isMe) {
            title.setText("我的主页");
        } else {
            title.setText(userInfo.getName() + "的主页");
        }

        returnButton.setVisibility(View.VISIBLE);
        returnButton.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // Configures the header with style 2, the owner's UserInfo and false, before any rows are
        // added.
        learningUserCenterScrollView.setHeaderStyle(2, userInfo,false);

        // Only the own page gets a cover-change listener, so other users' headers cannot open the
        // chooser dialog.
        if (isMe) {
            learningUserCenterScrollView.setOnUpdateCoverImageListener(new AutoScrollView.OnUpdateCoverImageListener() {
                @Override
                public void onUpdateCoverImage() {
                    // dialog is assigned later in this same method, before any tap can reach this
                    // listener; popupWindowType 4 records which popup is active for BaseActivity.
                    popupWindowType = 4;
                    dialog.show();
                }
            });
        }
        learningUserCenterScrollView.setOnLoadListener(new AutoScrollView.OnLoadListener() {

            @Override
            public void onLoad() {
                // Load-more always requests PAGE_UP, which sends the cursor from
                // allLearningUserCenterData when data is already held.
                loadLearningUserCenterData(EventTypeEnum.PAGE_UP.getValue());
            }
        });

        // The first listener handles the camera button and the second the album button; both check
        // read-storage permission first.
        dialog = initPicSelectPopupWindow("设置个人封面", new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (!PermissionManager.checkPermission(LearningUserActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ToastUtils.displayTextShort(LearningUserActivity.this, "没有文件读写权限，无法正常使用拍照");
                    return;
                }
                boolean cameraGranted = PermissionManager.checkPermission(LearningUserActivity.this, Manifest.permission.CAMERA);
                // Trace: on the first press without camera permission, cameraClick is false and
                // cameraGranted false, so the else branch requests permission and the answer
                // arrives in onRequestPermissionsResult. On a later press that is still denied,
                // cameraClick is true, so a toast appears and nothing is requested. Whenever
                // permission is granted, takePhoto runs.
                if (cameraClick || cameraGranted) {
                    if (!cameraClick) {
                        cameraClick = true;
                    }
                    if (!cameraGranted) {
                        ToastUtils.displayTextShort(LearningUserActivity.this, "没有相机权限，无法正常使用拍照");
                        return;
                    }
                    takePhoto();

                } else {
                    PermissionManager.cameraPermission(LearningUserActivity.this);
                    cameraClick = true;
                }

            }
        }, new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (!PermissionManager.checkPermission(LearningUserActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ToastUtils.displayTextShort(LearningUserActivity.this, "没有文件读写权限，无法正常使用相册");
                    return;
                }
                // Opens the album browser in single-select mode; the picked image is not read back
                // in this class.
                Intent intent = new Intent();
                intent.setClass(LearningUserActivity.this, AlbumDirectoryActivity.class);
                intent.putExtra("isMiltiSelectImage", false);
                startActivity(intent);

            }
        });

    }

    /**
     * Launches the camera with request code 2, which onActivityResult matches. The returned Uri
     * string is stored in the notice DB so that it can be read back when the result arrives.
     */
    private void takePhoto() {
        Result<Uri> uriResult = ImageContextUtils.getImageFromCamera(LearningUserActivity.this, 2);

        getNoticeDB().setPhotoUrl(uriResult.getValue().toString());
        // The null and isShowing checks matter because takePhoto is also reached from
        // onRequestPermissionsResult, where the dialog may already be closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Reads the cached rows for the owner. If there are none, it falls back to a remote PAGE_DOWN;
     * otherwise it renders them as PAGE_STATIC after 500 ms through the inherited handler.
     */
    private void loadLearningUserLocalData() {

        final List<LearningUserCenter> learningUserCenterList = learningUserCenterDao.findLearningUserCenterList(userInfo
                .getUserId());

        LogUtils.debug(TAG, "loadLearningUserLocalData." + learningUserCenterList.size());
        if (learningUserCenterList.size() == 0) {
            learningUserCenterScrollView.setRefreshing(true);
            loadLearningUserCenterData(EventTypeEnum.PAGE_DOWN.getValue());

        } else {
            isNoData = false;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    // PAGE_STATIC neither clears existing rows nor calls onRefreshComplete or
                    // onLoadComplete, so cached rows are simply appended.
                    loadLearningUserCenterViews(learningUserCenterList, EventTypeEnum.PAGE_STATIC.getValue());

                }
            }, 500);
        }

    }

    /**
     * Fetches one page of posts. The JSON parser receives the event type, the DAO and the owner
     * id; on success the list goes to loadLearningUserCenterViews, and on failure the indicator
     * matching eventType is closed.
     */
    private void loadLearningUserCenterData(final int eventType) {
        LogUtils.debug(TAG, "loadLearningUserCenterData." + eventType);
        BaseHttpTask taskPage = new BaseHttpTask(this, false);
        taskPage.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {

                List<LearningUserCenter> data = (List<LearningUserCenter>) results.getObject();

                // A null or empty result leaves isNoData unchanged; loadLearningUserCenterViews
                // still runs so that the indicators are closed.
                if (data != null && data.size() > 0) {
                    isNoData = false;
                }

                loadLearningUserCenterViews(data, eventType);
            }
        });
        taskPage.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {

                // Failures close only the indicator that eventType opened; PAGE_DOWN ends the
                // refresh, PAGE_UP ends loading and calls setLoading(false, 0, 0).
                if (eventType == EventTypeEnum.PAGE_DOWN.getValue()) {

                    learningUserCenterScrollView.onRefreshComplete();

                } else if (eventType == EventTypeEnum.PAGE_UP.getValue()) {

                    learningUserCenterScrollView.onLoadComplete();
                    learningUserCenterScrollView.setLoading(false, 0, 0);
                }
                ToastUtils.displayTextShort(LearningUserActivity.this, "数据加载失败：" + results.getMessage());
            }
        });

        taskPage.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject object) throws JSONException {
                return JsonEntityUtils.getLearningUsetCenterData(object, eventType, learningUserCenterDao,
                        userInfo.getUserId());
            }
        });
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/usershare/getUserShareList.htm";
        Params serviceUrl = new Params(url);

        Map<String, String> pageMap = new HashMap<String, String>();
        pageMap.put("userId", userInfo.getUserId());

        // With no data held, only userId is sent, with no eventType or salt. With data held,
        // PAGE_DOWN sends an empty salt, and any other event sends PAGE_UP with the last post's
        // creationTime. For example, a last creationTime of 1500 gives salt "1500".
        if (allLearningUserCenterData != null && !allLearningUserCenterData.isEmpty()) {
            if (eventType == EventTypeEnum.PAGE_DOWN.getValue()) {
                pageMap.put("eventType", String.valueOf(EventTypeEnum.PAGE_DOWN.getValue()));
                pageMap.put("salt", "");

            } else {
                pageMap.put("eventType", String.valueOf(EventTypeEnum.PAGE_UP.getValue()));
                pageMap.put("salt", String.valueOf(allLearningUserCenterData.get(allLearningUserCenterData.size() - 1)
                        .getCreationTime()));
            }
        }
        Params parameter = new Params(pageMap);
        taskPage.execute(params, serviceUrl, parameter);
    }

    /**
     * Renders one batch. PAGE_DOWN first resets the list, the rows and lastDateTime so that the
     * first new row gets a day header. An empty batch toggles no_moreDate; otherwise each post
     * becomes a row. The indicator that matches eventType is closed at the end.
     */
    private void loadLearningUserCenterViews(final List<LearningUserCenter> data, final int eventType) {
        if (eventType == EventTypeEnum.PAGE_DOWN.getValue()) {
            allLearningUserCenterData.clear();
            learningUserCenterListView.removeAllViews();
            lastDateTime = null;
        }
        if (Validators.isEmpty(data)) {

            if (isNoData) {
                no_moreDate.setVisibility(View.VISIBLE);

            } else {
                no_moreDate.setVisibility(View.GONE);
            }

        } else {
            allLearningUserCenterData.addAll(data);
            // Today's and yesterday's day strings are computed once per batch and compared with
            // each row's day string.
            Date todayDate = new Date();
            Date yesterDate = DateUtils.addDay(todayDate, -1);
            String todayDateTime = DateUtils.date2StringByDay(todayDate);
            String yesterDateTime = DateUtils.date2StringByDay(yesterDate);
            for (int i = 0; i < data.size(); i++) {
                loadLearningUserCenterView(i, data.get(i), todayDateTime, yesterDateTime);
            }
        }

        if (eventType == EventTypeEnum.PAGE_DOWN.getValue()) {
            learningUserCenterScrollView.onRefreshComplete();
        } else if (eventType == EventTypeEnum.PAGE_UP.getValue()) {

            learningUserCenterScrollView.onLoadComplete();
            // Trace: with 20 posts held before and a 10-post batch, addAll has already run, so
            // this passes (true, 30, 10); a null batch passes 0 as the batch size.
            learningUserCenterScrollView.setLoading(true, allLearningUserCenterData.size(), data == null ? 0 : data.size());

        }
    }

    /**
     * Inflates one row and adds it to the container before filling it. It then sets the day
     * header, shows the section for the post's share type, and wires touch and click handlers that
     * open LearningDetailActivity.
     */
    private void loadLearningUserCenterView(int index, final LearningUserCenter learningUserCenter, String todayDateTime,
                                            String yesterDateTime) {

        final View learningCircleUserCenterView = LayoutInflater.from(LearningUserActivity.this).inflate(
                R.layout.learning_circle_user_center_item, null);
        learningUserCenterListView.addView(learningCircleUserCenterView);
        final ViewHolder viewHolder = getAllView(learningCircleUserCenterView);

        long creationTime = learningUserCenter.getCreationTime();
        Date date = new Date(creationTime);
        String dateTime = DateUtils.date2StringByDay(date);
        LogUtils.debug(TAG, "dateTime." + dateTime + " lastDateTime." + lastDateTime);

        // lastDateTime is kept across calls and cleared on a refresh. The first item of each
        // further batch is therefore compared with the last item rendered before it, and a day
        // header is shown only when the day changes.
        boolean needFormatDateTime = lastDateTime == null || !lastDateTime.equals(dateTime);

        if (needFormatDateTime) {
            // Today and yesterday get a fixed label with the month hidden; any other day shows its
            // day of month and month name. For example, the 5th of the third month gives day "5"
            // and monthsName[2] plus the month suffix.
            if (dateTime.equals(todayDateTime)) {
                viewHolder.publishDayText.setText("今天");
                viewHolder.publishMonthText.setVisibility(View.GONE);
            } else if (dateTime.equals(yesterDateTime)) {
                viewHolder.publishDayText.setText("昨天");
                viewHolder.publishMonthText.setVisibility(View.GONE);
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                viewHolder.publishDayText.setText(calendar.get(Calendar.DATE) + "");
                viewHolder.publishMonthText.setText(monthsName[calendar.get(Calendar.MONTH)] + "月");
            }
        } else {
            // Later rows on the same day hide both header texts.
            viewHolder.publishDayText.setVisibility(View.GONE);
            viewHolder.publishMonthText.setVisibility(View.GONE);
        }
        lastDateTime = dateTime;

        // Branches on share type. SHARE shows text plus up to four thumbnails, TEW shows one
        // image, DOC shows a file block, WEB shows a link block, VIDEO shows a thumbnail with text
        // beside it, and any other value shows a tip from UnknowShareTypeModel.
        if (ShareTypeEnum.SHARE.getValue() == learningUserCenter.getShareType()) {
            if (!Validators.isEmpty(learningUserCenter.getWords())) {
                viewHolder.contentText.setVisibility(View.VISIBLE);
                viewHolder.contentText.setPadding(dp5, 0, 0, 0);
                TextViewHtmlUtil.setTextFinalVersion(getBaseContext(), viewHolder.contentText, learningUserCenter.getWords(),
                        false);

                // Text without pictures gets vertical padding and a background colour so it stands
                // as a block; with pictures it keeps only the left padding.
                if (Validators.isEmpty(learningUserCenter.getPics())) {
                    viewHolder.contentText.setPadding(dp5, dp8, 0, dp8);
                    viewHolder.contentText.setBackgroundColor(getResources().getColor(R.color.color_bg_text));
                }
                // Clears any touch listener on contentText; the click listener set at the end of
                // this method still opens the detail screen.
                viewHolder.contentText.setOnTouchListener(null);
            }
            if (!Validators.isEmpty(learningUserCenter.getPics())) {
                // pics is a comma-separated list; for example, "a,b,c" yields three images, and
                // the count label then shows 3.
                loadLearningUserCenterImageView(index, viewHolder, learningUserCenter.getPics().split(","), ImageEnums.IMAGE_S);
            }

        } else if (ShareTypeEnum.TEW.getValue() == learningUserCenter.getShareType()) {
            viewHolder.imageVoiceLayout.setVisibility(View.VISIBLE);
            // The whole pics string is passed as a single image with IMAGE_N, so this type always
            // takes the single-image, medium-size path.
            loadLearningUserCenterImageView(index, viewHolder, new String[]{learningUserCenter.getPics()}, ImageEnums.IMAGE_N);

        } else if (ShareTypeEnum.DOC.getValue() == learningUserCenter.getShareType()) {
            if (!Validators.isEmpty(learningUserCenter.getWords())) {
                viewHolder.contentText.setVisibility(View.VISIBLE);
                viewHolder.contentText.setMaxLines(1);
                viewHolder.contentText.setPadding(dp5, dp8, 0, dp8);
                TextViewHtmlUtil.setTextFinalVersion(getBaseContext(), viewHolder.contentText, learningUserCenter.getWords(),
                        false);
                viewHolder.contentText.setBackgroundColor(getResources().getColor(R.color.color_bg_text));
            }
            viewHolder.documentLayout.setVisibility(View.VISIBLE);
            // An empty docId shows the deleted notice and hides the icon, name and size.
            if (Validators.isEmpty(learningUserCenter.getDocId())) {
                viewHolder.documentDeletedTextView.setVisibility(View.VISIBLE);
                viewHolder.documentIconImageView.setVisibility(View.GONE);
                viewHolder.documentNameTextView.setVisibility(View.GONE);
                viewHolder.documentSizeTextView.setVisibility(View.GONE);

            } else {
                viewHolder.documentIconImageView.setImageResource(DocumentTypeEnums.getTypeImage(learningUserCenter.getDocType()));
                viewHolder.documentNameTextView.setText(learningUserCenter.getDocName());
                viewHolder.documentSizeTextView.setText(learningUserCenter.getDocSize());
            }

        } else if (ShareTypeEnum.WEB.getValue() == learningUserCenter.getShareType()) {
            if (!Validators.isEmpty(learningUserCenter.getWords())) {
                viewHolder.contentText.setVisibility(View.VISIBLE);
                viewHolder.contentText.setPadding(dp5, dp8, 0, dp8);
                viewHolder.contentText.setMaxLines(1);
                TextViewHtmlUtil.setTextFinalVersion(getBaseContext(), viewHolder.contentText, learningUserCenter.getWords(),
                        false);
                viewHolder.contentText.setBackgroundColor(getResources().getColor(R.color.color_bg_text));
            }
            viewHolder.webLayout.setVisibility(View.VISIBLE);
            viewHolder.webTitle.setText(learningUserCenter.getWebTitle());
            // An empty cover URL falls back to the local share_icon drawable.
            if (!Validators.isEmpty(learningUserCenter.getWebCoverPic())) {
                BitmapUtils.loadImg4Url(LearningUserActivity.this, viewHolder.webCoverPic, learningUserCenter.getWebCoverPic(),
                        ImageEnums.IMAGE_N);

            } else {
                viewHolder.webCoverPic.setImageResource(R.drawable.share_icon);
            }

        } else if (ShareTypeEnum.VIDEO.getValue() == learningUserCenter.getShareType()) {
            viewHolder.videoLayout.setVisibility(View.VISIBLE);

            if (!Validators.isEmpty(learningUserCenter.getWords())) {
                // The cast assumes contentText's parent is a RelativeLayout; the RIGHT_OF rule
                // places the text to the right of videoLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.contentText.getLayoutParams();
                layoutParams.addRule(RelativeLayout.RIGHT_OF, viewHolder.videoLayout.getId());

                viewHolder.contentText.setVisibility(View.VISIBLE);
                viewHolder.contentText.setPadding(dp5, 0, 0, 0);
                TextViewHtmlUtil.setTextFinalVersion(getBaseContext(), viewHolder.contentText, learningUserCenter.getWords(),
                        false);
                viewHolder.contentText.setOnTouchListener(null);
            }

            // The video thumbnail is fixed at 80dp square regardless of the image's own size.
            int size = (int) DisplayUtils.getPxByDp(this, 80);
            RelativeLayout.LayoutParams params = changeLayoutParams(viewHolder.videoImage, size, size);
            viewHolder.videoImage.setLayoutParams(params);

            if (!Validators.isEmpty(learningUserCenter.getPics())) {
                BitmapUtils.loadImg4Url(this, viewHolder.videoImage, learningUserCenter.getPics(), ImageEnums.IMAGE_S);
            }
        } else {
            String unknowTypeTip = UnknowShareTypeModel.getUnknowTypeTip(learningUserCenter.getShareType());
            viewHolder.unkownLayout.setVisibility(View.VISIBLE);
            viewHolder.unkownText.setText(unknowTypeTip);
        }

        // Applies the TEXT_VIEW_TOUCH_DARK feedback to every event. ACTION_DOWN registers this row
        // with the scroll view, and ACTION_UP opens the detail screen only if the scroll view
        // reports no movement, so scrolling over a row does not open it.
        learningCircleUserCenterView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageUtils.TEXT_VIEW_TOUCH_DARK.onTouch(v, event);

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!learningUserCenterScrollView.isMouseMove()) {
                        Intent intent = new Intent();
                        intent.setClass(LearningUserActivity.this, LearningDetailActivity.class);
                        intent.putExtra("topId", learningUserCenter.getId());
                        intent.putExtra("isBack", true);
                        startActivity(intent);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    learningUserCenterScrollView.setTouchView(learningCircleUserCenterView);
                    learningUserCenterScrollView.setOnViewTouchListener(this);
                }
                // Returning false lets the event continue to other handlers.
                return false;
            }
        });

        // Tapping the text opens the same detail screen with the same extras as tapping the row.
        viewHolder.contentText.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {

                Intent intent = new Intent();
                intent.setClass(LearningUserActivity.this, LearningDetailActivity.class);
                intent.putExtra("topId", learningUserCenter.getId());
                intent.putExtra("isBack", true);
                startActivity(intent);
            }
        });

    }

    /**
     * Edits the view's existing params in place and returns them; the cast requires the view's
     * parent to be a RelativeLayout.
     */
    private RelativeLayout.LayoutParams changeLayoutParams(View view, int width, int height) {

        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        imgParams.width = width;
        imgParams.height = height;
        return imgParams;
    }

    /**
     * Lays out up to four thumbnails inside an 80dp square. With more than one image, it shows a
     * count label and gives visible text a 60dp minimum height. Images beyond the fourth are
     * counted in the label but not displayed.
     */
    private void loadLearningUserCenterImageView(int index, ViewHolder viewHolder, String images[], ImageEnums imageEnums) {
        viewHolder.imageRelativeLayout.setVisibility(View.VISIBLE);
        int size = (int) DisplayUtils.getPxByDp(this, 80);
        RelativeLayout.LayoutParams params = changeLayoutParams(viewHolder.imagesView, size, size);
        viewHolder.imagesView.setLayoutParams(params);

        int length = images.length;
        if (length >= 1) {
            if (length != 1) {
                viewHolder.picNumText.setVisibility(View.VISIBLE);
                viewHolder.picNumText.setText("共" + length + "张");

                if (viewHolder.contentText.getVisibility() == View.VISIBLE) {
                    int minHeight = (int) DisplayUtils.getPxByDp(this, 60);
                    viewHolder.contentText.setMinHeight(minHeight);
                }
            }

            viewHolder.imageViewOne.setVisibility(View.VISIBLE);

            String image = images[0];
            // Trace: SHARE with three images takes the small variant; SHARE with one image, or any
            // IMAGE_N call, loads the "m" variant from getImageForType at IMAGE_N size.
            if (imageEnums.getValue() != ImageEnums.IMAGE_N.getValue() && (length != 1)) {
                BitmapUtils.loadImg4Url(this, viewHolder.imageViewOne, image, ImageEnums.IMAGE_S);
            } else {
                String middleImage = ImageUtils.getImageForType(image, "m");
                BitmapUtils.loadImg4Url(this, viewHolder.imageViewOne, middleImage, ImageEnums.IMAGE_N);
            }

            LogUtils.debug(TAG, "loadLearningUserCenterImageView.0" + images[0]);
        }
        if (length >= 2) {
            viewHolder.imageViewTwo.setVisibility(View.VISIBLE);
            BitmapUtils.loadImg4Url(this, viewHolder.imageViewTwo, images[1], ImageEnums.IMAGE_S);
            LogUtils.debug(TAG, "loadLearningUserCenterImageView.1" + images[1]);

        }
        if (length >= 3) {
            viewHolder.imageViewThree.setVisibility(View.VISIBLE);
            BitmapUtils.loadImg4Url(this, viewHolder.imageViewThree, images[2], ImageEnums.IMAGE_S);
            LogUtils.debug(TAG, "loadLearningUserCenterImageView.2" + images[2]);
        }

        if (length >= 4) {
            viewHolder.imageViewFour.setVisibility(View.VISIBLE);
            BitmapUtils.loadImg4Url(this, viewHolder.imageViewFour, images[3], ImageEnums.IMAGE_S);
            LogUtils.debug(TAG, "loadLearningUserCenterImageView.3" + images[3]);
        }

        // Tiles are 39dp; two of them side by side, with the space between, fit the 80dp square.
        int imageSize1 = (int) DisplayUtils.getPxByDp(this, 39);

        // Layouts: one image fills 80x80. Two images are 39-wide, full-height columns. Three
        // images put a 39dp square, a full-height column and another 39dp square. Four or more
        // images form a 2x2 grid of 39dp squares.
        if (length == 1) {

            RelativeLayout.LayoutParams imgParams = changeLayoutParams(viewHolder.imageViewOne, size, size);
            viewHolder.imageViewOne.setLayoutParams(imgParams);

        } else if (length == 2) {
            RelativeLayout.LayoutParams imgParams = changeLayoutParams(viewHolder.imageViewOne, imageSize1, size);
            viewHolder.imageViewOne.setLayoutParams(imgParams);

            imgParams = changeLayoutParams(viewHolder.imageViewTwo, imageSize1, size);
            viewHolder.imageViewTwo.setLayoutParams(imgParams);

        } else if (length == 3) {

            RelativeLayout.LayoutParams imgParams = changeLayoutParams(viewHolder.imageViewOne, imageSize1, imageSize1);
            viewHolder.imageViewOne.setLayoutParams(imgParams);

            imgParams = changeLayoutParams(viewHolder.imageViewTwo, imageSize1, size);
            viewHolder.imageViewTwo.setLayoutParams(imgParams);

            imgParams = changeLayoutParams(viewHolder.imageViewThree, imageSize1, imageSize1);
            viewHolder.imageViewThree.setLayoutParams(imgParams);

        } else if (length >= 4) {

            RelativeLayout.LayoutParams imgParams = changeLayoutParams(viewHolder.imageViewOne, imageSize1, imageSize1);
            viewHolder.imageViewOne.setLayoutParams(imgParams);

            imgParams = changeLayoutParams(viewHolder.imageViewTwo, imageSize1, imageSize1);
            viewHolder.imageViewTwo.setLayoutParams(imgParams);

            imgParams = changeLayoutParams(viewHolder.imageViewThree, imageSize1, imageSize1);
            viewHolder.imageViewThree.setLayoutParams(imgParams);

            imgParams = changeLayoutParams(viewHolder.imageViewFour, imageSize1, imageSize1);
            viewHolder.imageViewFour.setLayoutParams(imgParams);

        }

    }

    /**
     * Looks up every child view of the freshly inflated row once, so the branches above can use
     * direct references.
     */
    private ViewHolder getAllView(View learningCircleUserCenterView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.publishDayText = (TextView) learningCircleUserCenterView.findViewById(R.id.publishDayText);
        viewHolder.publishMonthText = (TextView) learningCircleUserCenterView.findViewById(R.id.publishMonthText);

        viewHolder.imageRelativeLayout = (RelativeLayout) learningCircleUserCenterView.findViewById(R.id.imageRelativeLayout);
        viewHolder.imagesView = (RelativeLayout) learningCircleUserCenterView.findViewById(R.id.imagesView);
        viewHolder.imageViewOne = (ImageView) learningCircleUserCenterView.findViewById(R.id.imageViewOne);
        viewHolder.imageViewTwo = (ImageView) learningCircleUserCenterView.findViewById(R.id.imageViewTwo);
        viewHolder.imageViewThree = (ImageView) learningCircleUserCenterView.findViewById(R.id.imageViewThree);
        viewHolder.imageViewFour = (ImageView) learningCircleUserCenterView.findViewById(R.id.imageViewFour);

        viewHolder.contentText = (TextView) learningCircleUserCenterView.findViewById(R.id.contentText);
        viewHolder.picNumText = (TextView) learningCircleUserCenterView.findViewById(R.id.picNumText);

        viewHolder.imageVoiceLayout = (RelativeLayout) learningCircleUserCenterView.findViewById(R.id.imageVoiceLayout);
        viewHolder.documentLayout = (RelativeLayout) learningCircleUserCenterView.findViewById(R.id.documentLayout);
        viewHolder.documentIconImageView = (ImageView) learningCircleUserCenterView.findViewById(R.id.documentIconImageView);
        viewHolder.documentNameTextView = (TextView) learningCircleUserCenterView.findViewById(R.id.documentNameTextView);
        viewHolder.documentSizeTextView = (TextView) learningCircleUserCenterView.findViewById(R.id.documentSizeTextView);
        viewHolder.documentDeletedTextView = (TextView) learningCircleUserCenterView.findViewById(R.id.documentDeletedTextView);

        viewHolder.webLayout = (RelativeLayout) learningCircleUserCenterView.findViewById(R.id.webLayout);
        viewHolder.webCoverPic = (ImageView) learningCircleUserCenterView.findViewById(R.id.webCoverPic);
        viewHolder.webTitle = (TextView) learningCircleUserCenterView.findViewById(R.id.webTitle);

        viewHolder.unkownLayout = (RelativeLayout) learningCircleUserCenterView.findViewById(R.id.unkownLayout);
        viewHolder.unkownText = (TextView) learningCircleUserCenterView.findViewById(R.id.unkownText);

        viewHolder.videoLayout = (RelativeLayout) learningCircleUserCenterView.findViewById(R.id.videoLayout);
        viewHolder.videoImage = (ImageView) learningCircleUserCenterView.findViewById(R.id.videoImage);

        return viewHolder;
    }

    /**
     * One instance per row, created by getAllView and used only while that row is being filled.
     */
    private class ViewHolder {
        TextView publishDayText;
        TextView publishMonthText;

        RelativeLayout imageRelativeLayout;
        RelativeLayout imagesView;
        ImageView imageViewOne;
        ImageView imageViewTwo;
        ImageView imageViewThree;
        ImageView imageViewFour;
        TextView contentText;
        TextView picNumText;

        RelativeLayout imageVoiceLayout;

        RelativeLayout documentLayout;
        ImageView documentIconImageView;
        TextView documentNameTextView;
        TextView documentSizeTextView;
        TextView documentDeletedTextView;

        RelativeLayout webLayout;
        ImageView webCoverPic;
        TextView webTitle;

        RelativeLayout unkownLayout;
        TextView unkownText;

        RelativeLayout videoLayout;
        ImageView videoImage;
    }

    @Override
    public void onBackPress() {
        // Back takes the same path as the return button's listener, which finishes the activity.
        returnButton.performClick();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before uploading, so a second resume does not upload again;
        // popupWindowType is set to 21 only after the upload callback runs.
        if (isNeedRefresh) {
            isNeedRefresh = false;
            uploadUserCoverImage(new Callback2() {
                @Override
                public void callback(Object... data) {
                    learningUserCenterScrollView.updateLearningCoverImage(data[0].toString());
                    popupWindowType = 21;
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2) {
            // A new .tmp file name under the image root, generated with UUIDUtils, receives the
            // rescaled photo, so earlier files are not overwritten.
            String newImgFile = FileUtils.getImageRootDir(this) + UUIDUtils.createId() + ".tmp";

            Uri imageResultUri = Uri.parse(getNoticeDB().getPhotoUrl());
            LogUtils.debug(TAG, "imageResultUri." + imageResultUri);
            try {

                // Rescales the captured photo into newImgFile with the argument 1000; any
                // exception is logged and the upload is skipped.
                ImageUtils.changeOppositeSize(this, imageResultUri, newImgFile, 1000);

            } catch (Exception e) {
                LogUtils.error(TAG, "", e);
                return;
            }
            // This runs only when the rescale above succeeded.
            getNoticeDB().setPhotoUrl(newImgFile);
            uploadUserCoverImage(new Callback2() {
                @Override
                public void callback(Object... data) {
                    learningUserCenterScrollView.updateLearningCoverImage(data[0].toString());
                    popupWindowType = 21;
                }
            });

        }
    }


    @Override
    protected void onDestroy() {
        // A player that is playing is stopped and reset first; release then runs in every case,
        // before super.onDestroy.
        if (mediaPlayer.isPlaying()) {
            // 之前正在播放，先关闭掉
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        mediaPlayer.release();
        super.onDestroy();
    }

}
