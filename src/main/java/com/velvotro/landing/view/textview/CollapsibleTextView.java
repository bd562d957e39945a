/*
 * Wraps a text view and a clickable tip label so that long text can be limited to maxLineCount
 * lines or shown whole. Setting text or clicking the tip raises isNeedLayout; the next onLayout
 * clears it and posts a message, and the handler, run later by the message loop, reads the line
 * count. Text within the limit is shown whole, with the tip hidden and state 0. Longer text is
 * limited or opened by the current state, with the matching tip text.
 */
package com.velvotro.landing.view.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotro.landing.R;

/**
 * 类似qq资料页伸缩Layout (and TextView)
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    /**
     * State codes read by the handler: 0 hides the tip, 1 shows every line with shrinkupText, and
     * 2 caps lines at maxLineCount with spreadText.
     */
    private static final int COLLAPSIBLE_STATE_NONE = 0;
    private static final int COLLAPSIBLE_STATE_SHRINKUP = 1;
    private static final int COLLAPSIBLE_STATE_SPREAD = 2;

    private CustomURLTextView mText;
    private TextView mTextTip;

    private int mState = COLLAPSIBLE_STATE_SPREAD;
    private changeState changeStateCallBack;
    private int maxLineCount = 4;
    /**
     * Raised by setText and onClick and cleared in onLayout, so each change posts one handler
     * message rather than one per layout pass.
     */
    private boolean isNeedLayout;
    /**
     * Each instance reads these two strings from its own attributes; an absent attribute keeps
     * the default.
     */
    private String shrinkupText = "收起";
    private String spreadText = "全文";

    public CustomURLTextView getmText() {
        return mText;
    }

    public int getmState() {
        return mState;
    }

    public void setmState(int mState) {
        this.mState = mState;
    }

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CollapsibleTextView);
        // Attribute index 0 gives the line limit, 4 when absent; index 2 supplies shrinkupText and
        // index 1 supplies spreadText.
        maxLineCount = a.getInteger(0, 4);
        shrinkupText = a.hasValue(2) ? a.getString(2) : shrinkupText;
        spreadText = a.hasValue(1) ? a.getString(1) : spreadText;

        a.recycle();
        initView();

    }

    @SuppressLint("NewApi")
    public CollapsibleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CollapsibleTextView);
        maxLineCount = a.getInteger(0, 4);
        shrinkupText = a.hasValue(2) ? a.getString(2) : shrinkupText;
        spreadText = a.hasValue(1) ? a.getString(1) : spreadText;

        a.recycle();
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.collapsible_textview, this);
        mText = view.findViewById(R.id.desc_tv);
        mTextTip = view.findViewById(R.id.desc_op_tv);
        mTextTip.setOnClickListener(this);
    }

    /**
     * you must use this method to setText
     */
    public final void setText(CharSequence text, TextView.BufferType type) {
        isNeedLayout = true;
        // Only this overload resets to the limited state. The one-argument setText keeps the old
        // state, so after state 0 any later long text stays unlimited with no tip.
        mState = COLLAPSIBLE_STATE_SPREAD;
        mText.setText(text, type);
    }


    public final void setText(CharSequence text) {
        isNeedLayout = true;
        mText.setText(text);
    }

    @Override
    public void onClick(View v) {
        isNeedLayout = true;
        // A click switches only between states 1 and 2; in state 0 nothing changes, though the
        // flag is still raised and the callback still runs.
        switch (mState) {
            case COLLAPSIBLE_STATE_SHRINKUP:
                mState = COLLAPSIBLE_STATE_SPREAD;
                requestLayout();
                break;

            case COLLAPSIBLE_STATE_SPREAD:
                mState = COLLAPSIBLE_STATE_SHRINKUP;
                requestLayout();
                break;
        }
        // The callback sees the new mState, but the text changes only when the posted handler
        // runs.
        if (changeStateCallBack != null) changeStateCallBack.changeFlag(v);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isNeedLayout) {
            // Cleared before posting so that layouts caused by the handler's own changes do not
            // post again.
            isNeedLayout = false;
            handler.sendMessage(Message.obtain());
        }
    }

    /**
     * With dispatchMessage overridden, any message sent here runs this body; the no-argument
     * constructor binds the handler to the looper of the thread that builds the view.
     */
    private final Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            // Example with maxLineCount 4: 3 lines give state 0 and no tip; 6 lines in state 2 are
            // cut to 4, with spreadText shown.
            if (mText.getLineCount() <= maxLineCount){
                mState = COLLAPSIBLE_STATE_NONE;
                mText.setMaxLines(Integer.MAX_VALUE);
                mTextTip.setVisibility(View.GONE);
            }else {
                switch (mState) {
                    case COLLAPSIBLE_STATE_NONE:
                        mState = COLLAPSIBLE_STATE_NONE;
                        mText.setMaxLines(Integer.MAX_VALUE);
                        mTextTip.setVisibility(View.GONE);
                        break;
                    case COLLAPSIBLE_STATE_SHRINKUP:
                        mText.setMaxLines(Integer.MAX_VALUE);
                        mTextTip.setVisibility(View.VISIBLE);
                        mTextTip.setText(shrinkupText);
                        break;
                    case COLLAPSIBLE_STATE_SPREAD:
                        mText.setMaxLines(maxLineCount);
                        mTextTip.setVisibility(View.VISIBLE);
                        mTextTip.setText(spreadText);
                        break;
                    default:
                        mState = COLLAPSIBLE_STATE_NONE;
                        mText.setMaxLines(Integer.MAX_VALUE);
                        mTextTip.setVisibility(View.GONE);
                }
            }
        }
    };

    public int getMaxLineCount() {
        return maxLineCount;
    }

    /**
     * Used only at the next handler run, which needs a setText or a click to trigger it.
     */
    public void setMaxLineCount(int maxLineCoun) {
        this.maxLineCount = maxLineCoun;
    }

    public changeState getChangeStateCallBack() {
        return changeStateCallBack;
    }

    public void setChangeStateCallBack(changeState changeStateCallBack) {
        this.changeStateCallBack = changeStateCallBack;
    }

    public interface changeState {
        void changeFlag(View v);
    }

    public void setTextColor(int color){
        mText.setTextColor(color);
    }

    /**
     * The value goes to the extra-spacing argument of setLineSpacing, with the multiplier fixed at
     * 1.
     */
    public void setTextSpace(float spaceMultiplier){
        mText.setLineSpacing(spaceMultiplier, 1);
    }
}
