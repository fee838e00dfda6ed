/*
 * Shows evaluation groups as a collapsible grouped list, where each EvaluationBean is a group with
 * a title header, checkbox-style detail rows and a footer holding a two-column grid of images.
 * Expansion state lives on each bean through isExpand and setExpand. getChildrenCount, the header
 * arrow and the footer's visibility all read that flag, so a group opens or closes when the flag
 * changes and the base class then refreshes. Header and footer presence follow the same neighbour
 * rule, one looking at the previous group and the other at the next. Image add and delete taps
 * come up from a nested RVFooterImageAdapter and are passed on with this adapter's group position.
 */
package cn.fenbetra.cdss.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenbetra.baselibrary.ui.group.adapter.GroupedRecyclerViewAdapter;
import cn.fenbetra.baselibrary.ui.group.holder.BaseViewHolder;
import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.abstracts.OnFooterItemClickListener;
import cn.fenbetra.cdss.bean.EvaluationBean;
import cn.fenbetra.cdss.interfaces.OnItemClickListener;

import java.util.List;

public class RVEvaluationSecondNewAdapter extends GroupedRecyclerViewAdapter {
    private static final int RADIOBUTTON_ITEM_TYPE = 100;     //RadioButton表示UI
    private static final int EDITTEXT_ITEM_TYPE = 200;     //EditText表示UI
    private static final int CHECKED_ITEM_TYPE = 300;     //CheckBox表示UI

    private static final String TAG = "RVEvaluationSecondAdapt";
    private Context context;
    /**
     * Only getGroupCount allows for this being null, as with the context-only constructor; every
     * other callback indexes into it directly.
     */
    private List<EvaluationBean> mGroups;
    private OnFooterItemClickListener onFooterItemClickListener;
    private OnFooterImageItemClickListener onFooterImageItemClickListener;
    private OnImageLayoutClickListener onImageLayoutClickListener;


    public RVEvaluationSecondNewAdapter(Context context, List<EvaluationBean> mGroups) {
        super(context);
        this.context = context;
        this.mGroups = mGroups;
    }

    public RVEvaluationSecondNewAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // Checkbox and radio-button UI types both map to CHECKED_ITEM_TYPE and so share the check
        // row layout; anything else maps to EDITTEXT_ITEM_TYPE.
        return mGroups.get(groupPosition).getUIType().equals(EvaluationBean.CHECKED_ITEM) ? CHECKED_ITEM_TYPE : mGroups.get(groupPosition).getUIType().equals(EvaluationBean.RADIOBUTTON_ITEM) ? CHECKED_ITEM_TYPE : EDITTEXT_ITEM_TYPE;
    }

    @Override
    public int getGroupCount() {
        // A null list (the context-only constructor) shows as zero groups.
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        EvaluationBean group = mGroups.get(groupPosition);

        // A collapsed group reports zero children, so its detail rows disappear. An expanded group
        // reports its detail count, or zero when that list is null.
        return isExpand(groupPosition) && group.getItemDetails() != null ? group.getItemDetails().size() : 0;
    }

    /**
     * The first group, or one in a different section from the previous group, has a header exactly
     * when it has details. Within one section, a group after an empty group has a header if it has
     * details; after a non-empty group it also needs the same UI type. Example: sections 1,1 with
     * counts 2,2 and UI types checked, edit give true, false. Detail lists are sized directly, so
     * they must be non-null.
     */
    @Override
    public boolean hasHeader(int groupPosition) {
        EvaluationBean checkItemBean = mGroups.get(groupPosition);
        boolean hasHeader = true;
        if (groupPosition > 0) {
            EvaluationBean preBean = mGroups.get(groupPosition - 1);
            if (checkItemBean.getSectionNo() == preBean.getSectionNo()) {
                if (preBean.getItemDetails().size() == 0) {
                    if (checkItemBean.getItemDetails().size() > 0) {
                        hasHeader = true;
                    } else {
                        hasHeader = false;
                    }
                } else {
                    if (checkItemBean.getItemDetails().size() > 0 && checkItemBean.getUIType().equals(preBean.getUIType())) {
                        hasHeader = true;
                    } else {
                        hasHeader = false;
                    }
                }
            } else {
                if (checkItemBean.getItemDetails().size() > 0) {
                    hasHeader = true;
                } else {
                    hasHeader = false;
                }
            }
        } else {
            if (checkItemBean.getItemDetails().size() > 0) {
                hasHeader = true;
            } else {
                hasHeader = false;
            }
        }

        return hasHeader;
    }

    /**
     * Mirrors hasHeader but looks at the next group. The last group, or one followed by a
     * different section, has a footer exactly when it has details. Within one section, a group
     * before an empty group has a footer if it has details; before a non-empty group it also needs
     * the same UI type. Example: sections 2,2 with detail counts 2,0 give true, false.
     */
    @Override
    public boolean hasFooter(int groupPosition) {
        EvaluationBean checkItemBean = mGroups.get(groupPosition);
        boolean hasFooter = true;
        if (groupPosition < mGroups.size() - 1) {
            EvaluationBean nextBean = mGroups.get(groupPosition + 1);
            if (checkItemBean.getSectionNo() == nextBean.getSectionNo()) {
                if (nextBean.getItemDetails().size() == 0) {
                    if (checkItemBean.getItemDetails().size() > 0) {
                        hasFooter = true;
                    } else {
                        hasFooter = false;
                    }
                } else {
                    if (checkItemBean.getItemDetails().size() > 0 && checkItemBean.getUIType().equals(nextBean.getUIType())) {
                        hasFooter = true;
                    } else {
                        hasFooter = false;
                    }
                }
            } else {
                if (checkItemBean.getItemDetails().size() > 0) {
                    hasFooter = true;
                } else {
                    hasFooter = false;
                }
            }
        } else {
            if (checkItemBean.getItemDetails().size() > 0) {
                hasFooter = true;
            } else {
                hasFooter = false;
            }
        }

        return hasFooter;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_evaluation_head_layout;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.item_evaluation_footer_rv_layout;
    }

    @Override
    public int getChildLayout(int viewType) {
        return viewType == CHECKED_ITEM_TYPE ? R.layout.item_evaluation_child_layout : R.layout.item_editext_layout;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, final int groupPosition) {
        holder.setText(R.id.item_head_layout_TV_title, mGroups.get(groupPosition).getItemName());
        // The arrow points down while collapsed and up while expanded, so rebinding after a flag
        // change updates it.
        if (!isExpand(groupPosition)) {
            holder.setImageResource(R.id.item_evaluation_layout_IV_raw, R.mipmap.down_raw);
        } else {
            holder.setImageResource(R.id.item_evaluation_layout_IV_raw, R.mipmap.up_raw);
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, final int groupPosition) {
        EvaluationBean bean = mGroups.get(groupPosition);
        RecyclerView rv = holder.get(R.id.item_detail_evaluation_footer_rv_layout_RV);
        // A new two-column vertical grid and a new image adapter are built on every bind, so the
        // nested list always shows the bean's current image list.
        rv.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
        RVFooterImageAdapter ivAdapter = new RVFooterImageAdapter(context, bean.getItemImgBean(), bean);
        rv.setAdapter(ivAdapter);
        // While the group is collapsed, the image grid and both dividers are GONE and take no
        // space.
        rv.setVisibility(isExpand(groupPosition) ? View.VISIBLE : View.GONE);
        holder.get(R.id.item_detail_evaluation_footer_rv_layout_View_Divider_Bottom).setVisibility(isExpand(groupPosition) ? View.VISIBLE : View.GONE);
        holder.get(R.id.item_detail_evaluation_footer_rv_layout_View_Divider_Top).setVisibility(isExpand(groupPosition) ? View.VISIBLE : View.GONE);

        // The nested adapter has a single group, so its itemGroupPosition is dropped and this
        // adapter's groupPosition is sent instead, together with the image's child index.
        ivAdapter.setOnImageLayoutClickListener(new RVFooterImageAdapter.OnImageLayoutClickListener() {
            @Override
            protected void onAddImage(int itemGroupPosition, int childPosition) {
                if (onImageLayoutClickListener != null) {
                    onImageLayoutClickListener.onAddImage(groupPosition, childPosition);
                }
            }

            @Override
            protected void onDeleteImage(int itemGroupPosition, int childPosition) {
                if (onImageLayoutClickListener != null) {
                    onImageLayoutClickListener.onDeleteImage(groupPosition, childPosition);
                }
            }
        });


    }

    /**
     * Only the checkbox type is bound; for edit-text children this method sets no data.
     */
    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, final int childPosition) {
        final int childViewType = getChildViewType(groupPosition, childPosition);
        final EvaluationBean group = mGroups.get(groupPosition);
        switch (childViewType) {
            case CHECKED_ITEM_TYPE:
                final EvaluationBean.ItemDetailsBean bean = group.getItemDetails().get(childPosition);

                holder.get(R.id.item_more_checked_layout_LLayout_Check);
                CheckBox cb = holder.get(R.id.item_more_checked_layout_CB);
                TextView tv = holder.get(R.id.item_more_checked_layout_TV);

                ImageView iv = holder.get(R.id.item_more_checked_layout_IV_check);
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(bean.isChecked() ? R.mipmap.checkbox_checked_icon : R.mipmap.checkbox_unchecked_icon);

                tv.setVisibility(View.VISIBLE);
                tv.setText(bean.getItemDetailName());

                // The CheckBox only mirrors isChecked and ignores taps, while the check image
                // shows the same state with one of two icons.
                cb.setClickable(false);
                cb.setChecked(bean.isChecked());
                // INVISIBLE keeps the divider's space but hides it under the last child; in a
                // group of 3 details only childPosition 2 hides it.
                holder.get(R.id.item_more_checked_layout_View_divider).setVisibility(childPosition == group.getItemDetails().size() - 1 ? View.INVISIBLE : View.VISIBLE);
                break;
        }
    }


    public void setOnFooterItemClickListener(OnFooterItemClickListener onFooterItemClickListener) {
        this.onFooterItemClickListener = onFooterItemClickListener;
    }

    public void setOnFooterImageItemClickListener(OnFooterImageItemClickListener onFooterImageItemClickListener) {
        this.onFooterImageItemClickListener = onFooterImageItemClickListener;
    }

    public void setOnImageLayoutClickListener(OnImageLayoutClickListener onImageLayoutClickListener) {
        this.onImageLayoutClickListener = onImageLayoutClickListener;
    }

    /**
     * Subclasses must supply onItemImageClick, while the inherited onItemClick is implemented here
     * as a no-op.
     */
    public abstract static class OnFooterImageItemClickListener implements OnItemClickListener {

        public abstract void onItemImageClick(int groupPosition, int position);

        @Override
        public void onItemClick(int position) {

        }
    }

    /**
     * Receives add and delete requests for a footer image slot, with the outer group position and
     * the image index.
     */
    public abstract static class OnImageLayoutClickListener {
        protected abstract void onAddImage(int itemGroupPosition, int childPosition);

        protected abstract void onDeleteImage(int itemGroupPosition, int childPosition);
    }

    /**
     * 判断指定的组是否处于展开状态
     *
     * @param groupPosition
     */
    public boolean isExpand(int groupPosition) {
        // The state is stored on the bean, so it survives rebinding and stays with the bean rather
        // than with a list position.
        EvaluationBean entity = mGroups.get(groupPosition);
        return entity.isExpand();
    }

    /**
     * Expands without animation by refreshing the whole data set.
     */
    public void expandGroup(int groupPosition) {
        expandGroup(groupPosition, false);
    }

    public void expandGroup(int groupPosition, boolean animate) {
        // getChildrenCount reads this flag, so it is set before the base class is asked to insert
        // children or refresh.
        mGroups.get(groupPosition).setExpand(true);
        if (animate) {
            insertChildren(groupPosition);
        } else {
            changeDataSet();
        }
    }

    /**
     * Collapses the given group and every group with the same section number, and each match
     * triggers its own full refresh. Example: with sections 1,1,2 and groupPosition 0, groups 0
     * and 1 collapse and group 2 keeps its state.
     */
    public void collapseGroup(int groupPosition) {
        EvaluationBean checkItemBean = mGroups.get(groupPosition);
        for (int i = 0; i < mGroups.size(); i++) {
            EvaluationBean bean = mGroups.get(i);
            if (i == groupPosition || checkItemBean.getSectionNo() == bean.getSectionNo()) {
                collapseGroup(i, false);
            }
        }
    }

    public void collapseGroup(int groupPosition, boolean animate) {
        // The flag is cleared first, so the child count and header arrow already show the
        // collapsed state when the base class removes children or refreshes.
        mGroups.get(groupPosition).setExpand(false);
        if (animate) {
            removeChildren(groupPosition);
        } else {
            changeDataSet();
        }
    }

}
