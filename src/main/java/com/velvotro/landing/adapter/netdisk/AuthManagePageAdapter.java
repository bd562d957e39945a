/*
 * Provides one ViewPager page per tab, each showing either a RecyclerView backed by AuthAdapter or
 * a no-data layout. dataList holds one member list per page, indexed by page position, and
 * tabTitleList is read at the same index. viewHolderList tracks the pages currently instantiated,
 * keyed by their position. instantiateItem adds to it, destroyItem removes from it, and
 * refreshAdapter only updates pages whose holder is present. OnLoadCompleteListener fires when the
 * number of live pages equals the page count.
 */
package com.velvotro.landing.adapter.netdisk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.velvotro.landing.R;
import com.velvotro.landing.entity.BaseMenuDto;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.view.TabViewPager;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.ArrayList;
import java.util.List;

public class AuthManagePageAdapter extends PagerAdapter {

    private static final String TAG = "AuthManagePageAdapter";

    private Context mContext;
    private LayoutInflater mInflater;

    private List<List<BaseMenuDto>> dataList;
    private List<String> tabTitleList;
    /**
     * Holds one holder per page that is currently instantiated, not one per tab.
     */
    private List<ViewHolder> viewHolderList = new ArrayList<>();
    private String authTypeListJson;
    private TabViewPager.OnLoadCompleteListener onLoadCompleteListener;
    private AuthAdapter.OnItemCallback onItemCallback;

    public AuthManagePageAdapter(Context mContext, List<List<BaseMenuDto>> dataList,
            List<String> tabTitleList, String authTypeListJson,
            TabViewPager.OnLoadCompleteListener onLoadCompleteListener,
            AuthAdapter.OnItemCallback onItemCallback) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);

        this.dataList = dataList;
        // Null inputs are replaced by empty lists so later size and index calls work on a real
        // list.
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        this.tabTitleList = tabTitleList;
        if (this.tabTitleList == null) {
            this.tabTitleList = new ArrayList<>();
        }

        this.authTypeListJson = authTypeListJson;
        this.onLoadCompleteListener = onLoadCompleteListener;
        this.onItemCallback = onItemCallback;
    }

    @Override
    public int getCount() {
        return Validators.isEmpty(dataList) ? 0 : dataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtils.debug(TAG, "instantiateItem--position：" + position);

        // The page is inflated with no parent and then attached to the container below.
        View view = mInflater.inflate(R.layout.auth_manage_pager_item, null);
        ViewHolder viewHolder = findView(view);
        // The position is recorded so findHolder can locate this page for later refreshes and
        // removal.
        viewHolder.position = position;
        if (viewHolderList == null) {
            viewHolderList = new ArrayList<>();
        }
        viewHolderList.add(viewHolder);

        List<BaseMenuDto> list = new ArrayList<>();
        // A position past the end of dataList gets an empty list, which shows the no-data layout.
        if (!Validators.isEmpty(dataList) && (position <= dataList.size() - 1)) {
            list = dataList.get(position);
        }

        // The holder was added to viewHolderList above, so refreshAdapter finds it here.
        refreshAdapter(list, position);
        container.addView(view);

        addViews(viewHolder);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtils.debug(TAG, "destroyItem--position：" + position);

        container.removeView((View) object);
        // The holder is dropped so later refreshes of this position are ignored until the page is
        // instantiated again.
        destroyViews(position);
    }

    private void addViews(ViewHolder viewHolder) {
        // Example with 2 pages: after the first page the list size is 1, which is not 2. After the
        // second page it is 2, so the listener fires. It can fire again whenever a later
        // instantiate brings the size back to the count.
        if (viewHolderList.size() == getCount()) {
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.onLoadComplete();
            }
        }
    }

    private void destroyViews(int position) {
        if (Validators.isEmpty(viewHolderList)) {
            return;
        }
        ViewHolder holder = findHolder(position);
        if (holder != null) {
            viewHolderList.remove(holder);
        }
    }

    private ViewHolder findHolder(int position) {
        for (ViewHolder holder : viewHolderList) {
            // Returns the first holder whose position matches.
            if (holder.position == position) {
                return holder;
            }
        }
        return null;
    }

    private ViewHolder findView(View view) {
        ViewHolder holder = new ViewHolder();
        holder.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        holder.noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
        holder.noDataImage = (ImageView) view.findViewById(R.id.noDataImage);
        holder.noDataText = (TextView) view.findViewById(R.id.noDataText);
        return holder;
    }

    /**
     * Merges new items into one page. The page's list is copied, cleared when isRefresh is true,
     * extended with list and stored back. Example: a page with 20 items plus 10 new gives 30, or
     * 10 if isRefresh is true. When no page is instantiated, the method returns before dataList
     * changes.
     */
    public void refreshData(List<BaseMenuDto> list, final int position, boolean isRefresh) {
        if (Validators.isEmpty(viewHolderList)) {
            return;
        }

        List<BaseMenuDto> sourceList = null;
        if (!Validators.isEmpty(dataList) && (position <= dataList.size() - 1)) {
            sourceList = dataList.get(position);
        }

        if (sourceList == null) {
            sourceList = new ArrayList<>();
        }

        List<BaseMenuDto> tempList = new ArrayList<>(sourceList);
        if (isRefresh) {
            tempList.clear();
        }

        if (!Validators.isEmpty(list)) {
            tempList.addAll(list);
        }

        int oldCount = getCount();
        // An empty dataList receives the list at index 0 whatever position was asked for. A
        // position past the end is appended at the end, not at that index.
        if (Validators.isEmpty(dataList)) {
            dataList.add(tempList);
        }
        else {
            if (position < dataList.size()) {
                dataList.set(position, tempList);
            }
            else {
                dataList.add(tempList);
            }
        }
        // The pager is notified only when the number of pages changed.
        if (getCount() != oldCount) {
            notifyDataSetChanged();
        }

        refreshAdapter(tempList, position);
    }

    /**
     * Neither notifies the pager nor rebinds pages; refreshData(int) rebinds a single page from
     * the new lists.
     */
    public void updateDataList(List<List<BaseMenuDto>> dataList) {
        this.dataList = dataList;
    }

    /**
     * Only affects AuthAdapter instances created or refreshed after this call.
     */
    public void updateAuthTypeListJson(String authTypeListJson) {
        this.authTypeListJson = authTypeListJson;
    }

    public void refreshData(final int position) {
        List<BaseMenuDto> list = new ArrayList<>();
        if (!Validators.isEmpty(dataList) && (position <= dataList.size() - 1)) {
            list = dataList.get(position);
        }
        refreshAdapter(list, position);
    }

    private void refreshAdapter(List<BaseMenuDto> list, int position) {
        if (Validators.isEmpty(viewHolderList)) {
            return;
        }

        ViewHolder holder = findHolder(position);

        if (holder == null) {
            return;
        }

        // The no-data image and text are set even when the list is non-empty, so they are ready if
        // it later empties.
        setTabNoDataView(position, holder);

        if (Validators.isEmpty(list)) {
            holder.noDataLayout.setVisibility(View.VISIBLE);
            holder.recyclerView.setVisibility(View.GONE);
            return;
        }

        holder.noDataLayout.setVisibility(View.GONE);
        holder.recyclerView.setVisibility(View.VISIBLE);

        // The AuthAdapter and layout manager are created on the first non-empty list. After that
        // the same adapter is updated in place with the current permission JSON.
        if (holder.authAdapter == null) {
            AuthAdapter authAdapter = new AuthAdapter(mContext, list, authTypeListJson, onItemCallback);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            holder.recyclerView.setLayoutManager(layoutManager);
            holder.recyclerView.setAdapter(authAdapter);
            holder.authAdapter = authAdapter;
        }
        else {
            holder.authAdapter.notifyDataSetChanged(list, authTypeListJson);
        }
    }

    private void setTabNoDataView(int position, ViewHolder holder) {
        // tabTitleList must have an entry at position, otherwise get throws.
        String tabTitle = tabTitleList.get(position);
        // The tab titled 全部 is treated as untitled, so it gets the generic no-member message
        // without a quoted title.
        if ("全部".equals(tabTitle)) {
            tabTitle = "";
        }

        holder.noDataImage.setImageResource(R.drawable.img_nonedate);
        holder.noDataImage.setVisibility(View.VISIBLE);

        String noDataText = Validators.isEmpty(tabTitle) ? "权限下没有成员" : "\"" + tabTitle + "\"权限下没有成员";
        holder.noDataText.setText(noDataText);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the page's root view itself, as returned by instantiateItem.
        return view == object;
    }

    /**
     * Per-page references; authAdapter stays null until the page first shows a non-empty list.
     */
    private static class ViewHolder {

        AuthAdapter authAdapter;
        int position;
        RecyclerView recyclerView;
        LinearLayout noDataLayout;
        ImageView noDataImage;
        TextView noDataText;
    }
}
