/*
 * Flattens groups, each an optional header, some children and an optional footer, into one
 * RecyclerView list. The size of every group is cached in mStructures and rebuilt lazily by
 * structureChanged whenever isDataChanged is set; an observer registered in the constructor sets
 * that flag on every notify call, so the cache follows any change the subclass reports. Position
 * lookups walk the cached sizes: getItemViewType, onBindViewHolder and the click handlers convert
 * a flat position into a group index and a child index, and the subclass answers through the
 * abstract group, layout and bind callbacks.
 */
package cn.fenbetra.baselibrary.ui.group.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import cn.fenbetra.baselibrary.ui.group.holder.BaseViewHolder;

/**
 * 分组列表的基类：每组依次为 可选的头部、N 个子项、可选的尾部。
 * 结构按组缓存，任何一次 notify 之后都会重新计算。
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /** 分组头部的条目类型 */
    public static final int TYPE_HEADER = 12345;
    /** 分组尾部的条目类型 */
    public static final int TYPE_FOOTER = 12346;
    /** 子项的默认条目类型 */
    public static final int TYPE_CHILD = 12347;

    /**
     * Held for subclasses; the adapter inflates with the parent's context instead.
     */
    protected Context mContext;
    private OnHeaderClickListener mOnHeaderClickListener;
    private OnChildClickListener mOnChildClickListener;
    /** 每组的结构：{有无头部(0/1), 子项数, 有无尾部(0/1)} */
    private final List<int[]> mStructures = new ArrayList<>();
    /**
     * Starts true so the first getItemCount builds the cache; it stays false only until the next
     * notify.
     */
    private boolean isDataChanged = true;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
        // Any notify the adapter sends, including the partial ones in updateChildren, reaches this
        // observer at once and marks the cache stale, so the next lookup rebuilds from the
        // subclass's current answers.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                isDataChanged = true;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                isDataChanged = true;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                isDataChanged = true;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                isDataChanged = true;
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                isDataChanged = true;
            }
        });
    }

    private void structureChanged() {
        // Rebuilds only when marked stale, which keeps the per-group subclass calls out of the
        // many lookups made during layout.
        if (!isDataChanged) return;
        isDataChanged = false;
        mStructures.clear();
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            mStructures.add(new int[]{hasHeader(i) ? 1 : 0, getChildrenCount(i), hasFooter(i) ? 1 : 0});
        }
    }

    /**
     * Number of flat positions a group takes: header flag plus child count plus footer flag.
     */
    private static int size(int[] s) {
        return s[0] + s[1] + s[2];
    }

    /** 该组第一个条目的位置 */
    private int groupStart(int groupPosition) {
        // Sums the sizes of all earlier groups; groupPosition may range from 0 to the group count,
        // where the count gives the total number of items.
        int start = 0;
        for (int i = 0; i < groupPosition; i++) {
            start += size(mStructures.get(i));
        }
        return start;
    }

    @Override
    public int getItemCount() {
        structureChanged();
        int count = 0;
        for (int[] s : mStructures) {
            count += size(s);
        }
        return count;
    }

    /**
     * 越界时返回子项默认类型，不抛异常
     */
    @Override
    public int getItemViewType(int position) {
        int groupPosition = getGroupPositionForPosition(position);
        // A position outside every group reports the child type, matching
        // getGroupPositionForPosition's -1.
        if (groupPosition < 0) return TYPE_CHILD;
        int[] s = mStructures.get(groupPosition);
        // Example with groups {1,3,0} and {0,2,1}: position 5 falls in group 1, whose start is 4,
        // so offset is 1; there is no header and 1 is below the 2 children, so it is child 1.
        // Position 6 has offset 2, which reaches 0 plus 2 and is the footer.
        int offset = position - groupStart(groupPosition);
        if (offset < s[0]) return TYPE_HEADER;
        if (offset >= s[0] + s[1]) return TYPE_FOOTER;
        // Child types come from the subclass and must differ from TYPE_HEADER and TYPE_FOOTER, or
        // onCreateViewHolder would give a child the header or footer layout.
        return getChildViewType(groupPosition, offset - s[0]);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        if (viewType == TYPE_HEADER) {
            // The type constant is passed on as it is, so all headers share one layout, and all
            // footers likewise.
            layoutId = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layoutId = getFooterLayout(viewType);
        } else {
            layoutId = getChildLayout(viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        int groupPosition = getGroupPositionForPosition(position);
        // Nothing is bound for a position outside every group.
        if (groupPosition < 0) return;
        int[] s = mStructures.get(groupPosition);
        int offset = position - groupStart(groupPosition);
        if (offset < s[0]) {
            // The listener is captured when the row is bound, so a listener set later only takes
            // effect on rows bound after that.
            holder.itemView.setOnClickListener(mOnHeaderClickListener == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at click time because rows may have moved since
                    // binding; getAdapterPosition gives -1 when it is not known, which maps to
                    // group -1 and is skipped.
                    int gp = getGroupPositionForPosition(holder.getAdapterPosition());
                    if (mOnHeaderClickListener != null && gp >= 0) {
                        mOnHeaderClickListener.onHeaderClick(GroupedRecyclerViewAdapter.this, holder, gp);
                    }
                }
            });
            onBindHeaderViewHolder(holder, groupPosition);
        } else if (offset >= s[0] + s[1]) {
            onBindFooterViewHolder(holder, groupPosition);
        } else {
            holder.itemView.setOnClickListener(mOnChildClickListener == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both indexes are worked out at click time; if the row is no longer a child
                    // of a valid group, cp is -1 and no callback is made.
                    int p = holder.getAdapterPosition();
                    int gp = getGroupPositionForPosition(p);
                    int cp = getChildPositionForPosition(gp, p);
                    if (mOnChildClickListener != null && cp >= 0) {
                        mOnChildClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder, gp, cp);
                    }
                }
            });
            // offset minus the header flag turns the position within the group into a child index
            // starting at 0.
            onBindChildViewHolder(holder, groupPosition, offset - s[0]);
        }
    }

    /**
     * 条目所在的组，越界或没有数据时返回 -1
     */
    public int getGroupPositionForPosition(int position) {
        // Example with sizes 4 and 3: the running ends are 4 and 7, so position 3 returns group 0,
        // position 4 returns group 1, and position 7 or more returns -1.
        structureChanged();
        if (position < 0) return -1;
        int start = 0;
        for (int i = 0; i < mStructures.size(); i++) {
            start += size(mStructures.get(i));
            if (position < start) return i;
        }
        return -1;
    }

    /**
     * 组头（没有组头时为该组第一个条目）在列表中的位置
     */
    public int getPositionForGroupHeader(int groupPosition) {
        structureChanged();
        // Expects a group index from 0 to the group count.
        return groupStart(groupPosition);
    }

    /**
     * 条目在组内的子项下标，不是该组的子项时返回 -1
     */
    public int getChildPositionForPosition(int groupPosition, int position) {
        structureChanged();
        if (groupPosition < 0 || groupPosition >= mStructures.size()) return -1;
        int[] s = mStructures.get(groupPosition);
        // Example: group 1 of the earlier layout starts at 4 with no header, so position 6 gives
        // 2, which is not below 2 children and so returns -1 (it is the footer).
        int child = position - groupStart(groupPosition) - s[0];
        return child >= 0 && child < s[1] ? child : -1;
    }

    /**
     * 重新计算结构并刷新全部条目
     */
    public void changeDataSet() {
        // Setting the flag directly, as well as through the observer, ensures the rebuild happens
        // even if no observer call arrives.
        isDataChanged = true;
        notifyDataSetChanged();
    }

    /** 展开后插入该组新增的子项（带动画） */
    public void insertChildren(int groupPosition) {
        // Used after the subclass reports more children for the group; updateChildren compares the
        // counts, so either direction is handled.
        updateChildren(groupPosition);
    }

    /** 收起后移除该组的子项（带动画），旧的子项数来自缓存的结构 */
    public void removeChildren(int groupPosition) {
        // Works the same as insertChildren; the cached count is the old one and getChildrenCount
        // must already return the new one.
        updateChildren(groupPosition);
    }

    private void updateChildren(int groupPosition) {
        // A stale cache, or an index outside it, gives no reliable old child count, so the whole
        // list is refreshed instead of a ranged change.
        if (isDataChanged || groupPosition < 0 || groupPosition >= mStructures.size()) {
            changeDataSet();
            return;
        }
        int[] s = mStructures.get(groupPosition);
        int oldCount = s[1];
        int newCount = getChildrenCount(groupPosition);
        // First child position of the group: the group's start plus 1 if it has a header.
        int start = groupStart(groupPosition) + s[0];
        // The cache is updated before notifying so that the counts match what the notify
        // describes; the observer then marks it stale and it is rebuilt from the subclass on the
        // next lookup.
        s[1] = newCount;
        if (newCount > oldCount) {
            // Example: a group starting at 4 with no header growing from 2 to 5 children inserts 3
            // items at position 6, directly after the old last child.
            notifyItemRangeInserted(start + oldCount, newCount - oldCount);
        } else if (newCount < oldCount) {
            // Shrinking from 5 to 2 removes 3 items starting at first child plus 2, keeping the
            // leading children.
            notifyItemRangeRemoved(start + newCount, oldCount - newCount);
        }
    }

    /**
     * Override to give children several layouts; the value returned is the viewType later passed
     * to getChildLayout.
     */
    public int getChildViewType(int groupPosition, int childPosition) {
        return TYPE_CHILD;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }
}
