/*
 * Adapts a list of arbitrary objects to a RecyclerView through a base adapter that adds refresh
 * handling. It can replace all rows with one first-load row or one empty row. Count, view type and
 * binding each check first-load, then empty, then real data, so the three answers agree. A data
 * observer registered on attach raises the empty flag whenever a change notice leaves the list
 * null or empty, and the add methods lower it before inserting. Real rows get their type and
 * binding from an ItemDelegateManager filled through addItemDelegate.
 */
package com.example.ui.adapterv1;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;

import java.util.HashMap;
import java.util.List;

/**
 * 带有multitem支持及刷新的adapter
 * 用法：如果实现为一个页面多个item, 复写bindDataToView
 */
public class MultiItemViewRefreshAdapter extends BaseViewRefreshRecyclerAdapter<Object> {


    /**
     * Shows the first-load row only when FIRST_LOAD_LAYOUT is also nonzero. bindFirstView clears
     * it as soon as that row is bound, so the row lasts for one bind.
     */
    protected boolean mIsFirstLoading = false;
    /**
     * Set only by showEmpty from the observer, and cleared only by the add methods.
     */
    protected boolean isShowEmpty;
    /**
     * 空布局类型
     */
    private Pair<?, ? extends ItemDataDelegates> mEmptyPair;

    /**
     * Each callback re-checks the list after RecyclerView reports a change, so removing the last
     * item switches to the empty row. The callbacks only raise the flag and never lower it.
     */
    private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            showEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            showEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            showEmpty();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            showEmpty();
        }
    };

    /**
     * Lowers the empty flag before the base class inserts, so the next count and type come from
     * the list rather than the single empty row.
     */
    @Override
    public void addAll(List list) {
        hideEmptyType();
        super.addAll(list);
    }

    @Override
    public void add(Object entity) {
        hideEmptyType();
        super.add(entity);
    }

    @Override
    public void add(Object entity, int position) {
        hideEmptyType();
        super.add(entity, position);
    }

    /**
     * 前置判断
     */
    private void hideEmptyType() {
        if (isShowEmpty)
            isShowEmpty = false;
    }

    /**
     * 显示空状态布局
     */
    private void showEmpty() {
        if (isEmptyData())
            isShowEmpty = true;
    }

    protected ItemDelegateManager mItemDataDelegates = new ItemDelegateManager();

    /**
     * Adds class-to-delegate entries to the manager that getItemType and bindDataToView both
     * consult for real rows.
     */
    public void addItemDelegate(HashMap<Class, ItemDataDelegates> itemDataDelegates) {
        mItemDataDelegates.addItemDelegate(itemDataDelegates);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Checked in order: first-load, then empty, then real data. Like the count and view type,
        // this requires a first-load layout.
        if (shouldShowFirstLoading()) {
            bindFirstView(holder);
        } else if (isShowEmpty) {
            // An empty row without setEmptyLayout is an error at bind time.
            if (mEmptyPair == null) {
                throw new IllegalArgumentException("no  empty params");
            }
            Object data = mEmptyPair.first;
            // Position 0 is passed because the empty row is the only row.
            mEmptyPair.second.handlerWayForItem(data, holder, 0);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    protected void bindFirstView(BaseViewHolder holder) {
        mIsFirstLoading = false;
    }

    /**
     * Forwards unchanged to the base class. The item delegates are not consulted for payload binds
     * here.
     */
    @Override
    protected void bindDataToViewPayloads(BaseViewHolder holder, Object entity, List<Object> payloads) {
        super.bindDataToViewPayloads(holder, entity, payloads);

    }

    @Override
    protected void bindDataToView(BaseViewHolder holder, Object entity, int position) {
        if (mItemDataDelegates == null) {
            throw new IllegalArgumentException("no handler way");
        }
        mItemDataDelegates.handlerWayForItem(entity, holder, position);
    }

    /**
     * 首次加载的layout id
     */
    @LayoutRes
    private int FIRST_LOAD_LAYOUT = 0;

    public void setFirstLayout(@LayoutRes int res) {
        FIRST_LOAD_LAYOUT = res;
    }

    /**
     * 设置空布局
     */
    public void setEmptyLayout(Pair<?, ? extends ItemDataDelegates> pair) {
        mEmptyPair = pair;
    }

    @Override
    protected int getItemType(int position) {
        if (shouldShowFirstLoading()) {
            return FIRST_LOAD_LAYOUT;
        } else if (isShowEmpty) {
            // With no empty pair set, the type falls through to the item delegates, while binding
            // the same row throws.
            if (mEmptyPair != null)
                return mEmptyPair.second.getItemType(mTList, position);
        }
        if (mItemDataDelegates == null) {
            throw new IllegalArgumentException("No layout item ");
        }
        return mItemDataDelegates.getItemType(mTList, position);
    }

    /**
     * 判断是否是首次加载
     */
    private boolean shouldShowFirstLoading() {
        // Count, type and bind all call this one test, so they agree on whether the first-load row
        // exists.
        return mIsFirstLoading && FIRST_LOAD_LAYOUT != 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The observer is active only while the adapter is attached. Change notices sent while
        // detached leave the empty flag as it is.
        registerAdapterDataObserver(observer);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        unregisterAdapterDataObserver(observer);
    }

    @Override
    public int getItemCount() {
        // Either placeholder state reports exactly one row. Otherwise the count comes from the
        // base class.
        if (shouldShowFirstLoading()) {
            return 1;
        } else if (isShowEmpty) {
            return 1;
        }
        return super.getItemCount();
    }

    /**
     * A null list counts the same as an empty one.
     */
    public boolean isEmptyData() {
        return mTList == null || mTList.isEmpty();
    }

    /**
     * Every row, placeholder rows included, takes one span in a grid.
     */
    public int getSpanSize(int position, RecyclerView.LayoutManager layoutManager) {
        return 1;
    }

}
