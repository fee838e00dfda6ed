/*
 * Reserves room under or beside each item in getItemOffsets and paints the drawable into that room
 * in onDraw. Both methods use size() and isLast(), so the reserved gap and the painted line always
 * match, and the last item gets neither. The drawable is loaded once, in the constructor.
 */
package cn.fenbetra.cdss.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线
 * orientation 为 0 时在每行下方画一条横线（竖直列表），为 1 时在每项右侧画一条竖线（横向列表）；
 * 左右缩进只缩短横线。最后一项后面不画。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LINE = 0;
    public static final int VERTICAL_LINE = 1;

    private final Drawable mDivider;
    private final int mOrientation;
    /**
     * Inset in pixels added to the list's left padding; it is used only for horizontal lines.
     */
    private final int mLeft;
    private final int mRight;

    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        this(context, orientation, drawableId, 0, 0);
    }

    public DividerItemDecoration(Context context, int orientation, int drawableId, int left, int right) {
        mDivider = ContextCompat.getDrawable(context, drawableId);
        mOrientation = orientation;
        mLeft = left;
        mRight = right;
    }

    private int size() {
        int s = mOrientation == HORIZONTAL_LINE ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        // Drawables with no intrinsic size report -1, so a thickness of at least 1 px is used. For
        // example, a plain ColorDrawable divider is drawn 1 px thick.
        return s > 0 ? s : 1;
    }

    private boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // A list with no adapter, or an item with no adapter position, counts as last and gets no
        // divider. Example: with 5 items, positions 0 to 3 get a divider and position 4 does not.
        return adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null || isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == HORIZONTAL_LINE) {
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) return;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == HORIZONTAL_LINE) {
                // Adding the translation makes the line move with its row while the row animates.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // Horizontal lines span the list's width inside its padding, shortened further by
                // mLeft and mRight. Vertical lines take the child's own top and bottom.
                mDivider.setBounds(parent.getPaddingLeft() + mLeft, top,
                        parent.getWidth() - parent.getPaddingRight() - mRight, top + size());
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, child.getTop(), left + size(), child.getBottom());
            }
            mDivider.draw(c);
        }
    }
}
