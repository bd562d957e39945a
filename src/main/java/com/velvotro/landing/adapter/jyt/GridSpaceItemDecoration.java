/*
 * Item spacing for a grid with no outer margin: the column gap is shared so all columns keep equal
 * width, and the row gap goes above each item outside the first row.
 */
package com.velvotro.landing.adapter.jyt;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的间距：行间距 rowSpacing，列间距 columnSpacing，两边不留空
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int rowSpacing;
    private final int columnSpacing;

    public GridSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        this.spanCount = spanCount;
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // 每一项分摊列间距，使各列宽度相同
        outRect.left = column * columnSpacing / spanCount;
        outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount;
        // Positions 0 to spanCount-1 form the first row and keep a top of 0.
        if (position >= spanCount) {
            outRect.top = rowSpacing;
        }
    }
}
