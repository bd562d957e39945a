/*
 * Shows a channel's messages from the local msg DAO in a RecyclerView, loading PAGE_SIZE rows per
 * query. The setters fill the id, channel, flags, tag codes and latestTime, and must run before
 * refreshRecyclerView builds the adapter, which takes those values as they are then. The adapter
 * is given this view's own msgList, and loadLocalData and the delete callback change that list in
 * place. initRefreshLayout adds the listener that asks for older pages, resetListView rebuilds the
 * adapter and reloads the first page, and the receiver reloads on matching broadcasts.
 */
package com.selmelia.jyt.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.jyt.sdk.adapter.AssistantAdapter;
import com.selmelia.jyt.sdk.common.Constants;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.enums.CategoryTypeEnum;
import com.selmelia.jyt.sdk.helper.JytUserHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a notification channel (the msg database's content_msg rows with the channel's
 * tags, or the strong-remind rows), newest first, a page at a time: the next page loads when the
 * list is scrolled to its end. A message can be deleted from its row.
 */
public class AssistantLayout extends FrameLayout {

    /**
     * Rows per DAO query, and so the step by which the list grows each time the user stops at the
     * bottom.
     */
    private static final int PAGE_SIZE = 20;

    private final RecyclerView recyclerView;
    private final List<ContentMsg> msgList = new ArrayList<>();
    private AssistantAdapter adapter;
    /**
     * Taken from the helper when the view is created; later changes to the helper are not seen
     * unless setCurJytId is called.
     */
    private String curJytId = JytUserHelper.curJytId;
    private String channelId;
    private boolean independentChannel;
    private boolean strongRemind;
    private List<String> tagCodes;
    private long latestTime;
    private BroadcastReceiver refreshReceiver;

    public AssistantLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCurJytId(String curJytId) {
        this.curJytId = curJytId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setIndependentChannel(boolean independentChannel) {
        this.independentChannel = independentChannel;
    }

    public void setStrongRemind(boolean strongRemind) {
        this.strongRemind = strongRemind;
    }

    /**
     * 只显示带这些标签的消息
     */
    public void getMsgListByCode(List<String> tagCodes) {
        this.tagCodes = tagCodes;
    }

    /**
     * 在此时间之后的消息显示为新消息
     */
    public void setLatestTime(int latestTime, boolean refresh) {
        // Stored as a long but set from an int; it reaches an existing adapter only when refresh
        // is true, otherwise only an adapter built later.
        this.latestTime = latestTime;
        if (refresh && adapter != null) {
            adapter.updateNewMsgLstTime(latestTime);
            adapter.notifyDataSetChanged();
        }
    }

    public void initRefreshLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // IDLE with canScrollVertically(1) false means scrolling stopped at the bottom;
                // this fires each time it stops there, querying again with the same cursor.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1)) {
                    loadLocalData(false);
                }
            }
        });
    }

    public void refreshRecyclerView() {
        adapter = new AssistantAdapter(getContext(), curJytId, channelId, msgList, independentChannel, strongRemind, latestTime,
                new AssistantAdapter.OnItemClickListener() {
                    @Override
                    public void onItemDelete(ContentMsg msg, int position) {
                        // The row is deleted from the database before the in-memory list, so a
                        // later reload does not bring it back; List.remove(Object) finds the
                        // message by equals.
                        DBManager.getMsgDao().deleteMsgById(curJytId, msg.getMsgId());
                        msgList.remove(msg);
                        adapter.notifyDataSetChanged();
                    }
                });
        recyclerView.setAdapter(adapter);
    }

    /**
     * @param refresh true 时从最新的一页重新加载，否则加载更早的一页
     */
    public void loadLocalData(boolean refresh) {
        // Paging cursor: the sendTime of the last loaded row, e.g. 20 rows ending at sendTime 1000
        // make the next query pass 1000; a refresh or an empty list passes 0.
        long sendTime = refresh || msgList.isEmpty() ? 0 : msgList.get(msgList.size() - 1).getSendTime();
        // strongRemind picks the query and ignores tagCodes; otherwise tagCodes stays null if
        // getMsgListByCode was never called.
        List<ContentMsg> page = strongRemind ? DBManager.getMsgDao().getStrongRemindList(curJytId, sendTime, PAGE_SIZE)
                : DBManager.getMsgDao().getMsgListByTagsAndPage(curJytId, tagCodes, sendTime, PAGE_SIZE);
        if (refresh) {
            msgList.clear();
        }
        // A null page leaves the list unchanged, which after a refresh means empty.
        if (page != null) {
            msgList.addAll(page);
        }
        // Before refreshRecyclerView there is no adapter, so rows are only stored until one is
        // built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 换了用户或标签后重新显示
     */
    public void resetListView() {
        // The adapter is rebuilt first so it holds the current id, flags and latestTime when the
        // reload notifies it.
        refreshRecyclerView();
        loadLocalData(true);
    }

    /**
     * 通知类会话有变化时重新加载
     */
    public void registerReceiver() {
        // Dropping any earlier receiver first keeps a second call from leaving two registered and
        // reloading twice per broadcast.
        unregisterReceiver();
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing categoryType extra reads as 0, so only broadcasts carrying
                // APP_NOTICE's value reload.
                if (intent.getIntExtra("categoryType", 0) == CategoryTypeEnum.APP_NOTICE.getValue()) {
                    loadLocalData(true);
                }
            }
        };
        // Registered on the view's context, so unregisterReceiver has to be called before that
        // context goes away.
        getContext().registerReceiver(refreshReceiver, new IntentFilter(Constants.CHAT_CATEGORY_REFRESH));
    }

    public void unregisterReceiver() {
        // Does nothing when no receiver is held, so repeated calls are harmless.
        if (refreshReceiver != null) {
            getContext().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }
}
