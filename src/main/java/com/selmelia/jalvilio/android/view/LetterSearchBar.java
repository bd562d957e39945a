/*
 * Draws the given letters spaced evenly down the view's height and maps each touch's y position to
 * a letter index. A press or drag reports each newly reached letter through OnLetterChange;
 * lifting or cancelling clears the highlight and calls DismissLetterShow. The view is built only
 * in code, from a letter array.
 */
package com.selmelia.jalvilio.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母索引条：手指按到哪个字母就回调哪个字母，抬起时通知隐藏字母提示
 */
public class LetterSearchBar extends View {

    public interface OnLetterChange {
        void letterChange(String s);
    }

    public interface DismissLetterShow {
        void dismiss();
    }

    /**
     * Used as given. An empty array turns off both drawing and touch handling.
     */
    private final String[] letters;
    // 每个字母占的高度
    private final int letterHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChange onLetterChange;
    private DismissLetterShow dismissLetterShow;
    /**
     * Index of the letter last reported, or -1 when none. It is kept so that dragging within one
     * letter's cell reports that letter only once.
     */
    private int current = -1;

    public LetterSearchBar(Context context, String[] letters) {
        super(context);
        this.letters = letters;
        float density = context.getResources().getDisplayMetrics().density;
        // 18 dp per letter; at density 2.0 that is 36 px, so 26 letters ask for 936 px.
        this.letterHeight = (int) (18 * density);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterChange(OnLetterChange onLetterChange) {
        this.onLetterChange = onLetterChange;
    }

    public void setDismissLetterShow(DismissLetterShow dismissLetterShow) {
        this.dismissLetterShow = dismissLetterShow;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full width offered. The height asks for letterHeight times the letter count,
        // but resolveSize lets an EXACTLY spec or a smaller AT_MOST spec win, so each letter may
        // get less than letterHeight.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(letterHeight * letters.length, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.length == 0) {
            return;
        }
        // Cells split the actual height, not letterHeight. Subtracting (descent + ascent) / 2,
        // where ascent is negative, moves the baseline so each glyph is centred vertically in its
        // cell.
        float cell = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 lets the next press on the same letter report it again.
                current = -1;
                setBackgroundColor(Color.TRANSPARENT);
                if (dismissLetterShow != null) {
                    dismissLetterShow.dismiss();
                }
                break;
            default:
                setBackgroundColor(Color.parseColor("#20000000"));
                // Example: height 936, 26 letters and y 100 give 100 / 936 * 26 = 2.78, truncated
                // to index 2. Indexes outside 0..length-1, from a finger dragged past the view's
                // edges, are ignored.
                int index = (int) (event.getY() / getHeight() * letters.length);
                if (index >= 0 && index < letters.length && index != current) {
                    current = index;
                    if (onLetterChange != null) {
                        onLetterChange.letterChange(letters[index]);
                    }
                }
                break;
        }
        // Returning true for every action keeps MOVE and UP events coming to this view after the
        // DOWN.
        return true;
    }
}
