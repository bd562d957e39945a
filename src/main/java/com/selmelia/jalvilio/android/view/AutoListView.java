/*
 * A ListView with a pull-down refresh header and a load-more footer. The header is hidden by a
 * negative top padding equal to its measured height, and onTouchEvent moves a small state machine
 * from DONE through PULL_To_REFRESH and RELEASE_To_REFRESH to REFRESHING, calling
 * OnRefreshListener on release; the caller ends a refresh with onRefreshComplete. When scrolling
 * stops with the footer as the last visible row, ifNeedLoad calls OnLoadListener and sets
 * isLoading until the caller calls onLoadComplete. The caller then reports result counts through
 * setResultSize or setIncrementResultSize, which set isLoadFull and choose which footer child is
 * shown.
 */
package com.selmelia.jalvilio.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.LogUtils;

import java.util.Date;

public class AutoListView extends ListView implements AbsListView.OnScrollListener {
    private static final String TAG = "AutoListView";
    /**
     * Header states held in state; changeHeaderViewByState maps each one to header padding and
     * spinner visibility, and both constructors start at DONE.
     */
    private static final int RELEASE_To_REFRESH = 0;
    private static final int PULL_To_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    private LayoutInflater inflater;

    private View header;// 顶部布局文件
    private ProgressBar refreshing;// 下拉刷新进度条
    /**
     * Measured once in initView; it is both the negative padding that hides the header and the
     * pull distance in touch pixels needed to reach RELEASE_To_REFRESH.
     */
    private int headContentHeight;// 顶部刷新整个控件的高度

    private TextView loadFull;// 显示加载完全
    private TextView noData;// 显示无数据
    private ProgressBar loading;
    private View footer;// 底部布局文件

    /**
     * Y of the touch where the list was first seen at its top during the current gesture; each
     * pull distance is the current Y minus this.
     */
    private int startY;// 开始拖动时的纵坐标
    private int firstItemIndex;// 当前列表第一个可见项目
    private int state;// 当前状态
    /**
     * Set on down or move once the list is at its top, and cleared on up, so each gesture records
     * startY only once.
     */
    private boolean isRecored;// 是否记录拉动开始位置
    /**
     * Set on entering RELEASE_To_REFRESH and cleared when the header state goes back to
     * PULL_To_REFRESH, and on up.
     */
    private boolean isBack;// 由松开刷新到下拉刷新中

    /**
     * When true, ifNeedLoad never requests another page; setLoadFull, setLoadError, setResultSize
     * and setIncrementResultSize write it.
     */
    private boolean isLoadFull;// 是否加载完成
    /**
     * Set in ifNeedLoad and cleared only by onLoadComplete.
     */
    private boolean isLoading;

    /**
     * While false, onTouchEvent passes events straight to ListView and no pull gesture is tracked;
     * setOnRefreshListener or setRefreshEnable turns it on.
     */
    private boolean refreshEnable = false;
    private boolean loadEnable = false;
    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;
    private OnScrollStateChanged onScrollStateChanged;

    /**
     * Page length used by setResultSize and setIncrementResultSize to tell a full page from the
     * last one.
     */
    private int pageSize = 10; // 分页加载条数

    public AutoListView(Context context) {
        super(context);
        state = DONE;
        initView(context);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = DONE;
        initView(context);
    }

    /**
     * Setting any listener, even null, enables the pull gesture; onRefresh checks for null, so a
     * null listener gives a gesture with no callback.
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshEnable = true;// 发现下拉刷新接口进行设置
        this.onRefreshListener = refreshListener;
    }

    /**
     * As with refresh, a null listener still enables load-more, and ifNeedLoad will then set
     * isLoading with nothing to call onLoadComplete.
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadEnable = true;// 发现上拉加载显示脚部
        this.onLoadListener = loadListener;
    }

    /**
     * Use this rather than setOnScrollListener: initView registers the view itself as its scroll
     * listener, and replacing that would stop firstItemIndex updates and load-more checks.
     */
    public void setOnScrollStateChanged(OnScrollStateChanged onScrollStateChanged) {
        this.onScrollStateChanged = onScrollStateChanged;
    }

    /**
     * Builds footer and header, measures the header before any layout so its height is known,
     * hides it, adds both as non-selectable rows and registers the scroll callbacks.
     */
    private void initView(Context context) {
        inflater = LayoutInflater.from(context);

        footer = inflater.inflate(R.layout.listview_footer, null);
        loadFull = (TextView) footer.findViewById(R.id.loadFull);
        noData = (TextView) footer.findViewById(R.id.noData);
        loading = (ProgressBar) footer.findViewById(R.id.loading);

        header = inflater.inflate(R.layout.pull_to_refresh_header, null);
        refreshing = (ProgressBar) header.findViewById(R.id.refreshing);

        // Without this explicit measure the header has not been laid out yet and getMeasuredHeight
        // would return 0, so it would never be hidden.
        measureView(header);

        headContentHeight = header.getMeasuredHeight();// 或得控件顶部的高度

        // For a header measured at 60 px this sets top padding -60, moving its whole content above
        // the visible area.
        topPadding(-1 * headContentHeight);// 隐藏顶部布局
        refreshing.setVisibility(View.GONE);

        // The header takes position 0, so firstItemIndex 0 means the header row is at the top,
        // which is when a pull may start.
        this.addHeaderView(header, null, false);
        this.addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    private void onRefresh() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private void onLoad() {
        if (onLoadListener != null) {
            onLoadListener.onLoad();
        }
    }

    /**
     * Returns the header to DONE, which restores the hiding padding and hides the spinner.
     */
    private void onRefreshComplete(String lastUpdate) {
        state = DONE;
        changeHeaderViewByState();
    }

    /**
     * Must be called once refresh work ends; until then state stays REFRESHING and move events
     * change nothing.
     */
    public void onRefreshComplete() {
        String currentTime = DateUtils.getTime(new Date());
        onRefreshComplete(currentTime);
    }

    /**
     * Only clears isLoading; footer visibility is left to setResultSize, setIncrementResultSize or
     * the footer setters.
     */
    public void onLoadComplete() {
        isLoading = false;// 加载完成
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Read by onTouchEvent, which starts recording a pull only while this is 0.
        this.firstItemIndex = firstVisibleItem;
        if (onScrollStateChanged != null) {
            this.onScrollStateChanged.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (onScrollStateChanged != null) {
            this.onScrollStateChanged.onScrollStateChanged(view, scrollState);
        }

        // Every scroll state goes to ifNeedLoad, which itself acts only on SCROLL_STATE_IDLE.
        switch (scrollState) {
            default :
                ifNeedLoad(view, scrollState);
        }
    }

    /**
     * Requests the next page only when scrolling has stopped, no load is running, more data is
     * expected and the footer row is the last one visible.
     */
    private void ifNeedLoad(AbsListView view, int scrollState) {
        if (!loadEnable) {
            return;
        }
        LogUtils.debug(TAG, "isLoading." + isLoading + " isLoadFull." + isLoadFull + " scrollState." + scrollState + "getLastVisiblePosition."
                        + view.getLastVisiblePosition());
        // An exception thrown anywhere in this block is caught and ignored; if it comes from
        // onLoad, isLoading has already been set to true.
        try {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && !this.isLoading && !this.isLoadFull) {
                // getPositionForView gives the footer's adapter position only while it is a
                // visible child, so matching the last visible position means the list is scrolled
                // to its bottom.
                int positionForView = view.getPositionForView(footer);
                LogUtils.debug(TAG, "getPositionForView." + positionForView);
                if (view.getLastVisiblePosition() == positionForView) {
                    // Shows the footer with its spinner and hides the no-data and load-full texts
                    // while the page loads.
                    footer.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                    loadFull.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    // 加载更多
                    // Stays true until the caller calls onLoadComplete, which blocks further
                    // onLoad calls.
                    isLoading = true;
                    onLoad();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Action codes 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE. Every event still goes
     * on to ListView, so normal scrolling continues during a pull.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!refreshEnable) {
            return super.onTouchEvent(ev);
        }
        LogUtils.debug(TAG, "MotionEvent." + ev.getAction());
        switch (ev.getAction()) {
            case 0 :
                // A down while the list is scrolled away from the top records nothing; the move
                // case can record later once the top is reached.
                if (firstItemIndex == 0 && !isRecored) {
                    startY = (int) ev.getY();// 手指按下时记录当前位置
                    isRecored = true;
                    LogUtils.debug(TAG, "在down时候记录当前位置‘");
                }
                break;
            case 1 :
                // Releasing a short pull (PULL_To_REFRESH) only hides the header; releasing past
                // the threshold starts the refresh. After the first branch state is DONE, so both
                // cannot run on the same event.
                if (state != REFRESHING) {
                    int before = state;
                    if (state == PULL_To_REFRESH) {
                        state = DONE;
                        changeHeaderViewByState();
                        LogUtils.debug(TAG, "由下拉刷新状态，到done状态");
                    }
                    if (state == RELEASE_To_REFRESH) {
                        state = REFRESHING;
                        changeHeaderViewByState();
                        onRefresh();
                        LogUtils.debug(TAG, "由松开刷新状态，到done状态");
                    }
                }
                // Cleared so the next gesture records a fresh startY.
                isRecored = false;
                isBack = false;
                break;
            case 2 :
                int tempY = (int) ev.getY();// 手指移动时的当前位置
                // Handles a gesture that began lower in the list: the start point is taken from
                // the first move seen at the top.
                if (!isRecored && firstItemIndex == 0) {
                    LogUtils.debug(TAG, "在move时候记录下位置");
                    isRecored = true;
                    startY = tempY;
                }
                // The checks below run in order on the same event, so one move can pass through
                // several states; from DONE a positive distance becomes PULL_To_REFRESH and then
                // gets its padding below.
                if (state != REFRESHING && isRecored) {
                    if (state == RELEASE_To_REFRESH) {
                        // Moving back up below the threshold but still below startY drops back to
                        // PULL_To_REFRESH; at or above startY the pull is cancelled.
                        if (tempY - startY < headContentHeight && (tempY - startY) > 0) {
                            state = PULL_To_REFRESH;
                            changeHeaderViewByState();
                            LogUtils.debug(TAG, "由松开刷新状态转变到下拉刷新状态");
                        } else if (tempY - startY <= 0) {
                            state = DONE;
                            changeHeaderViewByState();
                            LogUtils.debug(TAG, "由松开刷新状态转变到done状态");
                        }
                    }
                    if (state == PULL_To_REFRESH) {
                        // With headContentHeight 60, a distance of 60 or more arms the refresh.
                        if (tempY - startY >= headContentHeight) {
                            state = RELEASE_To_REFRESH;
                            isBack = true;
                            changeHeaderViewByState();
                            LogUtils.debug(TAG, "由done或者下拉刷新状态转变到松开刷新");
                        } else if (tempY - startY <= 0) {
                            state = DONE;
                            changeHeaderViewByState();
                            LogUtils.debug(TAG, "由DOne或者下拉刷新状态转变到done状态");
                        }
                    }
                    if (state == DONE) {
                        if (tempY - startY > 0) {
                            state = PULL_To_REFRESH;
                            changeHeaderViewByState();
                        }
                    }
                    if (state == PULL_To_REFRESH) {
                        // The header shows at 1.5 times the finger distance: with height 60, a
                        // distance of 20 gives padding 30 - 60 = -30, half shown, and 40 or more
                        // gives 0, fully shown.
                        topPadding(Math.min((int) ((tempY - startY) * 1.5) - headContentHeight, 0));
                    }
                    if (state == RELEASE_To_REFRESH) {
                        // Reached only with a distance of at least headContentHeight, so 1.5 *
                        // distance - headContentHeight is positive and the padding is clamped to
                        // 0.
                        topPadding(Math.min((int) (1.5 * (tempY - startY)) - headContentHeight, 0));
                    }
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * PULL_To_REFRESH and RELEASE_To_REFRESH leave padding to onTouchEvent; REFRESHING and DONE
     * set it here. These setPadding calls also reset left, right and bottom padding to 0, unlike
     * topPadding.
     */
    private void changeHeaderViewByState() {
        switch (state) {
            case RELEASE_To_REFRESH :
                refreshing.setVisibility(View.VISIBLE);
                LogUtils.debug(TAG, "当前状态，松开刷新");
                break;
            case PULL_To_REFRESH :
                refreshing.setVisibility(View.VISIBLE);
                if (isBack) {
                    isBack = false;
                }
                LogUtils.debug(TAG, "当前状态，下拉刷新");
                break;
            case REFRESHING :
                header.setPadding(0, 0, 0, 0);
                header.invalidate();
                refreshing.setVisibility(View.VISIBLE);
                LogUtils.debug(TAG, "当前状态,正在刷新...");
                break;
            case DONE :
                header.setPadding(0, -1 * headContentHeight, 0, 0);
                header.invalidate();
                refreshing.setVisibility(View.GONE);
                LogUtils.debug(TAG, "当前状态，done");
                break;
        }
    }

    private void topPadding(int topPadding) {
        // Changes only the top padding and keeps the header's other paddings.
        header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(), header.getPaddingBottom());
        header.invalidate();
    }

    /**
     * Measures a view that is not yet attached. A view inflated with a null root has no layout
     * params, so the default fill-width, wrap-height params are used; the height is exact only
     * when the layout gives a positive value, otherwise unbounded so the view reports its natural
     * height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * True hides the whole footer and blocks loading; false shows the footer with its spinner. The
     * load-full text is left as it was.
     */
    public void setLoadFull(boolean isLoadFull) {
        this.isLoadFull = isLoadFull;
        if (isLoadFull == true) {
            footer.setVisibility(View.GONE);// 隐藏脚部显示
            loading.setVisibility(View.GONE);
            noData.setVisibility(View.GONE);
        } else {
            footer.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing isLoadFull lets the next idle scroll to the bottom request the page again; the
     * footer itself stays visible with all its children hidden.
     */
    public void setLoadError() {
        this.isLoadFull = false;
        loading.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        loadFull.setVisibility(View.GONE);
    }

    /**
     * true sets REFRESHING. false returns state to DONE and hides the header and the spinner.
     */
    public void setRefreshing(boolean flag) {
        if (!flag) {
            // DONE hides the header with negative padding.
            state = DONE;
            // Unlike the DONE case in changeHeaderViewByState, topPadding keeps the header's left,
            // right and bottom padding.
            topPadding(-1 * headContentHeight);
            refreshing.setVisibility(View.GONE);
        } else {
            state = REFRESHING;
            changeHeaderViewByState();
        }
    }

    /**
     * Sets only size and text; whether noData is shown is decided by setResultSize or
     * setIncrementResultSize.
     */
    public void setNoDataMessage(String name) {
        noData.setTextSize(16);
        noData.setText(name);
    }

    /**
     * Gives noData a grey message with an image above it. The image's bounds must be set to its
     * minimum size, because setCompoundDrawables draws nothing for a drawable without bounds.
     * Padding values are in pixels.
     */
    public void setNoDataMessageImage(String text) {
        noData.setTextSize(14);
        noData.setText(text);
        Drawable top = getResources().getDrawable(com.selmelia.jalvilio.android.R.drawable.not_available_report);
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        noData.setCompoundDrawables(null, top, null, null); // 设置顶部图标
        noData.setTextColor(Color.parseColor("#9b9b9b"));
        noData.setCompoundDrawablePadding(30);
        noData.setPadding(0, 210, 0, 0);
    }

    /**
     * Same layout as setNoDataMessageImage, with the notice image.
     */
    public void setNoDataSchoolNoticeImage(String text) {
        noData.setTextSize(14);
        noData.setText(text);
        Drawable top = getResources().getDrawable(com.selmelia.jalvilio.android.R.drawable.not_available_notice);
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        noData.setCompoundDrawables(null, top, null, null); // 设置顶部图标
        noData.setTextColor(Color.parseColor("#9b9b9b"));
        noData.setCompoundDrawablePadding(30);
        noData.setPadding(0, 210, 0, 0);
    }

    /**
     * Same layout as setNoDataMessageImage, with the homework image.
     */
    public void setNoDataHomeWorkImage(String text) {
        noData.setTextSize(14);
        noData.setText(text);
        Drawable top = getResources().getDrawable(com.selmelia.jalvilio.android.R.drawable.not_available_homework);
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        noData.setCompoundDrawables(null, top, null, null); // 设置顶部图标
        noData.setTextColor(Color.parseColor("#9b9b9b"));
        noData.setCompoundDrawablePadding(30);
        noData.setPadding(0, 210, 0, 0);
    }

    /**
     * Same layout as setNoDataMessageImage, with the homework permission image.
     */
    public void setNoPermissionHomeWorkImage(String text) {
        noData.setTextSize(14);
        noData.setText(text);
        Drawable top = getResources().getDrawable(com.selmelia.jalvilio.android.R.drawable.not_available_homework_permission);
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        noData.setCompoundDrawables(null, top, null, null); // 设置顶部图标
        noData.setTextColor(Color.parseColor("#9b9b9b"));
        noData.setCompoundDrawablePadding(30);
        noData.setPadding(0, 210, 0, 0);
    }

    /**
     * Same layout as setNoDataMessageImage, with the record image.
     */
    public void setNoDocumentImage(String text) {
        noData.setTextSize(14);
        noData.setText(text);
        Drawable top = getResources().getDrawable(com.selmelia.jalvilio.android.R.drawable.not_available_record);
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        noData.setCompoundDrawables(null, top, null, null); // 设置顶部图标
        noData.setTextColor(Color.parseColor("#9b9b9b"));
        noData.setCompoundDrawablePadding(30);
        noData.setPadding(0, 210, 0, 0);
    }

    /**
     * @param text 暂无消息
     */
    public void setNoMessageImage(String text) {
        // Same layout as setNoDataMessageImage, with the message image.
        noData.setTextSize(14);
        noData.setText(text);
        Drawable top = getResources().getDrawable(com.selmelia.jalvilio.android.R.drawable.not_available_message);
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        noData.setCompoundDrawables(null, top, null, null); // 设置顶部图标
        noData.setTextColor(Color.parseColor("#9b9b9b"));
        noData.setCompoundDrawablePadding(30);
        noData.setPadding(0, 210, 0, 0);
    }

    /**
     * @param text 暂无内容
     */
    public void setNoDocImage(String text) {
        // Same layout as setNoDataMessageImage, with the doc image.
        noData.setTextSize(14);
        noData.setText(text);
        Drawable top = getResources().getDrawable(com.selmelia.jalvilio.android.R.drawable.not_available_doc);
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        noData.setCompoundDrawables(null, top, null, null); // 设置顶部图标
        noData.setTextColor(Color.parseColor("#9b9b9b"));
        noData.setCompoundDrawablePadding(30);
        noData.setPadding(0, 210, 0, 0);
    }
    
    /**
     * Same layout as setNoDataMessageImage, with the official notice image.
     */
    public void setNoOfficialNoticeImage(String text) {
        noData.setTextSize(14);
        noData.setText(text);
        Drawable top = getResources().getDrawable(com.selmelia.jalvilio.android.R.drawable.not_available_official_notice);
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        noData.setCompoundDrawables(null, top, null, null); // 设置顶部图标
        noData.setTextColor(Color.parseColor("#9b9b9b"));
        noData.setCompoundDrawablePadding(30);
        noData.setPadding(0, 210, 0, 0);
    }

    /**
     * Takes the total item count loaded so far, or the size of the page just loaded, and uses its
     * remainder modulo pageSize to decide whether the last page was full; an exact multiple counts
     * as a full page. pageSize must be positive here.
     */
    public void setResultSize(int resultAllSize) {
        LogUtils.debug(TAG, "resultAllSize:" + resultAllSize);
        LogUtils.debug(TAG, "getLastVisiblePosition():" + this.getLastVisiblePosition());
        int resultSize = 0;
        // With pageSize 10, a total of 25 gives 5, the last page, loading ends. A total of 30
        // gives 10, like a total of 10, and counts as a full middle page.
        if (resultAllSize > pageSize) {
            // (n - 1) % pageSize + 1 maps totals onto 1..pageSize instead of 0..pageSize-1, so
            // exact multiples land on pageSize rather than 0.
            resultSize = (resultAllSize - 1) % pageSize + 1;
        }
        else {
            // Totals up to pageSize are used as they are: 0 means nothing was loaded, 7 is a short
            // last page and 10 is a full page.
            resultSize = resultAllSize;
        }
        // With a positive pageSize, resultSize is never above pageSize, so one of the three
        // branches below always runs.
        if (resultSize <= 0) {// 无数据
            isLoadFull = true;// 最后一页
            loading.setVisibility(View.GONE);
            // A negative total hides both texts and leaves only the end-of-list state.
            if (resultAllSize < 0) {
                noData.setVisibility(View.GONE);
                loadFull.setVisibility(View.GONE);
            }
            else if (resultAllSize == 0 && this.getLastVisiblePosition() < pageSize) {
                // 不足一页时，第一次是显示没数据
                noData.setVisibility(View.VISIBLE);
                loadFull.setVisibility(View.GONE);
            }
            else {
                noData.setVisibility(View.GONE);
                // The load-full text is shown only when setLoadFullText gave it non-empty text;
                // the concatenation turns the CharSequence into a String.
                if (!Validators.isEmpty(loadFull.getText() + "")) {
                    loadFull.setVisibility(View.VISIBLE);
                }
            }
        }
        else if (resultSize > 0 && resultSize < pageSize) {// 一页内容不足，到底了
            isLoadFull = true;
            loading.setVisibility(View.GONE);
            noData.setVisibility(View.GONE);
            if (!Validators.isEmpty(loadFull.getText() + "")) {
                loadFull.setVisibility(View.VISIBLE);
            }
        }
        else if (resultSize == pageSize) {// 中间一页
            isLoadFull = false;
            loading.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            loadFull.setVisibility(View.GONE);
        }
    }

    /**
     * 数据集
     * @param incrementSize 增量大小
     * @param showNoData 是否显示无数据的提示
     */
    public void setIncrementResultSize(int incrementSize, boolean showNoData) {
        // Uses the page just loaded directly, with no remainder. An increment above pageSize
        // matches no branch and leaves every flag and view as it was.
        if (incrementSize <= 0) {// 分页大小的整数倍
            // 空cell或者为null，从异步线程返回
            isLoadFull = true;// 最后一页
            loading.setVisibility(View.GONE);
            if (incrementSize < 0) { // 这时是result是null
                noData.setVisibility(View.GONE);
                loadFull.setVisibility(View.GONE);
            }
            else if (incrementSize == 0 && showNoData) { // 第一次时
                noData.setVisibility(View.VISIBLE);
                loadFull.setVisibility(View.GONE);
            }
            else {
                noData.setVisibility(View.GONE);
                if (!Validators.isEmpty(loadFull.getText() + "")) {
                    loadFull.setVisibility(View.VISIBLE);
                }
            }
        }
        else if (incrementSize > 0 && incrementSize < pageSize) {// 一页内容不足，到底了
            isLoadFull = true;
            loading.setVisibility(View.GONE);
            noData.setVisibility(View.GONE);
            if (!Validators.isEmpty(loadFull.getText() + "")) {
                loadFull.setVisibility(View.VISIBLE);
            }
        }
        else if (incrementSize == pageSize) {// 中间一页
            isLoadFull = false;
            loading.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            loadFull.setVisibility(View.GONE);
        }
    }

    /**
     * Changes visibility only; isLoading and isLoadFull stay as they are.
     */
    public void setHiddenFooter() {
        loading.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
    }

    public void setLoadFullText(String text) {
        loadFull.setText(text);
    }

    public void setShowFooter() {
        loading.setVisibility(View.VISIBLE);
        footer.setVisibility(View.VISIBLE);
    }

    public void showFooter() {
        footer.setVisibility(View.VISIBLE);
    }

    public void hiddenFooter() {
        footer.setVisibility(View.GONE);
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hiddenLoading() {
        loading.setVisibility(View.GONE);
    }

    public boolean isRefreshEnable() {
        return refreshEnable;
    }

    /**
     * False stops onTouchEvent from tracking pulls; true without a listener gives a gesture that
     * calls nothing.
     */
    public void setRefreshEnable(boolean refreshEnable) {
        this.refreshEnable = refreshEnable;
    }

    public boolean isLoadEnable() {
        return loadEnable;
    }

    /**
     * False makes ifNeedLoad return at once; isLoading and isLoadFull are not touched.
     */
    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
    }

    public void setPageSize(int pageSize) {
        // Zero or a negative value breaks the page tests in setResultSize and
        // setIncrementResultSize.
        this.pageSize = pageSize;
    }

    /**
     * changeHeaderViewByState sets this spinner's visibility on every state change, overriding any
     * change made through this getter.
     */
    public ProgressBar getRefreshing() {
        return refreshing;
    }

    /**
     * Called from onTouchEvent when a pull is released past the threshold; the implementer must
     * call onRefreshComplete afterwards.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Called from ifNeedLoad; the implementer must call onLoadComplete and report the result with
     * setResultSize or setIncrementResultSize.
     */
    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * Receives every scroll callback, forwarded before the view runs its own load-more check.
     */
    public interface OnScrollStateChanged {
        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
