/*
 * Shows a list of evaluation lists, one outer RecyclerView row per inner list, and each row hosts
 * a nested RecyclerView driven by an EvaluationGroupAdapter. Every bind creates a new inner
 * adapter over that row's list and wraps the three listener fields of this adapter. Inner header,
 * child and input clicks therefore reach the caller together with the outer row position. The
 * wrappers read the listener fields only at click time, so listeners set after binding still take
 * effect.
 */
package cn.fenbetra.cdss.evaluations;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.fenbetra.baselibrary.ui.group.adapter.GroupedRecyclerViewAdapter;
import cn.fenbetra.baselibrary.ui.group.holder.BaseViewHolder;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.bean.EvaluationBean;

import java.util.List;

public class EvaluationGroupGroupAdapter extends RecyclerView.Adapter {
    private static final String TAG = "EvaluationGroupGroupAdapter";
    private static final int RADIOBUTTON_ITEM_TYPE = 100;
    private static final int EDITTEXT_ITEM_TYPE = 200;
    private static final int CHECKED_ITEM_TYPE = 300;

    private Context context;
    /**
     * Each inner list is passed as-is to an inner adapter, so expand flags and typed values
     * written there update these beans.
     */
    private List<List<EvaluationBean>> mGroups;
    private GroupedRecyclerViewAdapter.OnChildClickListener onChildClickListener;
    private OnHeadClickListener onHeaderClickListener;
    private EvaluationGroupAdapter.OnInputClickListener onInputClickListener;

    public EvaluationGroupGroupAdapter(Context context, List<List<EvaluationBean>> groups) {
        this.context = context;
        mGroups = groups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // and lets RecyclerView attach the view itself.
        return new EvlautionGroupGroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_evaluation_group_group_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof EvlautionGroupGroupViewHolder) {
            EvlautionGroupGroupViewHolder evlautionGroupGroupViewHolder = (EvlautionGroupGroupViewHolder) holder;
            evlautionGroupGroupViewHolder.bindView(pos);
        }
    }

    @Override
    public int getItemCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    public void setOnChildClickListener(GroupedRecyclerViewAdapter.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    public void setOnHeaderClickListener(OnHeadClickListener onHeaderClickListener) {
        this.onHeaderClickListener = onHeaderClickListener;
    }

    public void setOnInputClickListener(EvaluationGroupAdapter.OnInputClickListener onInputClickListener) {
        this.onInputClickListener = onInputClickListener;
    }

    private class EvlautionGroupGroupViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRV;

        public EvlautionGroupGroupViewHolder(View itemView) {
            super(itemView);
            mRV = itemView.findViewById(R.id.item_evaluation_group_group_layout_RV);
            // The layout manager is set once per holder, while the adapter is replaced on every
            // bind.
            mRV.setLayoutManager(new LinearLayoutManager(context));
        }

        private void bindView(final int position) {
            // A new inner adapter is built on each bind, so no inner adapter state carries over
            // when the holder is recycled for another row. The beans keep expand and input state.
            EvaluationGroupAdapter adapter = new EvaluationGroupAdapter(context, mGroups.get(position));
            mRV.setAdapter(adapter);
            adapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
                @Override
                public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                    if (onHeaderClickListener != null) {
                        // The outer row position is passed ahead of the inner adapter's own
                        // arguments.
                        onHeaderClickListener.onHeaderClick(position,adapter, holder, groupPosition);
                    }
                }
            });
            adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
                @Override
                public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                    if (onChildClickListener != null) {
                        // The outer row position is passed in the groupPosition slot and the inner
                        // group position is not forwarded. For example, outer row 2, inner group
                        // 1, child 3 reaches the listener as (adapter, holder, 2, 3).
                        onChildClickListener.onChildClick(adapter, holder, position,childPosition);
                    }
                }
            });
            adapter.setOnInputClickListener(new EvaluationGroupAdapter.OnInputClickListener() {
                @Override
                public void onInputClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                    if (onInputClickListener!= null) {
                        // Same mapping as child clicks: the outer position replaces the inner
                        // group position.
                        onInputClickListener.onInputClick(adapter, holder, position,childPosition);
                    }
                }
            });
        }
    }

    /**
     * 文本输入框点击监听
     */
    public static abstract class OnInputClickListener {

        public abstract void onInputClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder,
                                          int groupPosition, int childPosition);

    }

    /**
     * 标题点击监听
     */
    public static abstract class OnHeadClickListener implements GroupedRecyclerViewAdapter.OnHeaderClickListener{
        /**
         * 当分组标题被点击后调用
         *
         * @param adapter       adapter
         * @param holder        holder
         * @param groupPosition 点击的标题所属的分组位置
         */
        @Override
        public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {

        }

        public abstract void onHeaderClick(int position,GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);

    }
}
