/*
 * Lays out every adapter item at once in a vertical content layout inside a scroll view, with no
 * recycling, and reports scroll state to a listener. setAdapter registers an observer whose
 * callbacks rebuild, rebind, insert or remove holders, keeping holderList in adapter order
 * alongside the content's child views. Touch events set mIsTouched, and scroll changes set either
 * touch-scroll or fling state. A main-looper handler then polls the scroll offset every 80 ms
 * until it stops changing, and at that point it reports idle.
 */
package com.example.ui.widget.rv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 没有复用机制的RecyclerView
 */

public class UnRealRecyclerView extends NestedScrollView {

    private static final boolean DEBUG = true;
    /**
     * Interval between stop checks. Idle needs two checks at the same offset, so it needs at least
     * 160 ms without movement.
     */
    private static final int CHECK_SCROLL_STOP_DELAY_MILLIS = 80;
    private static final int MSG_SCROLL = 1;

    private OnScrollListener mOnScrollListener;
    /**
     * True from a down event until an up or cancel event. It decides whether a scroll change
     * counts as touch scroll or fling.
     */
    private boolean mIsTouched = false;
    /**
     * Last state passed to the listener. It starts idle, so the first scroll change always
     * notifies.
     */
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    
    private LinearLayout mContent;
    private RecyclerView.Adapter mAdapter;
    /**
     * One entry per adapter position, in position order. The null checks treat a null entry as
     * having no child view in the content.
     */
    private List<RecyclerView.ViewHolder> holderList;
    /**
     * Kept so that setAdapter can unregister it from the previous adapter.
     */
    private RecyclerView.AdapterDataObserver mObserver;

    public UnRealRecyclerView(Context context) {
        this(context, null);
    }

    public UnRealRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnRealRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated layout must contain the content LinearLayout found next, which receives
        // every item view.
        LayoutInflater.from(context).inflate(R.layout.layout_un_real_rv,this);

        mContent = findViewById(R.id.id_un_real_content);
        holderList = new ArrayList<>();
    }

    @Nullable
    public RecyclerView.ViewHolder getHolderItem(int index){
        return  holderList.get(index);
    }

    public void setAdapter(RecyclerView.Adapter adapter){
        // Unregistering first stops the previous adapter's notifications from changing this view's
        // rows.
        if (this.mAdapter!=null && mObserver!=null)
        this.mAdapter.unregisterAdapterDataObserver(mObserver);
        this.mAdapter = adapter;
        if (this.mAdapter!=null)
        this.mAdapter.registerAdapterDataObserver(mObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                change();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                updateItem(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                updateItem(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                addAllData(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                removeItems(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                // A move removes itemCount rows starting at fromPosition and builds them again
                // at toPosition.
                removeItems(fromPosition, itemCount);
                addAllData(toPosition, itemCount);
            }
        });
        // Builds all rows right away, because registering an observer does not deliver the data
        // already present.
        if (this.mAdapter!=null)
        change();
    }
    
    private void change(){
        //其实还没优化好，  可以局部改变
        try{

            // Full rebuild: every view and holder is discarded, then the adapter's current item
            // count is created from position 0.
            mContent.removeAllViews();
            holderList.clear();
            addAllData(0,mAdapter.getItemCount());
        }catch (Exception e){
            
        }
    }

    private void removeItems(int position, int count) {
        try{
            for(int i=position;i<count+position;i++){
                // Each removal shifts later holders down by one, so the same index is removed
                // count times. For example, position 3 and count 2 removes holder 3 twice.
                RecyclerView.ViewHolder holder = holderList.remove(position); //因为做了偏移
                if (holder!=null){
                    mContent.removeView(holder.itemView);
                }
            }
        }catch (Exception e){
            
        }
    }


    @Override
    public void fling(int velocityY) {
        // Flings at a quarter of the requested velocity, so 4000 px/s becomes 1000 and the fling
        // travels a shorter distance.
        super.fling(velocityY/4);
    }

    public void smoothScrollToPosition(int position){
        // Positions at or beyond the holder count are ignored.
        if (position<holderList.size()){
            RecyclerView.ViewHolder holder = holderList.get(position);
            if (holder==null) return;
            int total  = mContent.getHeight();
            int top = holder.itemView.getTop();
            int scrollY = getScrollY();
            // The target is the top of the position's item view.
            int scertop = top;
            Log.e("smoothScrollToPosition","total "+total+" curr"+scertop);
            // The item's top is its offset inside the content, and it is used directly as the
            // scroll target.
            smoothScrollTo(0,scertop);
        }
    }
    
    /**
     * Each holder is rebound at its adapter position. Its view keeps its place in the
     * content.
     */
    private void updateItem(int position,int count){
        // Update holders of affected items.
        try{
            for(int i=position;i<count+position;i++){
                RecyclerView.ViewHolder holder = holderList.get(i);
                if (holder!=null){
                    // Binding at i relies on the holderList index being equal to the adapter
                    // position.
                    mAdapter.onBindViewHolder(holder,i);
                    View itemView = holder.itemView;
                    int index = mContent.indexOfChild(itemView);
                    // Detaching the view and reattaching it at its saved child index keeps the
                    // order while making the container lay out the rebound view again.
                    mContent.removeView(itemView); 
                    itemView.requestLayout();
                    itemView.invalidate();
                    mContent.addView(itemView, index); //放回原来的位置
                }
            }
        }catch (Exception e){

        }
       
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    
    /**
     * One holder is created per item, with no reuse. Holders and views are inserted at the
     * given position.
     */
    private void addAllData(int position,int count){
        for(int i = position;i<position+count;i++){
            // Each item gets a new holder of its own view type.
            RecyclerView.ViewHolder holder = mAdapter.createViewHolder(mContent,mAdapter.getItemViewType(i));
            // Inserting at i shifts later holders up by one, so each list index stays equal to its
            // adapter position.
            holderList.add(i, holder);
            if (holder!=null){
                mAdapter.onBindViewHolder(holder,i);
                // The child index differs from i when earlier holders are null.
                mContent.addView(holder.itemView, childIndexFor(i));
            }
        }
    }

    /**
     * Counts the non-null holders before position, since only those have views in the content. For
     * holders [A, null, B], position 3 gives 2.
     */
    private int childIndexFor(int position){
        int index = 0;
        for (int j = 0; j < position; j++){
            if (holderList.get(j) != null) index++;
        }
        return index;
    }

    private void restartCheckStopTiming() {
        // Dropping any pending check keeps only one queued, so each new scroll or release pushes
        // the idle check back by 80 ms.
        mHandler.removeMessages(MSG_SCROLL);
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL, CHECK_SCROLL_STOP_DELAY_MILLIS);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // ACTION_DOWN is caught here because the intercept path sees the down event before any
        // child can consume it. Up and cancel are caught here too, for touches a child consumes.
        handleDownEvent(event);
        handleUpEvent(event);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Up and cancel events also arrive here when this view handles the gesture itself.
        handleUpEvent(event);
        return super.onTouchEvent(event);
    }

    public int getScrollState() {
        return mScrollState;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (DEBUG) log(String.format("onScrollChanged, isTouched = %s, l: %d --> %d, t: %d --> %d", mIsTouched, oldl, l, oldt, t));
        // While a finger is down, movement counts as touch scroll. Otherwise it counts as
        // momentum, and the stop check is rescheduled.
        if (mIsTouched) {
            setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        } else {
            setScrollState(OnScrollListener.SCROLL_STATE_FLING);
            restartCheckStopTiming();
        }
        if (this.mOnScrollListener != null) {
            // Called on every scroll change, after any state change above has been reported.
            this.mOnScrollListener.onScroll(this, this.mIsTouched, l, t, oldl, oldt);

        }
    }

    private void handleDownEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (DEBUG) log("handleEvent, action = " + event.getAction());
            mIsTouched = true;
        }
    }

    private void handleUpEvent(MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (DEBUG) log("handleEvent, action = " + event.getAction());
            mIsTouched = false;
            // Starts polling on release, so idle is reported even when the offset never changes
            // after the finger lifts.
            restartCheckStopTiming();
        }
    }

    private void setScrollState(int scrollState) {
        // The listener hears only transitions; a repeated state is dropped.
        if (mScrollState != scrollState) {
            if (DEBUG) log(String.format("---- onScrollStateChanged, state: %d --> %d", mScrollState, scrollState));
            mScrollState = scrollState;
            if (this.mOnScrollListener != null) {
                this.mOnScrollListener.onScrollStateChanged(this, mScrollState);
            }
        }
    }
    
    private void log(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    /**
     * Runs on the main looper, so polling reads mIsTouched on the same thread that handles touch
     * and scroll callbacks.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        // Scroll offset seen at the previous check. Integer.MIN_VALUE means none, so the first
        // check after a reset always reschedules.
        private int mLastY = Integer.MIN_VALUE;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLL: {
                    final int y = getScrollY();
                    if (DEBUG) log("handleMessage, lastY = " + mLastY + ", y = " + y);
                    // Goes idle only when released and the offset equals the last check's. For
                    // example, 500 then 500 goes idle, while 500 then 520 checks again.
                    if (!mIsTouched && (mLastY == y)) {
                        mLastY = Integer.MIN_VALUE;
                        setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                    } else {
                        mLastY = y;
                        restartCheckStopTiming();
                    }
                    return true;
                }

                default: {
                    // Other message codes are left unhandled.
                    return false;
                }
            }
        }

    });

    /**
     * These constants are the values passed to onScrollStateChanged and returned by
     * getScrollState.
     */
    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        /**
         * isTouchScroll is true when the change happened with a finger down.
         */
        void onScroll(UnRealRecyclerView view, boolean isTouchScroll, int l, int t, int oldl, int oldt);

        void onScrollStateChanged(UnRealRecyclerView view, int scrollState);
    }
}
