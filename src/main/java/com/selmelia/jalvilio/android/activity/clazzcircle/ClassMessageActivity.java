package com.selmelia.jalvilio.android.activity.clazzcircle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseTitle2Activity;
import com.selmelia.jalvilio.android.adapter.clazzcircle.NewMessageListAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.broadcastreceiver.RemarkNameModifyReceiver;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.GroupMessageDaoAdapter;
import com.selmelia.jalvilio.android.entity.GroupMessage;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.MessageStatusEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.model.MediaPlayerModel;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.view.AutoListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表
 */
public class ClassMessageActivity extends BaseTitle2Activity {
    @InjectView(R.id.messageListView)
    private AutoListView messageListView;
    private Button moreBtn;

    private NewMessageListAdapter newMessageListAdapter;

    private final List<GroupMessage> groupMessageList = new ArrayList<GroupMessage>();

    private String groupId;

    private boolean isNew;

    private int pageNum = 0;

    private MediaPlayerModel mediaPlayerModel;

    private final GroupMessageDaoAdapter groupMessageDao = DBManager.getGroupMessageDaoAdapter();

    private Handler handler = new Handler();

    // 标记是否需要刷新的标记
    private boolean needRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_message_list);

        messageListView.setNoMessageImage("暂无消息");

        mediaPlayerModel = new MediaPlayerModel(this);

        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        String isNewStr = intent.getStringExtra("isNew");
        // Only the exact extra "true" turns on new-message mode; a missing extra means normal
        // mode.
        isNew = "true".equals(isNewStr);

        newMessageListAdapter = new NewMessageListAdapter(this, groupMessageList, groupId, mediaPlayerModel, getLoginedUser().getUserId());
        messageListView.setAdapter(newMessageListAdapter);

        setNameChangeModifyCallBack(new RemarkNameModifyReceiver.ChangeNameInPage() {
            @Override
            public void callBack(String userId, String remarkName) {
                // Renames only the messages already loaded in memory whose sender matches userId.
                for (GroupMessage gm : groupMessageList) {
                    if (userId.equals(gm.getUserId())) {
                        gm.setRealName(remarkName);
                    }
                }
                newMessageListAdapter.notifyDataSetChanged();
            }
        });

        initWidgits();

        sendOppoBroadcast();
    }

    @Override
    protected TitleBarWraper initTitle() {
        return new TitleBarWraper("消息列表", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goBack();
                }
            },
            "清空", new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    AlterDialogUtils2.show(ClassMessageActivity.this, new AlterDialogUtils2.OkOnclickListner() {
                        @Override
                        public void onClick(View v, DialogInterface dialog, int which) {
                            // 清空
                            groupMessageDao.removeMessageByOwnerUserId(groupId, getLoginedUser().getUserId());
                            // After removing the local messages, their status is also set to
                            // DELETED for this group and owner.
                            groupMessageDao.updateStatusByOwerUserId(MessageStatusEnum.DELETED.getValue(), groupId,
                                    getLoginedUser().getUserId());
                            // Empties the in-memory list to match the database; a result size of 0
                            // marks the list as empty.
                            groupMessageList.clear();
                            messageListView.setResultSize(0);
                            newMessageListAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }, new AlterDialogUtils2.CancelOnclickListner() {
                        @Override
                        public void onClick(View v, DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, "确定清空全部吗？", "确定", "取消");
                }
            });

    }

    @Override
    protected void onBackPress() {
        goBack();
    }

    public void goBack() {
        Intent intent = new Intent();
        // Always returns RESULT_OK, and the caller reads needRefresh to decide whether to reload.
        intent.putExtra("needRefresh", needRefresh);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initWidgits() {

        if (isNew) {
            // While only new messages are shown, the clear button is hidden and a "查看更多消息" footer
            // is added instead.
            rightBtn.setVisibility(View.GONE);
            // 注意：需要显示查看更多按钮
            moreBtn = new Button(ClassMessageActivity.this);
            moreBtn.setText("查看更多消息");
            moreBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            moreBtn.setGravity(Gravity.CENTER);
            moreBtn.setTextColor(Color.parseColor("#9b9b9b"));
            moreBtn.setBackgroundColor(getResources().getColor(R.color.color_white));
            moreBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Leaving new-only mode restores the clear button and starts the list again
                    // from the local pages.
                    messageListView.removeFooterView(moreBtn);
                    rightBtn.setVisibility(View.VISIBLE);
                    groupMessageList.clear();
                    pageNum = 0;
                    messageListView.setShowFooter();
                    // Reset to the first page, then post-increment, so page 0 loads now and the
                    // next scroll load asks for page 1.
                    loadLocalDataAndRefresh(pageNum++);
                }
            });
            messageListView.addFooterView(moreBtn);
            // In new mode the auto-load footer stays hidden until the user taps "查看更多消息".
            messageListView.setHiddenFooter();
        } else {
            rightBtn.setVisibility(View.VISIBLE);
        }

        messageListView.setDividerHeight(0);
        messageListView.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                loadLocalDataAndRefresh(pageNum++);
            }
        });
        loadDataIfHasUnreadNumAndRefresh();
    }

    /**
     * 有未读消息时加载消息并刷新列表
     */
    private void loadDataIfHasUnreadNumAndRefresh() {
        String key = "noread_num" + groupId;
        Object obj = CacheUtils.getHomePageCache(key);
        // 如果有新消息 就进行一次请求, 并将消息带回,刷新列表
        if (null != obj && (Integer) obj > 0) {
            // Tells the calling screen, through goBack, that unread messages were fetched and it
            // should refresh.
            needRefresh = true;
            sendRequestTask(obj);
        } else {
            loadLocalDataAndRefresh(pageNum++);
        }
    }

    /**
     * 加载消息并刷新列表
     * 
     * @param obj 未读消息数量
     */
    private void sendRequestTask(Object obj) {
        String noticeCount = String.valueOf((Integer) obj);
        // 新消息，根据消息数量，去重新请求一遍
        BaseHttpTask baseHttpTask = new BaseHttpTask(this, false);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results result) {
                // In new mode only the messages returned by the server are shown. Otherwise the
                // response list is dropped and the first local page is shown instead.
                if (isNew) {
                    List<GroupMessage> list = (List<GroupMessage>) result.getObject();
                    groupMessageList.addAll(getGroupMessageList(list));
                    // Passes -1 rather than a page count, unlike the local-page path.
                    messageListView.setResultSize(-1);
                    newMessageListAdapter.notifyDataSetChanged();
                } else {
                    loadLocalDataAndRefresh(pageNum++);
                }
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(ClassMessageActivity.this, "新消息加载失败");
                // If the request fails, the local messages are still shown so the screen is not
                // left empty.
                loadLocalDataAndRefresh(pageNum++);
            }
        });

        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(final JSONObject resultObject) throws JSONException {
                return JsonEntityUtils.getClassMessage(resultObject, groupId, getLoginedUser());
            }
        });

        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/getMessage4Me.htm";
        Params p = new Params(url);
        Map<String, String> serviceParams = new HashMap<String, String>();
        serviceParams.put("groupId", groupId);
        serviceParams.put("userId", getLoginedUser().getUserId());
        // Page size equals the unread count, so one page holds exactly the unread messages; for
        // example 5 unread gives pageSize "5".
        serviceParams.put("pageSize", noticeCount);
        serviceParams.put("isNew", "1");// 标记请求的是新消息
        serviceParams.put("noticeCount", noticeCount);

        // Parameters are passed in order: login ticket, request URL, then the service parameters.
        baseHttpTask.execute(params, p, new Params(serviceParams));

        LogUtils.info("info.out", "已经执行了");
    }

    private List<GroupMessage> loadLocalDataAndRefresh(int pageIndex) {
        List<GroupMessage> list = groupMessageDao.getMessageListByOwerUserId(groupId, getLoginedUser().getUserId(), pageIndex);
        // Appends to the shown list rather than replacing it, so callers that restart paging must
        // clear groupMessageList and reset pageNum first.
        groupMessageList.addAll(getGroupMessageList(list));
        newMessageListAdapter.notifyDataSetChanged();
        // Reports this page's size to the list view; an empty page passes 0.
        messageListView.setResultSize(list.size());

        // Posted to the handler so onLoadComplete runs after this call has returned, not inside
        // it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                messageListView.onLoadComplete();
            }
        });

        return list;
    }

    /**
     * 获取用户显示名称
     * 
     * @param groupMessageList
     * @return List<GroupMessage>
     */
    private List<GroupMessage> getGroupMessageList(List<GroupMessage> groupMessageList) {
        // Empty input yields an immutable empty list; callers only pass the result to addAll, so
        // it is never modified.
        if (Validators.isEmpty(groupMessageList)) {
            return Collections.emptyList();
        }

        for (GroupMessage message : groupMessageList) {
            // Overwrites realName in place with the name to display for the logged-in user.
            message.setRealName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), message.getUserId(), message.getRealName()));
        }
        return groupMessageList;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayerModel != null) {
            // Pauses audio playback when the screen leaves the foreground.
            mediaPlayerModel.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayerModel != null) {
            // Releases the media player when the screen is destroyed.
            mediaPlayerModel.release();
        }
    }

}
