/*
 * Shows the logged-in user's group chats in a paged, pull-to-refresh list and, in select mode,
 * lets the user pick groups. onCreate reads the intent extras, sets up the refresh layout and
 * views, then loads page one. Refresh and load-more both go through loadGroupListData, which
 * resets or advances pageIndex and fills groupList, the list the adapter shows. In single-select
 * mode a tap posts a TransportMorePeople event with that group at once. In multi-select mode taps
 * update the selection kept through BelowAddressActivity, and okBtn posts the lists held by
 * LaunchGroupChatActivity.
 */
package com.velvotro.landing.activity.jyt;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.LaunchGroupChatActivity;
import com.velvotro.landing.activity.base.BaseGroupActivity;
import com.velvotro.landing.adapter.jyt.GroupListAdapter;
import com.velvotro.landing.entity.TransportMorePeople;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.jyt.tool.view.FullyLinearLayoutManager;
import com.velvotro.landing.view.refreshlayout.ClassicsFooter;
import com.velvotro.landing.view.refreshlayout.ClassicsHeader;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.MyGroupInfo;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的群聊
 */
public class AddressGroupListActivity extends BaseGroupActivity {
    
    private static final String TAG = "AddressGroupListActivity";
    
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;
    @InjectView(R.id.groupListView)
    private RecyclerView groupListView;
    @InjectView(R.id.noDataText)
    private TextView noDataText;
    @InjectView(R.id.noDataImage)
    private ImageView noDataImage;
    @InjectView(R.id.noDataLayout)
    private LinearLayout noDataLayout;
    //多选时底部到时已选区域
    @InjectView(R.id.selectedRl)
    private RelativeLayout selectedRl;
    //已选中人数
    @InjectView(R.id.selectedTv)
    private TextView selectedTv;
    //操作按钮
    @InjectView(R.id.okBtn)
    private Button okBtn;

    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<MyGroupInfo> groupList = new ArrayList<>();
    private String titleStr;
    private boolean isSelect;// 选择模式
    private boolean isSelectMore;// 多选
    /**
     * 1-based number of the next page to request; it is reset to 1 for a refresh and advanced only
     * after a successful response.
     */
    private int pageIndex = 1;
    /**
     * A load-more page with fewer items than this is treated as the last page.
     */
    private int pageSize = 20;
    private GroupListAdapter adapter;
    private String unitId;

    /**
     * Lets the first onResume, which directly follows onCreate's own load, skip reloading.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_group_list);
        initIntentData();
        initRefreshLayout();
        initView();
        loadGroupListData(true);
        // Called with a null callback; nothing in this class reads its result.
        GroupHelper.getFullMyGroupList(this, getLoginedUser().getJytUserId(), false, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            return;
        }

        loadGroupListData(true);
        // The selection can change while another activity is in front, so the bottom count is
        // recomputed on return.
        refreshSelectedArea();
    }

    private void initIntentData() {
        titleStr = getIntent().getStringExtra("title");
        isSelect = getIntent().getBooleanExtra("isSelectMode", false);
        isSelectMore = getIntent().getBooleanExtra("multipleSelect", false);
        // Falls back to a fixed title when the caller passes none or an empty one.
        if (Validators.isEmpty(titleStr)) {
            titleStr = "我的群聊";
        }
        // Company id forwarded to the selected-items detail screen.
        unitId = getLoginedUser().getCompanyId();
    }

    public void initRefreshLayout() {
        refreshLayout.setNoMoreData(false);//恢复没有更多数据的原始状态
        refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        // With this off, a first page shorter than the screen does not offer pull-up loading.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);//是否在列表不满一页时候开启上拉加载功能
        refreshLayout.setEnableAutoLoadMore(false);//是否在列表滚动到底部时自动加载更多
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadGroupListData(false);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadGroupListData(true);
            }
        });
    }

    private void initView() {
        // initTopLayout
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        title.setText(titleStr);
        initGroupAdapter();
        //显示空界面布局
        noDataImage.setVisibility(View.VISIBLE);
        noDataImage.setImageResource(R.drawable.img_nonedate);
        noDataText.setText("你还未加入群哦~");

        // 底部选择区域
        if (isSelect && isSelectMore) {
            selectedRl.setVisibility(View.VISIBLE);
            refreshSelectedArea();
        } else {
            selectedRl.setVisibility(View.GONE);
        }
        // Set in every mode, but it can only be clicked while the bar is visible.
        selectedRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                BelowAddressActivity.goToDetailActivity(AddressGroupListActivity.this, unitId, 4);
            }
        });
        okBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Posts the selection from LaunchGroupChatActivity's static lists, not from
                // anything kept in this activity.
                TransportMorePeople transportMorePeople = new TransportMorePeople(AddressGroupListActivity.this,
                        LaunchGroupChatActivity.selectedUserList, LaunchGroupChatActivity.selectedGroupList);
                EventBus.getDefault().post(transportMorePeople);
            }
        });
    }

    /**
     * 多选时, 已选中数量
     */
    private void refreshSelectedArea() {
        BelowAddressActivity.refreshSelectedArea(this, okBtn, selectedTv);
    }

    private void initGroupAdapter() {
        // The adapter is built once; later loads only notify it, since it reads groupList
        // directly.
        if (adapter == null) {
            final FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(AddressGroupListActivity.this);
            groupListView.setLayoutManager(layoutManager);
            adapter = new GroupListAdapter(AddressGroupListActivity.this, groupList, getLoginedUser(), isSelect, isSelectMore, (groupInfo, isChecked) -> {
                //单选返回
                if (!isSelectMore) {
                    String id = groupInfo.getGroupId();
                    List<String> groupIds = new ArrayList<>();
                    groupIds.add(id);
                    TransportMorePeople transportMorePeople = new TransportMorePeople(AddressGroupListActivity.this, null, groupIds);
                    EventBus.getDefault().post(transportMorePeople);
                } else {
                    // A null group or an empty id is logged and ignored, so nothing reaches the
                    // shared selection.
                    String id = groupInfo != null ? groupInfo.getGroupId() : "";
                    LogUtils.debug(TAG, "选择的groupId：" + id);
                    if (Validators.isEmpty(id)) {
                        LogUtils.debug(TAG, "id为空");
                        return;
                    }
                    List<String> groupIds = new ArrayList<>();
                    groupIds.add(id);
                    // isChecked picks between an add message (true) and a remove message (false)
                    // for this one group id.
                    BelowAddressActivity.refreshSelectData(isChecked ? AddressFragment.setEventMsg(true, null, null, groupIds)
                            : AddressFragment.setEventMsg(false, null, null, groupIds));
                    refreshSelectedArea();
                }
            });
            groupListView.setAdapter(adapter);
        }
    }

    private void loadGroupListData(final boolean isRefresh) {
        // A refresh always restarts from page 1; load-more keeps the counter left by the last
        // success.
        if (isRefresh) {
            pageIndex = 1;
        }
        LogUtils.debug(TAG, "请求第" + pageIndex + "页的数据");
        GroupHelper.getMyGroupList(this, isRefresh, getLoginedUser().getJytUserId(), pageSize, pageIndex, false,
                new CommonCallback() {

                    @Override
                    public void onFailed(Results results) {
                        // pageIndex is not changed on failure, so the next attempt asks for the
                        // same page again.
                        LogUtils.debug(TAG, "获取第" + pageIndex + "页的群成员列表失败");
                        if (isRefresh) {
                            refreshLayout.finishRefresh(false);
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                        // A toast is shown only when the failure carries a message.
                        if (!Validators.isEmpty(results.getMessage())) {
                            showToastShort(results.getMessage());
                        }
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Results results) {
                        LogUtils.debug(TAG, "获取第" + pageIndex + "页的群成员列表成功");
                        if (isRefresh) {
                            // The old items are cleared only on success, so a failed refresh keeps
                            // the list as it was.
                            groupList.clear();
                        }
                        // Advanced before the result is checked: after refreshing page 1 the
                        // counter is 2, so the next pull-up asks for page 2.
                        pageIndex++;
                        List<MyGroupInfo> result = (List<MyGroupInfo>) results.getObject();

                        LogUtils.debug(TAG, "接口返回的数据：" + JSON.toJSONString(result));
                        // A refresh re-enables load-more whatever its size; only a load-more page
                        // can end paging.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            refreshLayout.setNoMoreData(false);
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            // Example with pageSize 20: 13 items ends paging and disables
                            // load-more; exactly 20 keeps it on, and a later page of 0 items then
                            // ends it.
                            if (result == null || result.size() < pageSize) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                refreshLayout.setNoMoreData(true);
                                refreshLayout.setEnableLoadMore(false);
                            } else {
                                refreshLayout.finishLoadMore();
                                refreshLayout.setNoMoreData(false);
                                refreshLayout.setEnableLoadMore(true);
                            }
                        }

                        if (!Validators.isEmpty(result)) {
                            groupList.addAll(result);
                        }
                        // The empty view replaces the list only when a refresh returns nothing; an
                        // empty load-more page leaves the list showing.
                        if (isRefresh && Validators.isEmpty(result)) {
                            // 显示空界面
                            noDataLayout.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            if (isRefresh) {
                                //显示列表
                                noDataLayout.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                            }
                            if (AddressGroupListActivity.this.adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            if (isRefresh) {
                                // Only a refresh jumps back to the top; load-more keeps the scroll
                                // position.
                                groupListView.scrollToPosition(0);
                            }
                        }
                    }
                });
    }
}
