/*
 * Shows a full-width drop-down popup that holds one of two selectable lists, a left list and a
 * right list, in a two-column grid. mCurrentTag records which list is open (TAG_NULL when none),
 * and openLeftList and openRightList read it to toggle the popup or switch lists. Both lists share
 * one adapter, which is refilled from mLeftDatas or mRightDatas and told the last selected index
 * for that list. A tap on an item updates that list's remembered index, closes the popup and
 * reports the choice to OnSelectItemClickListener.
 */
package com.example.ui.widget.popupwindow;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.example.ui.R;
import com.example.ui.adapter.PopupAdapter;
import com.example.ui.entity.PopupEntity;
import com.example.ui.utils.DeviceUtil;

import java.util.List;

public class SelectPopupWindow implements PopupAdapter.OnItemClickListener {

    public static final int TAG_NULL = 0;
    public static final int TAG_LEFT = 1;
    public static final int TAG_RIGHT = 2;

    private Context mContext;
    /**
     * Which list is on screen. It must be reset to TAG_NULL on every close so the next open call
     * shows a list instead of toggling it shut.
     */
    private int mCurrentTag = TAG_NULL;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private View mShowAsDropDownView;

    private GridLayoutManager mGridLayoutManager;
    private PopupAdapter mAdapter;

    private RecyclerView mRecycleView;
    private boolean mIsPopupShow = false;

    /**
     * Last picked position in each list. Both start at 0 and are restored into the adapter each
     * time that list is shown.
     */
    private int mLeftCurrentIndex;
    private int mRightCurrentIndex;


    private List<PopupEntity> mLeftDatas;
    private List<PopupEntity> mRightDatas;

    public SelectPopupWindow(Context context, View showAsDropDownView) {
        mContext = context;
        mShowAsDropDownView = showAsDropDownView;
        buildPopupWindow();
    }

    private void buildPopupWindow() {
        // The content view fills the whole window (MATCH_PARENT below), so a tap on it outside the
        // list acts as a tap on the backdrop.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.popup_select_list_o, null);
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext, android.R.color.transparent));
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        initView();
        // Closing through the backdrop must also clear mCurrentTag; otherwise the next open call
        // for the same list would only close it.
        mContentView.setOnClickListener(v -> {
            dismissPopupWindow();
            mCurrentTag = TAG_NULL;
        });
    }

    private void initView() {
        mRecycleView = ((RecyclerView) mContentView.findViewById(R.id.recycler_list_view));
        mGridLayoutManager = new GridLayoutManager(mContext, 2);
        mRecycleView.setLayoutManager(mGridLayoutManager);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRecycleView.getLayoutParams();
        // The list takes half the screen height; on a 1920-pixel-high display it is 960 pixels
        // tall.
        layoutParams.height = DeviceUtil.getDisplayHeight(mContext) / 2;
        mRecycleView.setLayoutParams(layoutParams);
        // The adapter starts empty and gets its rows from updatePopupList.
        mAdapter = new PopupAdapter(mContext, null, 0);
        mAdapter.setOnItemClickListener(this);
        mRecycleView.setAdapter(mAdapter);
    }


    /**
     * Swaps in new data for both lists and redraws at once only if a list is open. With TAG_NULL
     * the adapter is refreshed with null data until a list is opened.
     */
    public void updateRecycleViewDatas(List<PopupEntity> leftDatas, List<PopupEntity> rightDatas) {
        mLeftDatas = leftDatas;
        mRightDatas = rightDatas;
        updatePopupList(mCurrentTag);
    }


    /**
     * The dismiss listener is called before the showing check, so it fires even when the popup is
     * already hidden.
     */
    public void dismissPopupWindow() {
        if (mOnDismissPopupWindowListener != null)
            mOnDismissPopupWindowListener.onDismissPopupWindowClick();
        if (null == mPopupWindow) return;
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void showPopupWindow() {
        if (null == mPopupWindow) return;
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(mShowAsDropDownView);
        }
    }

    /**
     * The last selected index is set before the refresh so that the redrawn list marks the
     * remembered item. For a tag other than left or right, datas stays null.
     */
    private void updatePopupList(int tag) {
        if (null == mAdapter) return;

        List<PopupEntity> datas = null;
        switch (tag) {
            case TAG_LEFT:
                mAdapter.setLastSelectPostion(mLeftCurrentIndex);
                datas = mLeftDatas;
                break;
            case TAG_RIGHT:
                mAdapter.setLastSelectPostion(mRightCurrentIndex);
                datas = mRightDatas;
                break;
        }
        mAdapter.refreshUIAccordingToTheCorrectState(1, datas, mRecycleView);
    }

    /**
     * A tap toggles the left list: it shows it from closed, closes it when it is already open, and
     * when the right list is open it swaps the data in place. The window is already showing then,
     * so showPopupWindow does nothing.
     */
    public void openLeftList() {
        if (mCurrentTag == TAG_NULL) {
            //还未不显示
            updatePopupList(TAG_LEFT);
            showPopupWindow();
        } else if (mCurrentTag == TAG_LEFT) {
            dismissPopupWindow();
            mCurrentTag = TAG_NULL;
            return;
        } else if (mCurrentTag == TAG_RIGHT) {
            updatePopupList(TAG_LEFT);
            showPopupWindow();
        } else {
            dismissPopupWindow();
            mCurrentTag = TAG_NULL;
            return;
        }
        mCurrentTag = TAG_LEFT;
    }

    /**
     * Mirrors openLeftList for the right list. With the left list open, a tap here swaps the data
     * in place and keeps the window up.
     */
    public void openRightList() {
        if (mCurrentTag == TAG_NULL) {
            //还未不显示
            updatePopupList(TAG_RIGHT);
            showPopupWindow();
        } else if (mCurrentTag == TAG_RIGHT) {
            dismissPopupWindow();
            mCurrentTag = TAG_NULL;
            return;
        } else if (mCurrentTag == TAG_LEFT) {
            updatePopupList(TAG_RIGHT);
            showPopupWindow();
        } else {
            dismissPopupWindow();
            mCurrentTag = TAG_NULL;
            return;
        }
        mCurrentTag = TAG_RIGHT;
    }

    @Override
    public void onItemClick(View view, int adapterType, PopupEntity item, int positon) {
        dismissPopupWindow();
        if (null != onSelectItemClickListener)
            onSelectItemClickListener.onSelectClick(view, mCurrentTag, item, positon);
        switch (adapterType) {
            case TAG_LEFT:
                mLeftCurrentIndex = positon;
                break;
            case TAG_RIGHT:
                mRightCurrentIndex = positon;
                break;
        }
        mCurrentTag = TAG_NULL;
    }

    private OnSelectItemClickListener onSelectItemClickListener;

    public void setOnSelectItemClickListener(OnSelectItemClickListener onSelectItemClickListener) {
        this.onSelectItemClickListener = onSelectItemClickListener;
    }

    /**
     * 点击监听
     */
    public interface OnSelectItemClickListener {
        void onSelectClick(View view, int listType, PopupEntity item, int positon);
    }

    private OnDismissPopupWindowListener mOnDismissPopupWindowListener;

    public void setOnDismissPopupWindowListener(OnDismissPopupWindowListener l) {
        mOnDismissPopupWindowListener = l;
    }

    public interface OnDismissPopupWindowListener {
        void onDismissPopupWindowClick();
    }
}
