/*
 * Lists the messages the local message store returns for one sender in one chat and lets the user
 * open each result. onCreate sets the layout, reads the intent extras, and stops early when no
 * chat id was passed; otherwise it sets the title and runs search. search refills the shared
 * msgDetailList and either shows the empty notice or hands the list to the adapter. The adapter
 * keeps the same list instance, so a later search refills it in place and only calls
 * notifyDataSetChanged. Taps come back through onItemClick.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.R2;
import com.selmelia.jyt.sdk.adapter.chat.ChatSearchAdapter;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.MsgDao;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.view.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个成员的聊天记录
 */
public class JytChatMemberChatListActivity extends BaseActivity implements ChatSearchAdapter.ItemCallback {
    private static final String TAG = "JytChatMemberChatListActivity";

    @BindView(R2.id.returnBtn)
    RelativeLayout returnBtn;
    @BindView(R2.id.title)
    TextView titleTv;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.emptyLayout)
    LinearLayout emptyLayout;
    @BindView(R2.id.emptyTv)
    TextView emptyTv;

    /**
     * Fetched once when the activity is constructed; search queries it synchronously from
     * onCreate, on the main thread.
     */
    private MsgDao msgDao = DBManager.getMsgDao();

    /**
     * Shared with the adapter, which receives this instance once, so search must clear and refill
     * it rather than assign a new list, or the adapter would keep showing the old one.
     */
    private List<MsgDetail> msgDetailList = new ArrayList<>();
    private int dp16;
    /*intent数据*/
    private String chatId;
    private int chatType;
    private String curJytId;
    private String chatName;
    private String chatAvatar;
    private String chatSenderId;//单个成员id
    private boolean isFromAppSearch;//是否来自应用搜索界面

    /*其他数据*/
    private ChatSearchAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_ac_member_chat_list);
        initResource();
        getIntentData();
        // getIntentData has already called finish() in this case; returning here stops initTitle
        // and search from running without a chat id.
        if (Validators.isEmpty(chatId)) {
            return;
        }
        initTitle();
        search();
    }

    private void initResource() {
        dp16 = (int) DisplayUtils.getPxByDp(this, 16.0F);
    }

    private void getIntentData() {
        chatId = getIntent().getStringExtra("chatId");
        if (Validators.isEmpty(chatId)) {
            showToastShort("聊天id为空");
            LogUtils.debug(TAG, "chatId为空");
            finish();
            return;
        }
        // Falls back to a single chat when the caller passes no type.
        chatType = getIntent().getIntExtra("chatType", ChatTypeEnum.SINGLE.getValue());
        // The current user id comes from the helper's static field, not from the intent.
        curJytId = JytUserHelper.curJytId;
        chatAvatar = getIntent().getStringExtra("chatAvatar");
        chatName = getIntent().getStringExtra("chatName");
        // The member whose messages are listed arrives under the key fromJytId.
        chatSenderId = getIntent().getStringExtra("fromJytId");
        isFromAppSearch = getIntent().getBooleanExtra("isFromAppSearch", false);
    }

    private void initTitle() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                JytChatMemberChatListActivity.this.finish();
            }
        });
        titleTv.setText(chatName + "的聊天记录");
    }

    private void search() {
        // Clearing first keeps results from piling up if search runs again; a null or empty query
        // result leaves the list empty.
        msgDetailList.clear();
        List<MsgDetail> searchMsgList = msgDao.getMsgBySenderId(curJytId, chatId, chatType, chatSenderId);
        if (!Validators.isEmpty(searchMsgList)) {
            msgDetailList.addAll(searchMsgList);
        }
        LogUtils.debug(TAG, "搜索结果：" + JSON.toJSONString(msgDetailList));
        // When opened from the app search screen the list is shown even with no results, so the
        // empty notice appears only for other callers.
        if (!isFromAppSearch && Validators.isEmpty(msgDetailList)) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTv.setText("没有聊天记录");
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            initRecyclerView();
        }
    }

    private void initRecyclerView() {
        // The adapter is built on the first pass that shows the list; later passes only notify it
        // of the refilled list.
        if (searchAdapter == null) {
            //初始化adapter
            searchAdapter = new ChatSearchAdapter(this, msgDetailList, isFromAppSearch, chatId, chatType, chatName, chatAvatar, "", true, this);
            RecyclerView.LayoutManager layoutManager = new FullyLinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(searchAdapter);
            recyclerView.setNestedScrollingEnabled(false);
        } else {
            searchAdapter.notifyDataSetChanged();
        }
    }

    private void scrollToBottom() {
        if (!Validators.isEmpty(msgDetailList)) {
            recyclerView.scrollToPosition(msgDetailList.size() - 1);
        }
    }

    @Override
    public void onItemClick(int position, Object data) {
        // The cast is unchecked, so the adapter must deliver MsgDetail objects as item data.
        MsgDetail msgDetail = (MsgDetail) data;
        // File messages open the preview with request code 0; any other type opens the chat
        // history with this message passed as highLightMsg.
        if (msgDetail.getMsgType() == MsgType.FILE.getValue()) {
            JytFilePreviewActivity.startActivityForResult(this, msgDetail, 0);
        } else {
            Intent intent = new Intent(this, JytChatHistoryActivity.class);
            // The chat id goes out under the key toId, not chatId, along with the type, name and
            // avatar.
            intent.putExtra("toId", chatId);
            intent.putExtra("chatType", chatType);
            intent.putExtra("chatName", chatName);
            intent.putExtra("chatAvatar", chatAvatar);
            intent.putExtra("highLightMsg", msgDetail);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
