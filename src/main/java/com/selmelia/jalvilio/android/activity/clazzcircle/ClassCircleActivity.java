/*
 * Shows the class-circle feed for one class group and lets the user comment on shares or reply to
 * comments by text or voice. Every path reads and rewrites classCircleItemList. On the received
 * tab, slot 0 holds a header item of type 0 and shares start at index 1; the unsent tab has no
 * header. Lists are rebuilt from the local share DAO first and then refreshed or paged from the
 * server. Broadcast receivers patch the list when shares are updated, sent, changed or deleted
 * elsewhere, and each change ends with groupShareAdapter.notifyDataSetChanged(paramWraper, ...).
 * init must keep its order: joinedClazzIds before isAuth, mediaPlayerModel before paramWraper,
 * paramWraper before the adapter, and the adapter before the first load.
 */
package com.selmelia.jalvilio.android.activity.clazzcircle;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.asynctask.helper.Result;
import com.selmelia.andframe.bigapple.bitmap.cache.LruMemoryCache;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.AddressBookClassActivity;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.NewRecordVideoActivity;
import com.selmelia.jalvilio.android.adapter.clazzcircle.ChooseClazzAdapter;
import com.selmelia.jalvilio.android.adapter.clazzcircle.ChooseClazzAdapter.ChooseClazzListener;
import com.selmelia.jalvilio.android.adapter.clazzcircle.ClassCircleItem;
import com.selmelia.jalvilio.android.adapter.clazzcircle.GroupShareAdapter;
import com.selmelia.jalvilio.android.adapter.clazzcircle.ParamWraper;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.broadcastreceiver.RemarkNameModifyReceiver.ChangeNameInPage;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.common.PreferenceConstants;
import com.selmelia.jalvilio.android.db.CollectShareDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.GroupShareDaoAdapter;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.GroupComment;
import com.selmelia.jalvilio.android.entity.GroupShare;
import com.selmelia.jalvilio.android.entity.GroupSharePraise;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.enums.SignStatus;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.inputbox.EmotionEditText;
import com.selmelia.jalvilio.android.inputbox.InputBoxModel;
import com.selmelia.jalvilio.android.inputbox.InputBoxModel.OnSendBtnClickListener;
import com.selmelia.jalvilio.android.inputbox.InputBoxModel.OnVoicePermissionListener;
import com.selmelia.jalvilio.android.inputbox.InputBoxModel.OnVoiceRecorderStartListener;
import com.selmelia.jalvilio.android.inputbox.InputBoxModel.OnVoiceRecorderSuccessListener;
import com.selmelia.jalvilio.android.inputbox.InputFaceRelativeLayout;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.interfaces.CommonCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.FileUploadModel;
import com.selmelia.jalvilio.android.model.GroupShareModel;
import com.selmelia.jalvilio.android.model.MediaPlayerModel;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.video.VideoPlayerModel;
import com.selmelia.jalvilio.android.view.NewProgressDialog;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshBase;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshBase.Mode;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ClassCircleActivity extends BaseActivity {
    public static final String TAG = "ClassCircleActivity";

    /**
     * Intent extra keys read in initIntentData; PARAM_IS_SEND_NOW and PARAM_SHARE are read from
     * broadcast intents by the share-change and delete receivers instead.
     */
    public static final String PARAM_IS_LEADER = "isLeader";

    public static final String PARAM_IS_GRADUATION = "isGraduation";

    public static final String PARAM_IS_SEND_NOW = "isSend4Now";

    public static final String PRARM_GROUPID = "groupId";

    public static final String PRARM_GROUPNAME = "groupName";

    public static final String PARAM_CURRENT_TAB = "currentTab";

    /**
     * Page length used to choose pull modes: the received tab compares against PAGE_SIZE + 1
     * because its header item counts toward the size, while the unsent tab compares against
     * PAGE_SIZE itself.
     */
    public static final int PAGE_SIZE = 10;

    public static final String PARAM_SHARE = "groupShare";

    /**
     * Tab ids double as indexes into textViews, as the type argument for local DAO queries, and as
     * the type value stored on GroupShare, so received is 0 and unsent is 1 throughout.
     */
    public static final int UNSEND_TAB = 1;// 未发送

    public static final int RECEIVE_TAB = 0;// 已发送或者家长的消息界面

    /**
     * Request code for a screen whose RESULT_OK may carry needRefresh; onActivityResult then only
     * redraws the adapter.
     */
    public static final int REQUEST_MESSAGE = 10022;

    /**
     * Shared by all three composer screens opened from the plus menu; a RESULT_OK return scrolls
     * the list back to the top.
     */
    public static final int REQUEST_SEND_NOTICE = 10023;

    public static final String PARAM_IS_NITIFICATION = "isNotification";

    /**
     * Inflated by hand in onCreate so the same root can be handed to InputBoxModel as the layout
     * it works in.
     */
    private RelativeLayout rootView;

    @InjectView(R.id.returnBtn)
    private ImageButton returnBtn;

    @InjectView(R.id.classCircleListView)
    private PullToRefreshListView classCircleListView;

    /**
     * The inner ListView of the pull-to-refresh wrapper; the adapter, touch listener and scrolling
     * all act on this view, not on the wrapper.
     */
    private ListView mListView;

    @InjectView(R.id.weixinTool)
    private View weixinTool;

    @InjectView(R.id.weixinToolGridView)
    private GridView weixinToolGridView;

    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.noticeBtn)
    private RelativeLayout noticeBtn;

    @InjectView(R.id.alumniRecordBtn)
    private RelativeLayout alumniRecordBtn;

    private GroupShareAdapter groupShareAdapter;

    private MediaPlayerModel mediaPlayerModel;

    private String groupId;

    private String groupName;

    private boolean isLeader;

    private boolean isGraduation;

    private ParamWraper paramWraper;

    /**
     * The single list the adapter draws; it is cleared and refilled in place, never replaced,
     * because the adapter was built with this instance.
     */
    private final List<ClassCircleItem> classCircleItemList = new ArrayList<ClassCircleItem>();

    /**
     * The four share receivers plus videoReceiver stay null for graduated classes, because
     * initBroadcastReceiver only runs when isGraduation is false; onDestroy checks for null before
     * unregistering.
     */
    private BroadcastReceiver clazzCircleReceiver;

    private BroadcastReceiver clazzShareReceiver;

    private BroadcastReceiver shareChangeReceiver;

    private BroadcastReceiver deleteShareReceiver;

    private final GroupShareDaoAdapter groupShareDao = DBManager.getGroupShareDaoAdapter();

    private final CollectShareDao collectShareDao = DBManager.getCollectShareDao();

    /**
     * Opened with the name "upYun" and only read for the "yunMode" value sent as storeType with
     * each comment.
     */
    private NoticeDB yunDb;

    @InjectView(R.id.content)
    private EmotionEditText content;

    @InjectView(R.id.emoticonBtn)
    private Button emoticonBtn;

    @InjectView(R.id.addBtn)
    private Button addBtn;

    @InjectView(R.id.sendBtn)
    private Button sendBtn;

    @InjectView(R.id.r3)
    private RelativeLayout r3;

    @InjectView(R.id.writeIv)
    private ImageView writeIv;

    @InjectView(R.id.pressSpeakBtn)
    private Button pressSpeakBtn;

    @InjectView(R.id.toVoiceBtn)
    private Button toVoiceBtn;

    @InjectView(R.id.toTextBtn)
    private Button toTextBtn;

    /**
     * Voice state filled by the recorder callback; lastVoicePath stays empty until the upload
     * succeeds, and a non-empty path makes sendComment send a voice comment instead of the typed
     * text.
     */
    private String lastVoiceId = "";

    private long lastVoiceTimeLength = 0;

    private String lastVoicePath = "";

    /**
     * Id of the share the next comment belongs to; sent as topId and reset to "" after a
     * successful send.
     */
    private String topId;

    /**
     * Reply target; both stay empty for a plain comment on a share, and sendRequestTask only sends
     * them when non-empty.
     */
    private String replyUserId;

    private String replyName;

    /**
     * Text captured by sendComment and read again in the success callback to build the local
     * GroupComment, so it must not change while the request runs.
     */
    private String conStr;

    /**
     * 0 means a comment on a share and 1 a reply to a comment; it picks both the draft key prefix
     * and whether curTopId or curCommentId owns the draft.
     */
    private int commentType = 0;

    /**
     * At most one of lastTopId and lastCommentId is non-null once a target is picked, because
     * choosing one kind of target nulls the other; this lets the switch code save the outgoing
     * draft without knowing its kind.
     */
    private String lastTopId;

    private String lastCommentId;

    /**
     * Target whose draft is saved when the input box is hidden, the popup opens or the activity
     * pauses, and whose draft is deleted after a successful send.
     */
    private String curTopId;

    private String curCommentId;

    /**
     * List index of the share being commented on; 0 doubles as "none", which matches the header
     * slot on the received tab, so sendRequestTask only appends the new comment locally when it is
     * greater than 0.
     */
    private int position;

    /**
     * True when groupId is not among the user's own classes; such classes hide the tabs and the
     * plus button.
     */
    private boolean isAuth;

    @InjectView(R.id.inputBoxLayout)
    private InputFaceRelativeLayout inputBoxLayout;

    @InjectView(R.id.faceLayout)
    private RelativeLayout faceLayout;

    private Dialog dialog;

    private InputBoxModel inputBoxModel;

    private Drawable upDrawable;

    private Drawable downDrawable;

    @InjectView(R.id.forGround)
    private View forGround;

    private VideoPlayerModel videoPlayerModel = new VideoPlayerModel();

    /**
     * Tab views in tab-id order, filled by getTab, so setSelector can colour the one whose index
     * equals currentTab.
     */
    private List<TextView> textViews = new ArrayList<TextView>();

    @InjectView(R.id.tabLayout)
    private LinearLayout tabLayout;

    @InjectView(R.id.receiveTab)
    private TextView receiveTab;

    @InjectView(R.id.unSendTab)
    private TextView unSendTab;

    /**
     * Guards read by the pull listeners so a second refresh or page-up is not started while one is
     * running; they are cleared in the callbacks and whenever the tab or class changes.
     */
    private boolean isRefreshing = false;

    private boolean isLoading = false;

    private int currentTab;

    @InjectView(R.id.empty_view)
    private RelativeLayout emptyView;

    @InjectView(R.id.noticeImage)
    private ImageView noticeImage;

    @InjectView(R.id.noticeContent)
    private TextView noticeContent;

    private BroadcastReceiver videoReceiver;

    /**
     * Two dp in pixels, used as the emoticon button margins when the input bar is reset.
     */
    private int dp2;

    /**
     * When the screen is opened from a notification, messageNum is forced to 1, so the first
     * static load of the received tab fetches from the network even inside the five-minute window.
     */
    private boolean isNotification = false;

    private boolean isFromHome = false;

    /**
     * Class switcher popup, built lazily on the first title tap and reused afterwards.
     */
    private PopupWindow chooseClazzPop;

    private List<Clazz> clazzList = new ArrayList<Clazz>();

    /**
     * Ids of the classes the user belongs to; isAuth is true for any group not listed here.
     */
    private List<String> joinedClazzIds = new ArrayList<String>();

    private ChooseClazzAdapter chooseClazzAdapter;

    /**
     * Created and shown only on the first entry to a group and tab; dismissed by the success
     * callback, or by the fail callback when the load was started as first entry.
     */
    private NewProgressDialog newProgressDialog;

    /**
     * Sum of the cached unread and unsigned counters for the group; a positive value lets a static
     * load of the received tab bypass the five-minute refresh throttle.
     */
    private int messageNum;//消息数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.debug(TAG, "onCreate()");

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Inflated with a null parent and kept in rootView, because initInputBox needs the same
        // root view instance.
        rootView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.class_circle, null);
        setContentView(rootView);

        init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // A cancelled permission request can deliver empty arrays; returning here also keeps
        // grantResults[0] in range.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        // Only request code 1 is handled, and a denial only shows a toast; nothing is requested
        // again from here.
        if (requestCode == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.displayTextShort(this, "没有麦克风权限，无法正常使用录音");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtils.debug(TAG, "onResume()");
        // Redraws on every return so changes made to the item list while the screen was hidden
        // appear.
        groupShareAdapter.notifyDataSetChanged(paramWraper, classCircleItemList);
        // 隐藏软键盘
        setSoftInputStatus(content, false);
    }

    private void init() {
        // 初始化班级列表
        initChooseClazz();
        // 初始化数据
        initIntentData();
        initData();
        // Zeroes the cached unsigned counter for this group only after initIntentData has read it
        // into messageNum, so that value still decides whether the first load must go to the
        // network.
        CacheUtils.setHomePageCache("nostatus_banjiquan" + this.groupId, 0);
        // 初始化参数
        prepareParamWraper();

        // Graduated classes neither register receivers nor get an input box; nothing can be posted
        // or updated live there.
        if (!isGraduation) {
            initBroadcastReceiver();
        }

        initTitle();

        initListView();
        // 初始化班级圈可以看哪些内容
        getTab();

        // Must follow getTab, because setSelector colours the views that getTab puts into
        // textViews; it also stores the starting tab in currentTab.
        setSelector(this.currentTab);

        initClassCircleList();

        if (!isGraduation) {
            initInputBox(rootView);
        }
    }

    private void initInputBox(RelativeLayout rootView) {
        // 拦截点击事件
        r3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        inputBoxModel = new InputBoxModel(this, mediaPlayerModel.getMediaPlayer(), rootView, inputBoxLayout,
                                          new OnSendBtnClickListener() {

                                              @Override
                                              public void onSendBtnClick() {
                                                  // 发送输入框的内容
                                                  sendComment();
                                              }
                                          }, new OnVoiceRecorderSuccessListener() {

            @Override
            public void onVoiceRecorderSuccess(String lastVoiceId, long lastVoiceTimeLength,
                                               String recordFileName) {
                // A new recording replaces any earlier one; the path is cleared so sendComment
                // cannot send the previous upload with the new id.
                ClassCircleActivity.this.lastVoiceId = lastVoiceId;
                ClassCircleActivity.this.lastVoiceTimeLength = lastVoiceTimeLength;
                ClassCircleActivity.this.lastVoicePath = "";

                final String filePath = FileUtils.getVoiceFile(lastVoiceId);
                // The remote path is built from the date index name plus the voice id with an .amr
                // suffix, matching the local file returned for that id.
                String upYunPath = "/upload/class/" + DateUtils.getIndexName() + lastVoiceId + ".amr";
                String uploadUrl =
                        getLoginedUser().getWebsiteConfig().getEtohUrl() + "/uploadSound.htm?ticket="
                                + getLoginedUser().getTicket();
                String uploadUserId = getLoginedUser().getUserId();
                HashMap<String, String> uploadExtraData = new HashMap<String, String>();
                uploadExtraData.put("userId", uploadUserId);

                // The upload holds the activity only through a weak reference. On success the
                // returned path is stored and sendComment runs again, now taking the voice branch.
                // On failure only a toast is shown and the voice fields are left as they are.
                FileUploadModel.uploadFile(new WeakReference<>(ClassCircleActivity.this),
                                           getLoginedUser(), filePath, upYunPath, uploadExtraData, uploadUrl,
                                           new CommonCallback() {

                                               @Override
                                               public void onFailed(Results results) {
                                                   if (!Validators.isEmpty(results.getMessage())) {
                                                       ToastUtils.displayTextShort(ClassCircleActivity.this,
                                                                                   results.getMessage());
                                                   }
                                               }

                                               @Override
                                               public void onSuccess(Results results) {
                                                   ClassCircleActivity.this.lastVoicePath =
                                                           (String) results.getObject();
                                                   sendComment();
                                               }
                                           });
            }
        }, new OnVoiceRecorderStartListener() {

            @Override
            public void onVoiceRecorderStart() {
                // Any playing audio is stopped before recording starts, so playback does not
                // continue while recording.
                if (mediaPlayerModel != null) {
                    mediaPlayerModel.stop();
                }
            }
        }, new OnVoicePermissionListener() {
            @Override
            public void onCheckPermission() {
              PermissionManager.recordPermission(ClassCircleActivity.this);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        yunDb = new NoticeDB(this, "upYun");
        // Arrow icons shown on the title: down while the class popup is closed and up while it is
        // open.
        upDrawable = getResources().getDrawable(R.drawable.icon_head_arrow_up);
        downDrawable = getResources().getDrawable(R.drawable.icon_head_arrow_down);

        dp2 = (int) DisplayUtils.getPxByDp(this, 2);

        // Created before prepareParamWraper and initInputBox, which both take this instance.
        mediaPlayerModel = new MediaPlayerModel(this);
        noticeImage.setBackgroundResource(R.drawable.not_available_content);

        // When a remark name changes, every loaded share, praise and comment by that user is
        // renamed in memory, including comments that reply to the user, and the list is redrawn;
        // items without a share, such as the header, are skipped.
        setNameChangeModifyCallBack(new ChangeNameInPage() {
            @Override
            public void callBack(String userId, String realName) {
                for (ClassCircleItem item : classCircleItemList) {
                    GroupShare groupShare = item.getGroupShare();
                    if (groupShare == null) {
                        continue;
                    }
                    if (userId.equals(groupShare.getUserId())) {
                        groupShare.setRealName(realName);
                    }
                    List<GroupSharePraise> groupSharePraiseList = groupShare.getPraiseList();
                    if (!Validators.isEmpty(groupSharePraiseList)) {
                        for (GroupSharePraise groupSharePraise : groupSharePraiseList) {
                            if (userId.equals(groupSharePraise.getUserId())) {
                                groupSharePraise.setRemakName(realName);
                            }
                        }
                    }
                    List<GroupComment> commentList = groupShare.getCommentList();
                    if (!Validators.isEmpty(commentList)) {
                        for (GroupComment item1 : commentList) {
                            if (userId.equals(item1.getUserId())) {
                                item1.setCommentRemarkName(realName);
                            }
                            if (userId.equals(item1.getReplyUserId())) {
                                item1.setReplyRemarkName(realName);
                            }
                        }
                    }
                }
                groupShareAdapter.notifyDataSetChanged(paramWraper, classCircleItemList);
            }
        });
    }

    /**
     * Builds the class switcher the first time the title is tapped; later taps only refresh the
     * adapter's selected id.
     */
    private void initChoosePop() {
        View chooseClazzView =
                LayoutInflater.from(ClassCircleActivity.this).inflate(R.layout.choose_clazz_popupwindow, null);
        ListView clazzListView = (ListView) chooseClazzView.findViewById(R.id.clazzLv);
        chooseClazzAdapter =
                new ChooseClazzAdapter(ClassCircleActivity.this, clazzList, groupId, new ChooseClazzListener() {

                    @Override
                    public void onChooseComplete(String clazzId, String clazzName) {
                        // The popup is dismissed before the id is checked, so its dismiss listener
                        // resets the title arrow even when nothing was chosen.
                        if (chooseClazzPop != null) {
                            chooseClazzPop.dismiss();
                        }
                        // An empty id means no class was picked; the current group and list stay
                        // unchanged.
                        if (Validators.isEmpty(clazzId)) {
                            return;
                        }
                        groupId = clazzId;
                        groupName = clazzName;

                        // The unread total is read for the new group before its unsigned counter
                        // is zeroed below, so a non-zero count still forces a network load.
                        messageNum = setUnReadMsgCount();
                        currentTab = RECEIVE_TAB;

                        // Recomputed because the new class may or may not be one of the user's
                        // own, which changes tabs, the plus button and the title state.
                        isAuth =  !joinedClazzIds.contains(groupId);
                        LogUtils.debug(TAG, "切换班级---是否是授权班级："+isAuth);

                        initTitle();
                        // 刷新首页消息
                        CacheUtils.setHomePageCache("nostatus_banjiquan" + groupId, 0);
                        // The adapter holds this same paramWraper, so its fields are updated in
                        // place rather than rebuilt.
                        paramWraper.groupId = groupId;
                        paramWraper.groupName = groupName;
                        paramWraper.currentTab = currentTab;
                        paramWraper.isLeader = isLeader;
                        groupShareAdapter.notifyDataSetChanged(paramWraper, classCircleItemList);

                        // Cleared so a request still running for the previous group cannot block
                        // pulls in the new one.
                        isRefreshing = false;
                        isLoading = false;

                        classCircleListView.setMode(Mode.BOTH);
                        moveToFirstPosition();
                        // getTab runs again because the tab bar's visibility depends on isAuth,
                        // which may have just changed.
                        getTab();

                        setSelector(currentTab);

                        // Reloads the list for the new group and tab; a first visit to that group
                        // and tab shows the progress dialog and always fetches.
                        initClassCircleList();
                    }
                });
        clazzListView.setAdapter(chooseClazzAdapter);
        // A focusable popup with a transparent background that dismisses when touched outside.
        chooseClazzPop = new PopupWindow(chooseClazzView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        chooseClazzPop.setBackgroundDrawable(getResources().getDrawable(R.color.color_transparent));
        chooseClazzPop.setOutsideTouchable(true);

        chooseClazzPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // The dim foreground and up arrow set when the popup opened are undone here, and
                // the tag goes back to false so the next tap opens the popup again.
                forGround.setVisibility(View.GONE);
                title.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
                title.setTag(false);
            }
        });
    }

    private void initChooseClazz() {
        // Classes taken from the home-page message list become the popup choices; an empty result
        // is only logged.
        List<Clazz> clazzes = DBManager.getHomePageMsgListDaoAdapter().getAllClazzLists(getLoginedUser().getUserId(), getLoginedUser().isJxhdEnable());
        if (Validators.isEmpty(clazzes)) {
            LogUtils.debug(TAG, "首页没有任何班级");
        }
        // The user's own class ids are collected from the logged-in user, skipping null entries,
        // and are compared later to decide isAuth.
        List<Clazz> clazzes1 = getLoginedUser().getClassList();
        if (!Validators.isEmpty(clazzes1)) {
            for (Clazz clazz : clazzes1) {
                if(clazz == null){
                    continue;
                }
                joinedClazzIds.add(clazz.getId());
            }
        }
        // The list is filled in place because the chooser adapter is built with this same list.
        clazzList.clear();
        clazzList.addAll(clazzes);
    }

    private void initIntentData() {
        // 读取参数
        Intent intent = getIntent();
        isNotification = intent.getBooleanExtra(PARAM_IS_NITIFICATION, false);
        isFromHome = intent.getBooleanExtra("isFromHomePage", false);

        groupId = intent.getStringExtra(PRARM_GROUPID);
        groupName = intent.getStringExtra(PRARM_GROUPNAME);
        // The notification entry counts as one pending message without reading the cache counters.
        if (isNotification) {
            messageNum = 1;
        } else {
            messageNum = setUnReadMsgCount();
        }
        // Defaults to 0, the received tab.
        currentTab = intent.getIntExtra(PARAM_CURRENT_TAB, 0);

        isGraduation = intent.getBooleanExtra(PARAM_IS_GRADUATION, false);
        isLeader = intent.getBooleanExtra(PARAM_IS_LEADER, false);
        // Depends on joinedClazzIds, which initChooseClazz has already filled.
        isAuth = !joinedClazzIds.contains(groupId);
        LogUtils.debug(TAG, "是否毕业：" + isGraduation + "，是否是领导：" + isLeader + "，是否是授权班级："+isAuth);
    }

    /**
     * 初始化参数
     */
    private void prepareParamWraper() {
        // Bundles the screen state the adapter needs; onChooseComplete and the tab clicks update
        // group and tab fields on this same object.
        paramWraper = new ParamWraper();
        paramWraper.groupId = groupId;
        paramWraper.groupName = groupName;
        paramWraper.classCircleListView = classCircleListView;
        paramWraper.loginedUser = getLoginedUser();
        paramWraper.mediaPlayerModel = mediaPlayerModel;
        paramWraper.videoPlayerModel = videoPlayerModel;
        paramWraper.userType = getLoginedUser().getUserType().getValue();
        paramWraper.isGraduation = this.isGraduation;
        paramWraper.isLeader = this.isLeader;
        paramWraper.currentTab = this.currentTab;
    }

    /**
     * 注册动态更新、发送、删除及视频相关的广播
     */
    private void initBroadcastReceiver() {
        // On CLAZZ_CIRCLE_UPDATE the share named by shareId is fetched again through
        // ClassCircleHelper and copied into the matching item; type 0 items are skipped because
        // the header has no share. If the fetch returns null the item is left as it was, but the
        // list is still redrawn.
        clazzCircleReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String shareId = intent.getStringExtra("shareId");
                // 从新加载单个单条消息
                GroupShare share =
                        ClassCircleHelper.getSingleGroupShareJsonStr(shareId, getLoginedUser().getUserId(), 0);
                for (ClassCircleItem item : classCircleItemList) {
                    if (item.getType() == 0) {
                        continue;
                    }
                    GroupShare groupShare = item.getGroupShare();
                    if (shareId.equals(groupShare.getId())) {
                        if (share != null) {
                            getGroupShareItem(share);
                            groupShare.setGroupShare(share);
                        }
                        break;
                    }
                }
                groupShareAdapter.notifyDataSetChanged(paramWraper, classCircleItemList);
            }
        };
        registerReceiver(clazzCircleReceiver, new IntentFilter(Constants.CLAZZ_CIRCLE_UPDATE));

        clazzShareReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Status values other than success are ignored by this receiver.
                int success = intent.getIntExtra("success", 0);

                // 只处理发送成功的
                if (success == ShareStatusEnum.SUCCESS.getValue()) {
                    String shareId = intent.getStringExtra("shareId");
                    boolean isWebShare = intent.getBooleanExtra("isWebShare", false);
                    int shareType = intent.getIntExtra("type", 0);
                    // A web share carries comma-separated share ids and group ids as parallel
                    // lists, where entry i of one belongs to entry i of the other. Only the entry
                    // for the current group id is inserted, just below the
                    // header. For example, ids "s1,s2" with groups "g1,g2" and current group g2
                    // gives s2.
                    if (isWebShare) {// 网页发送的
                        String webShareGroupId = intent.getStringExtra("groupId");
                        String[] webShareIds = StringUtils.split(shareId, ",");
                        String[] webShareGroupIds = StringUtils.split(webShareGroupId, ",");
                        int index = -1;
                        for (int i = 0; i < webShareIds.length; i++) {
                            if (webShareGroupIds[i].equals(groupId)) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {
                            GroupShare groupShare =
                                    ClassCircleHelper.getSingleGroupShareJsonStr(webShareIds[index],
                                                                                 getLoginedUser().getUserId(), 0);
                            if (groupShare == null) {
                                return;
                            }
                            // The web share is placed at index 1, directly under the header, and
                            // its display names are resolved first.
                            ClassCircleItem item = new ClassCircleItem(groupShare.getShareType());
                            getGroupShareItem(groupShare);
                            item.setGroupShare(groupShare);
                            classCircleItemList.add(1, item);
                            groupShareAdapter.notifyDataSetChanged(paramWraper, classCircleItemList);
                        }
                        return;
                    }
                    // 从服务端重新获得信息
                    GroupShare share =
                            ClassCircleHelper.getSingleGroupShareJsonStr(shareId, getLoginedUser().getUserId(),
                                                                         shareType);
                    for (ClassCircleItem item : classCircleItemList) {
                        if (item.getType() != 0) {
                            GroupShare groupShare = item.getGroupShare();
                            if (shareId.equals(groupShare.getId())) {
                                if (share != null) {
                                    getGroupShareItem(share);
                                    groupShare.setGroupShare(share);
                                } else {
                                    groupShare.setStatus(success);
                                }
                                groupShareAdapter.notifyDataSetChanged(paramWraper, classCircleItemList);
                                return;
                            }
                        }
                    }
                }
            }
        };
        registerReceiver(clazzShareReceiver, new IntentFilter(Constants.CLAZZ_NOTICE_UPDATE));

        // On CLASS_CIRCLE_SHARE_CHANGE there are two paths: a scheduled share that is sent now, or
        // a share whose send status changed.
        shareChangeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                GroupShare groupShare = (GroupShare) intent.getSerializableExtra(PARAM_SHARE);
                if (groupShare == null) {
                    return;
                }
                boolean isSend4Now = intent.getBooleanExtra(PARAM_IS_SEND_NOW, false);

                if (isSend4Now) {
                    // The share becomes a sent share with the current time as its send time, and
                    // the three DAO calls update its stored row so later type 0 loads find it.
                    groupShare.setType(0);
                    groupShare.setSendTime((new Date()).getTime());
                    groupShareDao.modifyType(groupShare.getId(), getLoginedUser().getUserId(), 1, 0);
                    groupShareDao.modifySendTimeBatch(groupShare.getId(), getLoginedUser().getUserId(), 0);
                    groupShareDao.modifyShareDataBatch(groupShare, getLoginedUser().getUserId(), 0);
                    // 当前在未发送页面时，从列表中移除已发送的
                    if (currentTab != RECEIVE_TAB) {
                        // Iterates over a copy because the matching item is removed from the live
                        // list; only the first match is removed.
                        List<ClassCircleItem> templist = new ArrayList<ClassCircleItem>(classCircleItemList);
                        for (ClassCircleItem item : templist) {
                            GroupShare groupShare1 = item.getGroupShare();
                            if (groupShare.getId().equals(groupShare1.getId())) {
                                classCircleItemList.remove(item);
                                groupShareAdapter.notifyDataSetChanged(paramWraper, classCircleItemList);
                                noticeContent.setText("暂未编辑定时通知");
                                if (Validators.isEmpty(classCircleItemList)) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    classCircleListView.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    classCircleListView.setVisibility(View.VISIBLE);
                                }
                                break;
                            }
                        }
                    } else {// 向班级首页插入新的信息
                        // On the received tab the sent share goes in at index 1, under the header.
                        ClassCircleItem item = new ClassCircleItem(groupShare.getShareType());
                        getGroupShareItem(groupShare);
                        item.setGroupShare(groupShare);
                        classCircleItemList.add(1, item);
                        emptyView.setVisibility(View.GONE);
                        classCircleListView.setVisibility(View.VISIBLE);
                        // With header plus fewer than ten shares there is no further page, so only
                        // pull-down is offered, and graduated non-leaders get none. For example,
                        // 11 items means a full page, giving BOTH, or PULL_FROM_END for graduated
                        // non-leaders.
                        if (classCircleItemList.size() < PAGE_SIZE + 1) {
                            if (isGraduation && !isLeader) {
                                classCircleListView.setMode(Mode.DISABLED);
                            } else {
                                classCircleListView.setMode(Mode.PULL_FROM_START);
                            }
                        } else {
                            if (isGraduation && !isLeader) {
                                classCircleListView.setMode(Mode.PULL_FROM_END);
                            } else {
                                classCircleListView.setMode(Mode.BOTH);
                            }
                        }
                        groupShareAdapter.notifyDataSetChanged(paramWraper, classCircleItemList);
                    }
                    // The home-page summary is updated from this share on either tab.
                    updateLatestMsg(groupShare, groupShare.getShareType());
                } else {
                    // type是groupShare未发送之前的类型——为零是已发送，为一是未发送
                    if (groupShare.getStatus() == ShareStatusEnum.SUCCESS.getValue()) {
                        int type = groupShare.getType();
                        // Only a share whose type matches the open tab is merged into the visible
                        // list; other status changes are ignored here.
                        if (type == currentTab) {
                            if (type == 0) {
                                // The id and group id fields may hold comma-joined parallel lists
                                // when a share went to several classes; the entry for the current
                                // group replaces both fields so the id comparison below matches
                                // list items.
                                String[] shareIds = StringUtils.split(groupShare.getId(), ",");
                                if (shareIds != null && shareIds.length != 0) {

                                    String[] groupIds = StringUtils.split(groupShare.getGroupId(), ",");
                                    int index = -1;
                                    for (int i = 0; i < shareIds.length; i++) {
                                        if (groupIds[i].equals(groupId)) {
                                            index = i;
                                            break;
                                        }
                                    }
                                    if (index != -1) {
                                        groupShare.setId(shareIds[index]);
                                        groupShare.setGroupId(groupIds[index]);

                                        // 进行列表中存在的判断
                                        boolean isNotFound = true;
                                        for (ClassCircleItem item : classCircleItemList) {
                                            if (item.getType() == 0) {
                                                continue;
                                            }
                                            // 找到相应的id就替换
                                            if (item.getGroupShare().getId().equals(groupShare.getId())) {
                                                item.getGroupShare().setStatus(groupShare.getStatus());
                                                item.getGroupShare().setPicsTip(groupShare.getPicsTip());
                                                item.getGroupShare().setCreationTime(groupShare.getCreationTime());
                                                item.getGroupShare().setSendTime(groupShare.getSendTime());
                                                isNotFound = false;
                                                break;
                                            }
                                        }

                                        if (isNotFound) {
                                            ClassCircleItem item = new ClassCircleItem(groupShare.getShareType());
                                            getGroupShareItem(groupShare);
                                            item.setGroupShare(groupShare);
                                            classCircleItemList.add(1, item);
                                            emptyView.setVisibility(View.GONE);
                                            classCircleListView.setVisibility(View.VISIBLE);

                                            if (classCircleItemList.size() < PAGE_SIZE + 1) {
                                                if (isGraduation && !isLeader) {
                                                    classCircleListView.setMode(Mode.DISABLED);
                                                } else {
                                                    classCircleListView.setMode(Mode.PULL_FROM_START);
                                                }
                                            } else {
                                                if (isGraduation && !isLeader) {
                                                    classCircleListView.setMode(Mode.PULL_FROM_END);
                                                } else {
                                                    classCircleListView.setMode(Mode.BOTH);
                                                }
                                            }
                                        }
                                        groupShareAdapter.notifyDataSetChanged(paramWraper, classCircleItemList);
                                    }
                                }
                            } else {// 此处为对未发送列表的处理
                                // The unsent list has no header, so a new item goes to index 0 and
                                // the size limit is PAGE_SIZE; for example, 10 unsent items give
                                // BOTH.
                                boolean isNotFound = true;
                                for (ClassCircleItem item : classCircleItemList) {
                                    if (item.getGroupShare().getId().equals(groupShare.getId())) {
                                        item.getGroupShare().setStatus(groupShare.getStatus());
                                        item.getGroupShare().setCreationTime(groupShare.getCreationTime());
                                        isNotFound = false;
                                        break;
                                    }
                                }

                                if (isNotFound) {
                                    ClassCircleItem item = new ClassCircleItem(groupShare.getShareType());
                                    getGroupShareItem(groupShare);
                                    item.setGroupShare(groupShare);
                                    classCircleItemList.add(0, item);
                                    emptyView.setVisibility(View.GONE);
                                    classCircleListView.setVisibility(View.VISIBLE);
                                    if (classCircleItemList.size() < PAGE_SIZE) {
                                        classCircleListView.setMode(Mode.PULL_FROM_START);
                                    } else {
                                        classCircleListView.setMode(Mode.BOTH);
                                    }
                                }

                                groupShareAdapter.notifyDataSetChanged(paramWraper, classCircleItemList);
                            }
                        }
                    } else {// 失败
                        // A failed share is only shown on the received tab, where it is updated in
                        // place or inserted under the header so the user can see it.
                        if (currentTab == 0) {// 是第一个页面，更新或插入失败的动态
                            String[] shareIds = StringUtils.split(groupShare.getId(), ",");
                            if (shareIds == null || shareIds.length == 0) {
                                return;
                            }

                            String[] groupIds = StringUtils.split(groupShare.getGroupId(), ",");
                            int index = -1;
                            for (int i = 0; i < shareIds.length; i++) {
                                if (groupIds[i].equals(groupId)) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index != -1) {
                                groupShare.setId(shareIds[index]);
                                groupShare.setGroupId(groupIds[index]);
                                // 找到相应的id就替换
                                boolean isNotFound = true;
                                for (ClassCircleItem item : classCircleItemList) {
                                    if (item.getType() == 0) {
                                        continue;
                                    }
                                    if (item.getGroupShare().getId().equals(groupShare.getId())) {
                                        item.getGroupShare().setStatus(groupShare.getStatus());
                                        item.getGroupShare().setCreationTime(groupShare.getCreationTime());
                                        item.getGroupShare().setSendTime(groupShare.getSendTime());
                                        isNotFound = false;
                                        break;
                                    }
                                }

                                if (isNotFound) {
                                    ClassCircleItem item = new ClassCircleItem(groupShare.getShareType());
                                    getGroupShareItem(groupShare);
                                    item.setGroupShare(groupShare);
                                    classCircleItemList.add(1, item);
                                    emptyView.setVisibility(View.GONE);
                                    classCircleListView.setVisibility(View.VISIBLE);
                                    if (classCircleItemList.size() < PAGE_SIZE + 1) {
                                        if (isGraduation && !isLeader) {
                                            classCircleListView.setMode(Mode.DISABLED);
                                        } else {
                                            classCircleListView.setMode(Mode.PULL_FROM_START);
                                        }
                                    } else {
                                        if (isGraduation && !isLeader) {
                                            classCircleListView.setMode(Mode.PULL_FROM_END);
                                        } else {
                                            classCircleListView.setMode(Mode.BOTH);
                                        }
                                    }
                                }

                                groupShareAdapter.notifyDataSetChanged(paramWraper, classCircleItemList);
                            }
                        }
                    }
                }
            }
        };
        registerReceiver(shareChangeReceiver, new IntentFilter(Constants.CLASS_CIRCLE_SHARE_CHANGE));

        // On CLAZZ_VIDEO_UPDATE the list only scrolls back to the top.
        videoReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                moveToFirstPosition();
            }
        };
        registerReceiver(videoReceiver, new IntentFilter(Constants.CLAZZ_VIDEO_UPDATE));


        // On CLAZZ_SHARE_DELETE the share is removed from the list and from the local table. A
        // type 0 share that was the newest, at index 1 before removal, hands the home-page summary
        // to the next share; if only the header remains, the empty view is shown. An unsent share
        // is removed with its own type, and the empty view follows the remaining size.
        deleteShareReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                GroupShare groupShare = (GroupShare) intent.getSerializableExtra(PARAM_SHARE);

                if (groupShare != null) {
                    if (groupShare.getType() == 0) {
                        List<ClassCircleItem> templist = new ArrayList<ClassCircleItem>(classCircleItemList);
                        for (ClassCircleItem item : templist) {
                            if (item.getType() != 0) {
                                GroupShare groupShare1 = item.getGroupShare();
                                if (groupShare.getId().equals(groupShare1.getId())) {
                                    classCircleItemList.remove(item);
                                    groupShareDao.removeById(groupShare1.getId(), groupShare1.getOwnerUserId(), 0);
                                    // The index is taken from the copy, so it is the position the
                                    // item had before removal.
                                    if (templist.indexOf(item) == 1) {
                                        if (classCircleItemList.size() > 1) {
                                            ClassCircleItem latestCircleItem = classCircleItemList.get(1);
                                            GroupShare latestShare = latestCircleItem.getGroupShare();
                                            updateLatestMsg(latestShare, latestCircleItem.getType());
                                        } else {
                                            noticeContent.setText("暂无内容");
                                            emptyView.setVisibility(View.VISIBLE);
                                            classCircleListView.setVisibility(View.GONE);
                                        }
                                        groupShareAdapter.notifyDataSetChanged(paramWraper, classCircleItemList);
                                    } else {
                                        groupShareAdapter.notifyDataSetChanged(paramWraper, classCircleItemList);
                                    }
                                    return;
                                }
                            }
                        }
                    } else {
                        List<ClassCircleItem> templist = new ArrayList<ClassCircleItem>(classCircleItemList);
                        for (ClassCircleItem item : templist) {
                            GroupShare groupShare1 = item.getGroupShare();
                            if (groupShare.getId().equals(groupShare1.getId())) {
                                classCircleItemList.remove(item);
                                groupShareDao.removeById(groupShare1.getId(), groupShare1.getOwnerUserId(), groupShare1.getType());
                                groupShareAdapter.notifyDataSetChanged(paramWraper, classCircleItemList);
                                noticeContent.setText("暂未编辑定时通知");
                                if (Validators.isEmpty(classCircleItemList)) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    classCircleListView.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    classCircleListView.setVisibility(View.VISIBLE);
                                }
                                return;
                            }
                        }
                    }
                }
            }
        };
        registerReceiver(deleteShareReceiver, new IntentFilter(Constants.CLAZZ_SHARE_DELETE));
    }

    /**
     * Rebuilt on every plus tap. The labels and callbacks match by position: notice, short video,
     * vote. Each composer gets the group id and name and returns through REQUEST_SEND_NOTICE.
     */
    private void initRightPopWindow() {
        List<PopupWindowUtils.OnPopupItemClick> callBackList = new ArrayList<>();
        callBackList.add(new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                Intent i = new Intent();
                i.putExtra(PRARM_GROUPID, groupId);
                i.putExtra(PRARM_GROUPNAME, groupName);
                i.setClass(ClassCircleActivity.this, ClassSendNoticeActivity.class);
                startActivityForResult(i, REQUEST_SEND_NOTICE);
            }
        });
        callBackList.add(new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                Intent i = new Intent();
                i.putExtra(PRARM_GROUPID, groupId);
                i.putExtra(PRARM_GROUPNAME, groupName);
                i.setClass(ClassCircleActivity.this, NewRecordVideoActivity.class);
                startActivityForResult(i, REQUEST_SEND_NOTICE);
            }
        });
        callBackList.add(new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                Intent i = new Intent();
                i.putExtra(PRARM_GROUPID, groupId);
                i.putExtra(PRARM_GROUPNAME, groupName);
                i.setClass(ClassCircleActivity.this, ClassCircleVoteActivity.class);
                startActivityForResult(i, REQUEST_SEND_NOTICE);

            }
        });
        dialog = PopupWindowUtils.show(this,
                                       new String[]{"通知", "小视频", "投票"},
                                       callBackList,
                                       "", null, true);

    }

    private void initTitle() {
        // Back first hides an open input box and the keyboard, then finishes; onBackPress routes
        // through this listener by clicking the button.
        returnBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {//返回
                if (inputBoxLayout.getVisibility() == View.VISIBLE) {
                    inputBoxLayout.setVisibility(View.GONE);
                    setSoftInputStatus(content, false);
                }
                finish();
            }
        });

        TextViewHtmlUtil.setTextByBqImg(this, title, groupName, 0, 0);
        // The tag holds a Boolean meaning "popup open", read with a cast on every tap, so it must
        // be set before the first click.
        title.setTag(false);
        title.setCompoundDrawablesWithIntrinsicBounds(null, null, downDrawable, null);
        title.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Graduated and leader views cannot switch classes, and neither can users with one
                // class or none.
                if (isGraduation || isLeader) {
                    return;
                }
                if (clazzList == null || clazzList.size() <= 1) {
                    return;
                }
                boolean isShow = (Boolean) title.getTag();
                if (isShow) {

                    if (chooseClazzPop != null && chooseClazzPop.isShowing()) {
                        chooseClazzPop.dismiss();
                        return;
                    }
                } else {
                    // An existing popup only gets the current group id for its selected row;
                    // otherwise it is built here.
                    if (chooseClazzPop != null && chooseClazzAdapter != null) {
                        chooseClazzAdapter.notifyDataSetChanged(groupId);
                    } else {
                        initChoosePop();
                    }
                    if (isFinishing()) {
                        return;
                    }
                    // Opening the popup also hides the input box and saves the draft for whichever
                    // target is active, keyed by comment type.
                    chooseClazzPop.showAsDropDown(title);
                    inputBoxToTextFormAndGone();
                    switch (commentType) {
                        case 0:
                            insertCacheBySp(curTopId, commentType,
                                            content.getText().toString().trim());
                            break;
                        case 1:
                            insertCacheBySp(curCommentId, commentType,
                                            content.getText().toString().trim());
                            break;
                        default:
                            break;
                    }

                    setSoftInputStatus(ClassCircleActivity.this.content, false);
                    // The dim foreground appears after 50 ms; the popup's dismiss listener hides
                    // it again.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            forGround.setVisibility(View.VISIBLE);
                        }
                    }, 50);
                    title.setCompoundDrawablesWithIntrinsicBounds(null, null, upDrawable, null);
                    title.setTag(true);
                }

            }
        });

        // Ordinary members get the class switcher arrow only with more than one class, and never
        // see the alumni record button.
        if (!isGraduation && !isLeader) {
            if (clazzList == null || clazzList.size() <= 1) {
                title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            alumniRecordBtn.setVisibility(View.GONE);
            // 非授权班级的教师显示＋号，其他人不显示＋号
            if (getLoginedUser().getUserType() == UserType.TEACHER && !isAuth) {
                noticeBtn.setVisibility(View.VISIBLE);
            } else {
                noticeBtn.setVisibility(View.INVISIBLE);
            }
            // Audio is paused before the plus menu opens, and the menu dialog is built again each
            // time.
            noticeBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 停止播放
                    if (mediaPlayerModel != null) {
                        mediaPlayerModel.pause();
                    }
                    initRightPopWindow();
                    dialog.show();
                }
            });
        } else {
            // Graduated and leader views show no arrow and no plus; the alumni record button
            // appears only for a graduated user who is not a leader.
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            noticeBtn.setVisibility(View.INVISIBLE);
            alumniRecordBtn.setVisibility(View.VISIBLE);
            if (isLeader) {
                alumniRecordBtn.setVisibility(View.GONE);
            }
            alumniRecordBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ClassCircleActivity.this, AddressBookClassActivity.class);
                    intent.putExtra(PRARM_GROUPID, groupId);
                    intent.putExtra(PRARM_GROUPNAME, groupName);
                    // The address book opens in graduated mode for this group.
                    intent.putExtra("is_graduated", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);

                }
            });
        }

    }

    private void initListView() {
        mListView = classCircleListView.getRefreshableView();
        // The first callback starts a comment or reply and the second deletes a comment. Params
        // for the first are: tag at 0, share id or GroupComment at 1, list position at 2, and for
        // replies the share id at 3.
        groupShareAdapter =
                new GroupShareAdapter(this, paramWraper, classCircleItemList, collectShareDao, new Callback2() {

                    @Override
                    public void callback(Object... params) {//评论或回复
                        content.setFocusableInTouchMode(true);
                        content.requestFocus();
                        setSoftInputStatus(content, true);
                        // 显示输入框
                        inputBoxLayout.setVisibility(View.VISIBLE);
                        // 到文字输入模式
                        if (faceLayout.getVisibility() == View.VISIBLE) {
                            emoticonBtn.setTag(false);
                            emoticonBtn.performClick();
                        }
                        if (toTextBtn.getVisibility() == View.VISIBLE) {
                            toTextBtn.performClick();
                        }

                        int commentToTextBtnTag = (Integer) params[0];
                        position = (Integer) params[2];
                        if (commentToTextBtnTag == BaseActivity.COMMENT_TO_SHARE) {
                            // 评论至文章
                            pressSpeakBtn.setText(getResources().getString(R.string.an_zhu_comment));
                            topId = (String) params[1];
                            replyUserId = "";
                            replyName = "";
                            content.setHint("");
                            commentType = 0;
                            // The text in the box is saved as the draft of the previous target.
                            // Because only one of lastTopId and lastCommentId is set and
                            // insertCacheBySp ignores empty ids, it lands under that one target
                            // only.
                            insertCacheBySp(lastTopId, commentType,
                                            content.getText().toString().trim());
                            // 同时保存上一条回复的草稿
                            insertCacheBySp(lastCommentId, 1,
                                            content.getText().toString().trim());
                            lastCommentId = null;
                            lastTopId = topId;
                            curTopId = topId;

                            // The new target's own draft is loaded, and the cursor moves to its
                            // end.
                            String str =
                                    findCacheBySp(topId, commentType);
                            content.setText(str);
                            content.setSelection(str.length());

                        } else if (commentToTextBtnTag == BaseActivity.REPLY_TO_COMMENT) {
                            // 回复评论
                            pressSpeakBtn.setText(getResources().getString(R.string.an_zhu_reply));
                            topId = (String) params[3];
                            GroupComment groupComment = (GroupComment) params[1];
                            replyUserId = groupComment.getUserId();
                            replyName = groupComment.getRealName();
                            // The hint names the person being replied to by remark name, while
                            // replyName keeps the real name that is sent to the server.
                            content.setHint("回复" + groupComment.getCommentRemarkName() + ":");
                            commentType = 1;
                            insertCacheBySp(lastCommentId, commentType,
                                            content.getText().toString().trim());
                            // 同时保存上一条评论的草稿
                            insertCacheBySp(lastTopId, 0,
                                            content.getText().toString().trim());
                            lastTopId = null;
                            lastCommentId = groupComment.getId();
                            curCommentId = groupComment.getId();

                            String str =
                                    findCacheBySp(groupComment.getId(),
                                                  commentType);
                            content.setText(str);
                            content.setSelection(str.length());
                        } else {
                            // Any other tag clears the target, so a send then has no share or
                            // reply target.
                            topId = "";
                            replyUserId = "";
                            replyName = "";
                        }
                    }
                }, new Callback2() {

                    @Override
                    public void callback(Object... params) {//删除
                        // The comment is removed from the share at that list position, and the
                        // share's whole comment list is written back to the local database with
                        // the share's type.
                        int position = (Integer) params[0];
                        GroupComment groupComment = (GroupComment) params[1];
                        ClassCircleItem classCircleItem = classCircleItemList.get(position);
                        GroupShare groupShare = classCircleItem.getGroupShare();
                        groupShare.getCommentList().remove(groupComment);
                        // 同步修改数据库中的评论列表
                        GroupShareModel.addShareCommentList(groupShare.getId(), getLoginedUser().getUserId(),
                                                            groupShare.getType(),
                                                            groupShare.getCommentList());
                        groupShareAdapter.notifyDataSetChanged(paramWraper, classCircleItemList);
                    }
                });
        mListView.setAdapter(groupShareAdapter);
    }

    private void getTab() {
        // 只有非授权班级、未毕业的教师才显示Tab标签
        if (getLoginedUser().getUserType() != UserType.TEACHER || isGraduation || isLeader || isAuth) {
            tabLayout.setVisibility(View.GONE);
            return;
        }

        tabLayout.setVisibility(View.VISIBLE);
        textViews.clear();
        textViews.add(receiveTab);
        textViews.add(unSendTab);
        for (int i = 0; i < textViews.size(); i++) {
            // Each tab's listener captures its own index. A tap selects that tab, resets the pull
            // flags, scrolls up and reloads through the static path.
            final int id = i;
            textViews.get(i).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    setSelector(id);
                    paramWraper.currentTab = currentTab;
                    isRefreshing = false;
                    isLoading = false;
                    classCircleListView.setMode(Mode.BOTH);
                    moveToFirstPosition();
                    setAdapter(EventTypeEnum.PAGE_STATIC, false);
                }
            });
        }
    }

    private void moveToFirstPosition() {
        // Runs 200 ms later on the handler; the focus calls come before setSelection(0), and the
        // list is scrolled back to the top.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mListView.setFocusable(true);
                mListView.setFocusableInTouchMode(true);
                mListView.requestFocus();
                mListView.requestFocusFromTouch();
                mListView.setSelection(0);
            }
        }, 200);
    }

    private void setSelector(int id) {
        // currentTab is stored even when the tab bar is hidden, because loading and receivers
        // depend on it.
        currentTab = id;
        if (getLoginedUser().getUserType() != UserType.TEACHER || isGraduation || isLeader || isAuth) {
            return;
        }

        for (int i = 0; i < textViews.size(); i++) {
            if (currentTab == i) {
                textViews.get(i).setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.border_bottom_6));
                textViews.get(i).setTextColor(SkinResourcesUtils.getColor(R.color.color_login_green));
            } else {
                textViews.get(i).setBackgroundResource(R.color.color_transparent);
                textViews.get(i).setTextColor(getResources().getColor(R.color.color_black_text));
            }
        }
    }

    /**
     * @param eventTypeEnum 当前的操作
     */
    private void setAdapter(final EventTypeEnum eventTypeEnum, boolean isForFirst) {
        // Audio and video are stopped before the list is rebuilt, so no player keeps running on an
        // item that is no longer shown.
        if (mediaPlayerModel != null) {
            mediaPlayerModel.stop();
        }
        if (videoPlayerModel != null && videoPlayerModel.getPlayerView() != null) {
            videoPlayerModel.setPlayBtnVisible(View.VISIBLE);
            videoPlayerModel.setBackGroundVisible(View.VISIBLE);
            videoPlayerModel.getPlayerView().getProgressBar().setVisibility(View.INVISIBLE);
            videoPlayerModel.stopVideo();
            videoPlayerModel.getPlayerView().setIsCanceled(true);
        }

        //如果为分页操作      如果为刷新操作
        boolean needNet = true;
        long date = 0;
        boolean isFirst = false;
        switch (eventTypeEnum.getValue()) {
            case 1:// 上拉加载更多
                // Page-up needs at least one real share as a cursor, which means more than the
                // header on the received tab and at least one item on the unsent tab. The cursor
                // is the last item's send time on the received tab and its creation time on the
                // unsent tab, and it is sent as salt.
                if (currentTab == 0 && classCircleItemList.size() <= 1 || currentTab == UNSEND_TAB
                        && classCircleItemList.size() == 0) {
                    // 此种情况发生于删除最后一条数据之后，目标是不能再进行上拉刷新操作
                    return;
                } else {
                    date =
                            currentTab == RECEIVE_TAB ? classCircleItemList.get(classCircleItemList.size() - 1)
                                    .getGroupShare().getSendTime().longValue() : classCircleItemList.get(
                                    classCircleItemList.size() - 1).getGroupShare().getCreationTime().longValue();
                }
                isLoading = true;
                break;
            // Static loads and pull-down share the local rebuild below; only a static load goes
            // through the first-entry and five-minute checks.
            case 3:// 静态分页
            case 2:// 下拉刷新
                if (eventTypeEnum.getValue() == 2) {
                    isRefreshing = true;
                } else {
                    if(!isForFirst){
                        // The first-entry flag is kept per group, tab and user. On first entry the
                        // current time is stored and a network load is forced.
                        if (getPreferenceModel().getBoolean(PreferenceConstants.getIsFirstInClassCircle(groupId, currentTab, getLoginedUser().getUserId()), true)) {
                            getPreferenceModel().putString(PreferenceConstants.getLastInClassCircleTime(groupId, currentTab,getLoginedUser().getUserId()), DateUtils.date2StringBySecond((new Date())));
                            isRefreshing = true;
                            isFirst = true;
                            needNet = true;
                        } else {
                            // The stored time is overwritten on every static load, even when no
                            // request follows, so each visit restarts the five-minute window.
                            String lastTommorowTimeStr =
                                    getPreferenceModel().getString(PreferenceConstants.getLastInClassCircleTime(groupId, currentTab,
                                            getLoginedUser().getUserId()), DateUtils.date2StringBySecond((new Date())));
                            // 设置当前的刷新时间
                            getPreferenceModel().putString(PreferenceConstants.getLastInClassCircleTime(groupId, currentTab,
                                    getLoginedUser().getUserId()), DateUtils.date2StringBySecond((new Date())));

                            // 距上次刷新不足5分钟时不再进行请求（接收页面有未读消息时除外）
                            if (currentTab == RECEIVE_TAB) {
                                // A graduated non-leader's received tab never fetches on a static
                                // load; it shows only local data.
                                if (isGraduation && !isLeader) {
                                    needNet = false;
                                } else {
                                    // 接收页面，若未读数不为零则可刷新或者是超过规定时间也可刷新
                                    if (messageNum > 0) {
                                        isRefreshing = true;
                                        needNet = true;
                                    } else {
                                        // 接收页面，超过5分钟可刷新
                                        if (DateUtils.addMinute(DateUtils.string2DateTime(lastTommorowTimeStr), 5).before(
                                                new Date())) {
                                            isRefreshing = true;
                                            needNet = true;
                                        } else {
                                            needNet = false;
                                        }
                                    }
                                }
                            } else {
                                if (DateUtils.addMinute(DateUtils.string2DateTime(lastTommorowTimeStr), 5).before(
                                        new Date())) {
                                    isRefreshing = true;
                                    needNet = true;
                                } else {
                                    needNet = false;
                                }
                            }
                        }
                    }else{
                        // 设置当前的刷新时间
                        getPreferenceModel().putString(PreferenceConstants.getLastInClassCircleTime(groupId, currentTab,
                                getLoginedUser().getUserId()), DateUtils.date2StringBySecond((new Date())));
                        isRefreshing = true;
                        needNet = true;
                    }

                }
                // The list is rebuilt from local rows right away, with the header first on the
                // received tab, so something shows before the server answers.
                classCircleItemList.clear();
                if (currentTab == RECEIVE_TAB) {
                    // 添加一条顶部菜单栏
                    ClassCircleItem topMenuItem = new ClassCircleItem(0);
                    classCircleItemList.add(topMenuItem);
                }
                List<ClassCircleItem> inits =
                        groupShareDao.getClassCircleListByIdAndType(groupId, getLoginedUser().getUserId(), currentTab);
                if (!Validators.isEmpty(inits)) {
                    getClassCircleItem(inits);
                    classCircleItemList.addAll(inits);
                }
                groupShareAdapter.notifyDataSetChanged(paramWraper, classCircleItemList);

                // Sets the empty view and pull mode for what is now in the list.
                checkData();
                break;
            default:
                needNet = false;
                break;
        }

        if (!needNet) {
            return;
        }

        BaseHttpTask task = new BaseHttpTask(this, false);
        // The first-entry result is copied into a final local so the success callback can clear
        // the flag.
        final boolean finalIsFirst = isFirst;
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results) {
                classCircleListView.onRefreshComplete();
                // Any event other than pull-down and static is page-up; the parsed page is
                // appended at the end, and an empty page turns pull-up off.
                if (eventTypeEnum != EventTypeEnum.PAGE_DOWN && eventTypeEnum != EventTypeEnum.PAGE_STATIC) {
                    // 分页
                    List<ClassCircleItem> initList =
                            ClassCircleHelper.getClassCircleItemList(((Result<List<GroupShare>>) results.getObject())
                                    .getValue());
                    if (!Validators.isEmpty(initList)) {
                        // 只在接受页面计算签收
                        if (!isGraduation
                                && (getLoginedUser().getUserType() == UserType.PARENT || getLoginedUser().getUserType() == UserType.STUDENT)
                                && currentTab == RECEIVE_TAB) {
                            markReaded(initList);
                        }

                        getClassCircleItem(initList);
                        for (ClassCircleItem item : initList) {
                            classCircleItemList.add(item);
                        }
                        groupShareAdapter.notifyDataSetChanged(paramWraper, classCircleItemList);
                    } else {
                        if (isGraduation && !isLeader) {
                            classCircleListView.setMode(Mode.DISABLED);
                        } else {
                            classCircleListView.setMode(Mode.PULL_FROM_START);
                        }
                    }
                    isLoading = false;
                } else {
                    // Refresh and static loads rebuild the list from the local DAO, not from
                    // results; the dataCallback parse runs before this callback.
                    List<ClassCircleItem> allList =
                            groupShareDao.getClassCircleListByIdAndType(groupId, getLoginedUser().getUserId(),
                                    currentTab);
                    // Per-share keys of the items being dropped are cleared before the list is
                    // emptied.
                    refreshFlag();
                    classCircleItemList.clear();
                    if (currentTab == RECEIVE_TAB) {
                        // 添加一条顶部菜单栏
                        ClassCircleItem topMenuItem = new ClassCircleItem(0);
                        classCircleItemList.add(topMenuItem);
                    }
                    if (!Validators.isEmpty(allList)) {
                        // 只在接受页面计算签收
                        if (!isGraduation
                                && (getLoginedUser().getUserType() == UserType.PARENT || getLoginedUser().getUserType() == UserType.STUDENT)
                                && currentTab == RECEIVE_TAB) {
                            // 计算签收
                            markReaded(allList);
                        }
                        getClassCircleItem(allList);
                        List<String[]> params = new ArrayList<String[]>();
                        for (ClassCircleItem item : allList) {
                            classCircleItemList.add(item);
                            //去除自己发送的定时消息-----删除定时发送的
                            if (getLoginedUser().getUserId().equals(item.getGroupShare().getUserId()) && currentTab == 0) {
                                params.add(new String[]{item.getGroupShare().getId(), getLoginedUser().getUserId(),
                                        String.valueOf(UNSEND_TAB)});
                            }
                        }
                        if (currentTab == RECEIVE_TAB) {
                            if (!Validators.isEmpty(params)) {
                                groupShareDao.removeBatchByIds(params);
                            }

                            // Index 1 holds the newest share here, because allList is non-empty
                            // and the header was added first; it feeds the home-page summary.
                            ClassCircleItem cci = classCircleItemList.get(1);
                            GroupShare cs = cci.getGroupShare();
                            updateLatestMsg(cs, cci.getType());
                        }
                    }
                    groupShareAdapter.notifyDataSetChanged(paramWraper, classCircleItemList);
                    checkData();
                    isRefreshing = false;


                    // After a first-entry load succeeds, the progress dialog closes and the flag
                    // is cleared, so later static loads follow the throttle. A failed first load
                    // leaves the flag set, so the next entry is again treated as first.
                    if(isForFirst || finalIsFirst){
                        if(newProgressDialog != null && newProgressDialog.isShowing()){
                            newProgressDialog.dismiss();
                        }
                        getPreferenceModel().putBoolean(PreferenceConstants.getIsFirstInClassCircle(groupId, currentTab, getLoginedUser().getUserId()), false);
                    }

                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                // Failures show the server message if there is one, end the pull animation and
                // clear the flag for the kind of request that ran.
                if (!Validators.isEmpty(results.getMessage())) {
                    ToastUtils.displayTextShort(ClassCircleActivity.this, results.getMessage());
                }
                classCircleListView.onRefreshComplete();
                if (eventTypeEnum != EventTypeEnum.PAGE_DOWN && eventTypeEnum != EventTypeEnum.PAGE_STATIC) {
                    isLoading = false;
                } else {
                    if(isForFirst){
                        if(newProgressDialog.isShowing()){
                            newProgressDialog.dismiss();
                        }
                    }
                    isRefreshing = false;
                }
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                // The response is parsed with the group, event type, user and tab.
                return JsonEntityUtils.getClassShareList(jsonObject, groupId, eventTypeEnum.getValue(),
                                                         getLoginedUser().getUserId(), currentTab);
            }
        });

        // 获取班级动态列表
        Params p0 = new Params(getLoginedUser().getTicket());
        String urlSuffix = "";
        // Each tab has its own endpoint, and urlSuffix stays "" for any other tab value.
        if (currentTab == RECEIVE_TAB) {
            urlSuffix =
                    getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/getShareContentByGroupId.htm";
        } else if (currentTab == UNSEND_TAB) {
            urlSuffix =
                    getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/getGroupShareList4Unsend.htm";
        }
        Params p1 = new Params(urlSuffix);
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("userId", getLoginedUser().getUserId());
        args.put("groupId", groupId);
        // 静态分页按下拉刷新请求
        if (eventTypeEnum.getValue() == 3) {
            args.put("eventType", "2");
        } else {
            args.put("eventType", eventTypeEnum.getValue() + "");
        }
        // salt carries the page-up cursor and is 0 for refresh and static loads.
        args.put("salt", date + "");
        task.execute(p0, p1, new Params(args));
    }

    /**
     * 加载班级圈列表并设置刷新监听
     */
    private void initClassCircleList() {
        // A first entry to this group and tab shows the progress dialog and loads with isForFirst
        // true, which skips the throttle.
        if (getPreferenceModel().getBoolean(PreferenceConstants.getIsFirstInClassCircle(groupId, currentTab,
                getLoginedUser().getUserId()), true)) {
            newProgressDialog = new NewProgressDialog(this, "正在加载，请稍后");
            newProgressDialog.show();
            setAdapter(EventTypeEnum.PAGE_STATIC, true);
        } else {
            setAdapter(EventTypeEnum.PAGE_STATIC, false);
        }

        // The listeners are set again on each call; the isRefreshing and isLoading flags keep a
        // pull from starting a second request of the same kind.
        classCircleListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isRefreshing) {
                    setAdapter(EventTypeEnum.PAGE_DOWN, false);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    setAdapter(EventTypeEnum.PAGE_UP, false);
                }
            }
        });

        // 触摸列表时隐藏输入框
        mListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the input box and saves the active draft; returning
                // false lets the list still scroll and handle taps.
                inputBoxToTextFormAndGone();
                switch (commentType) {
                    case 0:
                        insertCacheBySp(curTopId, commentType,
                                        content.getText().toString().trim());
                        break;
                    case 1:
                        insertCacheBySp(curCommentId, commentType,
                                        content.getText().toString().trim());
                        break;
                    default:
                        break;
                }

                setSoftInputStatus(content, false);
                return false;
            }
        });
    }

    /**
     * Resets the bar to text mode and hides it: text field and voice toggle shown, speak and text
     * toggles hidden, emoticon button laid out left of send with dp2 margins and tagged true, and
     * all panels closed.
     */
    private void inputBoxToTextFormAndGone() {
        inputBoxLayout.setVisibility(View.GONE);
        emoticonBtn.setVisibility(View.VISIBLE);
        addBtn.setVisibility(View.GONE);
        sendBtn.setVisibility(View.VISIBLE);
        pressSpeakBtn.setVisibility(View.INVISIBLE);
        toVoiceBtn.setVisibility(View.VISIBLE);
        toTextBtn.setVisibility(View.INVISIBLE);
        content.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams emotionParam =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
        emotionParam.leftMargin = dp2;
        emotionParam.rightMargin = dp2;
        emotionParam.addRule(RelativeLayout.CENTER_VERTICAL);
        emotionParam.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
        emoticonBtn.setLayoutParams(emotionParam);
        emoticonBtn.setTag(true);
        emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
        weixinTool.setVisibility(View.GONE);
        weixinToolGridView.setVisibility(View.GONE);
        faceLayout.setVisibility(View.GONE);
    }

    /**
     * Resolves display names for every share in the batch before it is shown.
     */
    private void getClassCircleItem(List<ClassCircleItem> classCircleItems) {
        for (ClassCircleItem item : classCircleItems) {
            GroupShare groupShare = item.getGroupShare();
            getGroupShareItem(groupShare);
        }
    }

    /**
     * 设置动态、点赞和评论的备注名
     */
    private void getGroupShareItem(GroupShare groupShare) {
        //重新设置备注名
        groupShare.setRealName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), groupShare.getUserId(),
                                                          groupShare.getRealName()));
        List<GroupSharePraise> groupSharePraiseList = groupShare.getPraiseList();
        if (!Validators.isEmpty(groupSharePraiseList)) {
            for (GroupSharePraise groupSharePraise : groupSharePraiseList) {
                groupSharePraise.setRemakName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(),
                                                                         groupSharePraise.getUserId(),
                                                                         groupSharePraise.getRealName()));
            }
        }
        List<GroupComment> groupCommentList = groupShare.getCommentList();
        if (!Validators.isEmpty(groupCommentList)) {
            for (GroupComment comment : groupCommentList) {
                comment.setCommentRemarkName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(),
                                                                        comment.getUserId(), comment.getRealName()));
                comment.setReplyRemarkName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(),
                                                                      comment.getReplyUserId(), comment.getReplyName()));
            }
        }
    }

    
    /**
     * Cache key for a map from group id to an LRU cache of share ids already signed in this
     * process.
     */
    private static final String CLASS_SING_LIST = "classSignedList";

    /**
     * Builds one comma-joined list of share ids that still need signing and sends it in a single
     * request. Shares that were not sent successfully, are already signed or have signSwitch 0 are
     * skipped, and ids found in the cache are marked signed in the database without a request.
     * Example: A signed, B unsigned with signSwitch 1, C in the cache gives the request "B", and C
     * is written as signed.
     */
    @SuppressWarnings("unchecked")
    private void markReaded(List<ClassCircleItem> groupShareList) {
        
        final List<GroupShare> signList = new ArrayList<GroupShare>();
        if (!Validators.isEmpty(groupShareList)) {
            Map<String,LruMemoryCache<String,Long>> signedListRef = (Map<String, LruMemoryCache<String,Long>>) CacheUtils.getObjectFromCache(CLASS_SING_LIST);
            LruMemoryCache<String,Long> signedList = null;
            if(signedListRef == null){
                signedList = null;
            }else{
                signedList = signedListRef.get(groupId);
            }
            final StringBuilder builder = new StringBuilder();
            boolean canRead = (signedList != null) ? true : false;
            // length is the last index, so i <= length visits every item.
            for (int i = 0, length = groupShareList.size() - 1; i <= length; i++) {
                ClassCircleItem classCircleItem = groupShareList.get(i);
                GroupShare gs = classCircleItem.getGroupShare();
                
                if(gs.getStatus() != ShareStatusEnum.SUCCESS.getValue()){
                    continue; //只处理发送成功的
                }
                
                
                // 已签收或者不需要签收则不进行请求
                if (gs.getSignStatus() == SignStatus.SIGNED.getValue() || gs.getSignSwitch() == 0) {
                    continue;
                }
                
                // 缓存中已签收的直接写入数据库
                if(canRead && (signedList.get(gs.getId()) != null)){
                    gs.setSignStatus(SignStatus.SIGNED.getValue());
                    groupShareDao.modifyShareDataBatch(gs, getLoginedUser().getUserId(), 0);
                    continue;
                }
                
                signList.add(gs);
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(gs.getId());
            }

            LogUtils.debug(TAG, builder.toString());

            // Nothing to sign means no request.
            if (builder.length() == 0) {
                return;
            }

            sendSignRequestTask(builder.toString(), signList);
        }
    }

    private void sendSignRequestTask(String shareId, final List<GroupShare> signList) {
        BaseHttpTask signTask = new BaseHttpTask(this, false);
        signTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results) {
                LogUtils.debug(TAG, "signTask successCallback: " + "标记已读成功");
                // After the server confirms, each share is marked signed in the database and
                // cached for its group, so a reload within the cache time does not sign it again.
                if (!Validators.isEmpty(signList)) {
                    Map<String,LruMemoryCache<String,Long>> signedListRef = (Map<String, LruMemoryCache<String,Long>>) CacheUtils.getObjectFromCache(CLASS_SING_LIST);
                    if(signedListRef == null){
                        signedListRef = new HashMap<>();
                    }
                    LruMemoryCache<String,Long> signedList = signedListRef.get(groupId);
                    if(signedList == null){
                        // A new cache for this group holds at most 20 share ids.
                        signedList = new LruMemoryCache<>(20);
                    }
                    // 已签收的缓存保留10分钟
                    long cacheTime = System.currentTimeMillis() + 10*60*1000;
                    for (GroupShare groupShare : signList) {
                        groupShare.setSignStatus(SignStatus.SIGNED.getValue());
                        groupShareDao.modifyShareDataBatch(groupShare, getLoginedUser().getUserId(), 0);
                        // The expiry time, now plus 10 minutes, is passed both as the value and as
                        // the last argument.
                        signedList.put(groupShare.getId(), cacheTime, cacheTime);
                    }
                    // The map is written back to CacheUtils so the next markReaded for this group
                    // sees the update.
                    signedListRef.put(groupId, signedList);
                    CacheUtils.setObjectToCache(CLASS_SING_LIST, signedListRef);
                }

            }
        });

        signTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                LogUtils.debug(TAG, "signTask failCallback: " + "标记已读失败");
            }
        });

        signTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getSign(jsonObject);
            }
        });

        Params p0 = new Params(getLoginedUser().getTicket());
        String urlSuffix = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/sign.htm";
        Params p1 = new Params(urlSuffix);
        HashMap<String, String> testArgs = new HashMap<String, String>();
        testArgs.put("groupId", groupId);
        testArgs.put("userId", getLoginedUser().getUserId());
        testArgs.put("shareId", shareId);
        // ownerType sends the numeric value of the user type.
        testArgs.put("ownerType", getLoginedUser().getUserType().getValue() + "");
        signTask.execute(p0, p1, new Params(testArgs));

        LogUtils.info("info.out", "已经执行了");

    }

    private void sendComment() {
        if (!ContextUtils.hasNetwork(this)) {
            ToastUtils.displayTextShort(this, "请先连接Wifi或蜂窝网络");
            return;
        }

        // Voice takes precedence: when an uploaded path exists, the typed text is ignored and
        // conStr stays empty.
        conStr = "";
        if (Validators.isEmpty(lastVoicePath)) {
            conStr = content.getEditableText().toString().trim();
        }

        int shareType = ShareTypeEnum.COMMENT.getValue();
        // 如果为空则直接忽略此次发送
        if (Validators.isEmpty(conStr) && Validators.isEmpty(lastVoicePath)) {
            ToastUtils.displayTextLong(this, "亲，写点啥呗");
            return;
        }

        // The length is measured with StringUtil.getRealLength and must not exceed 1000 units.
        if (StringUtil.getRealLength(conStr) > 1000) {
            ToastUtils.displayTextShort(this, "文字内容不能超过500个汉字");
            return;
        }

        // 发送文字时禁用发送按钮，以免重复点击
        if (Validators.isEmpty(lastVoicePath)) {
            sendBtn.setEnabled(false);
        }
        // Recording length is formatted with ClassCircleHelper before it is sent.
        sendRequestTask(lastVoicePath, shareType, ClassCircleHelper.getStringTimeLength(lastVoiceTimeLength));
    }

    private void sendRequestTask(String soundUrl, int shareType, String timeLength) {
        BaseHttpTask shareTask = new BaseHttpTask(this, true);

        shareTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                sendBtn.setEnabled(true);
                setSoftInputStatus(content, false);
                // After a successful send, the draft for the active target is deleted.
                switch (commentType) {
                    case 0:
                        deleteCacheBySp(curTopId, commentType);
                        break;
                    case 1:
                        deleteCacheBySp(curCommentId, commentType);
                        break;
                    default:
                        break;
                }

                GroupComment groupComment = new GroupComment();
                // The new comment takes the id returned by the server and the current target and
                // reply fields, which are reset only at the end of this callback.
                groupComment.setId((String) results.getObject());
                groupComment.setTopId(topId);
                groupComment.setUserId(getLoginedUser().getUserId());
                groupComment.setRealName(getLoginedUser().getNickName());
                groupComment.setReplyUserId(replyUserId);
                groupComment.setReplyName(replyName);
                groupComment.setWords(conStr);
                groupComment.setSounds(lastVoiceId);
                // parseInt needs getStringTimeLength to return a plain integer string; for text
                // comments the length is 0.
                groupComment.setTimeLength(Integer.parseInt(ClassCircleHelper.getStringTimeLength(lastVoiceTimeLength)));
                groupComment.setHeadIconUrl(getLoginedUser().getHeadIcon());
                groupComment.setCreationTime(new Date().getTime());
                // The comment is added locally only when a share position above 0 is set. It is
                // then appended to that share's list and the list is saved to the database with
                // type 0.
                if (position > 0 && classCircleItemList.size() > 1) {
                    GroupShare groupShare = classCircleItemList.get(position).getGroupShare();
                    List<GroupComment> rList = groupShare.getCommentList();
                    if (rList == null) {
                        rList = new ArrayList<GroupComment>();
                    }
                    groupComment.setCommentRemarkName(getLoginedUser().getNickName());
                    groupComment.setReplyRemarkName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(),
                                                                               groupComment.getReplyUserId(),
                                                                               replyName));
                    rList.add(groupComment);
                    groupShare.setCommentList(rList);
                    // 同步修改数据库中的评论列表
                    GroupShareModel.addShareCommentList(groupShare.getId(), getLoginedUser().getUserId(),
                                                        0, rList);
                    groupShareAdapter.notifyDataSetChanged(paramWraper, classCircleItemList);
                }

                // Only a text send clears the field, so a voice send keeps any typed text.
                if (Validators.isEmpty(lastVoicePath)) {
                    content.setText("");
                }
                inputBoxToTextFormAndGone();
                // All target and voice state is reset, so the next comment starts from nothing.
                lastVoiceId = "";
                lastVoicePath = "";
                lastVoiceTimeLength = 0;
                position = 0;
                topId = "";
                replyUserId = "";
                replyName = "";
                conStr = "";
            }
        });

        shareTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                // A failed send clears only the voice state; the typed text and the reply target
                // remain for another try.
                sendBtn.setEnabled(true);
                lastVoiceId = "";
                lastVoicePath = "";
                lastVoiceTimeLength = 0;
                ToastUtils.displayTextShort(ClassCircleActivity.this, results.getMessage());
            }
        });

        shareTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getClassAddComments(jsonObject);
            }
        });

        // 发送请求
        Params p0 = new Params(getLoginedUser().getTicket());
        String urlSuffix = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/share.htm";
        Params p1 = new Params(urlSuffix);
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("userId", getLoginedUser().getUserId());
        args.put("groupId", groupId);
        // Words and needForbidden are sent only for text; sounds are sent only when an uploaded
        // path exists.
        if (!Validators.isEmpty(conStr)) {
            args.put("words", conStr);
            args.put("needForbidden", "true");
        }

        if (!Validators.isEmpty(soundUrl)) {
            args.put("sounds", soundUrl);
        }
        args.put("shareType", shareType + "");
        args.put("topId", topId);
        if (!Validators.isEmpty(replyUserId)) {
            args.put("replyUserId", replyUserId);
        }

        if (!Validators.isEmpty(replyName)) {
            args.put("replyName", replyName);
        }

        args.put("timeLength", timeLength);
        args.put("salt", new Date().getTime() + "");
        // storeType is the yunMode value read from the "upYun" store.
        args.put("storeType", String.valueOf(yunDb.getIntegerValue("yunMode")));
        shareTask.execute(p0, p1, new Params(args));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_MESSAGE) {
                if (data != null && data.getBooleanExtra("needRefresh", false)) {
                    groupShareAdapter.notifyDataSetChanged(paramWraper, classCircleItemList);
                }
            } else  if(requestCode == REQUEST_SEND_NOTICE){
                moveToFirstPosition();
            }
        }
    }

    @Override
    protected void onBackPress() {
        // Back is routed through the return button so it also hides an open input box first.
        returnBtn.performClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause()");
        // Playback pauses, and the active draft is saved so it survives leaving the screen.
        if (mediaPlayerModel != null) {
            mediaPlayerModel.pause();
        }
        if (videoPlayerModel != null) {
            videoPlayerModel.pauseVideo();
        }
        switch (commentType) {
            case 0:
                insertCacheBySp(curTopId, commentType,
                                content.getText().toString().trim());
                break;
            case 1:
                insertCacheBySp(curCommentId, commentType,
                                content.getText().toString().trim());
                break;
            default:
                break;
        }

    }

    @Override
    protected void onStop() {
        LogUtils.debug(TAG, "onStop()");
        // The bar is reset and the keyboard hidden so the screen comes back in its default state.
        inputBoxToTextFormAndGone();

        setSoftInputStatus(content, false);
        content.clearFocus();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy()");

        // The player is released and each registered receiver unregistered; the receivers are null
        // for graduated classes.
        if (mediaPlayerModel != null) {
            mediaPlayerModel.release();
        }

        if (videoPlayerModel != null) {
            videoPlayerModel.stopVideo();
        }

        if (clazzShareReceiver != null) {
            unregisterReceiver(clazzShareReceiver);
        }
        if (shareChangeReceiver != null) {
            unregisterReceiver(shareChangeReceiver);
        }
        if (clazzCircleReceiver != null) {
            unregisterReceiver(clazzCircleReceiver);
        }
        if (videoReceiver != null) {
            unregisterReceiver(videoReceiver);
        }
        if (deleteShareReceiver != null) {
            unregisterReceiver(deleteShareReceiver);
        }
        // Per-share keys for everything still listed are cleared on exit.
        refreshFlag();
    }

    /**
     * Removes the "classCircle_" key of each listed share from NoticeDB, skipping items without a
     * share; it runs before the list is rebuilt after a load and on destroy.
     */
    public void refreshFlag() {
        for (ClassCircleItem item : classCircleItemList) {
            GroupShare c_groupShare = item.getGroupShare();
            if (c_groupShare != null) {
                getNoticeDB().removeKey("classCircle_" + c_groupShare.getId());
            }
        }
    }

    private void checkData() {
        if (currentTab == RECEIVE_TAB) {
            noticeContent.setText("暂无内容");
            // On the received tab, a size of 1 or less means only the header is left, so the empty
            // view shows and pulling is disabled.
            if (classCircleItemList.size() <= 1) {
                emptyView.setVisibility(View.VISIBLE);
                classCircleListView.setVisibility(View.GONE);
                classCircleListView.setMode(Mode.DISABLED);
            } else {
                emptyView.setVisibility(View.GONE);
                classCircleListView.setVisibility(View.VISIBLE);
                if (classCircleItemList.size() < PAGE_SIZE + 1) {
                    if (isGraduation && !isLeader) {
                        classCircleListView.setMode(Mode.DISABLED);
                    } else {
                        classCircleListView.setMode(Mode.PULL_FROM_START);
                    }
                } else {
                    if (isGraduation && !isLeader) {
                        classCircleListView.setMode(Mode.PULL_FROM_END);
                    } else {
                        classCircleListView.setMode(Mode.BOTH);
                    }
                }
            }
        } else if (currentTab == UNSEND_TAB) {
            noticeContent.setText("暂无通知，点击右上角可编辑通知");
            if (Validators.isEmpty(classCircleItemList)) {
                emptyView.setVisibility(View.VISIBLE);
                classCircleListView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                classCircleListView.setVisibility(View.VISIBLE);
                // The unsent tab has no header, so 10 or more items count as a full page and allow
                // BOTH.
                if (classCircleItemList.size() < PAGE_SIZE) {
                    classCircleListView.setMode(Mode.PULL_FROM_START);
                } else {
                    classCircleListView.setMode(Mode.BOTH);
                }
            }
        }
    }

    /**
     * Drafts use the key "comment_" plus the share id for type 0 and "reply_" plus the comment id
     * for type 1. Empty text removes a stored draft rather than saving an empty one, and an empty
     * id is ignored.
     */
    private void insertCacheBySp(String topid, int commentType, String content) {
        if (Validators.isEmpty(topid)) {
            return;
        }
        String key = "";
        switch (commentType) {
            case 0:
                key = "comment_" + topid;
                break;
            case 1:
                key = "reply_" + topid;
                break;
            default:
                break;
        }

        if (!Validators.isEmpty(content)) {
            getNoticeDB().setStringValue(key, content);
        } else {
            if (!Validators.isEmpty(getNoticeDB().getStringValue(key))) {
                getNoticeDB().removeKey(key);
            }

        }
    }

    /**
     * Removes the draft for the given target; an empty id is ignored.
     */
    private void deleteCacheBySp(String topid, int commentType) {
        if (Validators.isEmpty(topid)) {
            return;
        }
        String key = "";
        switch (commentType) {
            case 0:
                key = "comment_" + topid;
                break;
            case 1:
                key = "reply_" + topid;
                break;
            default:
                break;
        }
        getNoticeDB().removeKey(key);
    }

    /**
     * Returns the stored draft for the target, or "" when the id is empty.
     */
    private String findCacheBySp(String topid, int commentType) {
        if (Validators.isEmpty(topid)) {
            return "";
        }
        String key = "";
        switch (commentType) {
            case 0:
                key = "comment_" + topid;
                break;
            case 1:
                key = "reply_" + topid;
                break;
            default:
                break;
        }

        return getNoticeDB().getStringValue(key);
    }

    /**
     * Builds the home-page summary line for this group and stores it with the share's send time.
     * Only successfully sent shares are used. Types 6 to 9 get the document, link, video and vote
     * tags. Any other type shows the picture or voice tag, or else the words, so a text share
     * gives the author name, a colon, then its words.
     */
    private void updateLatestMsg(GroupShare groupShare, int type) {
        if (groupShare == null) {
            return;
        }

        if (groupShare.getStatus() != ShareStatusEnum.SUCCESS.getValue()) {// 未发送成功的不更新
            return;
        }

        String content = groupShare.getRealName() + ":";
        long modifyTime = groupShare.getSendTime();
        if (6 == type) {
            // 文档
            if (!Validators.isEmpty(groupShare.getDocId())) {
                content += "[文档]" + groupShare.getDocName();
            } else {
                content += "[文档]" + groupShare.getTitle();
            }
        } else if (7 == type) {
            // 链接
            content += "[链接]" + groupShare.getTitle();
        } else if (8 == type) {
            content += "[视频]";
        } else if (9 == type) {
            // 投票
            content += "[投票]" + groupShare.getWords();
        } else {// 文字、图片或者语音
            if (!Validators.isEmpty(groupShare.getPics())) {
                content += "[图片]";
            } else if (!Validators.isEmpty(groupShare.getSounds())) {
                content += "[语音]";
            } else {
                content += groupShare.getWords();
            }
        }

        DBManager.getHomePageMsgListDaoAdapter().modifyModifyTime(groupShare.getGroupId(),
                                                                  NewMsgTypeEnum.BANJIQUAN.getValue(),
                                                                  getLoginedUser().getUserId(), new Date(modifyTime),
                                                                  content);
    }

    /**
     * Adds the home-page unread and unsigned counters for the current groupId, with a missing
     * counter counting as 0. Example: 2 unread and 1 unsigned give 3. It must run after groupId is
     * set.
     */
    private int setUnReadMsgCount() {
        // 获取未读消息的数量
        Object noReadObj = CacheUtils.getHomePageCache("noread_num" + groupId);
        Object noSignObj = CacheUtils.getHomePageCache("nostatus_banjiquan" + groupId);
        int noReadNum = noReadObj != null ? (Integer) noReadObj : 0;
        int noSignNum = noSignObj != null ? (Integer) noSignObj : 0;
        return (noReadNum + noSignNum);
    }
}
