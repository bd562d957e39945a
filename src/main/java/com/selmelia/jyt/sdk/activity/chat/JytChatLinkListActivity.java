/*
 * Shows the link messages of one chat, loaded once from the local message store, and filters them
 * by link text as the user types. Setup follows the same order as the file list screen and reuses
 * its layout: resources, intent data and the full allLinkList, header style, search box listeners,
 * then a first search. Each search refills msgDetailList from allLinkList, whole when the trimmed
 * keyword is empty or by substring match on message content otherwise. A tap opens that content as
 * a URL in the in-app web view.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.R2;
import com.selmelia.jyt.sdk.adapter.chat.ChatLinkListAdapter;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.MsgDao;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.activity.common.CommonWebViewActivity;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ShapeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Description:聊天链接列表（可获取聊天中所有的链接按钮，该功能为客户端本地功能）
 */
public class JytChatLinkListActivity extends BaseActivity implements ChatLinkListAdapter.OnItemClickCallback {

    private static final String TAG = JytChatLinkListActivity.class.getSimpleName();

    /**
     * Message store handle, taken when the activity object is constructed; getIntentData uses it
     * for the one query this screen makes.
     */
    private MsgDao msgDao = DBManager.getMsgDao();

    @BindView(R2.id.headLayout)
    RelativeLayout headLayout;

    @BindView(R2.id.searchLayout)
    RelativeLayout searchLayout;

    @BindView(R2.id.searchEdText)
    EditText searchEdText;

    @BindView(R2.id.cancelImg)
    ImageView cancelImg;

    @BindView(R2.id.cancelText)
    TextView cancelText;

    @BindView(R2.id.recycleView)
    RecyclerView recycleView;

    @BindView(R2.id.emptyTv)
    TextView emptyTv;

    //聊天id
    private String chatId;

    //当前jytId
    private String curJytId;

    //聊天类型
    private int chatType;

    //搜索的关键字
    private String keyWords = "";

    private ChatLinkListAdapter chatLinkListAdapter;

    //所有Link消息集合（全量）
    private List<MsgDetail> allLinkList = new ArrayList<>();

    //符合条件的Link消息集合（按条件过滤后的）
    private List<MsgDetail> msgDetailList = new ArrayList<>();

    /**
     * Search box background colour and a 4dp corner radius in pixels, filled by initRes before
     * initView reads them.
     */
    private int colorF0f0f0;
    private int dp4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hasStatusBar = false;
        super.onCreate(savedInstanceState);
        // Reuses the file list layout, which supplies every view bound in this class.
        setContentView(R.layout.jyt_ac_chat_file_list);
        // initRes must run before initView, which reads colorF0f0f0 and dp4; search runs last
        // because it needs allLinkList and the bound views.
        initRes();
        getIntentData();
        initView();
        initEvent();
        search();
    }

    private void initRes() {
        colorF0f0f0 = getResources().getColor(R.color.jyt_color_f0f0f0);
        dp4 = (int) DisplayUtils.getPxByDp(this, 4f);
    }

    private void getIntentData() {
        chatId = getIntent().getStringExtra("chatId");
        // A missing or empty chatId shows a toast and finishes the activity; allLinkList then
        // stays the empty list it was initialised with.
        if (Validators.isEmpty(chatId)) {
            LogUtils.debug(TAG, "chatId为空");
            showToastShort("聊天id为空");
            finish();
            return;
        }
        curJytId = JytUserHelper.curJytId;

        // Falls back to the single-chat type when the caller passes no chatType.
        chatType = getIntent().getIntExtra("chatType", ChatTypeEnum.SINGLE.getValue());

        //获取所有Link消息
        allLinkList = msgDao.getChatMsgByType(curJytId, chatId, chatType, MsgType.LINK.getValue(), true, false);
        // A null result is replaced with an empty list, so allLinkList is never null after this
        // point.
        if (allLinkList == null) {
            allLinkList = new ArrayList<>();
        }

    }

    private void initView() {
        headLayout.setPadding(0, AppConstants.statusBarHeight, 0, 0);

        //搜索框样式
        ShapeUtils.setRectangleShape(searchLayout, colorF0f0f0, dp4);
    }

    private void initRecyclerView() {
        // Created on the first non-empty search; later searches only call notifyDataSetChanged,
        // which works because msgDetailList is the same list object, cleared and refilled in
        // place.
        if(chatLinkListAdapter == null) {
            //初始化缓存的RecyclerView
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recycleView.setLayoutManager(linearLayoutManager);

            chatLinkListAdapter = new ChatLinkListAdapter(this,msgDetailList,this);
            recycleView.setAdapter(chatLinkListAdapter);
            recycleView.setNestedScrollingEnabled(false);
        } else {
            chatLinkListAdapter.notifyDataSetChanged();
        }


    }

    private void initEvent() {
        // -1.1 搜索框删除按钮事件
        cancelImg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this icon and reruns
                // search, restoring the full list.
                searchEdText.setText("");
            }
        });

        // -1.2 搜索框 取消按钮 事件
        cancelText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPress();
            }
        });

        // 0.搜索框
        searchEdText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows whenever the box holds any text, even only spaces, though
                // search trims them away.
                if (s.length() > 0) {
                    cancelImg.setVisibility(View.VISIBLE);
                } else {
                    cancelImg.setVisibility(View.GONE);
                }

                //搜索
                search();
            }
        });

    }

    /**
     * 根据链接名搜索链接
     */
    private void search() {        //获取搜索子串
        Editable editable = searchEdText.getText();
        // Trimmed, so a keyword of only spaces counts as empty and shows every link.
        keyWords = editable != null ? editable.toString().trim() : "";
        LogUtils.debug(TAG, "要搜索的链接名：" + keyWords);

        //如果搜索子串为空，则直接进行显示，该子串不为空则去比较
        boolean isKeyWordsEmpty = Validators.isEmpty(keyWords);

        // Cleared first, so a search with no match leaves the list empty and the branch below
        // hides the RecyclerView.
        msgDetailList.clear();
        if (isKeyWordsEmpty && !Validators.isEmpty(allLinkList)) {
            msgDetailList.addAll(allLinkList);
        } else if (!isKeyWordsEmpty) {
            // Filters on the message content with a case-sensitive substring test; for example
            // keyword "news" matches content "site/news/1" but not "site/News/1".
            List<MsgDetail> searchFileList = getSearchLinkList();
            if (!Validators.isEmpty(searchFileList)) {
                msgDetailList.addAll(searchFileList);
            }
        }
        LogUtils.debug(TAG, "搜索结果：" + JSON.toJSONString(msgDetailList));

        //根据列表数据决定是否显示列表
        if (Validators.isEmpty(msgDetailList)) {
            recycleView.setVisibility(View.GONE);
        } else {
            recycleView.setVisibility(View.VISIBLE);
            initRecyclerView();
        }
    }

    /**
     * 获取搜索结果（根据关键字，在所有已有的链接集合中查找）
     *
     * @return
     */
    private List<MsgDetail> getSearchLinkList() {
        // Returns null rather than an empty list when there are no links; search treats both the
        // same way.
        if (Validators.isEmpty(allLinkList)) {
            return null;
        }

        List<MsgDetail> result = new ArrayList<>();

        LogUtils.debug(TAG, "查询link集合");
        for (MsgDetail msgDetail : allLinkList) {
            // Null entries and entries with empty content are skipped here, so no keyword can ever
            // match them.
            if (msgDetail == null) {
                continue;
            }
            String linkUrl = msgDetail.getContent();
            LogUtils.debug(TAG, "link：" + linkUrl + "，搜索关键字：" + keyWords);
            if (Validators.isEmpty(linkUrl)) {
                continue;
            }
            //link是否包含关键字字符串，包含则搜索到此链接
            if (linkUrl.contains(keyWords)) {
                result.add(msgDetail);
            }
        }

        return result;
    }

    @Override
    protected void onBackPress() {
        //如果输入框显示，则隐藏
        setSoftInputStatus(searchEdText, false);

        finish();
    }

    @Override
    public void onItemClick(int position, MsgDetail msgDetail) {
        if (msgDetail == null) {
            return;
        }
        // Opens the message content, the same text the search matched against, in the shared web
        // view activity.
        CommonWebViewActivity.showWebViewPageByUrl(this, msgDetail.getContent());
    }
}
