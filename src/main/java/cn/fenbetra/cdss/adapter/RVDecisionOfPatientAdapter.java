/*
 * Shows a flat list of DecisionBean rows as the children of one group in a grouped RecyclerView,
 * with no headers or footers. Each row is bound either as a title row or as an item row, chosen
 * from its item type. The item layout also holds a top heading block and a content divider, and
 * their visibility depends on the rows before and after it in mDatas. Titles and dividers are
 * matched to items through DecisionUtil.getParentByChild, which finds a row's parent in the same
 * list by parent code. So the order of mDatas decides what is drawn, not only what is listed.
 */
package cn.fenbetra.cdss.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.fenbetra.baselibrary.ui.group.adapter.GroupedRecyclerViewAdapter;
import cn.fenbetra.baselibrary.ui.group.holder.BaseViewHolder;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.bean.DecisionBean;
import cn.fenbetra.cdss.utils.DecisionUtil;

import java.util.List;

public class RVDecisionOfPatientAdapter extends GroupedRecyclerViewAdapter {
    /**
     * View type ids handed to the base adapter. getChildViewType only ever returns TITLE_TYPE or
     * ITEM_TYPE.
     */
    private static final int TITLE_TYPE = 833;
    private static final int ITEM_TYPE = 834;
    private static final int RESULT_TYPE = 835;
    private static final int SUGGEST_TYPE = 836;
    /**
     * Rows on screen, read by index while binding. A null list gives zero children.
     */
    private List<DecisionBean> mDatas;
    private List<DecisionBean> all;

    public RVDecisionOfPatientAdapter(Context context, List<DecisionBean> mData, List<DecisionBean> all) {
        super(context);
        this.mDatas = mData;
        this.all = all;
    }

    /**
     * Leaves mDatas null, so the single group has no children.
     */
    public RVDecisionOfPatientAdapter(Context context) {
        super(context);
    }

    @Override
    public int getGroupCount() {
        // Always one group, so every row is a child of group 0 and childPosition indexes mDatas
        // directly.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return false;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // Rows whose item type equals DecisionBean.TITLE_TYPE get the title layout. Every other
        // type, including result and suggestion rows, becomes ITEM_TYPE and is told apart inside
        // onBindChildViewHolder.
        return mDatas.get(childPosition).getItemType().equals(DecisionBean.TITLE_TYPE) ? TITLE_TYPE : ITEM_TYPE;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_decision_header_layout;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }
    @Override
    public int getChildLayout(int viewType) {
        // Starts from the child layout, so ITEM_TYPE and any type not listed share it. Only
        // TITLE_TYPE swaps in the header-style layout.
        int layout = R.layout.item_detail_decision_child_layout;
        switch (viewType) {
            case ITEM_TYPE:
                break;
            case TITLE_TYPE:
                layout = R.layout.item_detail_evalualtion_header_layout;
                break;
            case RESULT_TYPE:
                break;
            case SUGGEST_TYPE:
                break;
        }
        return layout;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, final int childPosition) {
        final DecisionBean bean = mDatas.get(childPosition);
        int childViewType = getChildViewType(groupPosition, childPosition);
        switch (childViewType) {
            case ITEM_TYPE:
                holder.setText(R.id.item_detail_decision_child_layout_TV_name, mDatas.get(childPosition).getDecisionName());
                View viewTop = holder.get(R.id.item_detail_decision_header_layout_LLayout_Top);
                TextView tvTop = holder.get(R.id.item_detail_decision_header_layout_TV_name);
                // Result and suggestion rows form a run under one fixed heading, and the heading
                // block shows only on the first row of a run. For example, rows [item, result,
                // suggest] show it at index 1 and hide it at index 2, while a result row at index
                // 0 always shows it.
                if (bean.getItemType().equals(DecisionBean.RESULT_TYPE) || bean.getItemType().equals(DecisionBean.SUGGEST_TYPE)) {
                    tvTop.setVisibility(View.VISIBLE);
                    if (childPosition > 0) {
                        DecisionBean preBean = mDatas.get(childPosition - 1);
                        if (preBean.getItemType()
                                .equals(DecisionBean.RESULT_TYPE) || preBean.getItemType().equals(DecisionBean.SUGGEST_TYPE)) {
                            viewTop.setVisibility(View.GONE);
                        } else {
                            viewTop.setVisibility(View.VISIBLE);
                            tvTop.setText("诊疗建议");
                        }
                    } else {
                        viewTop.setVisibility(View.VISIBLE);
                        tvTop.setText("诊疗建议");
                    }
                }else {
                    // Every branch sets the visibility of viewTop and its text, so a recycled
                    // holder never keeps the heading of the row it showed before.
                    viewTop.setVisibility(View.GONE);
                    tvTop.setVisibility(View.GONE);
                }
                // The content divider is only decided for a plain row that has a next row which is
                // a title. It is shown when that title is this row's own parent, found by parent
                // code, and hidden when the title begins another parent's block.
                if (childPosition < mDatas.size() - 1) {
                    if (!bean.getItemType().equals(DecisionBean.SUGGEST_TYPE) && !bean.getItemType().equals(DecisionBean.RESULT_TYPE)) {
                        DecisionBean afterBean = mDatas.get(childPosition + 1);
                        if (afterBean.getItemType().equals(DecisionBean.TITLE_TYPE)) {
                            DecisionBean parentByChild = DecisionUtil.getParentByChild(bean.getParentCode(), mDatas);
                            if (parentByChild != null) {
                                holder.get(R.id.item_detail_decision_child_layout_View_Content_divider)
                                        .setVisibility(afterBean.getDecisionCode()
                                                .equals(parentByChild.getDecisionCode()) ? View.VISIBLE : View.GONE);
                            }
                        }
                    }
                }
                break;
            case TITLE_TYPE:
                final View root = holder.get(R.id.item_detail_evaluation_header_layout_Root);
                // Hides the divider above the very first row so the list does not open with a
                // line.
                holder.get(R.id.item_detail_evaluation_header_layout_View_divider)
                        .setVisibility(childPosition == 0 ? View.GONE : View.VISIBLE);
                holder.setText(R.id.item_detail_evaluation_header_layout_TV_name,
                        mDatas.get(childPosition).getDecisionName());
                // A title is hidden when the row before it is a title with the same code, or is a
                // "10000207" row whose parent has this code, so each title is drawn once; any
                // other title is shown, also on a holder that hid one before.
                holder.setVisibility(true, root);
                if (childPosition > 0) {
                    DecisionBean beforBean = mDatas.get(childPosition - 1);
                    if (beforBean.getItemType().equals(DecisionBean.TITLE_TYPE)) {
                        holder.setVisibility(!beforBean.getDecisionCode().equals(bean.getDecisionCode()), root);
                    } else if (beforBean.getItemType().equals(DecisionBean.ITEM_TYPE)) {
                        // For an item row just before this title, the item's parent is looked up
                        // by its parent code. If no parent is found, the title keeps the
                        // visibility set above and stays shown.
                        DecisionBean parentByChild = DecisionUtil.getParentByChild(beforBean.getParentCode(), mDatas);
                        if (parentByChild != null) {
                            holder.setVisibility(!parentByChild.getDecisionCode().equals(bean.getDecisionCode()),
                                    root);
                        }
                    }
                }
                break;
            case RESULT_TYPE:
                break;
            case SUGGEST_TYPE:
                break;
        }
    }
}
