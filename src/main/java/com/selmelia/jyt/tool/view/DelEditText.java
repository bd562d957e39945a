/*
 * An EditText with a clear button: a right compound drawable that appears once there is text and
 * empties the field when a touch is released inside its hit zone. The setCompoundDrawables
 * override caches every non-null left and right drawable. This lets the text watcher and the focus
 * handler hide and show the drawables by passing null without losing them. The clear zone can be
 * bounded on both sides or open to the right edge. An optional paste guard rejects a paste that
 * would push the length past a set maximum.
 */
package com.selmelia.jyt.tool.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.selmelia.jyt.tool.utils.ClipBoardUtil;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

public class DelEditText extends AppCompatEditText {

    /**
     * Last non-null left and right drawables passed to setCompoundDrawables; they stay null until
     * such a call.
     */
    private Drawable dLeft, dRight;
    private Rect rBounds;
    private Context context;
    /**
     *  删除按钮距离右边距离
     */
    private float rightOffSet = 0;

    /**
     * When true, the clear zone also ends rightOffSet dp from the right edge; when false, it runs
     * to the edge.
     */
    private boolean needRightBound = false;
    /**
     * Turns on the length check for paste in onTextContextMenuItem.
     */
    private boolean needPaste = false;
    /**
     * 粘贴后允许的最大长度
     */
    private int max;

    public DelEditText(Context context) {
        this(context, null);
    }

    public DelEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DelEditText(Context context, AttributeSet atts, int defaultStyle) {
        super(context, atts, defaultStyle);
        initEditText(context);
    }

    /**
     * 初始化
     */
    private void initEditText(Context context) {
        this.context = context;
        setEditTextDrawable();
        // The drawables are re-evaluated on every edit, so the clear button appears with the first
        // character and goes with the last.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                setEditTextDrawable();
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Empty and focused shows only the left drawable, empty and unfocused shows none, and any text
     * shows both regardless of focus.
     */
    private void setEditTextDrawable() {
        if (getText().toString().length() == 0) {
            if (hasFocus()) {
                setCompoundDrawables(dLeft, null, null, null);
            }
            else {
                setCompoundDrawables(null, null, null, null);
            }
        }
        else {
            setCompoundDrawables(dLeft, null, dRight, null);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dLeft = null;
        dRight = null;
        rBounds = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dRight != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The bounds are read on each release, so they reflect whatever right drawable is
                // current.
                rBounds = dRight.getBounds();
                final int x = (int) event.getX();
                if (needRightBound) {
                    // The hit zone is twice the drawable width, ending rightOffSet dp from
                    // getWidth(). Example: getWidth 1000, offset 48px, width 40 gives 872 < x <=
                    // 952.
                    if (x > getWidth() - DisplayUtils.getPxByDp(context, rightOffSet) - rBounds.width() * 2
                            && x <= getWidth() - DisplayUtils.getPxByDp(context, rightOffSet)) {
                        // 功能：点击实现删除功能
                        this.setText("");
                        // Turning the release into a cancel makes the superclass handle it as an
                        // aborted gesture rather than a tap.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                else {
                    // Only a lower bound is checked here, so any release from twice the drawable
                    // width left of the offset through to the right edge clears the text.
                    if (x > getWidth() - DisplayUtils.getPxByDp(context, rightOffSet) - rBounds.width() * 2) {
                        // 功能：点击实现删除功能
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
        // Null arguments are still passed on to hide a drawable, but they never overwrite the
        // cached ones.
        if (left != null) {
            dLeft = left;
        }
        if (right != null) {
            dRight = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Applies the same visibility rules as setEditTextDrawable, before the superclass handles
        // the focus change.
        if (hasFocus()) {
            if (getText().toString().length() == 0) {
                setCompoundDrawables(dLeft, null, null, null);
            }
            else {
                setCompoundDrawables(dLeft, null, dRight, null);
            }
        }
        else {
            if (getText().toString().length() == 0) {
                setCompoundDrawables(null, null, null, null);
            }
            else {
                setCompoundDrawables(dLeft, null, dRight, null);
            }
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * Takes a distance in dp, which is converted to pixels on each touch.
     */
    public void updateOffSet(float rightOffSet) {
        this.rightOffSet = rightOffSet;
    }

    public void setNeedRightBound(boolean needRightBound) {
        this.needRightBound = needRightBound;
    }

    public void setNeedPaste(boolean needPaste) {
        this.needPaste = needPaste;
    }

    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        LogUtils.debug("DelEditText", String.valueOf(needPaste));
        if (!needPaste) {
            return super.onTextContextMenuItem(id);
        }
        else {
            switch (id) {
                case android.R.id.paste:
                    Editable edit = getEditableText();
                    // The limit counts the clipboard text plus all of the current text, including
                    // any selection the paste would replace. With max left at its default of 0,
                    // any paste is refused while the combined length is above 0; returning false
                    // means nothing is pasted.
                    if (ClipBoardUtil.paste().length() + edit.length() > max) {
                        return false;
                    }
                    return super.onTextContextMenuItem(id);
                default:
                    return super.onTextContextMenuItem(id);
            }
        }
    }
}
