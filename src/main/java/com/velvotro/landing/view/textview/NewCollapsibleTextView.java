/*
 * Hosts a text view and a clickable area holding an ImageView, so long text can be limited to
 * maxLineCount lines or opened in full. Text changes and clicks on the area raise isNeedLayout;
 * onLayout clears it and posts one message, and the handler, run later by the message loop, reads
 * the line count. Text within the limit is shown whole with the area hidden. Longer text is
 * limited or opened according to mState, with the image background swapped between two drawables.
 */
package com.velvotro.landing.view.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotro.landing.R;

/**
 * 类似qq资料页伸缩Layout (and TextView)
 */
public class NewCollapsibleTextView extends LinearLayout implements View.OnClickListener {

    private static final int COLLAPSIBLE_STATE_NONE = 0;
    private static final int COLLAPSIBLE_STATE_SHRINKUP = 1;
    private static final int COLLAPSIBLE_STATE_SPREAD = 2;

    private CustomURLTextView mText;
    private ImageView mTextTip;
    private LinearLayout opArea;

    /**
     * State 2 caps lines and state 1 opens them, both showing the area; state 0 hides it.
     */
    private int mState = COLLAPSIBLE_STATE_SPREAD;
    private changeState changeStateCallBack;
    private int maxLineCount = 4;
    private boolean isNeedLayout;

    public CustomURLTextView getmText() {
        return mText;
    }

    public int getmState() {
        return mState;
    }

    public void setmState(int mState) {
        this.mState = mState;
    }

    public NewCollapsibleTextView(Context context) {
        this(context, null);
    }

    public NewCollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewCollapsibleTextView);
        // Attribute index 0 sets the line limit, 4 when absent.
        maxLineCount = a.getInteger(0, 4);

        a.recycle();
        initView();

    }

    @SuppressLint("NewApi")
    public NewCollapsibleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewCollapsibleTextView);
        maxLineCount = a.getInteger(0, 4);

        a.recycle();
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.new_collapsible_textview, this);
        mText = view.findViewById(R.id.desc_tv);
        opArea = view.findViewById(R.id.desc_op_area);
        mTextTip = view.findViewById(R.id.desc_op_im);
        // Clicks are taken on the whole area, not only on the image.
        opArea.setOnClickListener(this);
    }

    /**
     * you must use this method to setText
     */
    public final void setText(CharSequence text, TextView.BufferType type) {
        isNeedLayout = true;
        // Only this overload resets the state to limited. The other two keep the state, so once
        // state 0 is reached, later long text stays unlimited.
        mState = COLLAPSIBLE_STATE_SPREAD;
        mText.setText(text, type);
    }


    public final void setText(CharSequence text) {
        isNeedLayout = true;
        mText.setText(text);
    }

    /**
     * spacingmult becomes the line-spacing multiplier with no added spacing; it is set before the
     * text, ahead of the line count the handler reads.
     */
    public final void setText(CharSequence text, double spacingmult) {
        isNeedLayout = true;
        mText.setLineSpacing(0, (float)spacingmult);
        mText.setText(text);
    }

    @Override
    public void onClick(View v) {
        isNeedLayout = true;
        // Only states 1 and 2 switch; in state 0 the flag is still raised and the callback still
        // runs.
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
        // The callback sees the new mState before the posted handler has changed the text.
        if (changeStateCallBack != null) changeStateCallBack.changeFlag(v);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isNeedLayout) {
            // Cleared before posting so that layouts caused by the handler's own changes post
            // nothing further.
            isNeedLayout = false;
            handler.sendMessage(Message.obtain());
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            // Example with limit 4: 3 lines hide the area; 7 lines in state 2 show 4 lines with
            // icon_zwqxq, and in state 1 all 7 lines with icon_zwqxq_b.
            if (mText.getLineCount() <= maxLineCount){
                mState = COLLAPSIBLE_STATE_NONE;
                mText.setMaxLines(Integer.MAX_VALUE);
                opArea.setVisibility(View.GONE);
            }else {
                switch (mState) {
                    case COLLAPSIBLE_STATE_NONE:
                        mState = COLLAPSIBLE_STATE_NONE;
                        mText.setMaxLines(Integer.MAX_VALUE);
                        opArea.setVisibility(View.GONE);
                        break;
                    case COLLAPSIBLE_STATE_SHRINKUP:
                        mText.setMaxLines(Integer.MAX_VALUE);
                        opArea.setVisibility(View.VISIBLE);
                        mTextTip.setBackgroundResource(R.drawable.icon_zwqxq_b);
                        break;
                    case COLLAPSIBLE_STATE_SPREAD:
                        mText.setMaxLines(maxLineCount);
                        opArea.setVisibility(View.VISIBLE);
                        mTextTip.setBackgroundResource(R.drawable.icon_zwqxq);
                        break;
                    // Values outside 0 to 2, which setmState can store, fall back to state 0.
                    default:
                        mState = COLLAPSIBLE_STATE_NONE;
                        mText.setMaxLines(Integer.MAX_VALUE);
                        opArea.setVisibility(View.GONE);
                }
            }
        }
    };

    public int getMaxLineCount() {
        return maxLineCount;
    }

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

    public void setTextSpace(float spaceMultiplier){
        // The argument is added spacing with the multiplier fixed at 1, unlike setText(text,
        // spacingmult).
        mText.setLineSpacing(spaceMultiplier, 1);
    }
}
