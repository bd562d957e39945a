/*
 * EditText whose right compound drawable acts as a clear button. dLeft and dRight cache the last
 * non-null left and right drawables passed to setCompoundDrawables, so setEditTextDrawable and
 * onFocusChanged can hide and restore them: the right icon shows only when there is text, the left
 * icon when there is text or focus. An ACTION_UP inside the right-hand tap zone while the right
 * icon shows clears the text and turns the event into a cancel.
 */
package com.velvotro.landing.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.velvotro.landing.utils.DisplayUtils;

/**
 * 描述：带删除按钮的edittext
 */

public class DelEditText extends EditText {

    private Drawable dRight;
    private Rect rBounds;

    /**
     * Kept in dp and converted to pixels on each touch.
     */
    private float rightOffSet = 0f;
    /**
     * When true, the tap zone also ends at the offset edge; when false, it runs past it.
     */
    private boolean needRightBound = false;

    private Drawable dLeft;

    public DelEditText(Context context) {
        super(context);
        initEditText();

    }

    public DelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditText();

    }

    public DelEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEditText();

    }

    /**
     * Called from each constructor after the superclass has set up text, so an empty, unfocused
     * field starts with no icons.
     */
    private void initEditText() {
        setEditTextDrawable();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every edit, so the clear icon appears with the first character
                // and vanishes when the text empties.
                setEditTextDrawable();
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void setEditTextDrawable() {
        // Empty with focus keeps only the left icon, empty without focus shows none, and any text
        // shows both.
        if (getText().toString().length() == 0) {
            if (hasFocus()) {
                setCompoundDrawables(dLeft, null, null, null);
            } else {
                setCompoundDrawables(null, null, null, null);
            }
        } else {
            setCompoundDrawables(dLeft, null, dRight, null);
        }
    }

    @Override
    protected void finalize()
            throws Throwable {
        super.finalize();
        dLeft = null;
        dRight = null;
        rBounds = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Index 2 is the right drawable; requiring it means a hidden clear icon cannot be tapped.
        if (dRight != null && getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {

                rBounds = dRight.getBounds();
                final int x = (int) event.getX();
                if (needRightBound)
                {
                    // The tap zone ends rightOffSet dp before getWidth() and is twice the icon
                    // width wide. For example, a 24px icon with no offset gives the last 48px.
                    if (x > this.getWidth() - DisplayUtils.getPxByDp(rightOffSet) - rBounds.width() * 2 && x <= this.getWidth() - DisplayUtils.getPxByDp(rightOffSet)) {
                        this.setText("");
                        // Switching to ACTION_CANCEL before super makes the superclass treat the
                        // release as an aborted gesture rather than a completed tap.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                else
                {
                    // No right limit here, so any x from the zone start onwards clears the text.
                    if (x > this.getWidth() - DisplayUtils.getPxByDp(rightOffSet) - rBounds.width() * 2) {
                        this.setText("");
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Only non-null arguments update the cache, so passing null hides an icon while keeping it
        // for later restore.
        if (left != null) {
            dLeft = left;
        }
        if (right != null) {
            dRight = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    //监听焦点变化，隐藏或显示删除按钮
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Uses hasFocus() with the same rules as setEditTextDrawable, applying them before the
        // superclass handles the focus change.
        if (this.hasFocus()) {
            if (getText().toString().length() == 0) {
                setCompoundDrawables(dLeft, null, null, null);
            } else {
                setCompoundDrawables(dLeft, null, dRight, null);
            }
        } else {
            if (getText().toString().length() == 0) {
                setCompoundDrawables(null, null, null, null);
            } else {
                setCompoundDrawables(dLeft, null, dRight, null);
            }
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * 删除按钮偏移量
     *
     * @param offSet dp
     */
    public void updateOffSet(float offSet) {
        // Takes effect on the next touch; nothing is redrawn.
        rightOffSet = offSet;
    }

    public void setNeedRightBound(boolean needRightBound)
    {
        this.needRightBound = needRightBound;
    }
}
