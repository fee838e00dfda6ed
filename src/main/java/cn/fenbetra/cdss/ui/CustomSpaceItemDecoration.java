/*
 * Derives each cell's offsets from its adapter position alone: the column is the position modulo
 * spanCount, and a view with no position gets no offsets. Every item is taken to fill exactly one
 * column.
 */
package cn.fenbetra.cdss.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格等间距：每列左右、每行上下留出相同的间距（含四周边缘）
 */
public class CustomSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final int mSpacing;

    public CustomSpaceItemDecoration(int spanCount, int spacing) {
        mSpanCount = spanCount;
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int column = position % mSpanCount;
        // 每列分到的总间距相同，列宽因此一致
        outRect.left = mSpacing - column * mSpacing / mSpanCount;
        outRect.right = (column + 1) * mSpacing / mSpanCount;
        // Only the first row gets top spacing. Each lower row takes its top gap from the bottom
        // offset of the row above.
        if (position < mSpanCount) {
            outRect.top = mSpacing;
        }
        outRect.bottom = mSpacing;
    }
}
