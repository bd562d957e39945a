/*
 * The helper keeps the one span it added so that a later showSelectView, dismiss or destroy can
 * remove exactly that span. A Builder supplies the TextView and colour. The listener set through
 * setSelectListener is notified on each showSelectView, and destroy clears both the highlight and
 * the listener.
 */
package com.selmelia.jyt.tool.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import com.selmelia.jyt.tool.interfaces.OnSelectListener;

/**
 * Selects the whole text of a TextView: showSelectView highlights it in the selected colour and
 * reports it to the listener, dismiss removes the highlight.
 */
public class SelectableTextHelper {

    private final TextView textView;
    private final int selectedColor;
    private OnSelectListener selectListener;
    /**
     * The span now applied to the text, or null when nothing is highlighted.
     */
    private BackgroundColorSpan span;

    private SelectableTextHelper(Builder builder) {
        this.textView = builder.textView;
        this.selectedColor = builder.selectedColor;
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void showSelectView() {
        CharSequence text = textView.getText();
        // Text that is not already Spannable is copied into a SpannableString so that a span can
        // be attached.
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        if (span != null) {
            // Removing the previous span first keeps repeated calls from stacking highlights.
            spannable.removeSpan(span);
        }
        span = new BackgroundColorSpan(selectedColor);
        spannable.setSpan(span, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (spannable != text) {
            // Only copied text has to be set back; the SPANNABLE buffer type keeps getText()
            // returning a Spannable, which dismiss needs in order to remove the span.
            textView.setText(spannable, TextView.BufferType.SPANNABLE);
        }
        if (selectListener != null) {
            // The listener receives the text as it was read before any wrapping.
            selectListener.onTextSelected(text);
        }
    }

    public void dismiss() {
        // If the text has since been replaced by one that is not Spannable, nothing is removed,
        // but span is still cleared.
        if (span != null && textView.getText() instanceof Spannable) {
            ((Spannable) textView.getText()).removeSpan(span);
        }
        span = null;
    }

    public void destroy() {
        dismiss();
        selectListener = null;
    }

    public static class Builder {
        private final TextView textView;
        /**
         * Stays 0 unless set, and 0 is a fully transparent colour, so the highlight would not
         * show.
         */
        private int selectedColor;
        private int cursorHandleColor;
        private float cursorHandleSizeInDp;

        public Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            return this;
        }

        public Builder setCursorHandleColor(int cursorHandleColor) {
            this.cursorHandleColor = cursorHandleColor;
            return this;
        }

        public Builder setCursorHandleSizeInDp(float cursorHandleSizeInDp) {
            this.cursorHandleSizeInDp = cursorHandleSizeInDp;
            return this;
        }

        public SelectableTextHelper build() {
            return new SelectableTextHelper(this);
        }
    }
}
