/*
 * A vertical LinearLayout holding a link-aware text view with a tap tip below it. Text longer than
 * maxLineCount lines is cut to that many lines and the tip offers to expand it; expanded text gets
 * a tip to collapse it. The line count is only known after layout, so setText and tip clicks set
 * isNeedLayout, onLayout posts one message, and the handler then applies max lines, tip visibility
 * and tip text for mState. changeStateCallBack is told after each tip click.
 */
package com.selmelia.jalvilio.android.view.textview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可伸缩的文本：超过maxLineCount行时收起，并显示"全文"/"收起"按钮
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    /**
     * NONE：文字未超出，不显示按钮；SHRINKUP：全部展开，按钮为"收起"；SPREAD：收起到maxLineCount行，按钮为"全文"
     */
    private static final int COLLAPSIBLE_STATE_NONE = 0;
    private static final int COLLAPSIBLE_STATE_SHRINKUP = 1;
    private static final int COLLAPSIBLE_STATE_SPREAD = 2;

    private static final String SHRINKUP_TEXT = "收起";
    private static final String SPREAD_TEXT = "全文";

    private CustomURLTextView mText;
    private TextView mTextTip;

    /**
     * Starting in SPREAD means long text first appears collapsed to maxLineCount lines.
     */
    private int mState = COLLAPSIBLE_STATE_SPREAD;
    private changeState changeStateCallBack;
    /**
     * With 4, text of 6 lines shows 4 lines and the tip, while text of exactly 4 lines goes to
     * NONE with no tip.
     */
    private int maxLineCount = 4;
    private boolean isNeedLayout;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mText = new CustomURLTextView(context);
        mText.setTextColor(Color.parseColor("#333333"));
        mText.setTextSize(15);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTextTip = new TextView(context);
        mTextTip.setTextColor(Color.parseColor("#576B95"));
        mTextTip.setTextSize(15);
        mTextTip.setVisibility(View.GONE);
        addView(mTextTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Only the tip toggles the state; the text view itself gets no click listener here.
        mTextTip.setOnClickListener(this);
    }

    public CustomURLTextView getmText() {
        return mText;
    }

    public int getmState() {
        return mState;
    }

    /**
     * Only stores the value. It takes effect at the next handler run, which needs a layout with
     * isNeedLayout set, such as after setText.
     */
    public void setmState(int mState) {
        this.mState = mState;
    }

    public final void setText(CharSequence text) {
        // 下次布局时根据行数重新决定按钮状态
        isNeedLayout = true;
        // Setting text changes the text view's size, which brings the layout pass that posts the
        // handler message.
        mText.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Set before requestLayout so that the layout it triggers posts the message that applies
        // the new state.
        isNeedLayout = true;
        switch (mState) {
            case COLLAPSIBLE_STATE_SHRINKUP:
                mState = COLLAPSIBLE_STATE_SPREAD;
                requestLayout();
                break;
            case COLLAPSIBLE_STATE_SPREAD:
                mState = COLLAPSIBLE_STATE_SHRINKUP;
                requestLayout();
                break;
            // In NONE the state stays unchanged, but isNeedLayout is still set and the callback
            // below still fires.
            default:
                break;
        }
        // Runs after mState changed, so the callback reads the new state through getmState.
        if (changeStateCallBack != null) {
            changeStateCallBack.changeFlag(v);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 行数要在布局后才知道，放到消息里处理；清除标记避免处理时引起的布局再次发送
        if (isNeedLayout) {
            // Cleared before sending, so the layouts caused by setMaxLines and setVisibility in
            // the handler do not post the message again.
            isNeedLayout = false;
            // The message runs after this layout pass ends, when getLineCount reflects the new
            // text and width.
            handler.sendMessage(Message.obtain());
        }
    }

    /**
     * A Handler built without a Looper uses the constructing thread's looper, which for a view is
     * the UI thread, so the view changes in handleMessage run there.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Short text always resets the state to NONE, even if it was expanded before; for
            // example, 3 lines with maxLineCount 4 shows all lines and hides the tip.
            if (mText.getLineCount() <= maxLineCount) {
                mState = COLLAPSIBLE_STATE_NONE;
                mText.setMaxLines(Integer.MAX_VALUE);
                mTextTip.setVisibility(View.GONE);
            } else if (mState == COLLAPSIBLE_STATE_SHRINKUP) {
                mText.setMaxLines(Integer.MAX_VALUE);
                mTextTip.setVisibility(View.VISIBLE);
                mTextTip.setText(SHRINKUP_TEXT);
            } else if (mState == COLLAPSIBLE_STATE_SPREAD) {
                mText.setMaxLines(maxLineCount);
                mTextTip.setVisibility(View.VISIBLE);
                mTextTip.setText(SPREAD_TEXT);
            } else {
                // Reached by the NONE state left from an earlier short text, or by any other value
                // given to setmState; long text then falls back to collapsed.
                mState = COLLAPSIBLE_STATE_SPREAD;
                mText.setMaxLines(maxLineCount);
                mTextTip.setVisibility(View.VISIBLE);
                mTextTip.setText(SPREAD_TEXT);
            }
        }
    };

    public void setChangeStateCallBack(changeState changeStateCallBack) {
        this.changeStateCallBack = changeStateCallBack;
    }

    public interface changeState {
        void changeFlag(View v);
    }
}
