/*
 * Shows the file messages of one chat, loaded once from the local message store, and filters them
 * by file name as the user types. onCreate reads resources, then reads the chat id and type from
 * the intent and loads allFileList, styles the header, wires the search box, and runs search once
 * to fill the screen. Each search clears msgDetailList and refills it from allFileList: all of it
 * when the trimmed keyword is empty, otherwise only entries whose file name contains the keyword.
 * It then shows either the list or the empty text. Tapping an entry opens it in the file preview
 * screen.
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
import com.selmelia.jyt.sdk.adapter.chat.ChatFileListAdapter;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.MsgDao;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ShapeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Description:聊天文件列表（可获取聊天中所有的文件，该功能为客户端本地功能）
 */
public class JytChatFileListActivity extends BaseActivity implements ChatFileListAdapter.OnItemClickCallback {

    private static final String TAG = JytChatFileListActivity.class.getSimpleName();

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

    private ChatFileListAdapter chatFileListAdapter;

    //所有文件消息集合（全量）
    private List<MsgDetail> allFileList = new ArrayList<>();

    //符合条件的文件消息集合（按条件过滤后的）
    private List<MsgDetail> msgDetailList = new ArrayList<>();

    /**
     * Size of msgDetailList after the latest search, handed to the adapter when it is created and
     * on each later refresh.
     */
    private int fileCount = 0;

    /**
     * Search box background colour and a 4dp corner radius in pixels, filled by initRes before
     * initView reads them.
     */
    private int colorF0f0f0;
    private int dp4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag already holds false while the base class's
        // onCreate runs.
        hasStatusBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_ac_chat_file_list);
        // initRes must run before initView, which reads colorF0f0f0 and dp4; search runs last
        // because it needs allFileList and the bound views.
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
        // A missing or empty chatId shows a toast and finishes the activity; allFileList then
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

        //获取所有文件消息
        allFileList = msgDao.getChatMsgByType(curJytId, chatId, chatType, MsgType.FILE.getValue(), true, false);
        // A null result is replaced with an empty list, so allFileList is never null after this
        // point.
        if (allFileList == null) {
            allFileList = new ArrayList<>();
        }

    }

    private void initView() {
        headLayout.setPadding(0, AppConstants.statusBarHeight, 0, 0);

        //搜索框样式
        ShapeUtils.setRectangleShape(searchLayout, colorF0f0f0, dp4);
    }

    private void initRecyclerView() {
        // Adapter and layout manager are created on the first non-empty search only. Later
        // searches reuse the adapter and just pass it the new count, because msgDetailList is
        // never reassigned but cleared and refilled in place.
        if (chatFileListAdapter == null) {
            //初始化缓存的RecyclerView
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recycleView.setLayoutManager(linearLayoutManager);

            chatFileListAdapter = new ChatFileListAdapter(this, msgDetailList, fileCount, this);
            recycleView.setAdapter(chatFileListAdapter);
            recycleView.setNestedScrollingEnabled(false);
        } else {
            chatFileListAdapter.updateFileCount(fileCount);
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
     * 根据文件名搜索文件
     */
    private void search() {        //获取搜索子串
        Editable editable = searchEdText.getText();
        // Trimmed, so a keyword of only spaces counts as empty and shows every file.
        keyWords = editable != null ? editable.toString().trim() : "";
        LogUtils.debug(TAG, "要搜索的文件名：" + keyWords);

        //如果搜索子串为空，则直接进行显示，该子串不为空则去比较
        boolean isKeyWordsEmpty = Validators.isEmpty(keyWords);

        // Cleared first, so a search with no match leaves the list empty and the empty text is
        // shown below.
        msgDetailList.clear();
        if (isKeyWordsEmpty && !Validators.isEmpty(allFileList)) {
            msgDetailList.addAll(allFileList);
        } else if (!isKeyWordsEmpty) {
            // Matching is a plain case-sensitive substring test; for example keyword "rep" matches
            // "report.pdf" but not "Report.pdf".
            List<MsgDetail> searchFileList = getSearchFileList();
            if (!Validators.isEmpty(searchFileList)) {
                msgDetailList.addAll(searchFileList);
            }
        }
        // Mirrors the list size; for example 2 matching files out of 5 gives a count of 2.
        fileCount = msgDetailList.size();
        LogUtils.debug(TAG, "搜索结果：" + JSON.toJSONString(msgDetailList));

        //根据列表数据决定显示列表还是空提示
        if (Validators.isEmpty(msgDetailList)) {
            recycleView.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
        } else {
            recycleView.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.GONE);
            initRecyclerView();
        }
    }

    /**
     * 获取搜索结果（根据关键字，在所有已有的文件集合中查找）
     *
     * @return
     */
    private List<MsgDetail> getSearchFileList() {
        // Returns null rather than an empty list when there are no files; search treats both the
        // same way.
        if (Validators.isEmpty(allFileList)) {
            return null;
        }

        List<MsgDetail> result = new ArrayList<>();

        LogUtils.debug(TAG, "查询内存中的文件集合");
        for (MsgDetail msgDetail : allFileList) {
            // Null entries and entries without a file name are skipped here, so no keyword can
            // ever match them.
            if (msgDetail == null) {
                continue;
            }
            String fileName = msgDetail.getFileName();
            LogUtils.debug(TAG, "文件名：" + fileName + "，搜索关键字：" + keyWords);
            if (Validators.isEmpty(fileName)) {
                continue;
            }

            //文件名是否包含关键字字符串，包含则搜索到此文件
            if (fileName.contains(keyWords)) {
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
        // Opens the tapped file message in the preview screen with request code 0.
        JytFilePreviewActivity.startActivityForResult(this, msgDetail, 0);
    }
}
