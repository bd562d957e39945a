package com.selmelia.jalvilio.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.selmelia.jalvilio.android.util.DisplayUtils;

/**
 * 编辑框右边图标删除文本内容方式的封装类
 * 
 */
public class DelEditText extends EditText
{
    /**
     * the Drawable of the EditText
     */
    private Drawable          dRight, dLeft;

    /**
     * the bounds of the right Drawable
     */
    private Rect              rBounds;

    /**
     * the right offset of the Drawable, default 0
     */
    private float             rightOffSet   = 0f;

    /**
     * whether we need right bounds of the EditText, default false
     */
    private boolean           needRightBound = false;

    // ------START------初始化三个不同的构造函数------
    public DelEditText(Context context)
    {
        super(context);
        initEditText();
    }

    public DelEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initEditText();
    }

    public DelEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initEditText();
    }

    // ------END------初始化三个不同的构造函数------

    // ------START------初始化EditText------
    private void initEditText()
    {
        // The superclass constructor may already have routed XML drawables through the overridden
        // setCompoundDrawables. dLeft and dRight have no field initializers, so those values
        // survive and are used here.
        setEditTextDrawable();
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                setEditTextDrawable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }

    // ------END------初始化EditText------

    // ------START------设置EditText的Drawable------
    private void setEditTextDrawable()
    {
        // With empty text the clear icon is hidden. The left icon shows only while the view has
        // focus.
        if (getText().toString().length() == 0)
        {
            if (hasFocus())
            {
                setCompoundDrawables(dLeft, null, null, null);
            }
            else
            {
                setCompoundDrawables(null, null, null, null);
            }
        }
        else
        {
            // With non-empty text the clear icon shows whether or not the view has focus.
            setCompoundDrawables(dLeft, null, dRight, null);
        }
    }

    // ------END------设置EditText的Drawable------

    /*
     * (non-Javadoc)
     * @see android.view.View#finalize()
     */
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        dLeft = null;
        dRight = null;
        rBounds = null;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.TextView#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        // Only ACTION_UP is checked. The icon bounds are read again on each release because the
        // drawable may have been swapped.
        if (dRight != null)
        {
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                rBounds = dRight.getBounds();
                final int x = (int)event.getX();
                if (!needRightBound)
                {
                    // The clear zone is every x beyond getWidth() minus the offset in px minus
                    // twice the icon width. With an offset of 0 px, getWidth() 500 and an icon 40
                    // wide, that means x > 420.
                    if (x > this.getWidth() - DisplayUtils.getPxByDp(rightOffSet) - rBounds.width() * 2)
                    {
                        // clean the EditText
                        setText("");

                        // cancel the touch
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                else
                {
                    // Same zone as above, but it also needs x to be no further right than the
                    // offset edge, so touches in the right margin do not clear.
                    if (x > this.getWidth() - DisplayUtils.getPxByDp(rightOffSet) - rBounds.width() * 2
                            && x <= this.getWidth() - DisplayUtils.getPxByDp(rightOffSet))
                    {
                        // clean the EditText
                        setText("");

                        // cancel the touch
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
            }
        }
        // A release in the clear zone arrives here as ACTION_CANCEL, so the superclass does not
        // handle it as a normal tap.
        return super.onTouchEvent(event);

    }

    /*
     * (non-Javadoc)
     * @see android.widget.TextView#setCompoundDrawables(android.graphics.drawable.Drawable,
     * android.graphics.drawable.Drawable, android.graphics.drawable.Drawable,
     * android.graphics.drawable.Drawable)
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom)
    {
        // remember the last non-null left and right drawables
        if (left != null)
        {
            // Null arguments never overwrite the remembered drawables, so the icons can be hidden
            // and shown again later.
            dLeft = left;
        }
        if (right != null)
        {
            dRight = right;
        }

        super.setCompoundDrawables(left, top, right, bottom);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onFocusChanged(boolean, int, android.graphics.Rect)
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        // This uses hasFocus() rather than the focused argument and follows the same empty or
        // non-empty rules as setEditTextDrawable.
        if (hasFocus())
        {
            if (getText().toString().length() == 0)
            {
                setCompoundDrawables(dLeft, null, null, null);
            }
            else
            {
                setCompoundDrawables(dLeft, null, dRight, null);
            }
        }
        else
        {
            if (getText().toString().length() == 0)
            {
                setCompoundDrawables(null, null, null, null);
            }
            else
            {
                setCompoundDrawables(dLeft, null, dRight, null);
            }
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * 更新右侧偏移量
     * 
     * @param offset the right offset of the Drawable of the EditText
     */
    public void updateOffSet(float offset)
    {
        // The offset is in dp and is converted at each touch. Drawing is not affected, so there is
        // no invalidate.
        this.rightOffSet = offset;
    }

    /**
     * 采用精确边界判断时，需设置为true
     * 
     * @param needRightBound
     */
    public void setNeedRightBound(boolean needRightBound)
    {
        // When true, the clear zone also gets a right limit at getWidth() minus the offset.
        this.needRightBound = needRightBound;
    }
}
