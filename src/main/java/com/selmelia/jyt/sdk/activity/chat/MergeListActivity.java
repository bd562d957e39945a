/*
 * Shows a list of messages handed over in the launching intent, together with a title and chat
 * name, in a RecyclerView, and keeps the rows up to date as results come back. Tapping a file
 * message opens a file preview, while tapping an image or video opens a viewer over the whole
 * list. When the adapter asks for a sender's profile, the profile is fetched and the row is
 * refreshed. A broadcast receiver fills in link-preview results for a message found by its msgId.
 * Video download progress from EventBus is throttled per msgId, and each message's row index is
 * cached in maps, two of which are cleared in onDestroy.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.adapter.chat.MergeListAdapter;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.entity.VideoPercentMessage;
import com.selmelia.jyt.sdk.enums.LinkStatusEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.UserHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ReceiverUtils;
import com.selmelia.jyt.tool.view.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MergeListActivity extends BaseActivity
{

    private static final String TAG = "MergeListActivity";

    @BindView(R.id.returnBtn)
    RelativeLayout returnBtn;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.mergeMsgList)
    RecyclerView mergeMsgList;

    private MergeListAdapter mergeListAdapter;
    /**
     * Replaced in getIntentData by the intent's list, which is null when the extra is absent. The
     * adapter, the link refresh and the progress lookup all read this same list.
     */
    private List<MsgDetail> msgDetailList = new ArrayList<>();
    private String titleStr;
    private String chatName;

    /**
     * Built in initReceiver for the merge link-refresh action and unregistered in onDestroy.
     */
    protected BroadcastReceiver linkRefreshReceiver;

    // msgId -> 是否需要重新计算消息下标，页面销毁时清空
    protected Map<String, Boolean> calculateVideoPosMap = new HashMap<>();

    // 记录消息下载的msgId和消息的下标，少了就新增，有了就直接使用
    // 页面被销毁时清除数据
    protected Map<String, Integer> videoPercentIndexMap = new HashMap<>();

    /**
     * 视频下载进度
     * 上一个onVideoProgressUpdate回调返回的时间
     */
    protected Map<String, Long> lastVideoPercentTimeMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_merge_msglist_activity);

        // Without this registration onVideoProgressUpdated never receives VideoPercentMessage
        // events; it is undone in onDestroy.
        EventBus.getDefault()
                .register(this);

        // The intent must be read first, because initData builds the adapter from msgDetailList
        // and chatName, and initTitle shows titleStr.
        getIntentData();
        initData();
        initTitle();
        initReceiver();
    }

    private void linkPreview()
    {
        List<MsgDetail> linkMsgList = new ArrayList<>();

        if (Validators.isEmpty(msgDetailList)){
            LogUtils.debug(TAG, "没有识别中的链接消息，无需识别");
            return;
        }

        for (MsgDetail msgDetail : msgDetailList)
        {
            if (msgDetail == null)
            {
                continue;
            }

            int msgType = msgDetail.getMsgType();
            if (MsgType.TEXT.getValue() == msgType){
                String content = msgDetail.getContent();
                boolean isLinkMsg = ChatHelper.isLinkMsg(content);

                if (isLinkMsg){
                    msgDetail.setMsgType(MsgType.LINK.getValue());
                    linkMsgList.add(msgDetail);
                }
            }

        }

        for (MsgDetail msgDetail : linkMsgList){
            ChatHelper.linkPreview(this, msgDetail.getMsgId(), msgDetail.getContent(), null);
        }
    }

    private void initReceiver()
    {
        // linkStatus falls back to FAIL when the extra is missing. Title, remark and image are
        // read only on SUCCESS, so a failure passes empty strings.
        linkRefreshReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                LogUtils.debug(TAG, "commonReceiver--onReceive");
                String msgId = intent.getStringExtra("msgId");
                int linkStatus = intent.getIntExtra("linkStatus", LinkStatusEnum.FAIL.getValue());

                String linkTitle = "";
                String linkRemark = "";
                String linkImg = "";

                if (LinkStatusEnum.SUCCESS.getValue() == linkStatus){
                    linkTitle = intent.getStringExtra("linkTitle");
                    linkRemark = intent.getStringExtra("linkRemark");
                    linkImg = intent.getStringExtra("linkImg");
                }

                refreshLinkStatus(msgId, linkStatus, linkTitle, linkRemark, linkImg);
            }
        };
        registerReceiver();
    }

    private void registerReceiver()
    {
        ReceiverUtils.registerReceiver(this, linkRefreshReceiver, "com.selmelia.jalvilio.xizangmerge_link_refresh");
    }

    private void unregisterReceiver()
    {
        ReceiverUtils.unregisterReceiver(this, linkRefreshReceiver);
    }

    private void getIntentData()
    {
        titleStr = getIntent().getStringExtra("title");
        // Unchecked cast of the serialized extra; the result is null if the extra is absent.
        msgDetailList = (List<MsgDetail>) getIntent().getSerializableExtra("msgDetailList");
        chatName = getIntent().getStringExtra("chatName");
    }

    private void initTitle()
    {
        returnBtn.setVisibility(View.VISIBLE);

        returnBtn.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View v)
            {
                finish();
            }
        });

        title.setText(titleStr);
    }

    private void initData()
    {

        mergeListAdapter = new MergeListAdapter(this, null, msgDetailList, new MergeListAdapter.Callback()
        {
            @Override
            public void onClick(MsgDetail msgDetail)
            {
                if (msgDetail == null)
                {
                    return;
                }

                int msgType = msgDetail.getMsgType();
                if (MsgType.FILE.getValue() == msgType)
                {
                    // Opens the preview with request code 0. No result handling appears in this
                    // class.
                    JytFilePreviewActivity.startActivityForResult(MergeListActivity.this, msgDetail, 0);
                }
                else if (MsgType.IMAGE.getValue() == msgType
                        || MsgType.VIDEO.getValue() == msgType)
                {
                    //查看组合消息里面的图片和视频
                    ChatHelper.watchImage(MergeListActivity.this, chatName, msgDetailList, msgDetail, 3, 0);
                }
            }

            @Override
            public void requestUser(String userId, int position)
            {
                // The row position travels with the user id so that only that row is rebound once
                // the profile arrives.
                tryUpdateUser(userId, position);
            }
        });

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        mergeMsgList.setLayoutManager(layoutManager);
        mergeMsgList.setAdapter(mergeListAdapter);
    }

    private void tryUpdateUser(String userId, int position)
    {
        if (Validators.isEmpty(userId))
        {
            return;
        }
        List<String> userIds = Arrays.asList(new String[]{userId});

        // Requests the profile of this single id under the current JytUserHelper.curJytId and
        // reports back through the callback below.
        UserHelper.getUsers(this, false, JytUserHelper.curJytId, new HashSet<>(userIds), false, new CommonCallback()
        {
            @Override
            public void onFailed(Results results)
            {
                LogUtils.debug(TAG, "用户资料更新失败");
            }

            @Override
            public void onSuccess(Results results)
            {
                LogUtils.debug(TAG, "用户资料更新成功");
                // On success, the result object is expected to be a List<EtohUser>. An empty or
                // missing list returns before any row is refreshed.
                List<EtohUser> etohUsers = (List<EtohUser>) results.getObject();
                if (Validators.isEmpty(etohUsers))
                {
                    return;
                }

                for (EtohUser etohUser : etohUsers)
                {
                    if (etohUser == null)
                    {
                        continue;
                    }

                    if (mergeListAdapter != null)
                    {
                        mergeListAdapter.addEtohUser(etohUser);
                    }
                }

                if (mergeListAdapter != null)
                {
                    // Only the row that asked is rebound. For example, a request from position 4
                    // refreshes row 4 alone.
                    mergeListAdapter.notifyItemChanged(position);
                }

            }
        });
    }

    /**
     * Scans msgDetailList for the first message with this msgId and sets its link status. Title,
     * remark and image are overwritten only on SUCCESS, so a failed status keeps any earlier
     * preview fields. The row refresh is then posted through the handler.
     */
    private void refreshLinkStatus(String msgId, int linkStatus, String linkTitle, String linkRemark, String linkImg)
    {
        if (Validators.isEmpty(msgId)){
            return;
        }

        if (Validators.isEmpty(msgDetailList)){
            return;
        }

        for (int i = 0; i < msgDetailList.size(); i++){
            MsgDetail msgDetail = msgDetailList.get(i);
            if (msgDetail == null){
                continue;
            }

            if (!msgId.equals(msgDetail.getMsgId())){
                continue;
            }

            msgDetail.setLinkStatus(linkStatus);

            if (LinkStatusEnum.SUCCESS.getValue() == linkStatus){
                msgDetail.setLinkTitle(linkTitle);
                msgDetail.setLinkRemark(linkRemark);
                msgDetail.setLinkImg(linkImg);
            }

            msgDetailList.set(i, msgDetail);

            // Hands the adapter the same list instance after the change, so the adapter sees the
            // updated message.
            mergeListAdapter.setMsgDetailList(msgDetailList);

            // The index is looked up again when the Runnable runs, so it reflects the list at that
            // moment. If the message is no longer found, the whole list is refreshed instead.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    int index = msgDetailList.indexOf(msgDetail);
                    if (index != -1){
                        mergeListAdapter.notifyItemChanged(index);
                    } else {
                        mergeListAdapter.notifyDataSetChanged();
                    }
                }
            });

            // Only the first message with a matching msgId is updated.
            break;
        }
        LogUtils.debug(TAG, "链接状态页面刷新完成");
    }

    @Override
    protected void onDestroy()
    {
        // The receiver and the EventBus subscription are released before the cached index maps are
        // cleared. lastVideoPercentTimeMap is not cleared here.
        unregisterReceiver();
        EventBus.getDefault()
                .unregister(this);

        clearCalculateVideoPos();
        clearVideoPercentMap();

        super.onDestroy();
    }

    /**
     * BACKGROUND mode delivers the event off the main thread, so all list and adapter work is
     * posted through the handler.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onVideoProgressUpdated(final VideoPercentMessage message)
    {
        if (message == null)
        {
            return;
        }

        final String msgId = message.getMsgId();
        final double percent = message.getPercent();

        if (Validators.isEmpty(msgId))
        {
            return;
        }

        handler.post(() -> updateVideoPercent(msgId, percent));
    }

    /**
     * 刷新视频的进度
     */
    private void updateVideoPercent(final String msgId, final double percent)
    {
        /**
         * 视频下载进度
         * 上一个onVideoProgressUpdate回调返回的时间
         */
        long lastUpdateTime = 0L;
        try
        {
            // A msgId with no entry makes get return null, and unboxing that throws. The exception
            // is caught and treated as 0, so the first event for a message always gets through the
            // throttle.
            lastUpdateTime = lastVideoPercentTimeMap.get(msgId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            lastUpdateTime = 0L;
        }
        long curTime = System.currentTimeMillis();
        LogUtils.debug(TAG, "onVideoProgressUpdated--lastUpdateTime:" + lastUpdateTime + ",curTime:" + curTime);
        // 如果上一个时间不为0，且距上一次不足100毫秒，就不刷新画面（100%除外）
        if (percent != 1 && lastUpdateTime != 0L && curTime - lastUpdateTime < 100)
        {
            LogUtils.debug(TAG, "onVideoProgressUpdated--not need update progress.");
            return;
        }
        // The timestamp is stored only when an event passes the throttle. For example, with a
        // stored time of 1000, an event at 1050 (50 ms later) is dropped unless percent is 1,
        // while an event at 1120 goes through and stores 1120.
        lastVideoPercentTimeMap.put(msgId, curTime);

        LogUtils.debug(TAG, "msgId：" + msgId + "，视频下载进度回调：" + percent);
        // A msgId not yet in calculateVideoPosMap is treated as needing an index search.
        boolean calculateVideoPos = true;
        if (!calculateVideoPosMap.containsKey(msgId))
        {
            calculateVideoPos = true;
        }
        else
        {
            calculateVideoPos = calculateVideoPosMap.get(msgId);
        }

        LogUtils.debug(TAG, "是否需要重新计算消息下标：" + calculateVideoPos);

        int videoDownloadMsgIndex = -1;
        if (calculateVideoPos)
        {
            LogUtils.debug(TAG, "需要重新计算下标");
            videoDownloadMsgIndex = getMsgIndexById(msgId);

            LogUtils.debug(TAG, "重新计算后的消息下标：" + videoDownloadMsgIndex);

            // The result is cached even when it is -1, and the flag is then set to false, so later
            // events read the cache. A cached -1 is searched for again in the branch below.
            videoPercentIndexMap.put(msgId, videoDownloadMsgIndex);
            // 重新计算完毕后，标记为不需要重新计算
            calculateVideoPosMap.put(msgId, false);
        }
        else
        {
            LogUtils.debug(TAG, "不需要重新计算下标");
            // A missing cached entry unboxes null and throws; this is caught and turned into -1,
            // which forces a new search.
            try
            {
                // 获取map中存储的消息下标
                videoDownloadMsgIndex = videoPercentIndexMap.get(msgId);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                videoDownloadMsgIndex = -1;
            }

            LogUtils.debug(TAG, "本地已存的下标：" + videoDownloadMsgIndex);
            if (videoDownloadMsgIndex < 0)
            {
                LogUtils.debug(TAG, "本地的下标无效，重新计算");
                videoDownloadMsgIndex = getMsgIndexById(msgId);
                LogUtils.debug(TAG, "重新计算的下标：" + videoDownloadMsgIndex);

                videoPercentIndexMap.put(msgId, videoDownloadMsgIndex);
            }
        }

        LogUtils.debug(TAG, "视频下载的消息下标：" + videoDownloadMsgIndex);

        // Progress for a message that is not in this list is ignored.
        if (videoDownloadMsgIndex < 0)
        {
            LogUtils.debug(TAG, "找不到这条消息，不处理视频下载进度回调");
            return;
        }

        boolean needRefresh = false;

        // The cached index is used as it is, without checking the msgId at that position again.
        MsgDetail msgDetail = msgDetailList.get(videoDownloadMsgIndex);
        if (msgDetail != null)
        {
            double preVideoPercent = msgDetail.getVideoPercent();
            LogUtils.debug(TAG, "已下载进度：" + preVideoPercent);

            // 下载百分比为100%或者percent大于已下载进度时才更新
            if (percent == 1 || percent > preVideoPercent)
            {
                needRefresh = true;

                // 只有刷新的时候才设置视频下载进度
                msgDetail.setVideoPercent(percent);
            }
        }

        LogUtils.debug(TAG, "是否需要刷新视频进度：" + needRefresh);

        if (needRefresh)
        {
            // Passing payload 0 makes RecyclerView hand the payload to the adapter's bind, rather
            // than rebinding the row with no payload.
            mergeListAdapter.notifyItemChanged(videoDownloadMsgIndex, 0);
        }
    }

    /**
     * 获取消息所在的索引，找不到时返回-1
     */
    public int getMsgIndexById(final String msgId)
    {
        // Returns the list position of the first message whose msgId matches. Because index is
        // incremented before null entries are skipped, it matches the real position: in [null, A,
        // B], B is at 2. Empty input or an empty list gives -1.
        if (Validators.isEmpty(msgId))
        {
            return -1;
        }

        if (Validators.isEmpty(msgDetailList))
        {
            return -1;
        }

        int index = -1;
        boolean found = false;

        // 查找当前消息msgId对应的position下标
        for (MsgDetail msg : msgDetailList)
        {
            index++;

            if (msg == null)
            {
                continue;
            }

            if (msgId.equals(msg.getMsgId()))
            {
                found = true;
                break;
            }
        }


        // If the loop ends without a match, index would hold the last position, so found decides
        // between that index and -1.
        return found ? index : -1;
    }

    /**
     * 清空计算下标的map
     */
    private void clearCalculateVideoPos()
    {
        if (calculateVideoPosMap != null)
        {
            calculateVideoPosMap.clear();
        }
    }

    /**
     * 清除保存消息位置的map
     */
    private void clearVideoPercentMap()
    {
        if (videoPercentIndexMap != null)
        {
            videoPercentIndexMap.clear();
        }
    }
}
