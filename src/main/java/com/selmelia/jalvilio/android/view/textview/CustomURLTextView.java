/*
 * A TextView that splits touches between links and the rest of the text. On DOWN it checks whether
 * the touch lands on a ClickableSpan. If it does, every event of that gesture goes only to the
 * movement method, so TextView's own click and long-click handling never sees it. Other touches,
 * or any touch when there is no movement method or the text is not Spannable, go through normal
 * TextView handling.
 */
package com.selmelia.jalvilio.android.view.textview;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 含链接的TextView：点在链接上只打开链接，点在其他文字上才触发自身的点击、长按事件
 */
public class CustomURLTextView extends TextView {

    // 本次按下是否落在链接上
    private boolean linkPressed;

    public CustomURLTextView(Context context) {
        super(context);
    }

    public CustomURLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomURLTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        if (getMovementMethod() != null && text instanceof Spannable) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Decided once per gesture on DOWN; if the finger later moves off the link, the
                // gesture still belongs to the link.
                linkPressed = getLinkAt((Spannable) text, event) != null;
            }
            if (linkPressed) {
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // Reset on UP or CANCEL so the next gesture decides again. The event is still
                    // passed on below, so the movement method can fire the link on UP.
                    linkPressed = false;
                }
                // The result of the movement method is ignored; link gestures are always reported
                // as consumed.
                getMovementMethod().onTouchEvent(this, (Spannable) text, event);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private ClickableSpan getLinkAt(Spannable text, MotionEvent event) {
        Layout layout = getLayout();
        if (layout == null) {
            return null;
        }
        // Converts view coordinates to layout coordinates by removing total padding (including
        // compound drawables) and adding scroll. For example, x 50 with total left padding 20 and
        // scrollX 0 gives 30.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        // A y above or below the text maps to the first or last line, so the horizontal bounds
        // check below is what rejects touches beside the text.
        int line = layout.getLineForVertical(y);
        // 点在行尾空白处不算点中链接
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        // The character offset nearest x on that line; getSpans(off, off) then finds spans that
        // cover that position.
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = text.getSpans(off, off, ClickableSpan.class);
        // onTouchEvent only checks whether the result is null, so when spans overlap it does not
        // matter which one is first.
        return links.length > 0 ? links[0] : null;
    }
}
