/*
 * Adds a status state machine on top of a multi-type adapter. mCurrState selects loading,
 * error-empty, no-net or normal, and in the first three the adapter reports one row. That row's
 * view type is the layout id stored for that status, and it is bound through that status's entity
 * and delegate pair. setDefaultState builds the three pairs from EmptyDelegate factories and
 * starts in loading. The add methods switch to normal when real data arrives, or to error-empty
 * when nothing arrives and the list is already empty. The normal state, and the initial state 0,
 * hand everything to the base class.
 */
package com.example.ui.adapterv1;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;

import com.example.ui.R;
import com.example.ui.adapterv1.defaults.EmptyDelegate;
import com.example.ui.adapterv1.defaults.EmptyEntity;

import java.util.List;

/**
 * 状态切换
 */
public class MultiItemStatusAdapter extends MultiItemAdapter {

    /**
     * Count reported in the loading, error-empty and no-net states: one placeholder row.
     */
    private static final int DEFAULT_ITEM_COUNT = 1;

    private static final int TYPE_LOADING = 1;
    /**
     * 空数据
     */
    private static final int TYPE_ERROR_EMPTY = 2;
    /**
     * 无网络
     */
    private static final int TYPE_ERROR_NO_NET = 3;

    private static final int TYPE_NORMAL = 4;

    protected Pair<?, ? extends ItemDataDelegates> mErrorEmpty;

    protected Pair<?, ? extends ItemDataDelegates> mErrorNoNet;

    protected Pair<?, ? extends ItemDataDelegates> mLoading;

    public void setErrorEmpty(Pair<?, ? extends ItemDataDelegates> errorEmpty) {
        this.mErrorEmpty = errorEmpty;
    }

    public void setLoading(Pair<?, ? extends ItemDataDelegates> loading) {
        mLoading = loading;
    }

    public void setErrorNoNet(Pair<?, ? extends ItemDataDelegates> errorNoNet) {
        mErrorNoNet = errorNoNet;
    }

    /**
     * Layout ids returned as the view type for each status row. Only setDefaultState fills them,
     * from each delegate's getLayout().
     */
    @LayoutRes
    protected int errorEmptyLayout;

    @LayoutRes
    private int errorNoNetLayout;

    @LayoutRes
    private int loadingLayout;

    /**
     * 默认实例化
     */
    public void setDefaultState() {
        // Each status pair joins an entity carrying a tip string to the delegate that draws it.
        // The delegate's layout is recorded as that status's view type.
        EmptyEntity empty = new EmptyEntity();
        EmptyDelegate emptyNormalRecord = EmptyDelegate.createNormalRecordRecordEmpty();
        empty.tipsRes = R.string.string_base_empty_title;
        Pair pair = Pair.create(empty, emptyNormalRecord);
        errorEmptyLayout = emptyNormalRecord.getLayout();
        setErrorEmpty(pair);


        EmptyEntity emptyNoNet = new EmptyEntity();
        EmptyDelegate emptyNonet = EmptyDelegate.createNoNetEmpty();
        emptyNoNet.tipsRes = R.string.txt_tips_no_net;
        Pair pair2 = Pair.create(emptyNoNet, emptyNonet);
        setErrorNoNet(pair2);
        errorNoNetLayout = emptyNonet.getLayout();

        EmptyEntity loading = new EmptyEntity();
        EmptyDelegate loadDelegate = EmptyDelegate.createLoading();
        loading.tipsRes = R.string.txt_tips_no_net;
        Pair pair3 = Pair.create(loading, loadDelegate);
        setLoading(pair3);
        loadingLayout = loadDelegate.getLayout();

        // Sets the state without notifying, so the loading row shows on the next layout pass or
        // notify.
        loadingState();

    }

    @Override
    public void addAll(List list) {
        // The list must be non-null. Example: with no current items, addAll of an empty list moves
        // to error-empty and notifies. addAll of two items moves to normal before they are added.
        // An empty list while items already exist leaves the state unchanged.
        if (!list.isEmpty()) {
            normalState();
        } else if (mTList.isEmpty()) {
            errorEmptyState();
        }
        super.addAll(list);
    }

    @Override
    public void add(Object entity) {
        // A null entity on an empty list shows the error-empty row. A null entity with items
        // present leaves the state as it is. Either way, the entity is still passed to the base
        // add.
        if (entity != null) {
            normalState();
        } else if (mTList.isEmpty()) {
            errorEmptyState();
        }
        super.add(entity);
    }

    @Override
    public void add(Object entity, int position) {
        // Unlike add(Object), a null entity here never switches to error-empty.
        if (entity != null) {
            normalState();
        }
        super.add(entity, position);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Each status row binds its own pair's entity through its delegate at the given position.
        // The normal state and the initial state 0 fall through to the base class's first-load and
        // empty handling.
        switch (mCurrState) {
            case TYPE_LOADING:
                checkNull();
                mLoading.second.handlerWayForItem(mLoading.first, holder, position);
                break;
            case TYPE_ERROR_EMPTY:
                checkNull();
                mErrorEmpty.second.handlerWayForItem(mErrorEmpty.first, holder, position);
                break;
            case TYPE_ERROR_NO_NET:
                checkNull();
                mErrorNoNet.second.handlerWayForItem(mErrorNoNet.first, holder, position);
                break;
            default:
                super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

    }

    public void loadingState() {
        setCurrState(TYPE_LOADING);
    }

    public void errorEmptyState() {
        // Ignored when rows exist, so data already shown stays visible. The explicit notify is
        // needed because setCurrState does not notify on its own.
        if (mTList.isEmpty()) {
            setCurrState(TYPE_ERROR_EMPTY);
            notifyDataSetChanged();
        }
    }

    public void errorNetState() {
        if (mTList.isEmpty()) {
            setCurrState(TYPE_ERROR_NO_NET);
            notifyDataSetChanged();
        }
    }

    public void normalState() {
        setCurrState(TYPE_NORMAL);
    }


    /**
     * Starts at 0, which matches no status constant. Until a state is set, count, type and bind
     * all take the default branch and behave like the base class.
     */
    private int mCurrState;

    private void setCurrState(int currState) {
        if (mCurrState != currState)
            mCurrState = currState;
    }

    /**
     * Size of the backing list, whatever placeholder row getItemCount may be reporting.
     */
    public int getRealItemCount() {
        return mTList.size();
    }

    @Override
    public int getItemCount() {
        switch (mCurrState) {
            case TYPE_LOADING:
            case TYPE_ERROR_EMPTY:
            case TYPE_ERROR_NO_NET:
                // All three pairs must be set before any status row is counted, even though only
                // one of them is shown.
                checkNull();
                return DEFAULT_ITEM_COUNT;
            default:
                return super.getItemCount();

        }
    }

    private void checkNull() {

        if (mErrorEmpty == null) {
            throw new IllegalArgumentException("ErrorEmpty must be not null!");
        }
        if (mErrorNoNet == null) {
            throw new IllegalArgumentException(" ErrorNoNet must be not null!");
        }
        if (mLoading == null) {
            throw new IllegalArgumentException(" Loading must be not null!");
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the layout id recorded in setDefaultState for the current status.
        switch (mCurrState) {
            case TYPE_LOADING:
                checkNull();
                return loadingLayout;
            case TYPE_ERROR_EMPTY:
                checkNull();
                return errorEmptyLayout;

            case TYPE_ERROR_NO_NET:
                checkNull();
                return errorNoNetLayout;
            default:
                return super.getItemViewType(position);
        }
    }
}
