/*
 * Shows one chat's picture and video messages in a four-column grid, grouped under full-width date
 * header rows, and reads them from the local message DAO 200 at a time. onCreate reads the chat
 * identity from the intent and calls loadMore(true). loadMore fetches a page, assemblePicMsgList
 * places a header item (view type 0) before each run of image items (view type 1) that share a
 * date title, and refreshRecyclerView builds the adapter and scrolls to the bottom. Later pages go
 * to the top of msgDetailList, which the adapter also holds. Tapping an image opens the viewer
 * with request code 34, and a message id sent back from it jumps to that message in the chat.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.R2;
import com.selmelia.jyt.sdk.adapter.chat.ChatPicListAdapter;
import com.selmelia.jyt.sdk.adapter.chat.GridDividerMoreTypeItemDecoration;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.MsgDao;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.activity.VideoPlayActivity;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天图片列表页面
 */
public class JytChatPicListActivity extends BaseActivity implements ChatPicListAdapter.OnItemClickCallback {

    private static final String TAG = "JytChatPicListActivity";

    @BindView(R2.id.returnBtn)
    RelativeLayout returnBtn;
    @BindView(R2.id.title)
    TextView titleTv;

    /**
     * One-based page index passed to getPicListByPage; it is reset to 1 on a first load and
     * incremented by one on each further load.
     */
    private int pageNum = 1;
    private MsgDao msgDao = DBManager.getMsgDao();
    /**
     * Backing list handed to the adapter when it is built, holding both header and image items; it
     * is changed in place so notifyDataSetChanged shows the edits.
     */
    private List<MsgDetail> msgDetailList = new ArrayList<>();
    private ChatPicListAdapter picListAdapter;
    /**
     * Created in initRecyclerView; the scroll listener reads it, which works because the listener
     * is only added after refreshRecyclerView has run.
     */
    private GridLayoutManager gridLayoutManager;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;

    private String curJytId;
    private String chatId;
    private int chatType;
    private String chatAvatar;
    private String chatName;
    private int dp16;
    /**
     * 是否查询完所有图片
     */
    private boolean noMoreData = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the RESULT_OK test because RESULT_LOCATION_MSG is not RESULT_OK, so this
        // result would otherwise be dropped.
        if (requestCode == 35 && resultCode == VideoPlayActivity.RESULT_LOCATION_MSG) {
            locationMsg(data);
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // 34 is the request code onItemClick passes to ChatHelper.watchImage, so this handles an
        // OK return from the image viewer.
        if (requestCode == 34) {
            // 返回定位时调用
            locationMsg(data);
        }
    }

    /**
     * Reads the "msgId" extra; with no data or an empty id it only logs and stays on this page,
     * otherwise it opens the chat positioned at that message.
     */
    private void locationMsg(Intent data) {
        if (data == null) {
            return;
        }

        String msgId = data.getStringExtra("msgId");
        if (Validators.isEmpty(msgId)) {
            LogUtils.error(TAG, "图片消息id为空，不定位到聊天记录");
            return;
        }
        // 跳转聊天
        ChatHelper.jumpChatActivityByLocationId(JytChatPicListActivity.this, curJytId, chatType, chatId, chatName, chatAvatar,
                msgId, 0, true, null);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_ac_chat_pic_list);

        initResource();

        // Must run before loadMore, which queries with curJytId, chatId and chatType.
        getIntentData();

        initTitle();

        initRefreshLayout();

        loadMore(true);
    }

    private void initResource() {
        dp16 = (int) DisplayUtils.getPxByDp(this, 16);
    }

    private void getIntentData() {
        this.chatId = getIntent().getStringExtra("chatId");
        if (Validators.isEmpty(chatId)) {
            showToastShort("聊天id为空");
            LogUtils.debug(TAG, "chatId为空");
            finish();
            return;
        }
        // Falls back to the single-chat type value when the extra is absent; curJytId comes from
        // the static field in JytUserHelper, not from the intent.
        this.chatType = getIntent().getIntExtra("chatType", ChatTypeEnum.SINGLE.getValue());
        this.curJytId = JytUserHelper.curJytId;
        this.chatName = getIntent().getStringExtra("chatName");
        this.chatAvatar = getIntent().getStringExtra("chatAvatar");
    }

    private void initTitle() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View v) {
                finish();
            }
        });

        titleTv.setText("图片/视频");
    }

    private void initRefreshLayout() {
    }

    /**
     * Example: with 450 stored items, page 1 and page 2 each return 200 and keep noMoreData false,
     * then page 3 returns 50 and sets it true, after which the scroll listener stops loading.
     */
    private void loadMore(boolean first) {
        if (first) {
            this.pageNum = 1;
            this.msgDetailList.clear();
        } else {
            this.pageNum++;
        }
        LogUtils.debug(TAG, "加载第" + pageNum + "页数据");
        List<MsgDetail> subList = msgDao.getPicListByPage(this.curJytId, this.chatId, this.chatType, pageNum, 200);
        // Read before assembling so assemblePicMsgList can compare the current top header with the
        // new page's last date title.
        MsgDetail firstItem = Validators.isEmpty(this.msgDetailList) ? null : this.msgDetailList.get(0);
        List<MsgDetail> list = assemblePicMsgList(firstItem, subList);
        if (Validators.isEmpty(list)) {
            if (first) {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            if (first) {
                recyclerView.setVisibility(View.VISIBLE);
                this.msgDetailList.addAll(list);
                refreshRecyclerView(true);
                // Registered only in the first-load branch, so one listener drives every further
                // page.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (noMoreData) {
                            LogUtils.debug(TAG, "图片已全部加载完成，无需监听滑动事件");
                        } else {
                            LogUtils.debug(TAG, "recyclerView滚动的距离dy：" + dy);
                            if (dy < 0) {
                                /* 向上滑动*/
                                LogUtils.debug(TAG, "向上滑动，查看更早的数据");
                                int firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                                LogUtils.debug(TAG, "页面firstVisiblePosition：" + firstVisiblePosition);
                                // 页面顶部可见位置小于5时，加载新数据
                                if (firstVisiblePosition < 5) {
                                    LogUtils.debug(TAG, "firstVisiblePosition小于5，加载新数据");
                                    loadMore(false);
                                }
                            }
                        }
                    }
                });
            } else {
                // Further pages go in at index 0, above the rows already shown, and the whole
                // adapter is refreshed.
                this.msgDetailList.addAll(0, list);
                picListAdapter.notifyDataSetChanged();
            }
        }

        // 本页不足200条时表示已全部加载
        if (subList != null && subList.size() >= 200) {
            this.noMoreData = false;
        } else {
            this.noMoreData = true;
        }
    }

    /**
     * Returns null for an empty page. Otherwise it builds a new list, e.g. titles A, A, B become
     * [header A, A1, A2, header B, B1]. It also removes the header at the top of msgDetailList
     * when it matches the page's last date title, so a day that spans the page boundary gets one
     * header.
     */
    private List<MsgDetail> assemblePicMsgList(MsgDetail firstItem, List<MsgDetail> subList) {
        if (Validators.isEmpty(subList)) {
            return null;
        }
        List<MsgDetail> list = new ArrayList<>();
        // 先循环一次找到需要显示日期标题的消息
        int index = 0;
        for (MsgDetail msgDetail : subList) {
            // 是否需要显示日期标题
            boolean needAddDateTitle = needAddDateTitle(subList, index);
            if (needAddDateTitle) {
                // 需显示在前面
                MsgDetail dateTitleMsg = new MsgDetail();
                dateTitleMsg.setDateTitle(msgDetail.getDateTitle());
                dateTitleMsg.setViewType(0);
                list.add(dateTitleMsg);
            }

            // 设置视图类型
            msgDetail.setViewType(1);
            list.add(msgDetail);

            index++;
        }
        // 如果顶部显示的第一条“和message最后一条的日期标题是一样的，需要把第一条日期标题去掉
        if (firstItem != null && firstItem.getViewType() == 0 && firstItem.getDateTitle()
                .equals(subList.get(subList.size() - 1) != null ? subList.get(subList.size() - 1).getDateTitle() : "")) {
            this.msgDetailList.remove(0);
        }
        LogUtils.debug(TAG, "分页加载组装的数据：" + JSON.toJSONString(list));
        return list;
    }

    /**
     * 判断index位置的日期标题是否需要显示
     */
    private boolean needAddDateTitle(List<MsgDetail> messageList, int index) {
        if (Validators.isEmpty(messageList)) {
            return false;
        }
        // 第一条，则一定需要显示日期标题
        if (index == 0) {
            return true;
        }

        MsgDetail preMsg = messageList.get(index - 1);
        // 前一条信息的日期标题
        String preDateTitle = "";
        if (preMsg != null) {
            preDateTitle = preMsg.getDateTitle();
        }
        // 本条信息日期标题
        String curDateTitle = "";
        MsgDetail curMsg = messageList.get(index);
        if (curMsg != null) {
            curDateTitle = curMsg.getDateTitle();
        }
        // 如果前一条消息日期标题和当前消息的日期标题相同，则当前的消息就不需要显示直接跳过
        if (!Validators.isEmpty(preDateTitle) && preDateTitle.equals(curDateTitle)) {
            return false;
        }
        // 其它情况需要显示日期标题
        return true;

    }

    /**
     * Builds the adapter, layout manager and decoration only once; every later call just notifies
     * the existing adapter.
     */
    private void initRecyclerView () {
        if (picListAdapter == null) {
            picListAdapter = new ChatPicListAdapter(this, msgDetailList, this);

            gridLayoutManager = new GridLayoutManager(this, 4);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header rows take all four spans so each one fills a full row; images take
                    // one span, four to a row.
                    if(picListAdapter.getItemViewType(position) == 0){
                        return gridLayoutManager.getSpanCount(); // 日期部分占据一整行
                    }else {
                        return 1;
                    }
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);

            // Spacing between cells is 15dp converted to pixels.
            recyclerView.addItemDecoration(new GridDividerMoreTypeItemDecoration(this, (int) DisplayUtils.getPxByDp(this, 15), true));

            recyclerView.setAdapter(picListAdapter);
        } else {
            picListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新列表
     * @param scrollToBottom 是否滚动到底部
     */
    private void refreshRecyclerView(boolean scrollToBottom) {
        initRecyclerView();
        if (scrollToBottom) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 滚动至底部
                    scrollToBottom();
                }
            }, 200);
        }
    }

    private void scrollToBottom() {
        // Does nothing on an empty list, since position size - 1 would be -1.
        if (!Validators.isEmpty(msgDetailList)) {
            // 滚动到最后一项
            recyclerView.scrollToPosition(msgDetailList.size() - 1);
        }
    }

    @Override
    public void onItemClick(int position, MsgDetail msgDetail) {
        if (msgDetail == null) {
            return;
        }
        // 进入查看大图页面
        LogUtils.debug(TAG, "点击查看大图，图片地址：" + msgDetail.getContent());
        // The full list, including header items, goes to the viewer, and 34 is the request code
        // that onActivityResult matches on return.
        ChatHelper.watchImage(this, chatName, this.msgDetailList, msgDetail, 2, 34);
    }
}
