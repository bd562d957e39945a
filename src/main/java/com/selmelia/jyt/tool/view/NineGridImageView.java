/*
 * Lays out one ImageView per data item inside a square view whose side equals the offered width,
 * using 1, 2 or 3 columns by item count, with GAP pixels between and around the cells.
 * setImagesData builds the views through the adapter. onMeasure gives every cell the same size.
 * onLayout places the cells row by row, centring a short first row, and then asks the adapter to
 * show each item. The adapter must be set before setImagesData, or no cells are created.
 */
package com.selmelia.jyt.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Group avatar: up to nine images in a square grid, one column for one image, two columns for two
 * to four, three columns for more.
 */
public class NineGridImageView<T> extends ViewGroup {

    private static final int GAP = 2;

    private NineGridImageViewAdapter<T> adapter;
    private List<T> imagesData = new ArrayList<T>();
    private final List<ImageView> imageViews = new ArrayList<ImageView>();

    public NineGridImageView(Context context) {
        super(context);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setImagesData(List<T> list) {
        // A null list is treated as empty, which clears the grid.
        imagesData = list == null ? new ArrayList<T>() : list;
        removeAllViews();
        imageViews.clear();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < imagesData.size(); i++) {
            ImageView imageView = adapter.generateImageView(getContext());
            imageViews.add(imageView);
            addView(imageView);
        }
        requestLayout();
    }

    private int getColumns() {
        int size = imagesData.size();
        return size <= 1 ? 1 : size <= 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int columns = getColumns();
        // For example, width 100 with 3 columns gives (100 - 2 * 4) / 3 = 30 px cells.
        int cell = (width - GAP * (columns + 1)) / columns;
        for (ImageView imageView : imageViews) {
            imageView.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = imageViews.size();
        if (size == 0) {
            return;
        }
        int columns = getColumns();
        int rows = (size + columns - 1) / columns;
        int width = r - l;
        int cell = (width - GAP * (columns + 1)) / columns;
        // This offset centres the block of rows vertically. With 5 items, 2 rows of 30 px and GAP
        // 2 in width 100, it is (100 - 60 - 2) / 2 = 19.
        int top = (width - rows * cell - (rows - 1) * GAP) / 2;
        // 第一行不满时居中
        int first = size - (rows - 1) * columns;
        for (int i = 0; i < size; i++) {
            // Items before first fill row 0. For 5 items in 3 columns, first is 2, so items 0 and
            // 1 sit in row 0 and items 2 to 4 in row 1.
            int row = i < first ? 0 : 1 + (i - first) / columns;
            int col = i < first ? i : (i - first) % columns;
            int inRow = i < first ? first : columns;
            int left = (width - inRow * cell - (inRow - 1) * GAP) / 2 + col * (cell + GAP);
            int y = top + row * (cell + GAP);
            ImageView imageView = imageViews.get(i);
            imageView.layout(left, y, left + cell, y + cell);
            if (adapter != null) {
                // This runs on every layout pass, so the adapter may be asked to show the same
                // item more than once.
                adapter.onDisplayImage(getContext(), imageView, imagesData.get(i));
            }
        }
    }
}
