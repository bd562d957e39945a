/*
 * Stacks a header strip, the content view from createRefreshableView and a footer strip
 * vertically, with negative padding hiding both strips outside the visible area. Touch handling
 * uses the subclass's isReadyForPullStart/End checks and the allowed Mode to decide whether a
 * vertical drag is a pull. A pull scrolls the whole container by half the finger distance and
 * updates the strip's text. Releasing past one strip height calls startRefreshing, which holds the
 * strip in view and calls the listener; onRefreshComplete resets both strips and scrolls back to
 * 0.
 */
package com.selmelia.jalvilio.android.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的容器：头部和底部的提示条藏在控件外面，拉动时整个控件跟着滚动，
 * 松手时超过提示条高度就进入刷新状态并回调监听，刷新完成后调用onRefreshComplete收回。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 可拉动的方向
     */
    public enum Mode {
        /**
         * DISABLED turns all pulling off; BOTH allows pulling from either end.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * A single callback for either direction. Setting it clears OnRefreshListener2, so only one
     * listener kind is ever active.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Separate callbacks per direction. Setting it clears the plain OnRefreshListener.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    // 拉动距离与滚动距离之比
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    /**
     * Height of each strip in pixels (60 dp). It is also the scroll distance needed to trigger a
     * refresh and the offset at which a refreshing strip is held.
     */
    private final int loadingHeight;
    /**
     * Minimum move in pixels between checks before a drag can start.
     */
    private final int touchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    // 当前这次拉动的方向
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    /**
     * Set once a move is accepted as a pull; while it is set, onInterceptTouchEvent takes the
     * gesture away from the content view.
     */
    private boolean isBeingDragged;
    /**
     * While true, both touch handlers return false at once, so no new pull starts until
     * onRefreshComplete.
     */
    private boolean isRefreshing;
    /**
     * initialY is where the pull started; lastY is the latest finger position.
     */
    private float initialY;
    private float lastY;

    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp, so at density 3.0 the strips are 180 px high.
        loadingHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        // createRefreshableView runs inside this constructor, before the subclass's field
        // initializers, so it cannot rely on subclass fields.
        mRefreshableView = createRefreshableView(context, attrs);

        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        // Height 0 with weight 1 gives the content all the height left after the two strips.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        // 负的内边距把头部和底部推到可见区域之外
        setPadding(0, -loadingHeight, 0, -loadingHeight);
    }

    /**
     * Called once, from the constructor; the returned view sits between the header and the footer.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Its result decides whether a downward drag may pull the header, and together with
     * isReadyForPullEnd whether the DOWN is claimed at all.
     */
    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        this.mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
        this.onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener2 = listener;
        this.onRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return isRefreshing;
    }

    /**
     * 代码触发下拉刷新：显示头部并回调监听
     */
    public final void setRefreshing() {
        if (isRefreshing) {
            return;
        }
        // Only a mode that allows the end but not the start refreshes from the footer; BOTH,
        // PULL_FROM_START and DISABLED all use the header.
        mCurrentMode = mMode.permitsPullFromEnd() && !mMode.permitsPullFromStart() ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        startRefreshing();
    }

    /**
     * 刷新结束，收起头部或底部
     */
    public final void onRefreshComplete() {
        // Clearing the flags re-enables touch handling. The strips return to their idle text with
        // the spinner hidden before the view scrolls back to 0.
        isRefreshing = false;
        isBeingDragged = false;
        headerLayout.reset();
        footerLayout.reset();
        smoothScrollTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While pulling is disabled or a refresh is running, touches pass through to the content
        // untouched.
        if (mMode == Mode.DISABLED || isRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new gesture starts without a pull and records its starting point.
                initialY = lastY = event.getY();
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                break;
            default:
                break;
        }
        // Returning true once a pull is recognised takes the rest of the gesture from the content,
        // which receives a CANCEL, and routes it to onTouchEvent.
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || isRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the DOWN only when the content is at an end, so that later MOVE events
                // reach this method; otherwise the gesture is left alone.
                if (isReadyForPullStart() || isReadyForPullEnd()) {
                    initialY = lastY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    checkStartDrag(event);
                } else {
                    lastY = event.getY();
                    pullEvent();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // Example at density 2.0: loadingHeight is 120, so a finger pull of 240 px or
                    // more scrolls 120 and refreshes, while a shorter pull springs back to 0.
                    if (Math.abs(getScrollY()) >= loadingHeight) {
                        startRefreshing();
                    } else {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 拉动超过触摸阈值且列表已到顶（或到底）时开始拉动，从这一点起算拉动距离
     */
    private void checkStartDrag(MotionEvent event) {
        // dy is measured from the last checked point, not from the DOWN point, because that point
        // is reset on every call below.
        float dy = event.getY() - lastY;
        if (Math.abs(dy) <= touchSlop) {
            return;
        }
        // A downward move (positive dy) may pull the header and an upward move the footer. Each
        // also needs the mode to allow that end and the content to be at it.
        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mCurrentMode = Mode.PULL_FROM_START;
            isBeingDragged = true;
        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mCurrentMode = Mode.PULL_FROM_END;
            isBeingDragged = true;
        }
        // Resetting here makes the pull distance count from where the drag was recognised, so the
        // strip does not jump by the slop.
        initialY = lastY = event.getY();
    }

    private void pullEvent() {
        int value;
        LoadingLayout layout;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            // For the footer only upward finger motion counts: initialY - lastY is positive, and
            // clamping at 0 drops motion the other way. Halved by FRICTION, it becomes a positive
            // scroll that brings the footer up.
            value = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
            layout = footerLayout;
        } else {
            // For the header the difference is negative, and min with 0 keeps it at or below 0;
            // the negative scroll reveals the header. Example: moving the finger down 150 px gives
            // -75.
            value = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
            layout = headerLayout;
        }
        scrollTo(0, value);
        // The strip switches to the release text once the scroll reaches one strip height, and
        // switches back if the finger returns.
        if (Math.abs(value) >= loadingHeight) {
            layout.releaseToRefresh();
        } else {
            layout.pullToRefresh();
        }
    }

    private void startRefreshing() {
        // Set before the listener is called, so a listener that calls onRefreshComplete right away
        // clears it again.
        isRefreshing = true;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            footerLayout.refreshing();
            // A positive scroll of one strip height keeps the footer fully in view; the header
            // case below uses the negative offset.
            smoothScrollTo(loadingHeight);
            // OnRefreshListener2 gets the direction-specific call; otherwise the plain
            // OnRefreshListener is told, and with neither set nothing is called.
            if (onRefreshListener2 != null) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
        } else {
            headerLayout.refreshing();
            smoothScrollTo(-loadingHeight);
            if (onRefreshListener2 != null) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
        }
    }

    private void smoothScrollTo(int y) {
        // Animates the scroll from its current position to y over 200 ms.
        ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), y);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * 头部/底部的提示条：进度圈 + 文字
     */
    private static class LoadingLayout extends LinearLayout {
        /**
         * Chooses the header or the footer wording for every state.
         */
        private final boolean isHeader;
        private final ProgressBar progressBar;
        private final TextView textView;

        LoadingLayout(Context context, boolean isHeader) {
            super(context);
            this.isHeader = isHeader;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            int size = (int) (20 * context.getResources().getDisplayMetrics().density);
            progressBar = new ProgressBar(context);
            addView(progressBar, new LayoutParams(size, size));
            textView = new TextView(context);
            textView.setTextColor(0xff888888);
            textView.setTextSize(14);
            textView.setPadding(size / 2, 0, 0, 0);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Starts in the idle state: spinner hidden, pull prompt shown.
            reset();
        }

        void pullToRefresh() {
            textView.setText(isHeader ? "下拉刷新" : "上拉加载更多");
        }

        void releaseToRefresh() {
            textView.setText(isHeader ? "松开刷新" : "松开加载更多");
        }

        void refreshing() {
            progressBar.setVisibility(View.VISIBLE);
            textView.setText(isHeader ? "正在刷新..." : "正在加载...");
        }

        /**
         * Hides the spinner and restores the pull prompt that the idle and pulling states share.
         */
        void reset() {
            progressBar.setVisibility(View.GONE);
            pullToRefresh();
        }
    }
}
