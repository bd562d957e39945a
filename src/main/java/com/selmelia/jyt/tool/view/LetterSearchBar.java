/*
 * Draws a column of letters, each in an equal slice of the view's height, and turns touches into
 * letter callbacks. A down or move over a new slice calls OnLetterChange once for that letter. Up
 * or cancel clears the remembered slice and calls DismissLetterShow. Both listeners are optional.
 */
package com.selmelia.jyt.tool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical bar of index letters: touching a letter reports it, lifting the finger dismisses the
 * letter bubble.
 */
public class LetterSearchBar extends View {

    public interface OnLetterChange {
        void letterChange(String s);
    }

    public interface DismissLetterShow {
        void dismiss();
    }

    private final String[] letters;
    private final int barHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChange onLetterChange;
    private DismissLetterShow dismissLetterShow;
    /**
     * Index of the slice last reported, or -1 when no finger is down. It stops repeated callbacks
     * while the finger stays inside one letter.
     */
    private int current = -1;

    /**
     * @param height 每个字母所占的高度（像素）
     */
    public LetterSearchBar(Context context, int height, String[] letters, float textSize) {
        super(context);
        this.letters = letters;
        // Preferred height: for example, 20 px per letter and 26 letters ask for 520 px, which
        // resolveSize may shrink to fit the parent.
        this.barHeight = height * letters.length;
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
    }

    public void setOnLetterChange(OnLetterChange onLetterChange) {
        this.onLetterChange = onLetterChange;
    }

    public void setDismissLetterShow(DismissLetterShow dismissLetterShow) {
        this.dismissLetterShow = dismissLetterShow;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(barHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            // The baseline is the slice centre minus half of ascent plus descent, which centres
            // the glyphs vertically, because ascent is negative.
            canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The cast truncates toward zero, so a touch slightly above the top still gives index 0. A
        // touch at or below the bottom gives letters.length or more and is ignored.
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = -1;
                if (dismissLetterShow != null) {
                    dismissLetterShow.dismiss();
                }
                break;
            default:
                if (index >= 0 && index < letters.length && index != current) {
                    current = index;
                    if (onLetterChange != null) {
                        onLetterChange.letterChange(letters[index]);
                    }
                }
        }
        return true;
    }
}
