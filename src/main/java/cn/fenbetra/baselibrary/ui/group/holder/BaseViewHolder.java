/*
 * A view holder for the grouped list that caches child views by id. It can also collapse the whole
 * row to zero size and restore the size it had before.
 */
package cn.fenbetra.baselibrary.ui.group.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 分组列表的 ViewHolder，缓存查找过的子 View
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps view ids to views already found under itemView, so repeated binds skip findViewById.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    /** 隐藏整行前的宽高，显示时恢复 */
    private int mWidth;
    private int mHeight;
    /**
     * True while the row is collapsed; it keeps a second hide from overwriting the saved size with
     * zeros.
     */
    private boolean isHidden;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int viewId) {
        // A missing id is cached as null, which reads as absent, so it is looked up again on each
        // call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment.
        return (T) view;
    }

    public void setText(int viewId, String text) {
        TextView textView = get(viewId);
        textView.setText(text);
    }

    public void setImageResource(int viewId, int resId) {
        ImageView imageView = get(viewId);
        imageView.setImageResource(resId);
    }

    /**
     * 显示或隐藏整行，隐藏时不占空间
     */
    public void setVisibility(boolean visible) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Acts only when the request changes the state: hiding a shown row or showing a hidden
        // one. Rows without layout params only get their visibility changed.
        if (params != null && visible == isHidden) {
            if (!visible) {
                // The real width and height are saved before being set to 0, so that showing the
                // row again puts back the size it had, for example WRAP_CONTENT.
                mWidth = params.width;
                mHeight = params.height;
                params.width = 0;
                params.height = 0;
            } else {
                params.width = mWidth;
                params.height = mHeight;
            }
            isHidden = !visible;
            // Setting the params again makes the view re-measure with the new size.
            itemView.setLayoutParams(params);
        }
        itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示或隐藏行内的某个 View，隐藏时不占空间
     */
    public void setVisibility(boolean visible, View view) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
