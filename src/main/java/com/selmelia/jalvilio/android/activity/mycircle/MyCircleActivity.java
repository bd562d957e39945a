/*
 * Shows one circle's shares as a pull-to-refresh list. Shares load first from the local
 * circleShareDao and then from the server's share_list endpoint. circleShareItemList backs the
 * adapter: index 0 always holds a header item of type -1, and each share follows it. Four
 * broadcast receivers registered in init keep that list and the stored rows in step with other
 * screens. Each refresh rebuilds the circle's summary line in circleListDao and broadcasts a local
 * refresh. Shares from other users that still need signing are reported to the sign endpoint.
 * onDestroy unregisters the receivers and clears the per-share notice keys.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.socketservice.SocketServiceActivity;
import com.selmelia.jalvilio.android.adapter.mycircle.CircleParamWraper;
import com.selmelia.jalvilio.android.adapter.mycircle.CircleShareAdapter;
import com.selmelia.jalvilio.android.adapter.mycircle.CircleShareItem;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.broadcastreceiver.RemarkNameModifyReceiver;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.common.PreferenceConstants;
import com.selmelia.jalvilio.android.db.CircleListDao;
import com.selmelia.jalvilio.android.db.CircleShareDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.CircleShare;
import com.selmelia.jalvilio.android.entity.MyCircle;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.SignStatus;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.AppstoreConfigManager;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.view.NewProgressDialog;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshBase;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshListView;
import com.selmelia.jalvilio.android.view.textview.CanDoubleClickTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class MyCircleActivity extends SocketServiceActivity {
    public String TAG = MyCircleActivity.class.getSimpleName();

    /**
     * Intent extra keys read in init; circleId is also the key under which share rows, preferences
     * and notice flags are stored for this screen.
     */
    public static final String PARAM_CIRCLEID = "circleId";
    public static final String PARAM_CIRCLENAME = "circleName";
    public static final String PRARM_MESSAHENUM = "messageNum";
    public static final String IS_SPACE = "is_space";

    public static final String FINISH_ACTIVITY = "finish_activity";
    private CircleParamWraper paramWraper;

    @InjectView(R.id.myCircleListView)
    private PullToRefreshListView myCircleListView;
    private ListView mListView;

    private String circleId;
    private String circleName;
    /**
     * Number of shares that fill one page; checkData offers pull-up paging only when the list
     * holds at least this many shares plus the header.
     */
    public static final int PAGE_SIZE = 10;
    private int messageNum;

    private NoticeDB noticeDB;
    private boolean isSpace=false;
    /**
     * Adapter data, shared by reference with circleShareAdapter, so every change here must be
     * followed by notifyDataSetChanged. Index 0 is the header item (type -1), which carries no
     * CircleShare. Code that reads getCircleShare() therefore either starts at 1, skips type -1,
     * or checks for null.
     */
    private List<CircleShareItem> circleShareItemList = new ArrayList<CircleShareItem>();
    private CircleShareAdapter circleShareAdapter;
    private BroadcastReceiver circleSendShareReceiver;
    private BroadcastReceiver circleDetailReceiver;
    private BroadcastReceiver circleSignedCountReceiver;

    private BroadcastReceiver allowSendTopicReceiver;

    private CircleShareDao circleShareDao = DBManager.getCircleShareDao();
    private NewProgressDialog newProgressDialog;

    /**
     * Holds the allowTopic intent extra, or -1 when the extra is absent. initTitle uses it only
     * when no circle row exists yet.
     */
    private int allowTopic=-1;//初次创建记录
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    @InjectView(R.id.rightBtn)
    private ImageView rightBtn;
    @InjectView(R.id.empty_view)
    private RelativeLayout emptyView;
    @InjectView(R.id.title)
    private CanDoubleClickTextView title;
    @InjectView(R.id.noticeImage)
    private ImageView noticeImage;
    @InjectView(R.id.noticeContent)
    private TextView noticeContent;

    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;


    @InjectView(value = R.id.layout_write_topic)
    private RelativeLayout notSpaceWriteTopic;
    @InjectView(value = R.id.write_topic)
    private TextView write_topic;
    /**
     * Points at whichever view opens the write screen. In a circle that is the write-topic bar; in
     * a space it is the right button area. Every visibility rule and the click handler act on this
     * reference.
     */
    private View writeTopic;

    private final Handler handler = new Handler();
    public static final int REQUEST_SEND_NOTICE = 10002;
    private CircleListDao circleListDao = DBManager.getCircleListDao();
    /**
     * Set when initCircleList starts a refresh itself. The empty view is then sized without
     * calling checkData, which would change the pull mode before the refresh's own checkData runs.
     */
    private boolean isNeedAutoRefresh = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_circle);
        noticeImage.setBackgroundResource(R.drawable.not_available_content);
        noticeContent.setText("暂无内容");
        // Remark-name changes arrive here. Each loaded share posted by that user gets the new
        // display name. The header's null share is skipped by the null check.
        setNameChangeModifyCallBack(new RemarkNameModifyReceiver.ChangeNameInPage() {
            @Override
            public void callBack(String userId, String showName) {
             //修改该群组下和userId相等的人显示名称
                for(CircleShareItem item:circleShareItemList){
                    CircleShare circleShare =item.getCircleShare();
                    if(circleShare!=null && userId.equals(circleShare.getUserId())) {
                        circleShare.setRealName(showName);
                    }
                }
                circleShareAdapter.notifyDataSetChanged();
            }
        });
        init();
    }

    /**
     * Reads the launch extras, then sets up in order: parameter wrapper, receivers, title bar,
     * list. prepareParamWraper must run before initCircleList, because the adapter is built from
     * paramWraper.
     */
    private void init() {
        Intent intent = getIntent();

        if(intent.hasExtra(IS_SPACE)) {
            isSpace = intent.getBooleanExtra(IS_SPACE, false);
        }
        circleId = intent.getStringExtra(PARAM_CIRCLEID);
        // Opening the circle clears its unread status in the circle list for the logged-in user.
        // This happens before any data loads.
        circleListDao.updateUnReadStatus(circleId,getLoginedUser().getUserId(),0);
        circleName = intent.getStringExtra(PARAM_CIRCLENAME);
        messageNum = intent.getIntExtra(PRARM_MESSAHENUM, 0);
        allowTopic=intent.getIntExtra("allowTopic",-1);

      

        // Notice flags are stored per logged-in user. refreshFlag later removes the "circle_" keys
        // of loaded shares from this store.
        noticeDB = new NoticeDB(this, this.getLoginedUser().getUserId());
        prepareParamWraper();

        initBroadcastReceiver();
        initTitle();
        initCircleList();
    }

    /**
     * Bundles the circle id, name, list view and user for CircleShareAdapter, which receives the
     * wrapper in initCircleList.
     */
    private void prepareParamWraper() {
        paramWraper = new CircleParamWraper();
        paramWraper.circleId = circleId;
        paramWraper.circleName = circleName;
        paramWraper.myCircleListView = myCircleListView;
        paramWraper.loginedUser = getLoginedUser();
        paramWraper.userType = getLoginedUser().getUserType().getValue();
        
    }

    private void initBroadcastReceiver() {

        // Handles a share that was posted or changed elsewhere. An ING status means a new share in
        // progress: any item with the same id is replaced, and the new item is inserted at index
        // 1, just below the header, so it appears first. Any other status updates the stored row
        // and the matching in-memory item.
        circleSendShareReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                CircleShare circleShare = (CircleShare) intent.getSerializableExtra("share");
                if(circleShare == null) {
                    return;
                }
                if(circleShare.getStatus() == ShareStatusEnum.ING.getValue()) {
                    // 删除outtime缓存
                    for (CircleShareItem circleShareItem : circleShareItemList) {
                        if (circleShareItem.getType() != -1 && circleShareItem.getCircleShare().getId().equals(circleShare.getId())) {
                            // The break right after remove matters: continuing the for-each over a
                            // list just modified would throw ConcurrentModificationException.
                            circleShareItemList.remove(circleShareItem);
                            break;
                        }
                    }
                   
                    // 更新列表缓存
                    if(circleId.equals(circleShare.getCircleId())) {
                        // Inserting at index 1 relies on the header always being at index 0, so
                        // the list has at least one element. A share for another circle is still
                        // stored but not shown.
                        circleShareItemList.add(1,getItemByCircle(circleShare));
                    }
                    
                    circleShareDao.addShareIfNotExists(circleShare);

                } else {

                    // 更新列表缓存
                    circleShareDao.modifyCircleStatus(circleShare.getStatus(), circleShare.getCreationTime(), circleShare.getId());

                    for(CircleShareItem circleShareItem : circleShareItemList) {
                        CircleShare share = circleShareItem.getCircleShare();
                        if(share != null && share.getId().equals(circleShare.getId())) {
                            share.setStatus(circleShare.getStatus());
                            share.setCreationTime(circleShare.getCreationTime());
                            share.setPics(circleShare.getPics());
                            circleShareDao.modifyCirclePics(circleShare.getPics(), circleShare.getId());
                            break;
                        }
                    }
                }

                circleShareAdapter.notifyDataSetChanged();
                checkData();
            }
        };
        registerReceiver(circleSendShareReceiver, new IntentFilter(Constants.CIRCLE_NOTICE_UPDATE));

        // Handles detail-screen results. With isDelete the share is removed from the list and the
        // database, and the circle's summary is rebuilt from the item now at index 1. Without
        // isDelete, the comment count, praise and praise count are copied onto the loaded share.
        circleDetailReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                CircleShare circleShare = (CircleShare) intent.getSerializableExtra("circleShare");
                boolean isDelete = intent.getBooleanExtra("isDelete", false);
                if(isDelete) {
                    if(circleShare == null) {
                        return;
                    }
                    for(CircleShareItem circleShareItem : circleShareItemList) {
                        if(circleShareItem.getType() != -1 && circleShare.getId().equals(circleShareItem.getCircleShare().getId())) {
                            circleShareItemList.remove(circleShareItem);
                            circleShareDao.removeById(circleShareItem.getCircleShare().getId());
                            // Size above 1 means at least one share remains after removal. Its
                            // summary is "realName:" followed by a tag chosen by type. For
                            // example, type 7 with title "Notes" gives "realName:[链接]Notes", and a
                            // type-0 share with pictures gives "realName:[图片]".
                            if(circleShareItemList.size()>1) {
                                CircleShareItem newCircleShareItem = circleShareItemList.get(1);
                                CircleShare newCircleShare = newCircleShareItem.getCircleShare();
                                String shareLinkName = "";
                                String name =newCircleShare.getRealName() + ":";
                                long time =newCircleShare.getCreationTime();
                                
                                if(6==newCircleShareItem.getType()){
                                	if(!Validators.isEmpty(newCircleShare.getDocId())){//是文件
                                        shareLinkName=name+"[文档]"+newCircleShare.getDocName();
                                    }else{//是链接
                                        shareLinkName=name+"[文档]"+newCircleShare.getTitle();
                                    }
                                }else if(7==newCircleShareItem.getType()){
                                    shareLinkName=name+"[链接]"+newCircleShare.getTitle();
                                }else{
                                    if(!Validators.isEmpty(newCircleShare.getPics())){
                                        shareLinkName=name+"[图片]";
                                    }else if(!Validators.isEmpty(newCircleShare.getSounds())){
                                        shareLinkName=name+"[语音]";
                                    }else{
                                        shareLinkName=name+newCircleShare.getWords();
                                    }
                                }

                                
                                circleListDao.updateCircle(newCircleShare.getCircleId(), newCircleShare.getOwnerUserId(), time, shareLinkName);
                                // 更新圈子列表
                                Intent noticeIntent = new Intent(Constants.NOTIFICATION_BROADCAST);
                                noticeIntent.putExtra("new_msg", NewMsgTypeEnum.LOCAL_REFRESH.getValue());
                                MyCircleActivity.this.sendBroadcast(noticeIntent);
                            } else {
                                // No shares left: the summary is cleared to time 0 and an empty
                                // string. Either way a LOCAL_REFRESH broadcast tells the circle
                                // list to reload.
                                circleListDao.updateCircle(circleShare.getCircleId(), circleShare.getOwnerUserId(), 0L, "");
                                // 更新圈子列表
                                Intent noticeIntent = new Intent(Constants.NOTIFICATION_BROADCAST);
                                noticeIntent.putExtra("new_msg", NewMsgTypeEnum.LOCAL_REFRESH.getValue());
                                MyCircleActivity.this.sendBroadcast(noticeIntent);
                            }
                            circleShareAdapter.notifyDataSetChanged();
                            checkData();
                            // Break right after the removal, for the same reason as in the share
                            // receiver: iteration cannot continue after the list changes.
                            break;
                        }
                    }
                } else {
                    if(circleShare == null) {
                        return;
                    }
                    for(CircleShareItem circleShareItem : circleShareItemList) {
                        if(circleShareItem.getType() != -1) {
                            CircleShare oldCircleShare = circleShareItem.getCircleShare();
                            if(circleShare.getId().equals(oldCircleShare.getId())) {
                                oldCircleShare.setCommentNum(circleShare.getCommentNum());
                                oldCircleShare.setPraise(circleShare.getPraise());
                                oldCircleShare.setPraiseNum(circleShare.getPraiseNum());

                                circleShareAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        };
        registerReceiver(circleDetailReceiver, new IntentFilter(Constants.CIRCLE_DETAIL_UPDATE));

        // Updates the sign count of one item, addressed by list position. The position defaults to
        // 1, the first share, and the count defaults to 0. An out-of-range position is ignored. So
        // is position 0, whose header has no share, which the null check catches.
        circleSignedCountReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null) {
                    int position = 1;
                    if(intent.hasExtra("position")) {
                        position = intent.getIntExtra("position", 1);

                    }
                    int signedCount = 0;
                    if(intent.hasExtra("signedCount")) {
                        signedCount = intent.getIntExtra("signedCount", 0);
                    }

                    if(position < 0 || position >= circleShareItemList.size()) {
                        return;
                    }
                    CircleShareItem cShareItem = circleShareItemList.get(position);
                    CircleShare circleShare = cShareItem.getCircleShare();
                    if(circleShare == null) {
                        return;
                    }
                    circleShare.setSignCount(signedCount);

                    // The new count goes to both the in-memory share and its stored row, so a
                    // later load from circleShareDao shows the same value.
                    circleShareDao.modifySignCount(circleShare.getId(), signedCount);

                    circleShareAdapter.notifyDataSetChanged();
                }
            }
        };
        registerReceiver(circleSignedCountReceiver, new IntentFilter(Constants.CIRCLE_SIGNEDCOUNT_UPDATE));


        // Re-applies whether the write entry is shown, after the circle's posting permission
        // changes. In a circle the stored allowSendTopic value decides: 0 hides, 1 shows, and any
        // other value leaves the view unchanged. In a space only the matching group id is handled,
        // and anything other than allowTopic 1 hides the entry.
        allowSendTopicReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(!isSpace) {
                    MyCircle myCircle = circleListDao.getSingleCircle(circleId, getLoginedUser().getUserId());
                    if(myCircle == null) {
                        return;
                    }
                    if(myCircle.getAllowSendTopic()==0){
                        writeTopic.setVisibility(View.GONE);
                    }else if(myCircle.getAllowSendTopic()==1){
                        writeTopic.setVisibility(View.VISIBLE);
                    }
                } else {
                    String groudId = intent.getStringExtra("param.group.id");

                    if(groudId != null && groudId.equals(circleId)) {
                        MsgGroup msgGroup = DBManager.getMsgGroupDaoAdapter().getGroup(circleId, getLoginedUser().getUserId());

                        if (msgGroup != null && msgGroup.getAllowTopic() == 1) {
                            writeTopic.setVisibility(View.VISIBLE);
                        } else {
                            writeTopic.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
        registerReceiver(allowSendTopicReceiver, new IntentFilter(Constants.CIRCLE_ALLOW_TOPIC_UPDATE));

    }
    /**
     * Builds the title bar and decides which view becomes writeTopic and whether it shows.
     * Double-tapping the title scrolls the list to the top.
     */
    private void initTitle(){
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(circleName);
        title.setOnDoubleClickListener(new CanDoubleClickTextView.OnDoubleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                mListView.requestFocusFromTouch();
                mListView.setSelection(0);
            }
        });
        if(!isSpace){
            rightBtnArea.setVisibility(View.VISIBLE);
            rightBtn.setBackgroundDrawable(   SkinResourcesUtils.getDrawable(R.drawable.detail_selector));
            rightBtnArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(MyCircleActivity.this, CircleInfoActivity.class);
                    intent.putExtra("circleId",circleId);
                    intent.putExtra("hasJoined",true);
                    intent.putExtra("type", 10121);
                    startActivity(intent);
                }
            });
            notSpaceWriteTopic.setVisibility(View.VISIBLE);
            SkinChooseUtil.setDrawableLeft(write_topic, R.drawable.write_topic_selector);
            writeTopic=notSpaceWriteTopic;


           // The stored circle row takes precedence. Without one, the allowTopic extra decides
           // visibility. If that extra was supplied, a new circle row is also inserted with it,
           // with an empty summary and unread status 0. A later lookup then finds the row.
           MyCircle myCircle = circleListDao.getSingleCircle(circleId, getLoginedUser().getUserId());
            if(myCircle!=null){
                    if (myCircle.getAllowSendTopic() == 0) {
                        writeTopic.setVisibility(View.GONE);
                    } else if (myCircle.getAllowSendTopic() == 1) {
                        writeTopic.setVisibility(View.VISIBLE);
                    }
                }else{
                // An extra other than -1, 0 or 1 still creates the row but leaves the bar's
                // visibility as the layout set it.
                if(allowTopic!=-1){
                    if(allowTopic==1){
                        writeTopic.setVisibility(View.VISIBLE);
                    }else if(allowTopic==0){
                        writeTopic.setVisibility(View.GONE);
                    }
                    myCircle=new MyCircle();
                    myCircle.setId(circleId);
                    myCircle.setName(circleName);
                    myCircle.setOwner_id(getLoginedUser().getUserId());
                    myCircle.setAllowSendTopic(allowTopic);
                    myCircle.setShareTime(new Date().getTime());

                    myCircle.setSummary("");
                    myCircle.setIsSpace(isSpace?1:0);
                    myCircle.setUnReadStatus(0);
                    myCircle.setUpdatestamp(0l);
                    circleListDao.addCircle(myCircle);

                } else {
                    writeTopic.setVisibility(View.GONE);
                }
            }




        }else{
              // In a space the right button becomes the write button and the bar is hidden.
              // Posting is allowed only when the stored group's allowTopic is 1, and a missing
              // group hides it.
              rightBtnArea.setVisibility(View.VISIBLE);
              rightBtn.setBackgroundDrawable(   SkinResourcesUtils.getDrawable(R.drawable.write_selector));
                notSpaceWriteTopic.setVisibility(View.GONE);
                writeTopic=rightBtnArea;
            MsgGroup msgGroup = DBManager.getMsgGroupDaoAdapter().getGroup(circleId, getLoginedUser().getUserId());

            if (msgGroup != null && msgGroup.getAllowTopic() == 1) {
                writeTopic.setVisibility(View.VISIBLE);
            } else {
                writeTopic.setVisibility(View.GONE);
            }
        }
        // This check runs after both branches, so a user who may not comment never sees the write
        // entry, whatever the circle settings say.
        if(!AreaPackageConfig.canComment(getLoginedUser())) {
            writeTopic.setVisibility(View.GONE);
        }
        writeTopic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MyCircleActivity.this, WriteTopicActivity.class);
                intent.putExtra("circleId", circleId);
                intent.putExtra("is_space", isSpace);

                // Started for a result so that onActivityResult can scroll back to the newest
                // share once the topic is sent.
                startActivityForResult(intent, REQUEST_SEND_NOTICE);
            }
        });

    }
    /**
     * Fills the list from local storage, attaches the adapter, and then decides whether to fetch
     * from the server right away.
     */
    private void initCircleList() {
        circleShareItemList.add(new CircleShareItem(-1));// 第一条为title
        List<CircleShare> list = circleShareDao.getCircleListById(circleId, getLoginedUser().getUserId());
        //将Circle转换为带类型的CircleShareItem
        if(!Validators.isEmpty(list)) {
            for(CircleShare circleShare : list) {
                circleShareItemList.add(getItemByCircle(circleShare));
            }
        }
        circleShareAdapter = new CircleShareAdapter(this, getLoginedUser(), paramWraper, circleShareItemList);

        circleShareAdapter.setIsSpace(isSpace);
        mListView = myCircleListView.getRefreshableView();
        mListView.setAdapter(circleShareAdapter);

        // First entry into this circle shows a blocking progress dialog and refreshes directly. It
        // is the only path that passes isFirst true, so it is also the only path where
        // newProgressDialog exists when dismissed.
        boolean isFirstIn = AppstoreConfigManager.getBoolean(getLoginedUser().getUserId(), "isFirstIn_" + circleId);
        // The previous visit time is read before being overwritten with now. With no stored value
        // it defaults to now, so the five-minute check below is false on a first visit.
        String lastInTime = getPreferenceModel().getString(PreferenceConstants.getLastInCircleTime(circleId, getLoginedUser().getUserId()), DateUtils.date2StringBySecond(new Date()));
        getPreferenceModel().putString(PreferenceConstants.getLastInCircleTime(circleId, getLoginedUser().getUserId()),DateUtils.date2StringBySecond(new Date()));
        if(isFirstIn) {
            isNeedAutoRefresh=true;
            newProgressDialog = new NewProgressDialog(this, "正在加载，请稍后");
            newProgressDialog.show();
            refreshCircleList(true);
        } else {
            // Otherwise a pull-down refresh is triggered in three cases: unread messages were
            // passed in; the last visit was over five minutes ago (last 10:00 plus 5 is 10:05,
            // before a current 10:07, so it refreshes); or the hasQuit flag is set. Posting defers
            // setRefreshing until onCreate has returned, by which time the refresh listener below
            // is registered.
            if(messageNum>0) {
                isNeedAutoRefresh=true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        myCircleListView.setRefreshing();
                    }
                });
            } else if(DateUtils.addMinute(DateUtils.string2DateTime(lastInTime), 5).before(new Date()) ) {
                isNeedAutoRefresh=true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        myCircleListView.setRefreshing();
                    }
                });
            }else if(getNoticeDB().getBooleanValue("hasQuit"+circleId,false)){
                //加入
                isNeedAutoRefresh=true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        myCircleListView.setRefreshing();
                    }
                });
            }

        }
        myCircleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshCircleList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A list with only the header has no last share whose time could serve as the
                // paging salt, so the pull ends without a request.
                if(circleShareItemList.size() <= 1) {
                    myCircleListView.onRefreshComplete();
                } else {
                    loadMore();
                }
            }
        });

        if(isNeedAutoRefresh){
            if(circleShareItemList.size() == 1) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }else{
            checkData();
        }
    }

    /**
     * Requests the newest page (PAGE_DOWN, empty salt). On success the list is rebuilt from
     * circleShareDao, not from the result object. Loaded shares are then marked for signing, and
     * the circle summary is refreshed. isFirst is true only for the first-entry load started with
     * the progress dialog.
     */
    private void refreshCircleList(final boolean isFirst) {
        BaseHttpTask circleListTask = new BaseHttpTask(MyCircleActivity.this, false);
        circleListTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {

                //圈子公告页面，去掉所有红点提示
                refreshFlag();

                List<CircleShare> graphicCircleList = circleShareDao.getCircleListById(circleId, getLoginedUser().getUserId());
                if(!Validators.isEmpty(graphicCircleList)) {
                    markReaded(graphicCircleList);
                    circleShareItemList.clear();
                    circleShareItemList.add(new CircleShareItem(-1));
                    for(CircleShare circleShare : graphicCircleList) {
                        circleShareItemList.add(getItemByCircle(circleShare));
                    }
                    // 更新当前缓存
                    circleShareAdapter.notifyDataSetChanged();
                    // 更新圈子列表
                    CircleShareItem newest=null;
                    // The summary uses the first share, from index 1 down, whose status is
                    // SUCCESS. Shares still sending or failed are passed over. When none qualifies
                    // the circle list is left unchanged.
                    for(int i=1;i<circleShareItemList.size();i++){
                        CircleShareItem cItem = circleShareItemList.get(i);
                        if(cItem.getCircleShare().getStatus()==ShareStatusEnum.SUCCESS.getValue()){
                            newest=cItem;
                            break;
                        }
                    }
                    if(newest!=null){
                        CircleShare newestShare = newest.getCircleShare();
                        String shareLinkName = "";
                        String name =newestShare.getRealName() + ":";
                        long time =newestShare.getCreationTime();
                        if(6==newest.getType()){
                            if(!Validators.isEmpty(newestShare.getDocId())){//是文件
                                shareLinkName=name+"[文档]"+newestShare.getDocName();
                            }else{//是链接
                                shareLinkName=name+"[文档]"+newestShare.getTitle();
                            }


                        }else if(7==newest.getType()){
                            shareLinkName=name+"[链接]"+newestShare.getTitle();
                        }else{
                            if(!Validators.isEmpty(newestShare.getPics())){
                                shareLinkName=name+"[图片]";
                            }else if(!Validators.isEmpty(newestShare.getSounds())){
                                shareLinkName=name+"[语音]";
                            }else{
                                shareLinkName=name+newestShare.getWords();
                            }
                        }



                        // Unlike the delete path, this writes under the logged-in user's id, then
                        // broadcasts LOCAL_REFRESH so the circle list reloads its rows.
                        circleListDao.updateCircle(newestShare.getCircleId(), getLoginedUser().getUserId(), time, shareLinkName);
                        Intent noticeIntent = new Intent(Constants.NOTIFICATION_BROADCAST);
                        noticeIntent.putExtra("new_msg", NewMsgTypeEnum.LOCAL_REFRESH.getValue());
                        MyCircleActivity.this.sendBroadcast(noticeIntent);
                    }

                } else {
                    circleShareItemList.clear();
                    circleShareItemList.add(new CircleShareItem(-1));
                    circleShareAdapter.notifyDataSetChanged();
                }
                // Ending the refresh animation and checkData wait 200 ms after the adapter update.
                // checkData then sets the empty view and pull mode from the rebuilt list.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myCircleListView.onRefreshComplete();

                        checkData();
                    }
                }, 200);
                if (isFirst) {
                    newProgressDialog.dismiss();
                    // Clearing isFirstIn after the first successful load means later visits use
                    // the message-count, five-minute and hasQuit rules instead of the dialog.
                    AppstoreConfigManager.setBoolean(getLoginedUser().getUserId(), "isFirstIn_" + circleId, false);
                }

                // The hasQuit flag is cleared only after a successful refresh, so a failed load
                // tries again on the next visit.
                if(getNoticeDB().getBooleanValue("hasQuit"+circleId,false)){
                    getNoticeDB().setBooleanValue("hasQuit" + circleId, false);
                }
            }
        });

        circleListTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                // A failure shows the server message and stops the spinner. The list and isFirstIn
                // stay as they were.
                ToastUtils.displayTextShort(MyCircleActivity.this, results.getMessage());
                myCircleListView.onRefreshComplete();
                if (isFirst) {
                    newProgressDialog.dismiss();
                }
            }
        });
        circleListTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                return JsonEntityUtils.getCircleList(json, circleId, circleShareDao, getLoginedUser().getUserId(), EventTypeEnum.PAGE_DOWN.getValue());
            }
        });
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/share_list.json";
        Params urlParams = new Params(url);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", getLoginedUser().getUserId());
        paramsMap.put("circleId", circleId);
        paramsMap.put("salt", "");
        paramsMap.put("eventType", String.valueOf(EventTypeEnum.PAGE_DOWN.getValue()));

        Params p = new Params(paramsMap);
        circleListTask.execute(params, urlParams, p);
    }

    /**
     * Fetches the next older page (PAGE_UP). Returned shares are appended below the current ones.
     * An empty page switches the view to pull-from-start only, which ends further paging until
     * checkData sets the mode again.
     */
    private void loadMore() {
        BaseHttpTask circleListTask = new BaseHttpTask(this, false);
        circleListTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                myCircleListView.onRefreshComplete();
                List<CircleShare> objList = (List<CircleShare>) results.getObject();
                if(!Validators.isEmpty(objList)) {
                    markReaded(objList);
                    for(CircleShare obj : objList) {
                        circleShareItemList.add(getItemByCircle(obj));
                    }
                    // 新增加数据后进行刷新
                    circleShareAdapter.notifyDataSetChanged();
                } else {
                    // 查询不到更多数据的情况下，设置更新为从顶部更新
                    myCircleListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });

        circleListTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                myCircleListView.onRefreshComplete();
            }
        });
        circleListTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                return JsonEntityUtils.getCircleList(json, circleId, circleShareDao, getLoginedUser().getUserId(), EventTypeEnum.PAGE_UP.getValue());
            }
        });
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/share_list.json";
        Params urlParams = new Params(url);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", getLoginedUser().getUserId());
        paramsMap.put("circleId", circleId);

        // The salt is the creation time of the last, oldest loaded share, so the server returns
        // shares before it. The caller only runs this when the list holds a share beyond the
        // header.
        paramsMap.put("salt", String.valueOf(circleShareItemList.get(circleShareItemList.size() - 1).getCircleShare().getCreationTime()));
        paramsMap.put("eventType", String.valueOf(EventTypeEnum.PAGE_UP.getValue()));

        Params p = new Params(paramsMap);
        circleListTask.execute(params, urlParams, p);
    }

    /**
     * Reports unsigned shares to the sign endpoint. A share is included only when signing is
     * switched on (signSwitch not 0), another user posted it, and its sign status is not 1. Ids
     * are joined with commas, and the trailing comma is dropped. For example, ids a and b give
     * "a,b". With none selected, no request is sent.
     */
    private void markReaded(List<CircleShare> circleShareList) {

        final List<CircleShare> needSignList = new ArrayList<CircleShare>();
        if(!Validators.isEmpty(circleShareList)) {
            StringBuilder shareIds = new StringBuilder();
            for(CircleShare circleShare : circleShareList) {
                if(circleShare.getSignSwitch() != 0 && !circleShare.getUserId().equals(getLoginedUser().getUserId())) {
                    if(circleShare.getSignStatus() != 1) {
                        needSignList.add(circleShare);
                        shareIds.append(circleShare.getId()).append(",");
                    }
                }
            }

            if(shareIds.length() == 0) {
                return;
            }
            String circleIds = shareIds.substring(0, shareIds.length() - 1);
            LogUtils.debug(TAG, circleIds);
            if (circleIds.length() == 0) {
                return;
            }

            BaseHttpTask signTask = new BaseHttpTask(this, false);
            signTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                @Override
                public void successCallback(Results results) {
                    LogUtils.debug(TAG, "signTask successCallback: 标记已读成功");
                    // On success, each reported share becomes SIGNED in memory, in circleShareDao
                    // and in the message detail store. Their ids are then broadcast so other
                    // screens can mark the same items. A failure is only logged.
                    if (!Validators.isEmpty(needSignList)) {

                        ArrayList<String> msgIds = new ArrayList<String>();
                        for (CircleShare circleShare : needSignList) {

                            circleShare.setSignStatus(SignStatus.SIGNED.getValue());
                            DBManager.getCircleShareDao().modifyCircleSignStatus(circleShare.getId(), 1, getLoginedUser().getUserId());
                            DBManager.getMsgDetailDaoAdapter().modifyMsgContentExt(Integer.toString(1), circleShare.getId(), getLoginedUser().getUserId());
                            msgIds.add(circleShare.getId());
                        }


                        Intent intent = new Intent(Constants.CIRCLE_DETAIL_SIGN_BROADCAST);
                        intent.putExtra("msgIds", msgIds);
                        MyCircleActivity.this.sendBroadcast(intent);

                    }

                }

            });
            signTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

                @Override
                public void failCallback(Results results) {
                    LogUtils.debug(TAG, "signTask failCallback: 标记已读失败");
                }
            });
            signTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

                @Override
                public Object dataCallback(JSONObject json) throws JSONException {
                    return json;
                }
            });
            Params params = new Params(getLoginedUser().getTicket());
            String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/sign.json";
            Params urlParams = new Params(url);
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("userId", getLoginedUser().getUserId());
            paramsMap.put("circleId", circleId);
            paramsMap.put("shareId", circleIds);

            Params p = new Params(paramsMap);
            signTask.execute(params, urlParams, p);
        }
    }

    // 根据类型转化CircleShareItem
    private CircleShareItem getItemByCircle(CircleShare circleShare) {
        // The shown name becomes the user's remark name where RemarkNameUtil supplies one, before
        // the item reaches the adapter.
        circleShare.setRealName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), circleShare.getUserId(), circleShare.getRealName()));
        // Share types -1, 1, 6, 7 and 8 keep their own item type. Every other type becomes 0. Type
        // -1 here matches the header's type, so code that skips type -1 also skips such shares.
        if(circleShare.getShareType() == -1||circleShare.getShareType() == 1||circleShare.getShareType() == 6||circleShare.getShareType() == 8||circleShare.getShareType() == 7) {
            CircleShareItem item = new CircleShareItem(circleShare.getShareType());
            item.setCircleShare(circleShare);
            return item;
        } else {

            CircleShareItem item = new CircleShareItem(0);
            item.setCircleShare(circleShare);
            return item;
        }

    }

    /**
     * Sets the empty view and the pull mode from the list size, which includes the header. Size 1
     * means no shares: the empty view shows and pulling is disabled. For example, 9 shares give
     * size 10, below 11, so only pull-down is offered; 10 shares give size 11, so both directions
     * are allowed.
     */
    private void checkData() {
        if(circleShareItemList.size() <= 1) {
            //设置为return空视图
            emptyView.setVisibility(View.VISIBLE);
            myCircleListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            emptyView.setVisibility(View.GONE);

            if(circleShareItemList.size() < PAGE_SIZE+1) {
                // 数据少于10条不显示翻页
                myCircleListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                myCircleListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed send scrolls to the top, where the new share appears at index 1.
        if (resultCode != RESULT_OK) {
            return;
        }
        if(requestCode==REQUEST_SEND_NOTICE){
            mListView.requestFocusFromTouch();
            mListView.setSelection(0);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver registered in initBroadcastReceiver is unregistered here. The null checks
        // cover a destroy that happens before registration.
        if(circleDetailReceiver != null) {
            unregisterReceiver(circleDetailReceiver);
        }

        if(circleSendShareReceiver != null) {
            unregisterReceiver(circleSendShareReceiver);
        }
        if(circleSignedCountReceiver != null) {
            unregisterReceiver(circleSignedCountReceiver);
        }
        if(allowSendTopicReceiver != null) {
            unregisterReceiver(allowSendTopicReceiver);
        }
        // Clearing the notice keys on exit keeps red dots from reappearing for shares already
        // shown on this screen.
        refreshFlag();
    }

    /**
     * Removes the "circle_" plus share id key from noticeDB for every loaded share. The header's
     * null share is skipped.
     */
    public void refreshFlag() {
        for(CircleShareItem circleShareItem: circleShareItemList){

            CircleShare circleShare = circleShareItem.getCircleShare();
            if(circleShare!=null) {
                noticeDB.removeKey("circle_"+circleShare.getId());
            }
        }
    }

}
