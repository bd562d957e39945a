/*
 * Scroll listener that drives load-more paging with a footer view. createLoadingView inflates the
 * footer using a Context cast from the listener, so the listener must be a Context.
 * attachRecyclerView then wraps the adapter in a HeaderViewRecyclerAdapter, adds the footer, swaps
 * the adapter in and registers for scroll events. When the scroll state changes near the end of
 * the list while isLoading is false, it enters the loading state and calls onLoadingMore. The
 * caller then calls viewStateSuccess or viewStateError to re-arm it, or viewStateComplete to keep
 * it stopped.
 */
package com.example.ui.adapterv1.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.adapterv1.HeaderViewRecyclerAdapter;

/**
 * Description:   RecyclerView 滑动加载更多
 *
 */
public class XSLoadingMoreView extends RecyclerView.OnScrollListener {

    public static final String TAG = "XSLoadingMoreView";

    private OnLoadingMoreListener loadingMoreListener;

    /**
     * Created in attachRecyclerView and null before then, so addLoadingFooter must not be called
     * until the adapter is attached.
     */
    private HeaderViewRecyclerAdapter recyclerAdapter;

    /**
     * Gate for onScrollStateChanged: while true, no new onLoadingMore call is made.
     */
    private boolean isLoading;

    private View loadingView;

    private View mProcessView;
    private TextView mTvLoading;

    private Context context;

    private XSLoadingMoreView(OnLoadingMoreListener loadingMoreListener, RecyclerView recyclerView) {
        this.loadingMoreListener = loadingMoreListener;
        // Inflating the footer also sets mProcessView and mTvLoading, which every viewState method
        // needs.
        loadingView = loadingView((Context) loadingMoreListener, recyclerView);
    }

    /**
     * 向外提供的方法，控制加载更多是否可用
     *
     * @param loadingMoreListener
     * @return 返回LoadingMoreView对象，可通过方法控制加载状态
     */
    public static XSLoadingMoreView createLoadingView(OnLoadingMoreListener loadingMoreListener, RecyclerView recyclerView) {
        XSLoadingMoreView loadingView = new XSLoadingMoreView(loadingMoreListener, recyclerView);
        loadingView.context = (Context) loadingMoreListener;
        return loadingView;
    }

    private View loadingView(Context context, RecyclerView recyclerView) {
        // Inflating with the RecyclerView as parent and attachToRoot false gives the footer
        // RecyclerView layout params without adding it to the view.
        RelativeLayout loadingView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.adapter_layout_common_footer, recyclerView, false);
        mProcessView = loadingView.findViewById(R.id.id_adapter_footer_loading);
        mTvLoading = (TextView) loadingView.findViewById(R.id.id_adapter_footer_text);
        // The footer starts in the loading state, so isLoading is true. Scrolling triggers no load
        // until a success or error state is set.
        viewStateLoading();
        return loadingView;
    }

    public void attachRecyclerView(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        // When the adapter is null or already wrapped, nothing is attached: no footer, no adapter
        // swap, no scroll listener.
        if (adapter == null || adapter instanceof HeaderViewRecyclerAdapter) {
            return;
        }

        recyclerAdapter = new HeaderViewRecyclerAdapter(adapter);
        addLoadingFooter();
        // Passing true removes and recycles the views of the old adapter.
        recyclerView.swapAdapter(recyclerAdapter, true);
        recyclerView.addOnScrollListener(this);
    }


    public void addLoadingFooter() {
        // The footer count check keeps repeated calls from adding the footer twice.
        if (recyclerAdapter.getFooterCount() == 0) {
            recyclerAdapter.addFooterView(loadingView);
        }
    }


    public View getView() {
        return loadingView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    /**
     * 根据需要是否加载更多，需要配合相应的异步请求数据
     *
     * @param recyclerView
     * @param newState
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grid managers pass this check too, since they extend LinearLayoutManager.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            //获取children总数
            int visibleItemCount = linearLayoutManager.getChildCount();
            //获取总数
            int totalItemCount = linearLayoutManager.getItemCount();
            // The footer counts toward totalItemCount. With 20 items, a last visible position of
            // 17 triggers a load (17 + 3 ≥ 20), while 16 does not. The check runs on every state
            // change, including drag and idle.
            if (!isLoading && totalItemCount > 0 && visibleItemCount > 0 && (lastVisibleItem + 3) >= totalItemCount) {
                // Setting isLoading before the callback stops further state changes from
                // requesting again until a success or error state is set.
                viewStateLoading();
                loadingMoreListener.onLoadingMore();
            }
        }
    }

    /**
     * 设置底部加载状态
     */
    public void viewStateLoading() {
        isLoading = true;
        mProcessView.setVisibility(View.VISIBLE);
        mTvLoading.setText(R.string.txt_adapter_loading);
    }

    /**
     * Clears the gate, so the next scroll near the end loads again.
     */
    public void viewStateSuccess() {
        isLoading = false;
        mProcessView.setVisibility(View.GONE);
        mTvLoading.setText(R.string.txt_adapter_loading_success);
    }

    /**
     * Also clears the gate, so a later scroll near the end retries the load.
     */
    public void viewStateError() {
        isLoading = false;
        mProcessView.setVisibility(View.GONE);
        mTvLoading.setText(R.string.txt_adapter_loading_error);
    }

    /**
     * Unlike success and error, this sets isLoading, so a later scroll near the end does not call
     * onLoadingMore again once all data is loaded.
     */
    public void viewStateComplete() {
        isLoading = true;
        mProcessView.setVisibility(View.GONE);
        mTvLoading.setText(R.string.txt_adapter_loading_full_complete);
    }

    /**
     * Changes only visibility. The footer stays in the adapter and still counts as an item.
     */
    public void showFooter() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideFooter() {
        loadingView.setVisibility(View.GONE);
    }

    public interface OnLoadingMoreListener {
        public void onLoadingMore();
    }
}
