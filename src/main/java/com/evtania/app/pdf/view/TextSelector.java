package com.evtania.app.pdf.view;

import android.graphics.RectF;

import com.evtania.app.pdf.core.TextWord;

import java.util.ArrayList;

public class TextSelector {
    private final RectF mSelectBox;
    private final TextWord mText[][];

    public TextSelector(TextWord text[][], RectF pointsF) {
        mText = text;
        mSelectBox = pointsF;
    }

    public void select(TextProcessor tp) {
        if (mText == null || mSelectBox == null)
            return;

        ArrayList<TextWord[]> lines = new ArrayList<TextWord[]>();

        // Each line's vertical extent is taken from its first word, so every line must hold at
        // least one word. Lines that only touch the box edge are skipped.
        for (TextWord[] line : mText) {
            if (line[0].bottom <= mSelectBox.top || line[0].top >= mSelectBox.bottom)
                continue;

            lines.add(line);
        }

        for (TextWord[] line : lines) {
            boolean rising = line[0].top < mSelectBox.top;
            boolean falling = line[0].bottom > mSelectBox.bottom;
            boolean starting = false;
            float start = Float.NEGATIVE_INFINITY;
            float end = Float.POSITIVE_INFINITY;

            /* A line cut by the top of the selection box starts at its left edge,
             * a line cut by its bottom ends at its right edge, a line cut by both
             * is limited to the box's horizontal span; other lines are taken whole */
            if (rising && falling) {
                start = Math.min(mSelectBox.left, mSelectBox.right);
                end = Math.max(mSelectBox.left, mSelectBox.right);
            } else if (rising) {
                start = mSelectBox.left;
            } else if (falling) {
                end = mSelectBox.right;
            }

            tp.onStartLine();

            // A word is kept when it overlaps the open range (start, end) horizontally. With both
            // bounds infinite, every word passes. Each kept line yields one start/end pair even
            // when no word matches.
            for (TextWord word : line) {
                starting = word.right > start && word.left < end;
                if (starting)
                    tp.onWord(word);
            }

            tp.onEndLine();
        }
    }
}
