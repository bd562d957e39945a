/*
 * Backs a ViewPager of search-result pages: page i shows the list at index i of dataList, either
 * in a RecyclerView driven by a SearchAdapter or as a no-results panel. instantiateItem builds a
 * page, stores its holder in viewHolderList at the page index and fills it through refreshAdapter,
 * while destroyItem empties that slot. Once the number of filled slots equals the page count, the
 * load-complete listener fires. updateDataList only swaps the data, so callers follow it with
 * refreshData; updateUserStateMap merges states and refreshes a page at once. A page with no
 * holder is skipped and gets its data when it is built.
 */
package com.velvotro.landing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.netdisk.LinearLayoutManagerWrapper;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.view.TabViewPager;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.GroupInfoDao;
import com.selmelia.jyt.sdk.entity.BaseMenuDto;
import com.selmelia.jyt.sdk.entity.SearchChatMsgDto;
import com.selmelia.jyt.sdk.entity.StateBean;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchPagerAdapter extends PagerAdapter {
    private static final String TAG = "SearchPagerAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * One inner list per pager page; the outer index is the page position.
     */
    private List<List<BaseMenuDto>> dataList;
    private LoginedUser loginedUser;
    /**
     * Merged into in place by updateUserStateMap and handed to every SearchAdapter created here.
     */
    private Map<String, StateBean> userStateMap;
    private boolean isSelectMode;
    private boolean multipleSelect;
    private int type;
    private TabViewPager.OnLoadCompleteListener onLoadCompleteListener;
    /**
     * Indexed by page position; a null slot means that page has not been built or has been
     * destroyed.
     */
    private List<ViewHolder> viewHolderList = new ArrayList<>();
    private ClickListener clickListener;
    private GroupInfoDao groupInfoDao;

    public SearchPagerAdapter(Context context, List<List<BaseMenuDto>> dataList,
                              LoginedUser loginedUser, Map<String, StateBean> userStateMap,
                              boolean isSelectMode, boolean multipleSelect, int type,
                              TabViewPager.OnLoadCompleteListener onLoadCompleteListener,
                              ClickListener clickListener) {
        groupInfoDao = DBManager.getGroupInfoDao();
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        // A null list or map from the caller becomes an empty one, so getCount and putAll work
        // without null checks.
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        this.loginedUser = loginedUser;
        this.userStateMap = userStateMap;
        if (this.userStateMap == null) {
            this.userStateMap = new HashMap<>();
        }
        this.isSelectMode = isSelectMode;
        this.multipleSelect = multipleSelect;
        this.type = type;
        this.onLoadCompleteListener = onLoadCompleteListener;//记录监听，刷新完成回调
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return Validators.isEmpty(dataList) ? 0 : dataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtils.debug(TAG, "instantiateItem--position：" + position);
        // Inflated without a parent; the view is attached to the container after it is filled.
        View view = mInflater.inflate(R.layout.search_pager_item, null);
        ViewHolder holder = findView(view);
        if (viewHolderList == null) {
            viewHolderList = new ArrayList<>();
        }
        // The holder must be stored at its page position before refreshAdapter runs, because
        // refreshAdapter looks it up by position; pages may be built in any order.
        while (viewHolderList.size() <= position) {
            viewHolderList.add(null);
        }
        viewHolderList.set(position, holder);
        // A position past the end of dataList gets an empty list, which shows the no-results
        // panel; a new holder has no SearchAdapter yet, so a non-empty page creates one.
        refreshAdapter(Validators.isEmpty(dataList) || position > (dataList.size() - 1) ? new ArrayList<>() : dataList.get(position), position, false);
        container.addView(view);
        // Runs after the holder is stored, so this page already counts toward completion.
        addViews(holder);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtils.debug(TAG, "destroyItem--position：" + position);
        container.removeView((View) object);
        destroyViews(position);
    }

    /**
     * Counts the non-null slots and fires the load-complete event when that equals getCount():
     * with 3 pages it fires when the third page is built, and again whenever a destroyed page is
     * rebuilt and all 3 slots are filled once more.
     */
    private void addViews(ViewHolder holder) {
        int builtCount = 0;
        for (ViewHolder item : viewHolderList) {
            if (item != null) {
                builtCount++;
            }
        }
        if (builtCount == getCount() && onLoadCompleteListener != null) {//数据加载完成分发事件
            onLoadCompleteListener.onLoadComplete();
        }
    }

    private void destroyViews(int position) {
        // Nothing to clear when no page has been built.
        if (Validators.isEmpty(viewHolderList)) {
            return;
        }
        // Clears the slot of the page position, so the other pages keep their positions.
        viewHolderList.set(position, null);
    }

    /**
     * Gathers the page's child views; searchAdapter stays null until refreshAdapter first fills
     * the page with data.
     */
    private ViewHolder findView(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
        holder.noDataLayout = (LinearLayout) convertView.findViewById(R.id.noDataLayout);
        holder.noDataImage = (ImageView) convertView.findViewById(R.id.noDataImage);
        holder.noDataText = (TextView) convertView.findViewById(R.id.noDataText);
        return holder;
    }

    /**
     * Only replaces the list; built pages keep their old content until refreshData is called for
     * each position.
     */
    public void updateDataList(List<List<BaseMenuDto>> dataList) {
        this.dataList = dataList;
    }

    /**
     * Entries missing from the argument keep their old state, since the map is merged rather than
     * replaced; the page is then refreshed together with the states.
     */
    public void updateUserStateMap(Map<String, StateBean> userStateMap, int position) {
        if (this.userStateMap == null) {
            this.userStateMap = new HashMap<>();
        }
        this.userStateMap.putAll(userStateMap);
        refreshData(position, true);
    }

    /**
     * Uses the same out-of-range rule as instantiateItem, so a position beyond dataList shows the
     * no-results panel.
     */
    public void refreshData(int position, boolean isRefreshState) {
        refreshAdapter(Validators.isEmpty(dataList) || position > (dataList.size() - 1) ? new ArrayList<>() : dataList.get(position), position, isRefreshState);
    }

    private void refreshAdapter(List<BaseMenuDto> dataList, int position, boolean isRefreshState) {
        if (Validators.isEmpty(viewHolderList)) {
            return;
        }
        // A page not built yet has no holder.
        ViewHolder holder = position < viewHolderList.size() ? viewHolderList.get(position) : null;
        if (holder == null) {
            return;
        }
        // The empty-result image and text are reset on every fill, before the code chooses which
        // panel to show.
        setTabNoDataView(holder);
        if (Validators.isEmpty(dataList)) {//没有数据，显示无数据界面
            holder.noDataLayout.setVisibility(View.VISIBLE);
            holder.recyclerView.setVisibility(View.GONE);
        } else {
            holder.noDataLayout.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.VISIBLE);
            SearchAdapter searchAdapter = holder.searchAdapter;

            // Gathers the chat ids of group-chat messages only, with the set dropping duplicates,
            // so group types are read in a single DAO call; with no group messages the call gets
            // an empty array.
            Set<String> set = new HashSet<>();
            for ( BaseMenuDto data : dataList) {
                if (data instanceof SearchChatMsgDto) {
                    SearchChatMsgDto searchChatMsgDto = (SearchChatMsgDto) data;
                    int chatType = searchChatMsgDto.getChatType();
                    if (ChatTypeEnum.GROUP.getValue() == chatType) {
                        set.add(searchChatMsgDto.getChatId());
                    }
                }
            }
            Map<String, Integer> groupTypeMap = groupInfoDao.getGroupTypes(set.toArray(new String[]{}));
            // The first non-empty fill creates the adapter and layout manager for this page and
            // keeps the adapter in the holder; later fills reuse it.
            if (searchAdapter == null) {
                searchAdapter = new SearchAdapter(mContext, loginedUser, dataList, userStateMap, groupTypeMap,
                        isSelectMode, multipleSelect, type, clickListener);
                LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(mContext);
                holder.recyclerView.setLayoutManager(linearLayoutManager);
                holder.recyclerView.setAdapter(searchAdapter);
                holder.searchAdapter = searchAdapter;
            } else {
                // When isRefreshState is true the user-state map is passed too; when it is false
                // only the list and the group types are passed.
                if (isRefreshState) {//连同用户状态一起刷新
                    searchAdapter.notifyDataSetChanged(dataList, userStateMap, groupTypeMap);
                } else {//整个刷新
                    searchAdapter.notifyDataSetChanged(dataList, groupTypeMap);
                }
            }
        }
    }

    private void setTabNoDataView(ViewHolder holder) {
        holder.noDataImage.setImageResource(R.drawable.img_nodate_sskt);
        holder.noDataImage.setVisibility(View.VISIBLE);
        holder.noDataText.setText("无搜索结果，换个关键词试试~");
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page is identified by its root view, which instantiateItem returns as the key object.
        return view == object;
    }

    private static class ViewHolder {
        RecyclerView recyclerView;
        LinearLayout noDataLayout;
        ImageView noDataImage;
        TextView noDataText;
        SearchAdapter searchAdapter;
    }

    /**
     * Passed unchanged to every SearchAdapter created here; this class never calls it itself.
     */
    public interface ClickListener {
        void itemClick(int position, Object object, boolean multipleSelect);
        void splitClick(int position);
     }
}
