/*
 * Shows text that is cut in the middle and joined by an ellipsis string when it passes its line
 * limit or measured height. Each onMeasure restores mOriginText and measures it. If the text is
 * too long, it sets left part, ellipsis and tail with original-text updates switched off, so the
 * full string is kept for the next pass. onDraw replaces the standard drawing and breaks the
 * current text into lines itself by measuring characters against the layout width.
 */
package com.velvotro.landing.view.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.velvotro.landing.R;

/**
 * 支持自动省略中间的文字，省略符号可通过自定义属性设置。
 */
public class EllipsizeMiddleTextView extends AppCompatTextView {

    private CharSequence mOriginText;
    private CharSequence mEllipsizeText;
    /**
     * 默认省略符号
     */
    private static final String DEFAULT_ELLIPSIZE_TEXT = "...";
    /**
     * While false, setText leaves mOriginText untouched; adjustEllipsizeMiddleText clears it
     * around setting the shortened text.
     */
    private boolean mEnableUpdateOriginText = true;
    /**
     * 初始最大行数
     */
    private int mMaxLines;

    private boolean mIsExactlyMode;

    public EllipsizeMiddleTextView(Context context) {
        this(context, null);
    }

    public EllipsizeMiddleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run only after the superclass constructor returns, so a setText made
        // inside that constructor sees mEnableUpdateOriginText still false; the starting text is
        // read back here instead.
        mOriginText = getText();
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.EllipsizeMiddleTextView);
        // Attribute index 0 gives the ellipsis; when it is absent, the three-dot default is used.
        mEllipsizeText = mTypedArray.getText(0);
        if (mEllipsizeText == null) {
            mEllipsizeText = DEFAULT_ELLIPSIZE_TEXT;
        }
        mTypedArray.recycle();

    }

    @Override
    public void setMaxLines(int maxlines) {
        // Equal values are skipped, so mMaxLines stays 0 until another limit is set, and
        // isExceedMaxLine treats 0 as no limit.
        if (mMaxLines != maxlines) {
            super.setMaxLines(maxlines);
            mMaxLines = maxlines;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 每次都恢复原始值
        setText(mOriginText);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            mIsExactlyMode = widthMode == MeasureSpec.EXACTLY;

            Layout layout = getLayout();
            // 进行二次测量
            if (layout != null) {
                if (isExceedMaxLine(layout) || isOutOfBounds(layout)) {
                    adjustEllipsizeMiddleText(layout);
                }
            }
        } catch (Exception e) {
            // Re-enables original-text updates in case the failure came inside
            // adjustEllipsizeMiddleText after it had turned them off.
            mEnableUpdateOriginText = true;
            e.printStackTrace();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (mEnableUpdateOriginText) {
            mOriginText = text;
        }

        super.setText(text, type);

        // Textview Exactly 情况下，直接每次都触发一次重新测量
        if (mIsExactlyMode) {
            requestLayout();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }

        int initX = getPaddingLeft();
        // The first baseline sits one ascent below the top padding; each later line steps down by
        // descent minus ascent only.
        int XPaddingTop = (int) Math.abs(getPaint().ascent()) + getPaddingTop();
        getPaint().setColor(getCurrentTextColor());

        CharSequence singleLine = getText();
        int maxTextLen = singleLine.length();
        int lineCount = layout.getLineCount();
        int lineMaxWidth = getContentWidth();
        float textLineLen;
        int offset = 0;
        int nextOffset = 0;
        // Draws as many lines as the layout has, but breaks each one by measuring characters, so a
        // break can fall mid-word and differ from the layout's; once the text runs out, later
        // lines draw empty ranges.
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            //StaticLayout测量起点
            nextOffset = offset;
            textLineLen = 0;
            // 累积单行字符到边界值,不能使用字符宽度之和求和，因为部分字符的和 不等于整体文字的长度
            while (textLineLen < lineMaxWidth && offset < maxTextLen) {
                offset++;
                textLineLen = getPaint().measureText(singleLine.subSequence(nextOffset, offset).toString());
            }
            // 需要一个缓存值，measureText值，如果判断值大于边界，则绘制offset-1的字符，否则绘制offset字符
            if (textLineLen > lineMaxWidth) {
                offset--;
            }
            // canvas.drawText(x,y): x - The x-coordinate of the
            // origin of the text being drawn y - The y-coordinate
            // of the baseline of the text being drawn y是基线
            canvas.drawText(singleLine, nextOffset, offset, initX, XPaddingTop, getPaint());
            // 默认行与行高度是字符的高
            XPaddingTop += (int) Math.abs(getPaint().descent() - getPaint().ascent());
        }
    }

    /**
     * return the content width
     */
    private int getContentWidth() {
        Layout layout = getLayout();
        if (layout != null) {
            return layout.getWidth();
        }
        return -1;
    }

    private boolean isExceedMaxLine(Layout layout) {
        return layout.getLineCount() > mMaxLines && mMaxLines > 0;
    }

    private boolean isOutOfBounds(Layout layout) {
        return layout.getHeight() > getMeasuredHeight() - getPaddingBottom() - getPaddingTop();
    }

    /**
     * 调整省略文字
     *
     * @param layout
     */
    private void adjustEllipsizeMiddleText(Layout layout) {
        // 如果有省略文字的需求，则进行省略处理
        CharSequence adjustText = mOriginText;
        int width = getContentWidth();
        // Count of lines that fit the content height, at least 1. With one line, the next
        // computeWidthIndex gets a limit of 0 and returns -1, which is clamped to 0.
        int maxTextLineCount = Math.max(1, computeMaxLineCount(layout));

        /*
         * 相关变量解释
         */
        int recordMaxWordsLen = Math.max(0, computeWidthIndex(adjustText, 0, width * (maxTextLineCount - 1)));// 均分每行的宽度--获取可用的最大字符长度
        int offsetStart = (width >>> 1);// 宽度的一半
        int recordOriginLen;// 省略掉的字符数
        int middleWordsLen;// 省略起点的索引
        CharSequence lastHalfChars;
        CharSequence recordLeftChars;

        // 禁止外部大小变化时并且或者自动写入更新原始值
        mEnableUpdateOriginText = false;

        // 测量省略符号长度
        int measureEllipsizeWidth = (int) Layout.getDesiredWidth(mEllipsizeText, getPaint());
        // 计算所有字符串+省略符号长度
        int recordOriginWidth = (int) Layout.getDesiredWidth(mOriginText, getPaint()) + measureEllipsizeWidth;
        // 如果原始长度超过边界，则进行省略
        if (recordOriginWidth > width * maxTextLineCount) {// 均分每行的宽度
            // 一样的思想，可以精简
            middleWordsLen = computeWidthIndex(adjustText, recordMaxWordsLen, offsetStart);
            // Example at 10 px per character, width 100, two lines, 35 characters and a 10 px
            // ellipsis: the total of 360 exceeds 200. The first-line index is 9, and half a line
            // further gives middleWordsLen 13. The 160 px overflow takes 16 characters, returned
            // as 17, so recordOriginLen is 18. The result keeps 13 characters, the ellipsis and
            // the last 5, 190 px in all.
            recordOriginLen = computeRemovedCharCount(adjustText, middleWordsLen, recordOriginWidth - width * maxTextLineCount) + 1;
            recordLeftChars = adjustText.subSequence(0, middleWordsLen);// 省略之后的左边文字
            lastHalfChars = adjustText.subSequence(middleWordsLen + recordOriginLen - 1, this.mOriginText.length());
            // The setText below runs with updates off, so mOriginText keeps the full string for
            // the next onMeasure.
            adjustText = new StringBuffer(recordLeftChars).append(mEllipsizeText).append(lastHalfChars).toString();
            // 设置需要省略的文字
            setText(adjustText);
        }

        // 写入原始文本
        mEnableUpdateOriginText = true;
    }

    /**
     * 计算在最大边框宽度情况下的中间文字索引
     */
    public int computeWidthIndex(CharSequence charSequence, int start, int limitWidth) {
        // 累积宽带
        float totalWidth = 0;
        // 累积长度
        int totalLen = 0;
        // 累积遍历字符串
        String tempStr;
        if (TextUtils.isEmpty(charSequence)) {
            return 0;
        } else {
            int contentLen = charSequence.length();
            // 累计计算长度
            while (totalWidth < limitWidth) {
                totalLen++;
                if (totalLen >= contentLen - start) {
                    break;
                }
                tempStr = charSequence.subSequence(start, start + totalLen).toString();
                totalWidth = getPaint().measureText(tempStr);
            }
        }
        // Example with 10 px characters: start 0 and a 100 px limit stop at 10 characters and
        // return 9. When the text runs out first, the result is length - 1, and a limit of 0 or
        // less returns start - 1.
        return start + totalLen - 1;
    }

    /**
     * 计算初始化最大行数
     */
    private int computeMaxLineCount(Layout layout) {
        // Returns the index of the first line whose bottom passes the content height, which equals
        // the count of lines that fit; it is 0 when even the first line does not fit.
        int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int lineIndex = 0; lineIndex < layout.getLineCount(); lineIndex++) {
            if (contentHeight < layout.getLineBottom(lineIndex)) {
                return lineIndex;
            }
        }
        return layout.getLineCount();
    }

    /**
     * 计算省略掉的字符数
     *
     * @param charSequence
     * @param start
     * @param limitWidth
     * @return
     */
    private int computeRemovedCharCount(CharSequence charSequence, int start, int limitWidth) {
        if (TextUtils.isEmpty(charSequence)) {
            return 0;
        }

        // 累积宽度
        float totalWidth = 0f;
        int end = start;
        int contentLen = charSequence.length();// 总长度

        // 累积遍历赋值
        while (limitWidth > totalWidth && end < contentLen) {
            end++;
            totalWidth = getPaint().measureText(charSequence.subSequence(start, end).toString());
        }

        // end is where the run from start first reaches limitWidth or the text ends; one more is
        // added to the count.
        return end - start + 1;
    }

    /**
     * 设置省略文字
     *
     * @param ellipsizeText
     */
    public void setEllipsizeText(CharSequence ellipsizeText) {
        mEllipsizeText = ellipsizeText;
    }
}
