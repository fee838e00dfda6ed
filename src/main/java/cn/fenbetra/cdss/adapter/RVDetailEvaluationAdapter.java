/*
 * Renders EvaluationBean groups in a grouped RecyclerView, with one group per bean and its item
 * details as children. A group gets a title header only when it has details and does not repeat
 * the header of the group before it in the same section. The child layout depends only on the
 * group's UI type: a name-only layout for check and radio types, and a name-and-value layout
 * otherwise. In both layouts the last child of a group swaps its inner divider for a bottom
 * divider, which closes the group visually.
 */
package cn.fenbetra.cdss.adapter;

import android.content.Context;
import android.view.View;

import cn.fenbetra.baselibrary.ui.group.adapter.GroupedRecyclerViewAdapter;
import cn.fenbetra.baselibrary.ui.group.holder.BaseViewHolder;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.bean.EvaluationBean;

import java.util.List;

public class RVDetailEvaluationAdapter extends GroupedRecyclerViewAdapter {
    private static final int CHECKED_ITEM_TYPE = 300;
    private static final int RADIOBUTTON_ITEM_TYPE = 100;
    private static final int EDITTEXT_ITEM_TYPE = 200;
    private List<EvaluationBean> mGroups;

    public RVDetailEvaluationAdapter(Context context) {
        super(context);
    }

    public RVDetailEvaluationAdapter(Context context, List<EvaluationBean> mGroups) {
        super(context);
        this.mGroups = mGroups;
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // Check and radio beans both map to CHECKED_ITEM_TYPE, and any other UI type maps to
        // EDITTEXT_ITEM_TYPE. The type is read from the group, not the child, so all children of a
        // group share one layout.
        return mGroups.get(groupPosition)
                .getUIType()
                .equals(EvaluationBean.CHECKED_ITEM) ? CHECKED_ITEM_TYPE : mGroups.get(groupPosition)
                .getUIType()
                .equals(EvaluationBean.RADIOBUTTON_ITEM) ? CHECKED_ITEM_TYPE : EDITTEXT_ITEM_TYPE;
    }

    @Override
    public int getGroupCount() {
        // mGroups must be set before the list is laid out, since its size is read directly here.
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        EvaluationBean group = mGroups.get(groupPosition);
        // A group with a null detail list has zero children.
        return group.getItemDetails() == null ? 0 :
                group.getItemDetails().size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        EvaluationBean checkItemBean = mGroups.get(groupPosition);
        if (groupPosition > 0) {
            EvaluationBean preBean = mGroups.get(groupPosition - 1);
            // Headers are suppressed so that a run of groups with the same section and item number
            // shows one title. If the previous group is in section 2, item 5 with 3 details, a
            // current group in section 2, item 5 with 2 details gets no header, but item 6 does.
            // If the previous group had no details, any current group with details gets a header.
            // A group in a new section needs only details.
            return checkItemBean.getSectionNo() == (preBean.getSectionNo()) ?
                    preBean.getItemDetails().size() == 0 ? checkItemBean.getItemDetails().size() > 0 :
                            checkItemBean.getItemDetails().size() > 0 && checkItemBean.getItemNo() != preBean.getItemNo() :
                    checkItemBean.getItemDetails().size() > 0;
        } else {
            // The first group has no predecessor to compare with, so it only needs details.
            return checkItemBean.getItemDetails().size() > 0;
        }
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {

        return R.layout.item_detail_evalualtion_header_layout;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        switch (viewType) {
            case CHECKED_ITEM_TYPE:
                return R.layout.item_detail_evalualtion_child_layout;
            case EDITTEXT_ITEM_TYPE:
                return R.layout.item_detail_evalualtion_child_input_layout;
            case RADIOBUTTON_ITEM_TYPE:
                return R.layout.item_detail_evalualtion_child_layout;
        }
        return R.layout.item_detail_evalualtion_child_input_layout;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.item_detail_evaluation_header_layout_TV_name,
                mGroups.get(groupPosition).getItemName());
        // The first header hides its top divider so the list does not open with a line.
        holder.get(R.id.item_detail_evaluation_header_layout_View_divider)
                .setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        final EvaluationBean.ItemDetailsBean itemDetailsBean = mGroups.get(groupPosition).getItemDetails().get(childPosition);
        int childViewType = getChildViewType(groupPosition, childPosition);
        switch (childViewType) {
            case CHECKED_ITEM_TYPE:
            case RADIOBUTTON_ITEM_TYPE:
                holder.setText(R.id.item_detail_evaluation_child_layout_TV_name, itemDetailsBean.getItemDetailName());
                // For the last child, such as index 2 of 3, the inner divider is hidden and the
                // bottom divider shown. Earlier children show only the inner divider.
                holder.get(R.id.item_detail_evaluation_child_layout_View_divider)
                        .setVisibility(childPosition == mGroups.get(groupPosition).getItemDetails().size() -
                                1 ? View.GONE : View.VISIBLE);
                holder.get(R.id.item_detail_evaluation_child_layout_Bottom_divider)
                        .setVisibility(childPosition == mGroups.get(groupPosition).getItemDetails().size() -
                                1 ? View.VISIBLE : View.GONE);
                break;
            case EDITTEXT_ITEM_TYPE:
                // The input layout reuses the name and divider ids and adds a value text taken
                // from getItemValue.
                holder.setText(R.id.item_detail_evaluation_child_layout_TV_name, itemDetailsBean.getItemDetailName());
                holder.setText(R.id.item_detail_evaluation_child_layout_TV_value, itemDetailsBean.getItemValue());
                holder.get(R.id.item_detail_evaluation_child_layout_View_divider)
                        .setVisibility(childPosition == mGroups.get(groupPosition).getItemDetails().size() -
                                1 ? View.GONE : View.VISIBLE);
                holder.get(R.id.item_detail_evaluation_child_layout_Bottom_divider)
                        .setVisibility(childPosition == mGroups.get(groupPosition).getItemDetails().size() -
                                1 ? View.VISIBLE : View.GONE);
                break;
        }
    }
}
