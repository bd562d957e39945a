/*
 * Draws an image span vertically centred on the middle of the font's ascent-to-descent band, not
 * on the baseline or the line bottom. getSize reserves line height for the image by rewriting the
 * font metrics around that midpoint. draw then translates the canvas by the same offset and lets
 * the drawable paint itself. Both read the drawable's current bounds, so those bounds must be set
 * before the span is laid out. When the text under the span is exactly an ellipsis, that text is
 * drawn instead of the image.
 */
package com.selmelia.jyt.tool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ImageSpan;

/**
 * android图文混排控件，显示center居中
 */
public class CenteredImageSpan extends ImageSpan {
    /**
     * Compared against the text covered by the span in draw, to tell an ellipsized span from an
     * image.
     */
    private static final String ELLIPSIZE = "…";

    /**
     * 实际使用类的构造函数方法.<br>
     * 
     * @see android.text.style.ImageSpan#ImageSpan(android.content.Context, int)
     */
    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    /**
     * Constructor of ImageSpan change to CenteredImageSpan
     *
     * @param b
     * @param source
     */
    public CenteredImageSpan(Drawable b, String source) {
        super(b, source);
    }

    /**
     * Constructor of ImageSpan change to CenteredImageSpan
     *
     * @param b
     * @param source
     * @param verticalAlignment
     */
    public CenteredImageSpan(Drawable b, String source, int verticalAlignment) {
        super(b, source, verticalAlignment);
    }


    /**
     * 获取图像区域大小的具体算法 ，让图像按照字体的中间进行显示.<br>
     * 
     * @param paint
     *            字体画笔，用于获取字体的大小值
     * @param text
     *            所有显示的文本
     * @param start
     *            当前开始显示图形的字符索引位置
     * @param end
     *            当前结束显示图形的字符索引位置
     * @param fm
     *            字体的所有属性值
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        float iconHeight = rect.height(); // 获取图片的实际高
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // fm is non-null only when the caller wants line metrics; the width below is returned
        // either way.
        if (fm != null) {
            // Example: ascent -30 and descent 8 give a midpoint of -11, so a 40 px icon yields
            // ascent (int)(-11 - 20) = -31 and descent 40 + (-31) = 9, and the line covers the
            // whole icon.
            fm.ascent = fm.top = (int) ((fontMetrics.descent + fontMetrics.ascent) / 2.0F - iconHeight / 2.0F); // 让图片在基线的中间
            fm.descent = fm.bottom = (int) (iconHeight + fm.ascent);
        }
        // The width reserved is the drawable's right edge, which equals its width only when its
        // left bound is 0.
        return rect.right;

    }

    /**
     * 实现图像的显示的具体算法，让图像按照字体的中间进行显示.<br>
     * 
     * @see android.text.style.ReplacementSpan#draw(android.graphics.Canvas,
     *      java.lang.CharSequence, int, int, float, int, int, int,
     *      android.graphics.Paint)
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String newTxt = text.toString();
        // 过滤BOM字符
        newTxt = newTxt.replace("\ufeff", "");
        newTxt = newTxt.replace("\ufffe", "");
        // Indices are checked against the stripped string: a span starting at or past its end
        // draws nothing, and an end past it is clamped.
        if (start >= newTxt.length()) {
            return;
        }
        if (end > newTxt.length()) {
            end = newTxt.length();
        }

        CharSequence dotText = newTxt.subSequence(start, end);
        if (ELLIPSIZE.equals(dotText.toString())) // 显示是否超过的标识
        {
            canvas.drawText(newTxt, start, end, x, y, paint);
        }
        else {
            Drawable drawable = getDrawable();
            // save and restore keep the translation from affecting later drawing on the shared
            // canvas.
            canvas.save();
            // 获取字体的属性值
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // 获取图片的实际高度
            float iconHeight = drawable.getBounds().height();
            // Same midpoint as getSize, measured from the baseline y, so the drawn image fills the
            // space reserved there.
            float transY = y + (fontMetrics.descent + fontMetrics.ascent) / 2.0F - iconHeight / 2.0F; // 让图片在基线的中间
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

}
